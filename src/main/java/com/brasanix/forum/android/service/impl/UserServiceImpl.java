package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.UserService;

public class UserServiceImpl implements UserService {

    private Context context;

    public UserServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLogin() {
        return SharedPreferencesDB.getInstance(context).getAccessToken() != null;
    }

    @Override
    public long getLoginUserId() {
        return SharedPreferencesDB.getInstance(context).getUserId();
    }
}
