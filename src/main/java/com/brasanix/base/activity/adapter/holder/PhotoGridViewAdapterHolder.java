/*
 * Keeps the picture and indicator image views of one grid cell so that a recycled cell need not
 * look them up again; it holds references only.
 */
package com.brasanix.base.activity.adapter.holder;

import android.widget.ImageView;

public class PhotoGridViewAdapterHolder {

    private ImageView pictureImg;
    private ImageView indicatorImg;

    public ImageView getPictureImg() {
        return pictureImg;
    }

    public void setPictureImg(ImageView pictureImg) {
        this.pictureImg = pictureImg;
    }

    public ImageView getIndicatorImg() {
        return indicatorImg;
    }

    public void setIndicatorImg(ImageView indicatorImg) {
        this.indicatorImg = indicatorImg;
    }
}
