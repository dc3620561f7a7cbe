package com.brasanix.forum.android.model;

public class PostsModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private int postType;
    public int getPostType() { return postType; }
    public void setPostType(int postType) { this.postType = postType; }
    private TopicModel topic;
    public TopicModel getTopic() { return topic; }
    public void setTopic(TopicModel topic) { this.topic = topic; }
    private ReplyModel reply;
    public ReplyModel getReply() { return reply; }
    public void setReply(ReplyModel reply) { this.reply = reply; }
}
