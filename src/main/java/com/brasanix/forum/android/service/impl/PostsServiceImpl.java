package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.PostsService;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean getReplyNotificationFlag() {
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("replyNotification");
    }

    @Override
    public void setReplyNotificationFlag(boolean flag) {
        SharedPreferencesDB.getInstance(context).setNoticeFlag("replyNotification", flag);
    }

    @Override
    public boolean getMentionFriendNotificationFlag() {
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("mentionFriendNotification");
    }

    @Override
    public void setMentionFriendNotificationFlag(boolean flag) {
        SharedPreferencesDB.getInstance(context).setNoticeFlag("mentionFriendNotification", flag);
    }

    @Override
    public boolean getMessageVoiceFlag() {
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("messageVoice");
    }

    @Override
    public void setMessageVoiceFlag(boolean flag) {
        SharedPreferencesDB.getInstance(context).setNoticeFlag("messageVoice", flag);
    }
}
