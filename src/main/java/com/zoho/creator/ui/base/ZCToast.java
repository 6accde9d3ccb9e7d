package com.zoho.creator.ui.base;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * A Toast that can take the place of the one shown last, so that a message repeated by repeated
 * taps (e.g. "no network" on a retry button) is not queued once per tap.
 */
public class ZCToast {

    private static WeakReference<Toast> lastShownToast = new WeakReference<>(null);

    private final Toast toast;

    private ZCToast(Toast toast) {
        this.toast = toast;
    }

    public static ZCToast makeText(Context context, CharSequence text, int duration) {
        return new ZCToast(Toast.makeText(context, text, duration));
    }

    public void show() {
        show(false);
    }

    /**
     * With cancelPrevious true, the toast shown last through this class is cancelled first.
     */
    public void show(boolean cancelPrevious) {
        Toast previousToast = lastShownToast.get();
        if (cancelPrevious && previousToast != null) {
            previousToast.cancel();
        }
        toast.show();
        lastShownToast = new WeakReference<>(toast);
    }
}
