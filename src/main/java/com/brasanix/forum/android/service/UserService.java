/*
 * Declares the account operations: login state and the logged-in user, profile reads and updates,
 * and paged fan, friend, recommended and nearby user lists. It also covers following, unfollowing
 * and saving a user registered on the web. HeartBeatPoller starts requests only while isLogin is
 * true.
 */
package com.brasanix.forum.android.service;

import java.util.List;
import com.brasanix.forum.android.model.UserInfoModel;

public interface UserService {

    boolean isLogin();

    long getLoginUserId();

    UserInfoModel getUser();

    UserInfoModel getUserInfo(long userId);

    String updateUser(String nickname, String icon, int gender, String signature, long location);

    List<UserInfoModel> getUserFanList(long userId, int page, int pageSize);

    List<UserInfoModel> getUserFriendList(long userId, int page, int pageSize, boolean isLocal);

    List<UserInfoModel> getRecommendUserList(long userId, int page, int pageSize);

    List<UserInfoModel> getSurroundUserList(double longitude, double latitude, int page, int pageSize);

    String followUser(long userId, long followUserId);

    String unfollowUser(long userId, long followUserId);

    UserInfoModel saveWebRegisteUser(String nickname, UserInfoModel userInfoModel, long platformId);
}
