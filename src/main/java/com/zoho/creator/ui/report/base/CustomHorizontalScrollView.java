package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The table view's horizontal scroller: it never scrolls back past the threshold that its
 * controller gives (the bulk selection's check box column, hidden outside bulk action mode), and
 * tells its listener of each scroll so that the header and the pinned rows follow.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnHorizontalScrollController {
        int getHorizontalScrollThresholdValue();
    }

    public interface onScrollListener {
        void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollStateChanged(int scrollState);
    }

    private OnHorizontalScrollController horizontalScrollController;
    private onScrollListener scrollListener;
    private PinnedHeaderRecyclerView twoWayChild;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalScrollController(OnHorizontalScrollController horizontalScrollController) {
        this.horizontalScrollController = horizontalScrollController;
    }

    public void setOnScrollListener(onScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The rows inside, whose group headers keep to the visible part as the columns scroll.
     */
    public void setTwoWayChildScrollController(PinnedHeaderRecyclerView twoWayChild) {
        this.twoWayChild = twoWayChild;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null && (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            scrollListener.onScrollStateChanged(0);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int threshold = horizontalScrollController != null ? horizontalScrollController.getHorizontalScrollThresholdValue() : 0;
        if (scrollX < threshold) {
            scrollTo(threshold, scrollY);
            return;
        }
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollListener != null) {
            scrollListener.onScrollChange(scrollX, scrollY, oldScrollX, oldScrollY);
        }
        if (twoWayChild != null) {
            twoWayChild.setTranslateXValue(scrollX);
        }
    }
}
