/*
 * Holds one topic as the client uses it in lists, detail views and the portal: ids, board, author,
 * title, counts, dates, image fields, classification lists, body pieces and a share link. The
 * portal reuses the same type for carousel items, so a TopicModel can hold a list of further
 * TopicModels. FlowTag copies aid, title, thumbnail, hits, replies and two dates from it. Apart
 * from creating the two classification lists empty, every member is a plain field behind
 * accessors.
 */
package com.brasanix.forum.android.model;

import java.util.ArrayList;
import java.util.List;

public class TopicModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Long ids, matching PostsNoticeModel's topic and board ids.
     */
    private long topicId;
    private long boardId;
    private String boardName;
    private long userId;
    private String userNickName;
    private String title;
    private String subject;
    private String picPath;
    private String baseUrl;
    /**
     * Plain ints stored as given; the class gives them no meaning.
     */
    private int type;
    private int essence;
    private int top;
    /**
     * Copied into FlowTag as hitCount and replieCount.
     */
    private int hits;
    private int replies;
    /**
     * A long timestamp, copied into FlowTag as is.
     */
    private long lastReplyDate;
    /**
     * Starts as an empty ArrayList so callers can iterate without a null check; the setter stores
     * any list as passed, null included.
     */
    private List<ClassficationTypeModel> classficationTypeModleList = new ArrayList<ClassficationTypeModel>();
    /**
     * Starts empty for the same reason as the type list.
     */
    private List<ClassficationTopModel> classficationTopModelList = new ArrayList<ClassficationTopModel>();
    /**
     * Copied into FlowTag, which shows it as the cell's thumbnail.
     */
    private String thumbnailUrl;
    private long createDate;
    private long lastUpdate;
    /**
     * An int here and in FlowTag, while TopicContentModel keeps aid as a long and TopicDraftModel
     * as a String.
     */
    private int aid;
    /**
     * A float that is 0.0f until set.
     */
    private float ratio;
    /**
     * An int rather than a boolean; callers decide what each number means.
     */
    private int isFavor;
    private int status;
    /**
     * content is a single string, while topicContentList holds the parsed pieces; neither is
     * filled from the other.
     */
    private String content;
    private List<TopicContentModel> topicContentList;
    /**
     * A flag set by callers, not computed from the content.
     */
    private boolean hasImg;
    private String shareUrl;
    /**
     * Two independent icon strings, as in ReplyModel.
     */
    private String icon;
    private String iconUrl;

    // portal: the carousel items on element 0, and an item's link or article
    private List<TopicModel> portalRecommList;
    /**
     * Both are 0 or null when an item has no link or article set.
     */
    private String picToPath;
    private long articleId;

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

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEssence() {
        return essence;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public long getLastReplyDate() {
        return lastReplyDate;
    }

    public void setLastReplyDate(long lastReplyDate) {
        this.lastReplyDate = lastReplyDate;
    }

    public List<ClassficationTypeModel> getClassficationTypeModleList() {
        return classficationTypeModleList;
    }

    /**
     * Replaces the empty default with the given list, so passing null makes the getter return
     * null.
     */
    public void setClassficationTypeModleList(List<ClassficationTypeModel> list) {
        this.classficationTypeModleList = list;
    }

    public List<ClassficationTopModel> getClassficationTopModelList() {
        return classficationTopModelList;
    }

    public void setClassficationTopModelList(List<ClassficationTopModel> list) {
        this.classficationTopModelList = list;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<TopicContentModel> getTopicContentList() {
        return topicContentList;
    }

    public void setTopicContentList(List<TopicContentModel> topicContentList) {
        this.topicContentList = topicContentList;
    }

    public boolean isHasImg() {
        return hasImg;
    }

    public void setHasImg(boolean hasImg) {
        this.hasImg = hasImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Null until set, unlike the two classification lists.
     */
    public List<TopicModel> getPortalRecommList() {
        return portalRecommList;
    }

    public void setPortalRecommList(List<TopicModel> portalRecommList) {
        this.portalRecommList = portalRecommList;
    }

    public String getPicToPath() {
        return picToPath;
    }

    public void setPicToPath(String picToPath) {
        this.picToPath = picToPath;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }
}
