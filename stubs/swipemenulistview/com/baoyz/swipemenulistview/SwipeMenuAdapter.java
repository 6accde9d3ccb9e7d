// Part of the stand-in for SwipeMenuListView (see SwipeMenuListView.java).
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * What a SwipeMenuListView shows in place of the adapter that it is given: each row of that
 * adapter inside a row that slides open to show the menu that the list's SwipeMenuCreator fills.
 */
public class SwipeMenuAdapter extends BaseAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    public SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    /**
     * The wrapped adapter's rows are about to be replaced by these records: the open menu, which
     * belongs to a row of the old list, closes at once.
     */
    public void updateRecords(List<?> records) {
        listView.vanishOpenMenu();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView
                : new SwipeMenuLayout(parent.getContext(), listView);
        View content = adapter.getView(position, row.getContentView(), parent);
        SwipeMenu menu = new SwipeMenu(parent.getContext(), position);
        if (listView.getMenuCreator() != null) {
            listView.getMenuCreator().create(menu);
        }
        row.bind(content, menu, position);
        if (listView.isRunAnimationForMultiselect()) {
            // Rows built while the list enters or leaves multiselect slide in from the left.
            Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(250);
            content.startAnimation(slideIn);
        }
        return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
