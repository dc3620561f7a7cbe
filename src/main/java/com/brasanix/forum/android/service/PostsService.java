package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.PostsNoticeModel;

import java.util.List;

public interface PostsService {

    java.util.List<com.brasanix.forum.android.model.PostsModel> getPosts(long boardId, long topicId, int page, int pageSize);

    java.util.List<com.brasanix.forum.android.model.PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize);

    java.util.List<com.brasanix.forum.android.model.PostsModel> getUserPosts(long boardId, long topicId, long userId, int page, int pageSize);

    /** null when posted, else the error code. */
    String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId);

    /** null when the user may reply in the board, "" when not, else the error code. */
    String getReplyPermission(long boardId);

    String createPublishTopicJson(String content, String splitChar, String tagImg, java.util.List mentionedFriends);

    /** null when the report was taken, else the error code. */
    String report(int reportType, long oid, String reason);
    List<PostsNoticeModel> getPostsNoticeList(long userId, int page, int pageSize);

    List<PostsNoticeModel> getAtPostsNoticeList(long userId, int page, int pageSize);

    boolean getReplyNotificationFlag();

    void setReplyNotificationFlag(boolean flag);

    boolean getMentionFriendNotificationFlag();

    void setMentionFriendNotificationFlag(boolean flag);

    boolean getMessageVoiceFlag();

    void setMessageVoiceFlag(boolean flag);
}
