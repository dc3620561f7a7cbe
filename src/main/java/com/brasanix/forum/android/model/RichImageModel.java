/*
 * Wraps a single image URL string.
 */
package com.brasanix.forum.android.model;

public class RichImageModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
