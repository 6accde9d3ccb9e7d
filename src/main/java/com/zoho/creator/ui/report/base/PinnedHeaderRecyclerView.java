/*
 * Group-header rows are shifted sideways by the column scroller's offset, kept in translateXValue.
 * The offset is applied to every row on screen when setTranslateXValue is called, and to each row
 * as it is attached, so rows scrolled in or recycled pick up the current value. A scroll listener
 * added in the constructor works out after each scroll whether the pull-to-refresh may be enabled;
 * until setSwipeRefreshView is called that check does nothing. The divider decoration draws over
 * the rows after they are drawn, and skips group headers only while its listener reports grouping.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.creator.ui.base.ZCBaseUtil;

/**
 * The table view's rows, inside the horizontal scroller of its columns. The rows tagged as group
 * headers (R.id.holder_id set to Boolean.TRUE) keep to the visible part of the table as the
 * columns scroll (setTranslateXValue); the screen's pull-to-refresh works only while the first
 * row is at the top.
 */
public class PinnedHeaderRecyclerView extends CustomRecyclerView {

    /**
     * A line under each row but the group headers, and under the last row unless a footer takes
     * its place.
     */
    public static class PinnedHeaderRecyclerViewItemDividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Asked on every draw, so turning grouping on or off changes the dividers at the next
         * redraw without a new decoration.
         */
        public interface GroupByListener {
            boolean isGrouped();
        }

        private final Paint paint = new Paint();
        private final int dividerHeight;
        private final GroupByListener groupByListener;
        private boolean isLastItemDividerEnabled = true;

        public PinnedHeaderRecyclerViewItemDividerDecoration(Context context, GroupByListener groupByListener) {
            this.groupByListener = groupByListener;
            // Half a dp in whole pixels, never below 1: dp2px(1) of 3 gives 3 / 2 = 1, and
            // dp2px(1) of 1 gives 0, which is raised to 1.
            dividerHeight = Math.max(1, ZCBaseUtil.dp2px(1, context) / 2);
            paint.setColor(Color.parseColor("#E0E0E0"));
        }

        public void setLastItemDividerEnabled(boolean isLastItemDividerEnabled) {
            this.isLastItemDividerEnabled = isLastItemDividerEnabled;
        }

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With no adapter the count is 0, so no row's position matches the last row.
            int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                // A row tagged as a header still gets a divider while grouping is off.
                boolean isGroupHeader = groupByListener.isGrouped() && Boolean.TRUE.equals(child.getTag(R.id.holder_id));
                if (isGroupHeader || (position == itemCount - 1 && !isLastItemDividerEnabled)) {
                    continue;
                }
                // The line lies inside the row's bottom edge and spans the row's own left and
                // right, so it covers the row's last pixels rather than adding space below it.
                canvas.drawRect(child.getLeft(), child.getBottom() - dividerHeight, child.getRight(), child.getBottom(), paint);
            }
        }
    }

    private SwipeRefreshLayout swipeRefreshView;
    private int translateXValue = 0;

    public PinnedHeaderRecyclerView(Context context) {
        this(context, null);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once here, so the refresh state is checked after every scroll, including
        // scrolls started from code.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateSwipeRefreshState();
            }
        });
    }

    public void setSwipeRefreshView(SwipeRefreshLayout swipeRefreshView) {
        this.swipeRefreshView = swipeRefreshView;
    }

    /**
     * The horizontal scroller of the columns, whose scroll the group headers start from.
     */
    public void setTwoWayScrollingParent(CustomHorizontalScrollView twoWayScrollingParent) {
        // Reads the scroller's offset only once; later column scrolls must be passed to
        // setTranslateXValue.
        setTranslateXValue(twoWayScrollingParent.getScrollX());
    }

    public void setTranslateXValue(int translateXValue) {
        this.translateXValue = translateXValue;
        // Only rows attached now are moved; rows attached later are placed in
        // onChildAttachedToWindow.
        for (int i = 0; i < getChildCount(); i++) {
            placeGroupHeader(getChildAt(i));
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // A recycled row may keep a header's translation from its last use; placing it again
        // resets a plain row to 0 so it does not show shifted.
        placeGroupHeader(child);
    }

    private void placeGroupHeader(View child) {
        boolean isGroupHeader = Boolean.TRUE.equals(child.getTag(R.id.holder_id));
        // With the columns scrolled 240 px, a header moves 240 px right and stays under the
        // visible left edge.
        child.setTranslationX(isGroupHeader ? translateXValue : 0);
    }

    private void updateSwipeRefreshState() {
        // With no refresh layout, or a layout manager that is not linear, the refresh state is
        // left unchanged.
        if (swipeRefreshView == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        View firstChild = getChildAt(0);
        // Position -1 (an empty list) also counts as the top. If position 0 is first but its top
        // is at -20 with zero padding, the list is not at the top and refresh is turned off.
        boolean isAtTop = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() <= 0
                && (firstChild == null || firstChild.getTop() >= getPaddingTop());
        // Refresh also stays off while this list itself is disabled.
        swipeRefreshView.setEnabled(isAtTop && isEnabled());
    }
}
