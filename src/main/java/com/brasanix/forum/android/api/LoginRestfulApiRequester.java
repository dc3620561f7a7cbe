/*
 * Builds the field maps of the sign-in and account requests and sends them through doPostRequest,
 * while the avatar upload sends raw bytes through doPostBody. Each method returns the server's raw
 * answer, or null on failure. None of them stores the answer or a new token.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Requests of the sign-in and the settings: log in, third-party log in and registration,
 * password change, location setting and the avatar upload.
 */
public abstract class LoginRestfulApiRequester extends BaseRestfulApiRequester {

    /**
     * A token that is already saved is sent along with the login form, because doPostRequest adds
     * it whenever one is stored.
     */
    public static String login(Context context, String userName, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        return doPostRequest(getUrl(context, "mc_forum_user_login_url"), params, context);
    }

    public static String platformLogin(Context context, String openId, long platformId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openId", openId);
        params.put("platformId", String.valueOf(platformId));
        return doPostRequest(getUrl(context, "mc_forum_user_platform_login_url"), params, context);
    }

    public static String saveWebRegisteUser(Context context, String nickname, String email, String password,
            int gender, String icon, String signature, String openId, String autoToken, long platformId) {
        // Any null string argument is sent as an empty field; gender and platformId go out as
        // decimal text.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("password", password);
        params.put("gender", String.valueOf(gender));
        params.put("icon", icon);
        params.put("signature", signature);
        params.put("openId", openId);
        params.put("autoToken", autoToken);
        params.put("platformId", String.valueOf(platformId));
        return doPostRequest(getUrl(context, "mc_forum_user_register_url"), params, context);
    }

    public static String updateUserPwd(Context context, String oldPwd, String newPwd) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Each password goes out as an ordinary form field, escaped only by the URL encoding.
        params.put("oldPassword", oldPwd);
        params.put("newPassword", newPwd);
        return doPostRequest(getUrl(context, "mc_forum_user_update_pwd_url"), params, context);
    }

    public static String locationSetting(Context context, String json) {
        HashMap<String, String> params = new HashMap<String, String>();
        // json is sent as one form field named setting and is encoded like any other value.
        params.put("setting", json);
        return doPostRequest(getUrl(context, "mc_forum_user_location_setting_url"), params, context);
    }

    /**
     * Posts the picture's bytes as the body (a guest may, to register with it); null when the
     * connection fails.
     */
    public static String uploadIcon(Context context, byte[] picture) {
        // Unlike the doPostRequest calls, no token is added here, in either the body or the query;
        // the bytes are labelled image/jpeg whatever their real format.
        return doPostBody(getUrl(context, "mc_forum_user_upload_icon_url"), "image/jpeg", picture);
    }
}
