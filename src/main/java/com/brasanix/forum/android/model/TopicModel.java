package com.brasanix.forum.android.model;

public class TopicModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    // picture topics and album cells (the waterfall)
    private long topicId;
    private long boardId;
    private long userId;
    private String title;
    private String baseUrl;
    private String picPath;
    private String thumbnailUrl;
    private int type;
    private int essence;
    private int hits;
    private int replies;
    private long lastReplyDate;
    private long createDate;
    private long lastUpdate;
    private int aid;
    private float ratio;

    public long getTopicId() { return topicId; }
    public void setTopicId(long topicId) { this.topicId = topicId; }
    public long getBoardId() { return boardId; }
    public void setBoardId(long boardId) { this.boardId = boardId; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public String getPicPath() { return picPath; }
    public void setPicPath(String picPath) { this.picPath = picPath; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getEssence() { return essence; }
    public void setEssence(int essence) { this.essence = essence; }
    public int getHits() { return hits; }
    public void setHits(int hits) { this.hits = hits; }
    public int getReplies() { return replies; }
    public void setReplies(int replies) { this.replies = replies; }
    public long getLastReplyDate() { return lastReplyDate; }
    public void setLastReplyDate(long lastReplyDate) { this.lastReplyDate = lastReplyDate; }
    public long getCreateDate() { return createDate; }
    public void setCreateDate(long createDate) { this.createDate = createDate; }
    public long getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(long lastUpdate) { this.lastUpdate = lastUpdate; }
    public int getAid() { return aid; }
    public void setAid(int aid) { this.aid = aid; }
    public float getRatio() { return ratio; }
    public void setRatio(float ratio) { this.ratio = ratio; }
}
