package com.brasanix.forum.android.model;

public class ReplyModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private long replyPostsId;
    public long getReplyPostsId() { return replyPostsId; }
    public void setReplyPostsId(long replyPostsId) { this.replyPostsId = replyPostsId; }
    private long replyUserId;
    public long getReplyUserId() { return replyUserId; }
    public void setReplyUserId(long replyUserId) { this.replyUserId = replyUserId; }
    private String userNickName;
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    private String icon;
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    private String iconUrl;
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    private java.util.List<TopicContentModel> replyContentList;
    public java.util.List<TopicContentModel> getReplyContentList() { return replyContentList; }
    public void setReplyContentList(java.util.List<TopicContentModel> replyContentList) { this.replyContentList = replyContentList; }
    private String shortContent;
    public String getShortContent() { return shortContent; }
    public void setShortContent(String shortContent) { this.shortContent = shortContent; }
    private long postsDate;
    public long getPostsDate() { return postsDate; }
    public void setPostsDate(long postsDate) { this.postsDate = postsDate; }
    private int position;
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }

    private String quoteContent;



    public String getQuoteContent() {
        return quoteContent;
    }

    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }


}
