package com.brasanix.forum.android.model;

public class UserInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String nickname;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
