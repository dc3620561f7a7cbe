/*
 * Holds one album entry: two path strings, a name and an int size, all through plain accessors.
 */
package com.brasanix.forum.android.model;

public class PictureAlbumModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String picturePath;
    private String path;
    private String name;
    /**
     * An int that is 0 until set.
     */
    private int size;

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
