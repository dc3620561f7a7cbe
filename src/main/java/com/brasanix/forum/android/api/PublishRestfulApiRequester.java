package com.brasanix.forum.android.api;

import android.content.Context;

import com.brasanix.forum.android.util.MCLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Requests that write: topics, polls, classified topics, replies, pictures; and what the writing
 * screens ask first (permission, classified fields, friends to mention).
 */
public class PublishRestfulApiRequester extends BaseRestfulApiRequester {

    /**
     * pathName is a resource name. params is copied before the token is added, so the caller's map
     * is left unchanged.
     */
    public static String post(Context context, String pathName, HashMap<String, String> params) {
        return doPostRequest(getUrl(context, pathName), params, context);
    }

    /** Posts the file's bytes as the body, the token and fields in the query. */
    public static String uploadImage(Context context, String localFile, long userId, long boardId) {
        try {
            // The whole file is read into memory before connecting. A missing or unreadable file
            // is logged and returns null with no request sent.
            return doPostBody(getUrl(context, "mc_forum_request_upload_image") + "?userId=" + userId + "&boardId="
                    + boardId + "&" + tokenQuery(context), "application/octet-stream",
                    readBytes(new FileInputStream(new File(localFile))));
        } catch (IOException e) {
            MCLogUtil.e("PublishRestfulApiRequester", localFile + " " + e);
            return null;
        }
    }
}
