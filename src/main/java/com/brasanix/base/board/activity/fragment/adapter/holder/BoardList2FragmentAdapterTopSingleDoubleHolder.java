package com.brasanix.base.board.activity.fragment.adapter.holder;

import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

/**
 * Holds the views of a category header row of board style 2: the category name and its ad.
 */
public class BoardList2FragmentAdapterTopSingleDoubleHolder {

    private TextView categoryName;

    /**
     * Both getters return null until the adapter calls the setters. The holder only stores views
     * it is given.
     */
    private AdView adView;

    public TextView getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(TextView categoryName) {
        this.categoryName = categoryName;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
