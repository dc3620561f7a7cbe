/*
 * Declares reading a user's mention friends and adding one locally, with the add answering as a
 * boolean.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface MentionFriendService {

    List<UserInfoModel> getForumMentionFriend(long userId);

    boolean addLocalForumMentionFriend(long userId, UserInfoModel friend);
}
