package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.api.HeartMsgRestfulApiRequester;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;

import java.util.ArrayList;
import java.util.List;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.PostsService;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    public java.util.List<com.brasanix.forum.android.model.PortalModel> getModuleList() {
        return com.brasanix.forum.android.service.impl.helper.PortalServiceImplHelper.getModuleList(com.brasanix.forum.android.api.PortalRestfulApiRequester.getModuleList(context));
    }

    /** isLocal: the first page may come from the copy kept of the last one loaded. */
    public java.util.List<com.brasanix.forum.android.model.TopicModel> getPortalRecommTopicList(int page, int pageSize, boolean isLocal, long moduleId) {
        return com.brasanix.forum.android.service.impl.helper.PortalServiceImplHelper.getPortalRecommTopicList(context,
                com.brasanix.forum.android.api.PortalRestfulApiRequester.getPortalRecommList(context, page, pageSize, isLocal, moduleId));
    }

    public com.brasanix.forum.android.model.BaseModel getThePlugsignForResult() {
        return com.brasanix.forum.android.service.impl.helper.PortalServiceImplHelper.getPlugSign(com.brasanix.forum.android.api.PortalRestfulApiRequester.getPlugSign(context));
    }

    @Override
    public List<PostsNoticeModel> getPostsNoticeList(long userId, int page, int pageSize) {
        return getNoticeList("reply", page, pageSize);
    }

    @Override
    public List<PostsNoticeModel> getAtPostsNoticeList(long userId, int page, int pageSize) {
        return getNoticeList("at", page, pageSize);
    }

    /** The notices of the logged-in user; element 0 carries the error code, or the paging fields. */
    private List<PostsNoticeModel> getNoticeList(String type, int page, int pageSize) {
        String json = HeartMsgRestfulApiRequester.getNoticeList(context, type, page, pageSize);
        String rs = BaseJsonHelper.formJsonRS(json);
        try {
            if ("".equals(rs)) {
                return HeartMsgServiceImplHelper.getPostsNoticeList(json,
                        MCResource.getInstance(context).getString("mc_discuz_base_request_url"));
            }
        } catch (Exception e) {
            rs = "mc_forum_server_error";
        }
        List<PostsNoticeModel> list = new ArrayList<PostsNoticeModel>();
        list.add(new PostsNoticeModel());
        list.get(0).setErrorCode(rs);
        return list;
    }

    private SharedPreferences getNotificationPrefs() {
        return context.getSharedPreferences("mc_forum_notification", Context.MODE_PRIVATE);
    }

    @Override
    public boolean getReplyNotificationFlag() {
        return getNotificationPrefs().getBoolean("replyNotification", true);
    public boolean getReplyNotificationFlag() {
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("replyNotification");
    }

    @Override
    public void setReplyNotificationFlag(boolean flag) {
        getNotificationPrefs().edit().putBoolean("replyNotification", flag).commit();
        SharedPreferencesDB.getInstance(context).setNoticeFlag("replyNotification", flag);
    }

    @Override
    public boolean getMentionFriendNotificationFlag() {
        return getNotificationPrefs().getBoolean("mentionNotification", true);
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("mentionFriendNotification");
    }

    @Override
    public void setMentionFriendNotificationFlag(boolean flag) {
        getNotificationPrefs().edit().putBoolean("mentionNotification", flag).commit();
        SharedPreferencesDB.getInstance(context).setNoticeFlag("mentionFriendNotification", flag);
    }

    @Override
    public boolean getMessageVoiceFlag() {
        return getNotificationPrefs().getBoolean("messageVoice", true);
        return SharedPreferencesDB.getInstance(context).getNoticeFlag("messageVoice");
    }

    @Override
    public void setMessageVoiceFlag(boolean flag) {
        getNotificationPrefs().edit().putBoolean("messageVoice", flag).commit();
        SharedPreferencesDB.getInstance(context).setNoticeFlag("messageVoice", flag);
    }
}
