/*
 * One piece of a topic or reply body: an int type, an info string, a base URL, raw JSON, a long
 * aid and an original-info string. All are plain fields with no parsing.
 */
package com.brasanix.forum.android.model;

public class TopicContentModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int type;
    private String infor;
    private String baseUrl;
    private String contentJson;
    /**
     * A long here, while TopicModel keeps aid as an int and TopicDraftModel keeps it as a String.
     */
    private long aid;
    private String originalInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setOriginalInfo(String originalInfo) {
        this.originalInfo = originalInfo;
    }
}
