package com.brasanix.forum.android.model;

public class PictureAlbumModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
