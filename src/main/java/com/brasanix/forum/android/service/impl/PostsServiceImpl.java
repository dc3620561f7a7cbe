package com.brasanix.forum.android.service.impl;

import com.brasanix.forum.android.api.PublishRestfulApiRequester;
import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.impl.helper.PublishServiceImplHelper;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;

import android.content.Context;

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

    public String report(int reportType, long oid, String reason) {
        return com.brasanix.forum.android.service.impl.helper.PostsDetailServiceImplHelper.getResult(
                com.brasanix.forum.android.api.PostsDetailRestfulApiRequester.report(context, reportType, oid, reason));
    }

    public String createPublishTopicJson(String content, String splitChar, String tagImg,
            List<UserInfoModel> mentionedFriends) {
        return PublishServiceImplHelper.createPublishTopicJson(content, splitChar, tagImg, mentionedFriends);
    }

    public String createPublishPollTopicJson(List<String> pollOptions) {
        return new JSONArray(pollOptions).toString();
    }

    public UserInfoPermModel getPublishPermission(long boardId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", boardId + "");
        return PublishServiceImplHelper.getPublishPermission(
                PublishRestfulApiRequester.post(context, "mc_forum_request_publish_permission", params));
    }

    public String publishTopic(long boardId, String title, String contentJson, int typeId, int classificationTopId,
            String classifiedJson, double longitude, double latitude, String locationStr, int requireLocation, String aid) {
        HashMap<String, String> params = PublishServiceImplHelper.publishParams(boardId, title, contentJson, longitude,
                latitude, locationStr, requireLocation, aid);
        params.put("typeId", typeId + "");
        params.put("classificationTopId", classificationTopId + "");
        params.put("classified", classifiedJson);
        return PublishServiceImplHelper.getResult(
                PublishRestfulApiRequester.post(context, "mc_forum_request_publish_topic", params));
    }

    public String publishPollTopic(long boardId, String title, String contentJson, String pollCount, int pollVisible,
            String pollJson, String overtime, double longitude, double latitude, String locationStr, int requireLocation,
            String aid) {
        HashMap<String, String> params = PublishServiceImplHelper.publishParams(boardId, title, contentJson, longitude,
                latitude, locationStr, requireLocation, aid);
        params.put("pollCount", pollCount);
        params.put("pollVisible", pollVisible + "");
        params.put("poll", pollJson);
        params.put("overtime", overtime);
        return PublishServiceImplHelper.getResult(
                PublishRestfulApiRequester.post(context, "mc_forum_request_publish_poll", params));
    }

    public String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId,
            boolean isQuote, long pageFrom, double longitude, double latitude, String locationStr, int requireLocation,
            String aid) {
        HashMap<String, String> params = PublishServiceImplHelper.publishParams(boardId, title, contentJson, longitude,
                latitude, locationStr, requireLocation, aid);
        params.put("topicId", topicId + "");
        params.put("toReplyId", toReplyId + "");
        params.put("isQuote", isQuote ? "1" : "0");
        return PublishServiceImplHelper.getResult(
                PublishRestfulApiRequester.post(context, "mc_forum_request_reply_topic", params));
    }

    public String deleteOrUpdateReply(long boardId, long replyPostsId, String contentJson, int type, long topicId,
            String aid, String updateAid, String quoteContent) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", boardId + "");
        params.put("replyPostsId", replyPostsId + "");
        params.put("content", contentJson);
        params.put("type", type + "");
        params.put("topicId", topicId + "");
        params.put("aid", aid);
        params.put("updateAid", updateAid);
        params.put("quoteContent", quoteContent);
        return PublishServiceImplHelper.getResult(
                PublishRestfulApiRequester.post(context, "mc_forum_request_update_reply", params));
    }

    public UploadPictureModel uploadImage(String localFile, long userId, long boardId) {
        return PublishServiceImplHelper.getUploadPicture(
                PublishRestfulApiRequester.uploadImage(context, localFile, userId, boardId));
    }

    public List<ClassifiedModel> getClassifiedModelList(long boardId, int classificationTopId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", boardId + "");
        params.put("classificationTopId", classificationTopId + "");
        return PublishServiceImplHelper.getClassifiedModelList(
                PublishRestfulApiRequester.post(context, "mc_forum_request_classified_fields", params));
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
