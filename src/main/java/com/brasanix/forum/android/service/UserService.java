package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

public interface UserService {

    boolean isLogin();

    long getLoginUserId();

    UserInfoModel saveWebRegisteUser(String nickname, UserInfoModel userInfoModel, long platformId);
}
