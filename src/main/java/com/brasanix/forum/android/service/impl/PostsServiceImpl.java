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

import com.brasanix.forum.android.service.PostsService;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    public java.util.List<com.brasanix.forum.android.model.PostsModel> getPosts(long boardId, long topicId, int page, int pageSize) {
        return com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper.getPosts(context,
                com.brasanix.forum.android.api.PostsDetailRestfulApiRequester.getPosts(context, boardId, topicId, page, pageSize, "asc", 0));
    }

    public java.util.List<com.brasanix.forum.android.model.PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize) {
        return com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper.getPosts(context,
                com.brasanix.forum.android.api.PostsDetailRestfulApiRequester.getPosts(context, boardId, topicId, page, pageSize, "desc", 0));
    }

    public java.util.List<com.brasanix.forum.android.model.PostsModel> getUserPosts(long boardId, long topicId, long userId, int page, int pageSize) {
        return com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper.getPosts(context,
                com.brasanix.forum.android.api.PostsDetailRestfulApiRequester.getPosts(context, boardId, topicId, page, pageSize, "asc", userId));
    }

    public String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId) {
        return com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper.getResult(
                com.brasanix.forum.android.api.PostsDetailRestfulApiRequester.replyTopic(context, boardId, topicId, contentJson, title, toReplyId));
    }

    public String getReplyPermission(long boardId) {
        return com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper.getReplyPermission(
                com.brasanix.forum.android.api.PostsDetailRestfulApiRequester.getReplyPermission(context, boardId));
    }

    public String createPublishTopicJson(String content, String splitChar, String tagImg, java.util.List mentionedFriends) {
        return com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper.createPublishTopicJson(content, splitChar, tagImg);
    }

    public String report(int reportType, long oid, String reason) {
        return com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper.getResult(
                com.brasanix.forum.android.api.PostsDetailRestfulApiRequester.report(context, reportType, oid, reason));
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
    }

    @Override
    public void setReplyNotificationFlag(boolean flag) {
        getNotificationPrefs().edit().putBoolean("replyNotification", flag).commit();
    }

    @Override
    public boolean getMentionFriendNotificationFlag() {
        return getNotificationPrefs().getBoolean("mentionNotification", true);
    }

    @Override
    public void setMentionFriendNotificationFlag(boolean flag) {
        getNotificationPrefs().edit().putBoolean("mentionNotification", flag).commit();
    }

    @Override
    public boolean getMessageVoiceFlag() {
        return getNotificationPrefs().getBoolean("messageVoice", true);
    }

    @Override
    public void setMessageVoiceFlag(boolean flag) {
        getNotificationPrefs().edit().putBoolean("messageVoice", flag).commit();
    }
}
