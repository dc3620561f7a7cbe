package com.brasanix.forum.android.model;

public class PortalModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
