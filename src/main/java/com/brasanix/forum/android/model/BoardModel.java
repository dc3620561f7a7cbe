package com.brasanix.forum.android.model;

public class BoardModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
