package com.lorsatix.widget.library;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 包装ListView的下拉刷新控件。列表带一个空的头部布局，所以列表项位置从1开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Whether the last row was visible at the previous scroll callback.
     */
    private boolean mLastItemVisible;
    /**
     * Row count (header included) at the previous scroll callback; a new count means a new last row.
     */
    private int mLastTotalItemCount;

    public PullToRefreshListView(Context context) {
        super(context);
        mRefreshableView.setOnScrollListener(this);
    }

    /**
     * Creates the ListView with its empty header row, added before any adapter.
     */
    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.addHeaderView(new View(context));
        return listView;
    }

    /**
     * Sets the listener told when the list's last row becomes visible.
     */
    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * Sets the adapter of the wrapped ListView.
     */
    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /**
     * Sets the item click listener of the wrapped ListView; positions count the header row.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /**
     * Fires the last-item listener once each time a last row comes into view: when it was out of
     * view before, or when rows were added.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (lastItemVisible && (!mLastItemVisible || totalItemCount != mLastTotalItemCount)
                && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        mLastItemVisible = lastItemVisible;
        mLastTotalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
