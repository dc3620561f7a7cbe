package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.PostsNoticeModel;

import java.util.List;

public interface PostsService {

    /** Picture topics; isLocal reads the page kept from the last load (hasNext -1), or asks the server when none is kept. */
    java.util.List<com.brasanix.forum.android.model.TopicModel> getPicTopicList(int page, int pageSize, boolean isLocal);

    /** type "list": the user's albums; type "img": the photos of album aid. */
    java.util.List<com.brasanix.forum.android.model.TopicModel> getPhotoList(long userId, String type, int aid, int page, int pageSize);

    List<PostsNoticeModel> getPostsNoticeList(long userId, int page, int pageSize);

    List<PostsNoticeModel> getAtPostsNoticeList(long userId, int page, int pageSize);

    boolean getReplyNotificationFlag();

    void setReplyNotificationFlag(boolean flag);

    boolean getMentionFriendNotificationFlag();

    void setMentionFriendNotificationFlag(boolean flag);

    boolean getMessageVoiceFlag();

    void setMessageVoiceFlag(boolean flag);
}
