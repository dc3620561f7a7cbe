package com.brasanix.forum.android.service;

public interface PostsService {

    boolean getReplyNotificationFlag();

    void setReplyNotificationFlag(boolean flag);

    boolean getMentionFriendNotificationFlag();

    void setMentionFriendNotificationFlag(boolean flag);

    boolean getMessageVoiceFlag();

    void setMessageVoiceFlag(boolean flag);
}
