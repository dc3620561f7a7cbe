package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.HeartMsgService;

public class HeartMsgServiceImpl implements HeartMsgService {

    private Context context;

    public HeartMsgServiceImpl(Context context) {
        this.context = context;
    }
}
