package com.brasanix.base.portal.activity.fragment.adapter;

import android.view.View;

import com.brasanix.base.activity.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * The carousel's pages; a new list of pages replaces every page shown.
 */
public class ProtalPicList1Adapter extends ViewPagerAdapter {

    public ProtalPicList1Adapter(List<View> mListViews) {
        super(mListViews);
    }

    public void setmListViews(List<View> mListViews) {
        this.views = mListViews;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // list swapped in through setmListViews shows in full.
        return POSITION_NONE;
    }
}
