package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.FavoriteService;

public class FavoriteServiceImpl implements FavoriteService {

    private Context context;

    public FavoriteServiceImpl(Context context) {
        this.context = context;
    }
}
