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
import com.brasanix.forum.android.api.TopicListRestfulApiRequester;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.impl.helper.TopicListServiceImplHelper;
import java.util.List;

public class PostsServiceImpl implements PostsService {

    private Context context;

    public PostsServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize) {
        return getBoardTopicList(boardId, page, pageSize, "");
    }

    @Override
    public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize, String sortby) {
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.getTopicList(context, boardId, page, pageSize, sortby));
    }

    @Override
    public List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize, boolean isLocal) {
        return getBoardTopicList(boardId, page, pageSize, "new");
    }

    @Override
    public List<TopicModel> getEssenceTopicList(long boardId, int page, int pageSize) {
        return getBoardTopicList(boardId, page, pageSize, "essence");
    }

    @Override
    public List<TopicModel> getUserTopicList(long userId, int page, int pageSize) {
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.getUserTopicList(context, userId, "topic", page, pageSize));
    }

    @Override
    public List<TopicModel> getUserReplyList(long userId, int page, int pageSize) {
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.getUserTopicList(context, userId, "reply", page, pageSize));
    }

    @Override
    public List<TopicModel> searchTopicList(String keyword, long boardId, int page, int pageSize) {
        return TopicListServiceImplHelper.getTopicList(
                TopicListRestfulApiRequester.searchTopicList(context, keyword, boardId, page, pageSize));
    }

    @Override
    public UserInfoPermModel getPublishPermission(long boardId) {
        return TopicListServiceImplHelper.getPublishPermission(
                TopicListRestfulApiRequester.getPublishPermission(context, boardId));
    }

    @Override
    public BaseModel getThePlugsignForResult() {
        return TopicListServiceImplHelper.getPlugSign(TopicListRestfulApiRequester.plugSign(context));
    }

    @Override
    public List<TopicModel> getLocalSurroudTopic() {
        return null;
    }

    @Override
    public List<TopicModel> getNetSurroudTopic(double longitude, double latitude, int radius, int page, int pageSize) {
        return TopicListServiceImplHelper.getTopicList(TopicListRestfulApiRequester.getSurroudTopicList(
                context, longitude, latitude, radius, page, pageSize));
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
