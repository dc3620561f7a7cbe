package com.brasanix.forum.android.model;

public class TopicContentModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
