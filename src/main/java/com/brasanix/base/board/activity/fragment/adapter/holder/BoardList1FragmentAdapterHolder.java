/*
 * Holds an ad view and a category-name text view behind getter and setter pairs. It does no work
 * itself, and both fields stay null until their setters are called.
 */
package com.brasanix.base.board.activity.fragment.adapter.holder;

import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

public class BoardList1FragmentAdapterHolder {

    private AdView adViewBox;

    private TextView boardCategoryNameText;

    public AdView getAdViewBox() {
        return adViewBox;
    }

    public void setAdViewBox(AdView adViewBox) {
        this.adViewBox = adViewBox;
    }

    public TextView getBoardCategoryNameText() {
        return boardCategoryNameText;
    }

    public void setBoardCategoryNameText(TextView boardCategoryNameText) {
        this.boardCategoryNameText = boardCategoryNameText;
    }

}
