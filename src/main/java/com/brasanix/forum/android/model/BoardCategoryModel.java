package com.brasanix.forum.android.model;

public class BoardCategoryModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
