/*
 * Holds one message: a long id, a long time, text content, and int sender and status values, all
 * through plain accessors with no checks.
 */
package com.brasanix.forum.android.model;

public class HeartMsgModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private long msgId;
    private long time;
    private String content;
    /**
     * An int, unlike the long user ids in ReplyModel and TopicModel.
     */
    private int sender;
    private int status;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
