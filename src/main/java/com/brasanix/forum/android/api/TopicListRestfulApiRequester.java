package com.brasanix.forum.android.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Topic list requests (a board's topics in a sort order, one user's topics, replies and
 * favourites, a search), the topics nearby (whose first page is kept on disk for the next local
 * read) and the daily sign-in.
 */
public abstract class TopicListRestfulApiRequester extends BaseRestfulApiRequester {

	/**
	 * Base map for every paged list here; callers add their own fields to it.
	 */
	private static HashMap<String, String> pageParams(int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	/** sortby: "" (top topics first, then latest reply), "new", "essence" or "top". */
	public static String getTopicList(Context context, long boardId, int page, int pageSize, String sortby) {
		// An empty sortby is still sent, as an empty field.
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("boardId", String.valueOf(boardId));
		params.put("sortby", sortby);
		return doPostRequest(getUrl(context, "mc_forum_topic_list"), params, context);
	}

	/** type: "topic" for the user's topics, "reply" for the topics the user replied to. */
	public static String getUserTopicList(Context context, long userId, String type, int page, int pageSize) {
		// type is passed through unchecked.
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("userId", String.valueOf(userId));
		params.put("type", type);
		return doPostRequest(getUrl(context, "mc_forum_user_topic_list"), params, context);
	}

	public static String getUserFavoriteList(Context context, int page, int pageSize) {
		// Sends only paging fields; the user is the one the token belongs to.
		return doPostRequest(getUrl(context, "mc_forum_user_favorite_list"), pageParams(page, pageSize), context);
	}

	public static String searchTopicList(Context context, String keyword, long boardId, int page, int pageSize) {
		// A null keyword goes as an empty field.
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("keyword", keyword);
		params.put("boardId", String.valueOf(boardId));
		return doPostRequest(getUrl(context, "mc_forum_search_topic"), params, context);
	}

	public static String plugSign(Context context) {
		// Sends no fields of its own, only the token.
		return doPostRequest(getUrl(context, "mc_forum_plug_sign"), new HashMap<String, String>(), context);
	}

	public static String getSurroudTopicList(Context context, double longitude, double latitude, int radius,
			int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		// radius is sent as given, with no default.
		params.put("radius", String.valueOf(radius));
		String json = doPostRequest(getUrl(context, "mc_forum_surround_topic_path"), params, context);
		// One file for all coordinates: a page 1 for a new place replaces the last one.
		keepFirstPage(new File(context.getCacheDir(), "surroud_topic.json"), page, json);
		return json;
	}

	/** The kept first page of the topics nearby, or null when none is kept. */
	public static String getLocalSurroudTopicList(Context context) {
		try {
			// Null when the file is missing or can't be read.
			return read(new FileInputStream(new File(context.getCacheDir(), "surroud_topic.json")));
		} catch (Exception e) {
			return null;
		}
	}
}
