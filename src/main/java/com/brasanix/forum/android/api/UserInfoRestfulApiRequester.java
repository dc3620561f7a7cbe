/*
 * Posts the user-page requests through doPostRequest and returns the raw answer or null.
 * getUserList and relation take their endpoint name from the caller, so one method serves several
 * lists or both directions of a relation. The other methods use fixed endpoint names.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Requests of the user pages: a profile, its update, the user lists and follow.
 */
public abstract class UserInfoRestfulApiRequester extends BaseRestfulApiRequester {

    public static String getUser(Context context, long userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The id is sent under the key uid, not userId.
        params.put("uid", String.valueOf(userId));
        return doPostRequest(getUrl(context, "mc_forum_request_user_info"), params, context);
    }

    public static String updateUser(Context context, String nickname, String icon, int gender, String signature) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nickname", nickname);
        // A null icon is left out of the form, whereas the other null strings here would be sent
        // as empty fields.
        if (icon != null) {
            params.put("icon", icon);
        }
        params.put("gender", String.valueOf(gender));
        params.put("signature", signature);
        return doPostRequest(getUrl(context, "mc_forum_request_user_update"), params, context);
    }

    public static String getUserList(Context context, String pathName, long userId, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The same uid, page and pageSize fields go to whichever list pathName names.
        params.put("uid", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return doPostRequest(getUrl(context, pathName), params, context);
    }

    public static String getSurroundUserList(Context context, double longitude, double latitude, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Coordinates go out as Java's double text, so 30.5 is sent as "30.5" and very small
        // values may use E notation.
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return doPostRequest(getUrl(context, "mc_forum_request_surround_user_list"), params, context);
    }

    /** Follow (type 1) or unfollow (type 0) the user uid. */
    public static String relation(Context context, String pathName, long uid, int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        // type is sent as decimal text without a check, so values other than 0 and 1 also reach
        // the server.
        params.put("type", String.valueOf(type));
        return doPostRequest(getUrl(context, pathName), params, context);
    }

    public static String saveLocation(Context context, double longitude, double latitude) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the coordinates are sent, along with the token; there are no page fields.
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        return doPostRequest(getUrl(context, "mc_forum_request_save_location"), params, context);
    }
}
