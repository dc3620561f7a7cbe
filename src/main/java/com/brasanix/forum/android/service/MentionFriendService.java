package com.brasanix.forum.android.service;

public interface MentionFriendService {

    void addLocalForumMentionFriend(long userId, com.brasanix.forum.android.model.UserInfoModel userInfoModel);
}
