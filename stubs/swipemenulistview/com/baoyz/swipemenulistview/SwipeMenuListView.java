// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), an outside library that no registry
// here serves, in the variant that the app calls. It holds only what the app uses: a ListView whose
// rows slide left under a sideways drag to show their menu (filled by a SwipeMenuCreator; a tap on
// an item reaches the OnMenuItemClickListener), and that works with the report screen around it: no
// row slides while the report is in multiselect, pull-to-refresh waits while a row is slid, a touch
// on the list dismisses the screen's snackbar, and inline in a page the list takes the height of
// all its rows.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * position is the row's position in the list, header views counted, as smoothCloseMenu
         * and vanishMenu take it. Returns true to keep the menu open; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    /** The gesture closed an open menu, and does nothing else. */
    private static final int TOUCH_CLOSING = 3;

    private final int touchSlop;
    private final Drawable listDivider;
    private final int listDividerHeight;
    private final List<View> footerViews = new ArrayList<>();

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    protected ZCReport zcReport;
    private ZCViewInterface zcViewInterface;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean canSwipeRefreshLayoutEnable;
    private Snackbar snackBar;
    private boolean individualViewFlow;
    private boolean showDividersAsView;
    private boolean runAnimationForMultiselect;
    private boolean scrollDetected;

    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    private int swipeStartOffset;
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listDivider = getDivider();
        listDividerHeight = getDividerHeight();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : createSwipeMenuAdapter(adapter));
    }

    /** What the list shows in place of the adapter given: its rows, each with its swipe menu. */
    protected SwipeMenuAdapter createSwipeMenuAdapter(ListAdapter adapter) {
        return new SwipeMenuAdapter(adapter, this);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** The report shown: while it is in multiselect (bulk action), no row slides. */
    public void setZCView(ZCReport zcReport) {
        this.zcReport = zcReport;
    }

    /** The screen that shows the list: it is told the position of the row whose menu item is tapped. */
    public void setZCViewInterface(ZCViewInterface zcViewInterface) {
        this.zcViewInterface = zcViewInterface;
    }

    /** The screen's pull-to-refresh, switched off while a row is slid. */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /** Whether the screen lets pull-to-refresh work (the list is at its top), once no row is slid. */
    public void setCanSwipeRefreshLayoutEnable(boolean canSwipeRefreshLayoutEnable) {
        this.canSwipeRefreshLayoutEnable = canSwipeRefreshLayoutEnable;
    }

    /** False while a row is being slid or shows its menu. */
    public boolean isAllowPullToRefresh() {
        return touchState != TOUCH_SWIPE && openRow == null;
    }

    /** The screen's snackbar, dismissed by the next touch on the list. */
    public void setSnackBar(Snackbar snackBar) {
        this.snackBar = snackBar;
    }

    /** Inline in a page (the individual view flow), the list takes the height of all its rows. */
    public void setIndividualViewFlow(boolean individualViewFlow) {
        this.individualViewFlow = individualViewFlow;
        requestLayout();
    }

    public void setDividerEnabled(boolean dividerEnabled) {
        setDivider(dividerEnabled ? listDivider : null);
        setDividerHeight(dividerEnabled ? listDividerHeight : 0);
    }

    /** Each row draws its own divider line, under both the row and its menu. */
    public void setShowDividersAsView(boolean showDividersAsView) {
        this.showDividersAsView = showDividersAsView;
        invalidateViews();
    }

    boolean isShowDividersAsView() {
        return showDividersAsView;
    }

    /** While set, the rows that the list builds slide in (the list enters or leaves multiselect). */
    public void setRunAnimationForMultiselect(boolean runAnimationForMultiselect) {
        this.runAnimationForMultiselect = runAnimationForMultiselect;
    }

    boolean isRunAnimationForMultiselect() {
        return runAnimationForMultiselect;
    }

    /** The list has started scrolling: the current gesture slides no row. */
    public void setScrollDetected(boolean scrollDetected) {
        this.scrollDetected = scrollDetected;
    }

    public boolean isFooterAdded(View footerView) {
        return footerViews.contains(footerView);
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
        footerViews.add(v);
    }

    @Override
    public boolean removeFooterView(View v) {
        footerViews.remove(v);
        return super.removeFooterView(v);
    }

    /** Closes, with an animation, the menu of the row at this list position (header views counted). */
    public void smoothCloseMenu(int position) {
        SwipeMenuLayout row = getRowAt(position);
        if (row != null && row.isOpen()) {
            row.smoothClose();
        }
    }

    /** Closes at once the menu of the row at this list position, as the row is about to go. */
    public void vanishMenu(int position) {
        SwipeMenuLayout row = getRowAt(position);
        if (row != null) {
            row.vanish();
        }
    }

    void vanishOpenMenu() {
        if (openRow != null) {
            openRow.vanish();
        }
    }

    private SwipeMenuLayout getRowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        int position = getPositionForView(row);
        if (zcViewInterface != null) {
            zcViewInterface.setRecordPosition(position);
        }
        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, row.getMenu(), index)) {
            row.smoothClose();
        }
    }

    void onMenuClosed(SwipeMenuLayout row) {
        if (openRow == row) {
            openRow = null;
            updateSwipeRefreshLayout();
        }
    }

    private void updateSwipeRefreshLayout() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(canSwipeRefreshLayoutEnable && isAllowPullToRefresh());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (individualViewFlow && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
            if (touchState == TOUCH_CLOSING) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE && isSideways(ev)) {
            startSwipe(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (touchState == TOUCH_CLOSING) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE && isSideways(ev)) {
            startSwipe(ev);
        }
        if (touchState != TOUCH_SWIPE) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            touchedRow.setMenuOffset(swipeStartOffset + (int) (downX - ev.getX()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchState = TOUCH_NONE;
            if (touchedRow.getMenuOffset() > touchedRow.getMenuWidth() / 2) {
                openRow = touchedRow;
                touchedRow.smoothOpen();
            } else {
                touchedRow.smoothClose();
            }
            updateSwipeRefreshLayout();
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        scrollDetected = false;
        if (snackBar != null && snackBar.isShown()) {
            snackBar.dismiss();
        }
        View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        touchedRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // A touch anywhere but on the open menu closes it.
        if (openRow != null && (openRow != touchedRow || !openRow.isOnMenu(downX - openRow.getLeft()))) {
            openRow.smoothClose();
            touchState = TOUCH_CLOSING;
        }
        swipeStartOffset = touchedRow != null ? touchedRow.getMenuOffset() : 0;
    }

    /** Whether the drag so far slides the touched row: sideways, and before the list has scrolled. */
    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            touchState = TOUCH_SCROLL;
            return false;
        }
        return dx > touchSlop && dx > dy && !scrollDetected && touchedRow != null && touchedRow.hasMenu()
                && (zcReport == null || !zcReport.isBulkActionScreen());
    }

    private void startSwipe(MotionEvent ev) {
        touchState = TOUCH_SWIPE;
        downX = ev.getX();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The list forgets the press and scroll that it had started tracking.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
