// Part of the stand-in for SwipeMenuListView (see SwipeMenuListView.java).
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The menu of one row: the items that show, from left to right, when the row slides open. */
public class SwipeMenu {

    private final Context context;
    private final int position;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    SwipeMenu(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    public Context getContext() {
        return context;
    }

    /** The row's position in the list's adapter, the list's header views not counted. */
    public int getPosition() {
        return position;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
