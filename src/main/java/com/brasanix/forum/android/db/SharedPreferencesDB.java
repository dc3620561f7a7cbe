/*
 * Keeps the app's state in one private SharedPreferences file behind a process-wide instance: the
 * login, the server's settings and pay state, display and location switches, notice counts and
 * times, and notification switches. Each setter goes through put, which picks the typed editor
 * call and commits at once. Each getter supplies its own default when a key is absent. Several
 * keys end in the user id, so two accounts on one device keep separate counts and switches.
 * doPostRequest reads the token from here on every request.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, the logged-in user and the server's settings, kept in one preferences file.
 */
public class SharedPreferencesDB {

    /**
     * Changing this name would start every setting again from its default.
     */
    private static final String PREFS_NAME = "mc_forum_prefs";
    private static SharedPreferencesDB sharedPreferencesDB;
    private SharedPreferences prefs;

    private SharedPreferencesDB(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesDB getInstance(Context context) {
        // A new wrapper is built only when the application context hands back a different
        // preferences object from the one held.
        if (sharedPreferencesDB == null || sharedPreferencesDB.prefs != context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
            sharedPreferencesDB = new SharedPreferencesDB(context);
        }
        return sharedPreferencesDB;
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // The value's runtime type picks the editor call, so a Boolean, Integer or Long uses its
        // typed put.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other value is cast to String, so a Double or Float here would throw a
            // ClassCastException.
            editor.putString(key, (String) value);
        }
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        editor.commit();
    }

    // the logged-in user

    public void saveLoginUser(long userId, String accessToken, String accessSecret, String iconUrl) {
        // These are four separate commits, one per field, not one editor batch.
        put("userId", userId);
        put("accessToken", accessToken);
        put("accessSecret", accessSecret);
        put("iconUrl", iconUrl);
    }

    public void removeLoginUser() {
        // One editor and one commit remove all four login keys together; the other per-user keys
        // stay.
        prefs.edit().remove("userId").remove("accessToken").remove("accessSecret").remove("iconUrl").commit();
    }

    public long getUserId() {
        // Returns 0 when no user id is stored.
        return prefs.getLong("userId", 0);
    }

    public String getAccessToken() {
        // Returns null when absent, and the two readers treat that differently: doPostRequest then
        // sends no token, while tokenQuery sends the text null.
        return prefs.getString("accessToken", null);
    }

    public String getAccessSecret() {
        return prefs.getString("accessSecret", null);
    }

    public String getIconUrl() {
        return prefs.getString("iconUrl", "");
    }

    // the server's settings and the paid service's pay state

    public String getdiscusVersion() {
        // Returns "2.5" until a value from the server is saved.
        return prefs.getString("discusVersion", "2.5");
    }

    public void setdiscusVersion(String version) {
        put("discusVersion", version);
    }

    public int getConfigOfPowerModelPlugCheck() {
        return prefs.getInt("plugcheck", 0);
    }

    public void setConfigOfPowerModelPlugCheck(int plugCheck) {
        put("plugcheck", plugCheck);
    }

    public boolean getPayStateLoadingPage() {
        return prefs.getBoolean("payStateLoadingPage", false);
    }

    public String getPayStateLoadingPageImage() {
        return prefs.getString("payStateLoadingPageImage", "");
    }

    public String getPayStateImgUrl() {
        return prefs.getString("payStateImgUrl", "");
    }

    public void setPayState(boolean loadingPage, String loadingPageImage, String imgUrl) {
        put("payStateLoadingPage", loadingPage);
        // A null image is stored as an empty string, which matches the getters' defaults.
        put("payStateLoadingPageImage", loadingPageImage == null ? "" : loadingPageImage);
        put("payStateImgUrl", imgUrl == null ? "" : imgUrl);
    }

    // settings

    public boolean getPicModeFlag() {
        // Returns true when nothing is stored.
        return prefs.getBoolean("picMode", true);
    }

    public void setPicModeFlag(boolean picMode) {
        put("picMode", picMode);
    }

    public boolean getColseLocationFlag(long userId) {
        // The key is per user, so user 42 reads colseLocation_42; it is true until set.
        return prefs.getBoolean("colseLocation_" + userId, true);
    }

    public void setColseLocationFlag(boolean flag, long userId) {
        put("colseLocation_" + userId, flag);
    }

    public boolean getHideLocationFlag(long userId) {
        return prefs.getBoolean("hideLocation_" + userId, false);
    }

    public void setHideLocationFlag(boolean flag, long userId) {
        put("hideLocation_" + userId, flag);
    }

    public long getListLastUpdateDate(String key) {
        // The key is prefixed, so the key topics is stored as listLastUpdate_topics; returns 0
        // when never set.
        return prefs.getLong("listLastUpdate_" + key, 0);
    }

    public void setListLastUpdateDate(String key, long time) {
        put("listLastUpdate_" + key, time);
    }

    // message counts

    public String getPushMsgListJson() {
        return prefs.getString("pushMsgList", "");
    }

    public void setPushMsgListJson(String json) {
        put("pushMsgList", json);
    }

    public int getAtMeCount(long userId) {
        return prefs.getInt("atMeCount_" + userId, 0);
    }

    /**
     * Time and count are written in two commits under the user's suffix, for example atMeTime_42
     * and atMeCount_42.
     */
    public void setAtMeModel(long atTime, int count, long userId) {
        put("atMeTime_" + userId, atTime);
        put("atMeCount_" + userId, count);
    }

    public long getAtMeTime(long userId) {
        return prefs.getLong("atMeTime_" + userId, 0);
    }

    public int getReplyCount(long userId) {
        return prefs.getInt("replyCount_" + userId, 0);
    }

    public long getReplyTime(long userId) {
        return prefs.getLong("replyTime_" + userId, 0);
    }

    public void setReplyModel(long replyTime, int count, long userId) {
        put("replyTime_" + userId, replyTime);
        put("replyCount_" + userId, count);
    }

    /** A notification setting (reply, @, sound), on until the user turns it off. */
    public boolean getNoticeFlag(String name) {
        return prefs.getBoolean("notice_" + name, true);
    }

    public void setNoticeFlag(String name, boolean flag) {
        put("notice_" + name, flag);
    }

    /** A server switch of a third-party sign-in (SettingConstant's qqshow, weiboshow): 1 shows it. */
    public int getPlatformShow(String key) {
        // Defaults to 0, so a sign-in option stays hidden until a server value of 1 is saved.
        return prefs.getInt("platformShow_" + key, 0);
    }

    public void setPlatformShow(String key, int show) {
        put("platformShow_" + key, show);
    }
}
