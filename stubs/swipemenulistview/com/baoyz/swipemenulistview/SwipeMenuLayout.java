// Part of the stand-in for SwipeMenuListView (see SwipeMenuListView.java).
package com.baoyz.swipemenulistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's row view, with the row's menu laid out just past
 * its right edge. Sliding the row to the left by the menu offset moves both, so the menu shows in
 * the room that the row leaves.
 */
class SwipeMenuLayout extends ViewGroup {

    private static final long ANIMATION_MILLIS = 200;

    private final SwipeMenuListView listView;
    private final LinearLayout menuView;
    private final Paint dividerPaint = new Paint();
    private View contentView;
    private SwipeMenu menu;
    private int position = -1;
    private int menuOffset;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        this.listView = listView;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(menuView);
        dividerPaint.setColor(Color.LTGRAY);
    }

    View getContentView() {
        return contentView;
    }

    SwipeMenu getMenu() {
        return menu;
    }

    /** Shows the row view and menu of the adapter position; a row given another position closes. */
    void bind(View content, SwipeMenu menu, int position) {
        if (content != contentView) {
            if (contentView != null) {
                removeView(contentView);
            }
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content, 0);
            contentView = content;
        }
        this.menu = menu;
        menuView.removeAllViews();
        int defaultWidth = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackgroundColor(item.backgroundColor);
            if (item.icon != null) {
                ImageView iconView = new ImageView(getContext());
                iconView.setImageDrawable(item.icon);
                itemView.addView(iconView);
            }
            if (item.title != null) {
                TextView titleView = new TextView(getContext());
                titleView.setText(item.title);
                titleView.setTextColor(item.titleColor);
                titleView.setGravity(Gravity.CENTER);
                itemView.addView(titleView);
            }
            final int index = i;
            itemView.setOnClickListener(v -> listView.onMenuItemClick(this, index));
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.width > 0 ? item.width : defaultWidth,
                    LayoutParams.MATCH_PARENT));
        }
        if (position != this.position || !hasMenu()) {
            vanish();
        }
        this.position = position;
    }

    boolean hasMenu() {
        return menu != null && !menu.getMenuItems().isEmpty();
    }

    int getMenuOffset() {
        return menuOffset;
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return menuOffset > 0;
    }

    /** Whether x, in this row's coordinates, falls on the shown part of the menu. */
    boolean isOnMenu(float x) {
        return menuOffset > 0 && x >= getWidth() - menuOffset;
    }

    void setMenuOffset(int offset) {
        menuOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        if (contentView != null) {
            contentView.setTranslationX(-menuOffset);
        }
        menuView.setTranslationX(-menuOffset);
        // A closed menu is hidden, not just out of the row's bounds.
        menuView.setVisibility(menuOffset > 0 ? VISIBLE : INVISIBLE);
    }

    void smoothOpen() {
        animateTo(getMenuWidth());
    }

    void smoothClose() {
        animateTo(0);
    }

    /** Closes the menu at once, with no animation. */
    void vanish() {
        if (animator != null) {
            animator.cancel();
        }
        setMenuOffset(0);
        listView.onMenuClosed(this);
    }

    private void animateTo(final int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(menuOffset, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(animation -> setMenuOffset((Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && target == 0) {
                    listView.onMenuClosed(SwipeMenuLayout.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            LayoutParams params = contentView.getLayoutParams();
            int contentHeightSpec = params != null && params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                contentView.measure(widthMeasureSpec, contentHeightSpec);
                width = contentView.getMeasuredWidth();
            } else {
                contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            }
            height = contentView.getMeasuredHeight();
        }
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        setMenuOffset(menuOffset);
    }

    /** With the list's dividers shown as views, each row draws its own line along its bottom. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (listView.isShowDividersAsView()) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }
}
