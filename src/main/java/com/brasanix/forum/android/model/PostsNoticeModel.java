/*
 * Holds one notice about a post: the ids of its topic, board and reply post, the board name, the
 * sender's icon and nickname, a long time, and the reply and topic text. All members are plain
 * accessors with no logic or checks.
 */
package com.brasanix.forum.android.model;

public class PostsNoticeModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * All three ids are longs, like TopicModel.topicId, TopicModel.boardId and
     * ReplyModel.replyPostsId.
     */
    private long topicId;
    private long boardId;
    private long replyPostsId;
    private String boardName;
    private String icon;
    private String nickname;
    /**
     * A long timestamp stored as given, with no formatting here.
     */
    private long time;
    /**
     * Two separate texts, the reply and its topic, each null until set.
     */
    private String replyContent;
    private String topicContent;

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public long getReplyPostsId() {
        return replyPostsId;
    }

    public void setReplyPostsId(long replyPostsId) {
        this.replyPostsId = replyPostsId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }
}
