package com.brasanix.forum.android.model;

public class PostsNoticeModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
