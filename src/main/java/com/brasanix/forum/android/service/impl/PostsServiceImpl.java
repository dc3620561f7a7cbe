package com.brasanix.forum.android.service.impl;

import android.content.Context;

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
}
