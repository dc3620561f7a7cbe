package com.brasanix.forum.android.model;

public class HeartMsgModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
