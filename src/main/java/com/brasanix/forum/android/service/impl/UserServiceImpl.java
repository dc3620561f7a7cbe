package com.brasanix.forum.android.service.impl;

import java.util.List;
import com.brasanix.forum.android.service.impl.helper.UserInfoServiceImplHelper;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.api.UserInfoRestfulApiRequester;
import com.brasanix.base.activity.utils.MCResource;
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

    @Override
    public UserInfoModel getUser() {
        return getUserInfo(getLoginUserId());
    }

    @Override
    public UserInfoModel getUserInfo(long userId) {
        return UserInfoServiceImplHelper.getUser(UserInfoRestfulApiRequester.getUser(context, userId), baseUrl());
    }

    @Override
    public String updateUser(String nickname, String icon, int gender, String signature, long location) {
        return UserInfoServiceImplHelper.getResult(UserInfoRestfulApiRequester.updateUser(context, nickname, icon, gender, signature));
    }

    @Override
    public List<UserInfoModel> getUserFanList(long userId, int page, int pageSize) {
        return UserInfoServiceImplHelper.getUserList(UserInfoRestfulApiRequester.getUserList(context, "mc_forum_request_fan_list", userId, page, pageSize), baseUrl());
    }

    @Override
    public List<UserInfoModel> getUserFriendList(long userId, int page, int pageSize, boolean isLocal) {
        return UserInfoServiceImplHelper.getUserList(UserInfoRestfulApiRequester.getUserList(context, "mc_forum_request_follow_list", userId, page, pageSize), baseUrl());
    }

    @Override
    public List<UserInfoModel> getRecommendUserList(long userId, int page, int pageSize) {
        return UserInfoServiceImplHelper.getUserList(UserInfoRestfulApiRequester.getUserList(context, "mc_forum_request_recommend_list", userId, page, pageSize), baseUrl());
    }

    @Override
    public List<UserInfoModel> getSurroundUserList(double longitude, double latitude, int page, int pageSize) {
        return UserInfoServiceImplHelper.getUserList(UserInfoRestfulApiRequester.getSurroundUserList(context, longitude, latitude, page, pageSize), baseUrl());
    }

    @Override
    public String followUser(long userId, long followUserId) {
        return UserInfoServiceImplHelper.getResult(UserInfoRestfulApiRequester.relation(context, "mc_forum_request_follow", followUserId, 1));
    }

    @Override
    public String unfollowUser(long userId, long followUserId) {
        return UserInfoServiceImplHelper.getResult(UserInfoRestfulApiRequester.relation(context, "mc_forum_request_unfollow", followUserId, 0));
    }

    @Override
    public String setUserBlack(long userId, long blackUserId, int blackStatus) {
        return UserInfoServiceImplHelper.getResult(UserInfoRestfulApiRequester.relation(context, "mc_forum_request_black", blackUserId, blackStatus));
    }

    private String baseUrl() {
        return MCResource.getInstance(context).getString("mc_discuz_base_request_url");
    }
}
