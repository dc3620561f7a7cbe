package com.brasanix.forum.android.model;

public class PostsModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
