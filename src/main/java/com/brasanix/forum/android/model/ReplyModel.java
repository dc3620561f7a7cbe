/*
 * Holds one reply: ids for the post and its author, a nickname, two icon strings, the body as
 * TopicContentModel pieces plus a short text, a post date, a position and a quoted text. All
 * members are plain accessors. Nothing here derives one field from another, so callers must set
 * each one they need.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class ReplyModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Long ids, matching the id types used in TopicModel and PostsNoticeModel.
     */
    private long replyPostsId;
    private long replyUserId;
    private String userNickName;
    /**
     * icon and iconUrl are separate strings, set independently.
     */
    private String icon;
    private String iconUrl;
    /**
     * Null until set. It uses the same piece type as TopicModel.topicContentList and
     * ArticleModel.contentList.
     */
    private List<TopicContentModel> replyContentList;
    private String shortContent;
    /**
     * A long timestamp with no formatting here.
     */
    private long postsDate;
    /**
     * An int that is 0 until set.
     */
    private int position;
    private String quoteContent;

    public long getReplyPostsId() {
        return replyPostsId;
    }

    public void setReplyPostsId(long replyPostsId) {
        this.replyPostsId = replyPostsId;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<TopicContentModel> getReplyContentList() {
        return replyContentList;
    }

    public void setReplyContentList(List<TopicContentModel> replyContentList) {
        this.replyContentList = replyContentList;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public long getPostsDate() {
        return postsDate;
    }

    public void setPostsDate(long postsDate) {
        this.postsDate = postsDate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getQuoteContent() {
        return quoteContent;
    }

    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }
}
