package com.brasanix.forum.android.model;

public class TopicModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    // portal: the carousel items on element 0, and each recommended topic or article
    private java.util.List<TopicModel> portalRecommList;
    private String title, subject, thumbnailUrl, baseUrl, picPath, picToPath;
    private long topicId, boardId, userId, articleId;
    private int type, essence;

    public java.util.List<TopicModel> getPortalRecommList() { return portalRecommList; }
    public void setPortalRecommList(java.util.List<TopicModel> portalRecommList) { this.portalRecommList = portalRecommList; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public String getPicPath() { return picPath; }
    public void setPicPath(String picPath) { this.picPath = picPath; }
    public String getPicToPath() { return picToPath; }
    public void setPicToPath(String picToPath) { this.picToPath = picToPath; }
    public long getTopicId() { return topicId; }
    public void setTopicId(long topicId) { this.topicId = topicId; }
    public long getBoardId() { return boardId; }
    public void setBoardId(long boardId) { this.boardId = boardId; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public long getArticleId() { return articleId; }
    public void setArticleId(long articleId) { this.articleId = articleId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getEssence() { return essence; }
    public void setEssence(int essence) { this.essence = essence; }
}
