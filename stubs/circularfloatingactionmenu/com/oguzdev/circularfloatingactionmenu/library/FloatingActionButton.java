// Stand-in for the floating action button of CircularFloatingActionMenu (com.oguzdev), in the
// variant that the app calls: a button that floats over every screen, in a window of its own (a
// system overlay, which the app asks permission for first), at the bottom end corner of the
// screen; the registry's release has no such window. Only what the app calls.
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatingActionButton extends FrameLayout {

    public static class Builder {
        private final Context context;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;
        private int layoutDirection = View.LAYOUT_DIRECTION_LTR;
        private int position;
        private WindowManager.LayoutParams layoutParams;

        public Builder(Context context) {
            this.context = context;
            layoutParams = getDefaultSystemWindowParams(context);
        }

        /**
         * The parameters of an overlay window that wraps its content, takes no focus and lets
         * touches outside it through.
         */
        public static WindowManager.LayoutParams getDefaultSystemWindowParams(Context context) {
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            return params;
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        /**
         * The button takes the activity's layout direction (its end corner is the left in RTL).
         */
        public Builder setLayoutDirectionFrom(Activity activity) {
            layoutDirection = activity.getWindow().getDecorView().getLayoutDirection();
            return this;
        }

        /**
         * This button is always a system overlay.
         */
        public Builder setSystemOverlay(boolean systemOverlay) {
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setLayoutParams(WindowManager.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * The button, shown at once.
         */
        public FloatingActionButton build() {
            FloatingActionButton button = new FloatingActionButton(context);
            button.setLayoutDirection(layoutDirection);
            if (contentView != null) {
                button.addView(contentView, contentParams);
            }
            button.setPosition(position, layoutParams);
            button.attach(layoutParams);
            return button;
        }
    }

    private final WindowManager windowManager;
    private boolean isAttached = false;

    public FloatingActionButton(Context context) {
        super(context);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Every position is the bottom end corner; the parameters' y raises the button above it.
     */
    public void setPosition(int position, WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM | Gravity.END;
    }

    public void attach(WindowManager.LayoutParams params) {
        if (!isAttached) {
            windowManager.addView(this, params);
            isAttached = true;
        }
    }

    public void detach() {
        if (isAttached) {
            windowManager.removeView(this);
            isAttached = false;
        }
    }
}
