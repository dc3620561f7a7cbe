package com.brasanix.forum.android.model;

public class UserInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
