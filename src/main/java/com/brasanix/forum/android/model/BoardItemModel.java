package com.brasanix.forum.android.model;

public class BoardItemModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
