/*
 * Fetches the forum's board list and one board's child boards through doPostRequest, returning the
 * raw answer or null.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Board requests: the forum's boards by category, and one board's child boards.
 */
public abstract class BoardRestfulApiRequester extends BaseRestfulApiRequester {

	public static String getBoardList(Context context) {
		// An empty map still carries the token and secret when a token is stored.
		return doPostRequest(getUrl(context, "mc_forum_board_list"), new HashMap<String, String>(), context);
	}

	public static String getBoardChildList(Context context, long boardId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		return doPostRequest(getUrl(context, "mc_forum_board_child_list"), params, context);
	}
}
