/*
 * Mutable bean describing a forum user: id, nickname, icon, gender, signature, level, credits,
 * follow counts, distance, and account and platform fields, all stored exactly as set. Services
 * return it for profiles, user lists and private message partners. Through BaseModel it also
 * carries an error code, so HeartMsgServiceImpl.getMsgUserList can use one otherwise empty
 * instance as its failure element.
 */
package com.brasanix.forum.android.model;

public class UserInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset id reads as 0; the failure element built by getMsgUserList
     * keeps this 0.
     */
    private long userId;
    private String nickname;
    private String icon;
    /**
     * An int status rather than a boolean; HeartMsgService.setUserBlack uses 1 and 0 for its own
     * blackStatus parameter.
     */
    private int blackStatus;
    private int gender;
    private String signature;
    private String email;
    private String password;
    private int level;
    private int credits;
    private int fansNum;
    private int followNum;
    /**
     * Also an int rather than a boolean, and the setter keeps any value given to it.
     */
    private int isFollow;
    private int distance;
    private String baseUrl;
    private String openId;
    private String autoToken;
    /**
     * The platform user id is text, while platformId is a long, the same type that
     * UserService.saveWebRegisteUser takes for its platformId.
     */
    private String platformUserId;
    private long platformId;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getBlackStatus() {
        return blackStatus;
    }

    public void setBlackStatus(int blackStatus) {
        this.blackStatus = blackStatus;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAutoToken() {
        return autoToken;
    }

    public void setAutoToken(String autoToken) {
        this.autoToken = autoToken;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public long getPlatformId() {
        return platformId;
    }

    public void setPlatformId(long platformId) {
        this.platformId = platformId;
    }
}
