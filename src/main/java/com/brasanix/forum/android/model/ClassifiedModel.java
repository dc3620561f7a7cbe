package com.brasanix.forum.android.model;

public class ClassifiedModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
