package com.brasanix.forum.android.model;

public class ReplyModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
