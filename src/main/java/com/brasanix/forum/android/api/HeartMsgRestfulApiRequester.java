/*
 * Wraps each message-centre request in a field map that doPostRequest posts with the stored token.
 * Each method returns the server's raw answer, or null when the connection fails, and none of them
 * reads or writes the local message database.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Requests of the message centre: the heartbeat, private messages, blocking and the notice lists.
 */
public abstract class HeartMsgRestfulApiRequester extends BaseRestfulApiRequester {

    public static String getHeartBeat(Context context) {
        // The only fields sent are the stored token and secret, and only when a token is saved.
        return doPostRequest(getUrl(context, "mc_forum_heart_beat"), new HashMap<String, String>(), context);
    }

    public static String sendMessage(Context context, long toUid, String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("toUid", String.valueOf(toUid));
        // content is sent as written; the URL encoding in doPostRequest keeps signs such as &
        // inside the field.
        params.put("content", content);
        return doPostRequest(getUrl(context, "mc_forum_send_msg"), params, context);
    }

    /** type 1 blocks the user, 0 unblocks. */
    public static String setUserBlack(Context context, int type, long uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        // type is not checked here, so values other than 0 and 1 reach the server unchanged.
        params.put("type", String.valueOf(type));
        params.put("uid", String.valueOf(uid));
        return doPostRequest(getUrl(context, "mc_forum_request_black"), params, context);
    }

    public static String getMsgUserList(Context context) {
        return doPostRequest(getUrl(context, "mc_forum_msg_user_list"), new HashMap<String, String>(), context);
    }

    /** type "reply" or "at". */
    public static String getNoticeList(Context context, String type, int page, int pageSize) {
        // type is not checked, so any text other than reply or at is sent unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return doPostRequest(getUrl(context, "mc_forum_notice_list"), params, context);
    }
}
