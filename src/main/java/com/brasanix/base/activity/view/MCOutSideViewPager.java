package com.brasanix.base.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The outer pager of the portal's module pages; a carousel inside a page stops it from taking
 * horizontal swipes while the carousel is touched.
 */
public class MCOutSideViewPager extends ViewPager {

    /**
     * Set false by the carousel while it is touched, and true otherwise.
     */
    private boolean mScrollEnable = true;

    public MCOutSideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmScrollEnable(boolean mScrollEnable) {
        this.mScrollEnable = mScrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, it neither takes touches from its children nor pages itself.
        return mScrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollEnable && super.onTouchEvent(ev);
    }
}
