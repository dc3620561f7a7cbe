package com.brasanix.forum.android.model;

public class LocationModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
