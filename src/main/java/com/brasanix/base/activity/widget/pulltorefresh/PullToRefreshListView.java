/*
 * A ListView with text header and footer rows that it adds itself. It watches every touch, and a
 * pull of more than PULL_DISTANCE while the top row is visible shows the header and calls the
 * refresh listener; onRefreshComplete hides the header again. Its own scroll listener calls
 * loadBottom when the last row comes into view, and the bottom listener then runs only if the
 * state is BOTTOM_MORE, the footer is kept and no load is running. onBottomRefreshComplete ends a
 * load and sets the next state and footer text.
 */
package com.brasanix.base.activity.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.activity.utils.MCResource;

/**
 * A list that refreshes when pulled down at its top, and loads more when scrolled to its bottom
 * while its footer says there is more.
 */
public class PullToRefreshListView extends ListView implements PullToRefreshBase {

    public interface OnVerticalScrollListener {
        void onVerticalScroll();
    }

    /**
     * Pixels the finger must move down from where it first touched before a refresh starts.
     */
    private static final int PULL_DISTANCE = 80;

    private MCResource resource;
    private TextView headerView;
    private TextView footerView;
    /**
     * Set to false by removeFooterLayout. After that, loadBottom never starts a load and the
     * footer stays hidden.
     */
    private boolean hasFooter = true;
    private boolean refreshing;
    private boolean bottomLoading;
    /**
     * Starts at BOTTOM_NO_MORE, so no bottom load can begin until
     * onBottomRefreshComplete(BOTTOM_MORE) is called.
     */
    private int bottomState = BOTTOM_NO_MORE;
    /**
     * -1 means no gesture is being tracked.
     */
    private float downY = -1;
    private OnRefreshListener onRefreshListener;
    private OnBottomRefreshListener onBottomRefreshListener;
    private OnScrollListener scrollListener;
    private OnVerticalScrollListener verticalScrollListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resource = MCResource.getInstance(context);
        headerView = makeLabel(context);
        headerView.setVisibility(View.GONE);
        // Not selectable, and added in the constructor so it is in place before any adapter is
        // set.
        addHeaderView(headerView, null, false);
        footerView = makeLabel(context);
        // Hidden until the first onBottomRefreshComplete shows it.
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBottom();
            }
        });
        addFooterView(footerView, null, false);
        // Registered on super because this listener does the bottom check. Callers set their own
        // listener through setScrollListener and it gets every call forwarded. A later
        // setOnScrollListener call would replace this one and stop loading at the bottom.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visible, total);
                }
                // total counts the header and footer rows too. For example, with first 10, visible
                // 6 and total 16, 16 >= 16 calls loadBottom. visible > 0 skips calls made before
                // any row is laid out.
                if (visible > 0 && first + visible >= total) {
                    loadBottom();
                }
            }
        });
    }

    private TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        return label;
    }

    /** Watches every touch, also those that start on a row, for a pull down at the top. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The starting point of a possible pull.
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (verticalScrollListener != null) {
                verticalScrollListener.onVerticalScroll();
            }
            // Example: a touch at y 100 that moves to y 190 gives 90 > 80 and starts a refresh.
            // This happens only when position 0, which is the header, is the first visible row and
            // no refresh is running.
            if (!refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                    && event.getY() - downY > PULL_DISTANCE) {
                // Reset so that one gesture starts at most one refresh.
                downY = -1;
                onRefresh();
            }
            break;
        default:
            // Up, cancel and any other action end the tracking.
            downY = -1;
            break;
        }
        // The event is always passed on, so rows and scrolling still get every touch.
        return super.dispatchTouchEvent(event);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
        this.onBottomRefreshListener = onBottomRefreshListener;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setVerticalScrollListener(OnVerticalScrollListener verticalScrollListener) {
        this.verticalScrollListener = verticalScrollListener;
    }

    /** Shows the refreshing header and fires the refresh listener. */
    public void onRefresh() {
        // The header is shown before the listener runs, so refreshing is already true when the
        // listener starts.
        onRefreshWithOutListener();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * The flag is ignored, and the header is always shown.
     */
    public void onRefresh(boolean isShowHeader) {
        onRefresh();
    }

    /** Shows the refreshing header without firing the listener. */
    public void onRefreshWithOutListener() {
        refreshing = true;
        headerView.setText(resource.getString("mc_forum_refreshing"));
        headerView.setVisibility(View.VISIBLE);
        // Scrolls back to the first row so that the refreshing header is in view.
        setSelection(0);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void onRefreshComplete(boolean isRefresh) {
        onRefreshComplete();
    }

    /** Sets the header's label for a state (1 pull, 2 release). */
    public void updateHeaderLabel(int state, String label) {
        // The state is ignored and only the text is set.
        headerView.setText(label);
    }

    /** Fires the bottom listener, as a scroll to the bottom does, unless a bottom load is running. */
    public void onBottomRefreshExt() {
        // Unlike loadBottom, this checks neither bottomState nor the footer and leaves the footer
        // text alone. bottomLoading is set before the listener runs, so a second call during the
        // listener does nothing.
        if (onBottomRefreshListener != null && !bottomLoading) {
            bottomLoading = true;
            onBottomRefreshListener.onRefresh();
        }
    }

    private void loadBottom() {
        // A load starts only when no load is running, the last state was BOTTOM_MORE, the footer
        // is kept and a listener is set.
        if (!bottomLoading && bottomState == BOTTOM_MORE && hasFooter && onBottomRefreshListener != null) {
            footerView.setText(resource.getString("mc_forum_loading_more"));
            onBottomRefreshExt();
        }
    }

    /** Ends a bottom load: BOTTOM_MORE (0) offers more, BOTTOM_NO_MORE (3) says all is loaded. */
    public void onBottomRefreshComplete(int state) {
        onBottomRefreshComplete(state, resource.getString(state == BOTTOM_MORE ? "mc_forum_load_more"
                : "mc_forum_loaded_all"));
    }

    public void onBottomRefreshComplete(int state, String text) {
        // Clearing bottomLoading lets the next scroll to the bottom start another load.
        bottomLoading = false;
        bottomState = state;
        footerView.setText(text);
        // The footer appears only while it is kept, so removeFooterLayout wins over a later
        // completion.
        footerView.setVisibility(hasFooter ? View.VISIBLE : View.GONE);
    }

    public int getBottomState() {
        return bottomState;
    }

    /** Takes the load-more footer away, for lists that load no more pages. */
    public void removeFooterLayout() {
        hasFooter = false;
        footerView.setVisibility(View.GONE);
    }
}
