package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.MentionFriendService;

public class MentionFriendServiceImpl implements MentionFriendService {

    private Context context;

    public MentionFriendServiceImpl(Context context) {
        this.context = context;
    }
}
