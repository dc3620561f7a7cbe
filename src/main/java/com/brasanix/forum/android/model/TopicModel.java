package com.brasanix.forum.android.model;

public class TopicModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private long topicId;
    public long getTopicId() { return topicId; }
    public void setTopicId(long topicId) { this.topicId = topicId; }
    private int isFavor;
    public int getIsFavor() { return isFavor; }
    public void setIsFavor(int isFavor) { this.isFavor = isFavor; }
    private int status;
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    private int essence;
    public int getEssence() { return essence; }
    public void setEssence(int essence) { this.essence = essence; }
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    private String content;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    private java.util.List<TopicContentModel> topicContentList;
    public java.util.List<TopicContentModel> getTopicContentList() { return topicContentList; }
    public void setTopicContentList(java.util.List<TopicContentModel> topicContentList) { this.topicContentList = topicContentList; }
    private boolean hasImg;
    public boolean isHasImg() { return hasImg; }
    public void setHasImg(boolean hasImg) { this.hasImg = hasImg; }
    private String shareUrl;
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    private String userNickName;
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    private long userId;
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    private String icon;
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    private String iconUrl;
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    private long createDate;
    public long getCreateDate() { return createDate; }
    public void setCreateDate(long createDate) { this.createDate = createDate; }
}
