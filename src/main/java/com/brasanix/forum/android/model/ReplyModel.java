package com.brasanix.forum.android.model;

public class ReplyModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private long replyPostsId;
    private String quoteContent;
    private java.util.List<TopicContentModel> replyContentList;

    public long getReplyPostsId() {
        return replyPostsId;
    }

    public void setReplyPostsId(long replyPostsId) {
        this.replyPostsId = replyPostsId;
    }

    public String getQuoteContent() {
        return quoteContent;
    }

    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }

    public java.util.List<TopicContentModel> getReplyContentList() {
        return replyContentList;
    }

    public void setReplyContentList(java.util.List<TopicContentModel> replyContentList) {
        this.replyContentList = replyContentList;
    }
}
