package com.brasanix.base.activity.widget.pulltorefresh;

/**
 * What the pull-to-refresh widgets share: a refresh at the top and a load at the bottom.
 */
public interface PullToRefreshBase {

    /** Bottom states: more to load, and nothing more to load. */
    int BOTTOM_MORE = 0;
    /**
     * Any state other than BOTTOM_MORE gets the loaded-all text from onBottomRefreshComplete(int).
     */
    int BOTTOM_NO_MORE = 3;

    interface OnRefreshListener {
        void onRefresh();
    }

    interface OnBottomRefreshListener {
        void onRefresh();
    }
}
