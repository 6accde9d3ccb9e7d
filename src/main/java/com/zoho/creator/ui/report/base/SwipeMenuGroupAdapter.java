package com.zoho.creator.ui.report.base;

import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.report.ZCGroup;

import java.util.List;

/**
 * The grouped list's rows with their swipe menus: the rows of its MCGroupByArrayAdapter, whose
 * groups it sets when more of the report's records have come.
 */
public class SwipeMenuGroupAdapter extends SwipeMenuAdapter {

    private final MCGroupByArrayAdapter groupAdapter;

    public SwipeMenuGroupAdapter(MCGroupByArrayAdapter groupAdapter, SwipeMenuListView listView) {
        super(groupAdapter, listView);
        this.groupAdapter = groupAdapter;
    }

    public void setGroupMapAndRefreshList(List<ZCGroup> groups) {
        groupAdapter.setZCGroups(groups);
        notifyDataSetChanged();
    }
}
