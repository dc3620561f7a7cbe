package com.brasanix.forum.android.model;

public class ArticleModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
