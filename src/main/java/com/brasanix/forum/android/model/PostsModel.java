/*
 * Holds one post as an int postType plus a TopicModel and a ReplyModel. The class does not tie
 * postType to which of the two is set, and either may be null.
 */
package com.brasanix.forum.android.model;

public class PostsModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int postType;
    private TopicModel topic;
    private ReplyModel reply;

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public TopicModel getTopic() {
        return topic;
    }

    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }

    public ReplyModel getReply() {
        return reply;
    }

    public void setReply(ReplyModel reply) {
        this.reply = reply;
    }
}
