package com.brasanix.forum.android.model;

public class TopicDraftModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
