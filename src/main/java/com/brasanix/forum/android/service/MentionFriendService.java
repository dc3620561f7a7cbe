package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface MentionFriendService {

    void addLocalForumMentionFriend(long userId, com.brasanix.forum.android.model.UserInfoModel userInfoModel);
    List<UserInfoModel> getForumMentionFriend(long userId);

    boolean addLocalForumMentionFriend(long userId, UserInfoModel friend);
}
