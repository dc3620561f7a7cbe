package com.brasanix.forum.android.model;

public class TopicContentModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private int type;
    private String infor;
    private String baseUrl;
    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    private String contentJson;
    public String getContentJson() { return contentJson; }
    public void setContentJson(String contentJson) { this.contentJson = contentJson; }

    private long aid;





    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    private String originalInfo;

    public void setOriginalInfo(String originalInfo) { this.originalInfo = originalInfo; }
}
