/*
 * Builds each topic-page request as a field map for doPostRequest, so the stored token travels in
 * the form. uploadPicture instead sends raw PNG bytes through doPostBody and moves the token into
 * the query string. Each method returns the raw answer or null. favoriteTopic takes its endpoint
 * name from the caller, so one method serves both adding and deleting.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Requests of a topic's page: its posts, a reply, the reply permission, the favourite, a
 * report, and the upload of a shared long picture.
 */
public abstract class PostsDetailRestfulApiRequester extends BaseRestfulApiRequester {

    /** order "asc" or "desc"; authorId 0 means every user's posts. */
    public static String getPosts(Context context, long boardId, long topicId, int page, int pageSize,
            String order, long authorId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        params.put("topicId", String.valueOf(topicId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // order is not checked; a null order goes out as an empty field.
        params.put("order", order);
        params.put("authorId", String.valueOf(authorId));
        return doPostRequest(getUrl(context, "mc_forum_posts_list"), params, context);
    }

    public static String replyTopic(Context context, long boardId, long topicId, String content,
            String title, long toReplyId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        params.put("topicId", String.valueOf(topicId));
        params.put("content", content);
        params.put("title", title);
        // toReplyId is always sent, as decimal text; a null title goes out as an empty field.
        params.put("toReplyId", String.valueOf(toReplyId));
        return doPostRequest(getUrl(context, "mc_forum_reply_topic"), params, context);
    }

    public static String getReplyPermission(Context context, long boardId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("boardId", String.valueOf(boardId));
        return doPostRequest(getUrl(context, "mc_forum_reply_permission_url"), params, context);
    }

    /** pathName: "mc_forum_favorite_add" or "mc_forum_favorite_delete". */
    public static String favoriteTopic(Context context, String pathName, long topicId, long boardId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topicId", String.valueOf(topicId));
        params.put("boardId", String.valueOf(boardId));
        // pathName is looked up like the fixed names in the other methods, so any endpoint string
        // resource can be passed.
        return doPostRequest(getUrl(context, pathName), params, context);
    }

    public static String report(Context context, int reportType, long oid, String reason) {
        HashMap<String, String> params = new HashMap<String, String>();
        // reportType and oid go out as decimal text, and reason is sent as given.
        params.put("reportType", String.valueOf(reportType));
        params.put("oid", String.valueOf(oid));
        params.put("reason", reason);
        return doPostRequest(getUrl(context, "mc_forum_report_url"), params, context);
    }

    /** Posts the picture's bytes as the body (the token in the query); null when the connection fails. */
    public static String uploadPicture(Context context, byte[] picture) {
        try {
            // The query follows a single ?, so the endpoint string must not already hold a query;
            // for token ab and secret cd the query reads accessToken=ab&accessSecret=cd.
            return doPostBody(getUrl(context, "mc_forum_upload_long_pic") + "?" + tokenQuery(context), "image/png", picture);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this null is not expected in practice.
            return null;
        }
    }
}
