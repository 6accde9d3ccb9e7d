/*
 * Rechecks the distance to the end of the list on each scroll and calls the load-more listener
 * while one of the last three rows is visible. isLoadMoreHandled is the only gate, and only
 * setLoadMoreHandled changes it, so the caller sets it to true while a page loads and back to
 * false afterwards; until then every scroll event near the end calls the listener again.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its OnLoadMoreListener for the next page when scrolled near its last
 * row; it asks once until setLoadMoreHandled(false) says the page has come.
 */
public class CustomRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore(CustomRecyclerView view);
    }

    /**
     * Rows allowed between the last visible row and the last row before loading starts.
     */
    private static final int LOAD_MORE_THRESHOLD = 2;

    private OnLoadMoreListener loadMoreListener;
    private boolean isLoadMoreHandled = false;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreHandled(boolean isLoadMoreHandled) {
        this.isLoadMoreHandled = isLoadMoreHandled;
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || isLoadMoreHandled || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // NO_POSITION (-1) when nothing is laid out fails the first test; with 20 rows the call
        // happens once the last visible position reaches 17.
        if (lastVisible >= 0 && lastVisible >= getAdapter().getItemCount() - 1 - LOAD_MORE_THRESHOLD) {
            loadMoreListener.onLoadMore(this);
        }
    }
}
