package com.brasanix.forum.android.model;

public class UserInfoPermModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
