package com.brasanix.forum.android.model;

public class UploadPictureModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
