package com.brasanix.base.activity;

import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;

/**
 * A screen whose list (view "mc_forum_lv" of its layout) reloads when pulled down.
 */
public abstract class BasePullDownListActivity extends BaseFragmentActivity {

    protected PullToRefreshListView mListView;

    /** Call after setContentView. */
    protected void initListView() {
        mListView = (PullToRefreshListView) findViewById(resource.getViewId("mc_forum_lv"));
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualified call reaches the activity's onRefresh; an unqualified one would
                // call this listener's own method again.
                BasePullDownListActivity.this.onRefresh();
            }
        });
    }

    /** Shows the header spinner without calling onRefresh. */
    protected void onHeadLoading() {
        mListView.onRefreshWithOutListener();
    }

    protected void endUpdate() {
        // Call this when loading ends, after either a pull or onHeadLoading, to hide the header.
        mListView.onRefreshComplete();
    }

    /** The list was pulled down. */
    public abstract void onRefresh();
}
