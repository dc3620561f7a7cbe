package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.PostsService;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }
}
