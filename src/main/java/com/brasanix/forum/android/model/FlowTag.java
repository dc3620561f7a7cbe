/*
 * Copies the display fields of a TopicModel once, at construction, into a cell that has getters
 * only. It does not extend BaseModel, so it carries no status fields and is not Serializable.
 */
package com.brasanix.forum.android.model;

/**
 * One cell of the waterfall: what it shows of a picture topic, an album or a photo.
 */
public class FlowTag {

    private int aid;
    private String title;
    private String thumbnailUrl;
    private int hitCount;
    private int replieCount;
    private long lastReplyDate;
    private long createDate;

    /**
     * This is a snapshot: later changes to the TopicModel do not reach the tag, and a null model
     * throws NullPointerException here.
     */
    public FlowTag(TopicModel model) {
        aid = model.getAid();
        title = model.getTitle();
        thumbnailUrl = model.getThumbnailUrl();
        // The names change here: hits becomes hitCount and replies becomes replieCount.
        hitCount = model.getHits();
        replieCount = model.getReplies();
        lastReplyDate = model.getLastReplyDate();
        createDate = model.getCreateDate();
    }

    public int getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getReplieCount() {
        return replieCount;
    }

    public long getLastReplyDate() {
        return lastReplyDate;
    }

    public long getCreateDate() {
        return createDate;
    }
}
