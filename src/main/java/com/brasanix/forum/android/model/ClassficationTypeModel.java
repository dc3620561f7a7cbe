package com.brasanix.forum.android.model;

public class ClassficationTypeModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
