package com.brasanix.forum.android.model;

public class PushMessageModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
