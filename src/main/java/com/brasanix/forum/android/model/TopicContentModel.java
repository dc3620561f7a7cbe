package com.brasanix.forum.android.model;

public class TopicContentModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private int type;
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    private String infor;
    public String getInfor() { return infor; }
    public void setInfor(String infor) { this.infor = infor; }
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
