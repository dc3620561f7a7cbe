/*
 * Turns message-centre JSON answers into model lists: push notices, the messages of one sender,
 * the users who sent messages, and reply notices on posts. Each public method parses its own
 * answer on its own, with no shared state. getMsgUserList and getPostsNoticeList join relative
 * icon paths to the given base URL through formatIcon. The notice list puts the page's paging
 * fields on its first element only.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.PushMessageModel;
import com.brasanix.forum.android.model.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the message centre's answers into models.
 */
public class HeartMsgServiceImplHelper extends BaseJsonHelper {

    /**
     * Any parse failure, including an answer that is not a JSON array, gives null instead of a
     * partial list. An empty array gives an empty list.
     */
    public static List<PushMessageModel> getPushMsgList(String json) {
        List<PushMessageModel> list = new ArrayList<PushMessageModel>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                PushMessageModel model = new PushMessageModel();
                model.setTitle(array.getJSONObject(i).optString("title"));
                model.setPushDesc(array.getJSONObject(i).optString("desc"));
                list.add(model);
            }
        } catch (Exception e) {
            return null;
        }
        return list;
    }

    /** Received messages of one sender, oldest first. */
    public static List<HeartMsgModel> getMsgList(JSONArray array) throws Exception {
        List<HeartMsgModel> list = new ArrayList<HeartMsgModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            HeartMsgModel model = new HeartMsgModel();
            // getLong throws when msg_id or time is missing or not numeric, so one bad item makes
            // the whole call throw to the caller instead of being skipped. content falls back to
            // "".
            model.setMsgId(item.getLong("msg_id"));
            model.setContent(item.optString("content"));
            model.setTime(item.getLong("time"));
            list.add(model);
        }
        return list;
    }

    public static List<UserInfoModel> getMsgUserList(String json, String baseUrl) throws Exception {
        // getJSONArray throws when "list" is absent, so such an answer reaches the caller as an
        // exception, not as an empty list.
        JSONArray array = new JSONObject(json).getJSONArray("list");
        List<UserInfoModel> list = new ArrayList<UserInfoModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            UserInfoModel model = new UserInfoModel();
            model.setUserId(item.getLong("uid"));
            model.setNickname(item.optString("name"));
            model.setIcon(formatIcon(item.optString("icon"), baseUrl));
            model.setBlackStatus(item.optInt("is_black"));
            list.add(model);
        }
        return list;
    }

    public static List<PostsNoticeModel> getPostsNoticeList(String json, String baseUrl) throws Exception {
        JSONObject object = new JSONObject(json);
        JSONArray array = object.getJSONArray("list");
        List<PostsNoticeModel> list = new ArrayList<PostsNoticeModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            PostsNoticeModel model = new PostsNoticeModel();
            model.setTopicId(item.optLong("topic_id"));
            model.setBoardId(item.optLong("board_id"));
            model.setBoardName(item.optString("board_name"));
            model.setReplyPostsId(item.optLong("reply_posts_id"));
            model.setNickname(item.optString("name"));
            model.setIcon(formatIcon(item.optString("icon"), baseUrl));
            model.setTime(item.optLong("time"));
            model.setReplyContent(item.optString("reply_content"));
            model.setTopicContent(item.optString("topic_content"));
            list.add(model);
        }
        // Paging sits only on element 0, so an empty page has no element to carry it, and callers
        // then see no page, total or has_next.
        if (!list.isEmpty()) {
            list.get(0).setPage(object.optInt("page"));
            list.get(0).setTotalNum(object.optInt("total_num"));
            list.get(0).setHasNext(object.optInt("has_next"));
        }
        return list;
    }

    private static String formatIcon(String icon, String baseUrl) {
        // An empty icon stays empty and a path starting with "http" (which covers https) is kept
        // as it is. Anything else is prefixed: with base B and icon "a.png" the result is B +
        // "a.png".
        return icon.length() == 0 || icon.startsWith("http") ? icon : baseUrl + icon;
    }
}
