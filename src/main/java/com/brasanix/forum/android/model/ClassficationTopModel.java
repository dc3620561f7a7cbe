package com.brasanix.forum.android.model;

public class ClassficationTopModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
