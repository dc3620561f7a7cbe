package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.PostsNoticeModel;

import java.util.List;

public interface PostsService {

    List<PostsNoticeModel> getPostsNoticeList(long userId, int page, int pageSize);

    List<PostsNoticeModel> getAtPostsNoticeList(long userId, int page, int pageSize);

    boolean getReplyNotificationFlag();

    void setReplyNotificationFlag(boolean flag);

    boolean getMentionFriendNotificationFlag();

    void setMentionFriendNotificationFlag(boolean flag);

    boolean getMessageVoiceFlag();

    void setMessageVoiceFlag(boolean flag);
}
