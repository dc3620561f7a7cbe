package com.brasanix.forum.android.model;

public class UserInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private long userId;
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    private String nickname;
    public void setNickname(String nickname) { this.nickname = nickname; }
    private int platformId;
    public void setPlatformId(int platformId) { this.platformId = platformId; }
}
