/*
 * Builds the field maps of the picture requests and posts them with doPostRequest, returning the
 * raw answer or null.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Requests of the picture gallery: picture topics, a user's albums and an album's photos.
 */
public abstract class GalleryRestfulApiRequester extends BaseRestfulApiRequester {

    public static String getPicTopicList(Context context, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // page and pageSize go out as decimal text, so 2 and 20 are sent as "2" and "20".
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return doPostRequest(getUrl(context, "mc_forum_request_pic_topic_list"), params, context);
    }

    public static String getPhotoList(Context context, long userId, String type, int aid, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        // type and aid are passed through unchecked; a null type goes out as an empty field.
        params.put("type", type);
        params.put("aid", String.valueOf(aid));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return doPostRequest(getUrl(context, "mc_forum_request_photo_list"), params, context);
    }
}
