/*
 * Holds one article for display: author, board name, creation time, title, summary, share link,
 * and its body both as raw JSON text and as a parsed list of TopicContentModel pieces. Because it
 * extends BaseModel, it also carries the shared status, error and paging fields and is
 * Serializable. Every member is a plain field behind accessors, with no logic.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class ArticleModel extends BaseModel {

    /**
     * Fixed so serialized instances stay readable by this class.
     */
    private static final long serialVersionUID = 1L;

    private String author, boardName, createTime, title, contentJson, summary, shortContent, shareUrl;
    /**
     * The parsed body; null until setContentList is called, and nothing here fills it from
     * contentJson.
     */
    private List<TopicContentModel> contentList;
    /**
     * A flag set by callers; it is not computed from contentList.
     */
    private boolean hasImg;

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<TopicContentModel> getContentList() {
        return contentList;
    }

    public void setContentList(List<TopicContentModel> contentList) {
        this.contentList = contentList;
    }

    public boolean isHasImg() {
        return hasImg;
    }

    public void setHasImg(boolean hasImg) {
        this.hasImg = hasImg;
    }
}
