/*
 * Holds a pushed message's title and description text.
 */
package com.brasanix.forum.android.model;

public class PushMessageModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String title;
    private String pushDesc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushDesc() {
        return pushDesc;
    }

    public void setPushDesc(String pushDesc) {
        this.pushDesc = pushDesc;
    }
}
