/*
 * Three int values, topic, specil and classify, that PostsService.getPublishPermission returns for
 * a board; the setters store any number unchecked.
 */
package com.brasanix.forum.android.model;

public class UserInfoPermModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int topic;
    private int specil;
    private int classify;

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public int getSpecil() {
        return specil;
    }

    public void setSpecil(int specil) {
        this.specil = specil;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }
}
