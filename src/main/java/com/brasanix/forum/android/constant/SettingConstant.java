/*
 * Shared string keys for settings values, usable unqualified by implementing classes.
 */
package com.brasanix.forum.android.constant;

public interface SettingConstant {

    public static final String SERVER_TIME = "serverTime";
    public static final String PLUGCHECK = "plugcheck";
    public static final String QQSHOW = "qqshow";
    public static final String WEIBOSHOW = "weiboshow";

}
