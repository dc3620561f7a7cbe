package com.brasanix.base.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshListView;

/**
 * The picture carousel at the head of a portal list: while it is touched, neither the outer
 * pager nor the list takes the gesture away from it.
 */
public class MCHeaderViewPager extends ViewPager {

    private MCOutSideViewPager oSideViewPager;

    private PullToRefreshListView pullToRefreshListView;

    public MCHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setoSideViewPager(MCOutSideViewPager oSideViewPager) {
        this.oSideViewPager = oSideViewPager;
    }

    public void setPullToRefreshListView(PullToRefreshListView pullToRefreshListView) {
        this.pullToRefreshListView = pullToRefreshListView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True for DOWN and MOVE. UP and CANCEL give false, which hands the gesture back to the
        // outer pager and the list.
        boolean down = ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE;
        if (oSideViewPager != null) {
            // The outer pager stops paging while a finger is on the carousel.
            oSideViewPager.setmScrollEnable(!down);
        }
        if (pullToRefreshListView != null) {
            // Keeps the list from taking the gesture as a vertical scroll or a pull.
            pullToRefreshListView.requestDisallowInterceptTouchEvent(down);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
