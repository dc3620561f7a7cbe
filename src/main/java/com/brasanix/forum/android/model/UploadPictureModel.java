/*
 * Plain bean for an uploaded picture, and the type PostsService.uploadImage returns. It holds aid
 * plus a picture path, a folder path and a name, each stored and returned without checks.
 */
package com.brasanix.forum.android.model;

public class UploadPictureModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * A long here, while PostsService takes aid as a String in publishTopic and as an int in
     * getPhotoList, so callers must convert it.
     */
    private long aid;
    private String picPath;
    private String folderPath;
    private String name;

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
