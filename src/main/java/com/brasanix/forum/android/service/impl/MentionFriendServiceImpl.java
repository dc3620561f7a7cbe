package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.MentionFriendService;

public class MentionFriendServiceImpl implements MentionFriendService {

    private Context context;

    public MentionFriendServiceImpl(Context context) {
        this.context = context;
    }

    /** Keeps the user among userId's local mention friends (a JSON list in the preferences), once. */
    @Override
    public void addLocalForumMentionFriend(long userId, com.brasanix.forum.android.model.UserInfoModel userInfoModel) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("mention_friends", Context.MODE_PRIVATE);
        try {
            org.json.JSONArray friends = new org.json.JSONArray(prefs.getString("friends_" + userId, "[]"));
            for (int i = 0; i < friends.length(); i++) {
                if (friends.getJSONObject(i).optLong("uid") == userInfoModel.getUserId()) {
                    return;
                }
            }
            friends.put(new org.json.JSONObject().put("uid", userInfoModel.getUserId()).put("name", userInfoModel.getNickname()));
            prefs.edit().putString("friends_" + userId, friends.toString()).commit();
        } catch (org.json.JSONException e) {
        }
    }
}
