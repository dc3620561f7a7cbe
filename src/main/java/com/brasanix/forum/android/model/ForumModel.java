package com.brasanix.forum.android.model;

public class ForumModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
