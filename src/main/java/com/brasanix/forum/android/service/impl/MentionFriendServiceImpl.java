/*
 * Builds the list of friends a user can mention by merging the server's list with friends kept per
 * user in shared preferences, and adds friends to that local store. Local entries are stored as
 * JSON shaped like a server answer, so PublishServiceImplHelper.getUserList reads both sources.
 * Both public methods load the store through localFriends.
 */
package com.brasanix.forum.android.service.impl;

import com.brasanix.forum.android.api.PublishRestfulApiRequester;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.helper.PublishServiceImplHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import android.content.Context;

import com.brasanix.forum.android.service.MentionFriendService;

public class MentionFriendServiceImpl implements MentionFriendService {

    private Context context;

    public MentionFriendServiceImpl(Context context) {
        this.context = context;
    }

    /** The user's friends from the server, then the ones kept on the phone that it lacks. */
    public List<UserInfoModel> getForumMentionFriend(long userId) {
        List<UserInfoModel> friends = PublishServiceImplHelper.getUserList(PublishRestfulApiRequester.post(context,
                "mc_forum_request_mention_friends", new HashMap<String, String>()));
        // A local friend is appended only when no server friend has the same user id, so server
        // entries win on duplicates. For example, server ids 5 and 8 with local ids 8 and 9 give
        // 5, 8, 9.
        for (UserInfoModel local : PublishServiceImplHelper.getUserList(localFriends(userId).toString())) {
            boolean known = false;
            for (UserInfoModel friend : friends) {
                known = known || friend.getUserId() == local.getUserId();
            }
            if (!known) {
                friends.add(local);
            }
        }
        return friends;
    }

    public boolean addLocalForumMentionFriend(long userId, UserInfoModel friend) {
        try {
            JSONObject store = localFriends(userId);
            // An id that is already stored counts as success and writes nothing, so repeated adds
            // leave one entry.
            for (int i = 0; i < store.getJSONArray("list").length(); i++) {
                if (store.getJSONArray("list").getJSONObject(i).optLong("uid") == friend.getUserId()) {
                    return true;
                }
            }
            // Any failure here or while reading the store returns false, including a store that
            // has no list array.
            store.getJSONArray("list").put(new JSONObject().put("uid", friend.getUserId()).put("name", friend.getNickname()));
            context.getSharedPreferences("mc_forum_mention_friend", Context.MODE_PRIVATE).edit()
                    .putString("friends_" + userId, store.toString()).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject localFriends(long userId) {
        // The store lives under a key per user id. The default text has rs 1 and an empty list, so
        // a user with nothing stored reads as an empty success answer.
        String json = context.getSharedPreferences("mc_forum_mention_friend", Context.MODE_PRIVATE)
                .getString("friends_" + userId, "{\"rs\":1,\"list\":[]}");
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
