// Stand-in for PinnedHeaderListView (za.co.immedia.pinnedheaderlistview), an outside library that no
// registry here serves, in the variant that the app calls: a SwipeMenuListView (so its rows slide
// open to their menus) for a grouped report, whose current group's header row stays drawn on top of
// the list while the group's records scroll under it, and is pushed up by the next group's header.
// The rows are those of the report's grouped list: each group of the report set on the list
// (setZCView) takes one header row followed by one row per record; the report's grouped adapter
// (MCGroupByArrayAdapter) is shown through a SwipeMenuGroupAdapter, which the report screen gives
// the groups of each next page.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.ui.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.ui.report.base.SwipeMenuGroupAdapter;

public class PinnedHeaderListView extends SwipeMenuListView {

    private View pinnedHeader;
    private int pinnedHeaderType = -1;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The report's groups, with their swipe menus, in the adapter that takes the next page's groups. */
    @Override
    protected SwipeMenuAdapter createSwipeMenuAdapter(ListAdapter adapter) {
        return adapter instanceof MCGroupByArrayAdapter ? new SwipeMenuGroupAdapter((MCGroupByArrayAdapter) adapter, this)
                : super.createSwipeMenuAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter rows = getAdapter();
        while (rows instanceof WrapperListAdapter) {
            rows = ((WrapperListAdapter) rows).getWrappedAdapter();
        }
        int firstRow = getFirstVisiblePosition() - getHeaderViewsCount();
        if (rows == null || zcReport == null || !zcReport.isGrouped() || getChildCount() == 0 || firstRow < 0) {
            return;
        }
        int groupHeaderRow = -1;
        int nextGroupHeaderRow = -1;
        int row = 0;
        for (ZCGroup group : zcReport.getGroups()) {
            if (row > firstRow) {
                nextGroupHeaderRow = row;
                break;
            }
            groupHeaderRow = row;
            row += 1 + group.getGroupRecords().size();
        }
        if (groupHeaderRow < 0 || groupHeaderRow >= rows.getCount()
                || (groupHeaderRow == firstRow && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        int type = rows.getItemViewType(groupHeaderRow);
        pinnedHeader = rows.getView(groupHeaderRow, type == pinnedHeaderType ? pinnedHeader : null, this);
        pinnedHeaderType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), params != null && params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        int top = getPaddingTop();
        View nextHeader = nextGroupHeaderRow < 0 ? null
                : getChildAt(nextGroupHeaderRow + getHeaderViewsCount() - getFirstVisiblePosition());
        if (nextHeader != null && nextHeader.getTop() < top + pinnedHeader.getHeight()) {
            top = nextHeader.getTop() - pinnedHeader.getHeight();
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
        canvas.translate(getPaddingLeft(), top);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
