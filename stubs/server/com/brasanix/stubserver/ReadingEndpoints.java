// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reading a topic: its posts (paged, ascending or descending, one author's only), the reply
 * permission of a board, favourites, reports and the upload of a shared long picture (replies are
 * posted through the writing area's "forum/replytopic").
 */
public class ReadingEndpoints {

    public static void register(final ForumStubServer server) throws Exception {
        // seeded pictures of posts: a solid PNG of the item's colour, stored and served at start
        for (String name : new String[] {"topics", "replies"}) {
            for (int i = 0; i < server.list(name).length(); i++) {
                JSONArray content = server.list(name).getJSONObject(i).optJSONArray("content");
                for (int j = 0; content != null && j < content.length(); j++) {
                    JSONObject item = content.getJSONObject(j);
                    if (item.has("color")) {
                        item.put("infor", server.storePicture(PictureEndpoints.png(item.getString("color"), 0.75)));
                        item.remove("color");
                    }
                }
            }
        }
        server.register("forum/postlist", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject topic = topic(server, request.getLong("topicId", 0));
                long authorId = request.getLong("authorId", 0);
                JSONArray all = replies(server, topic.getLong("topic_id"));
                JSONArray shown = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject reply = all.getJSONObject(i);
                    if (authorId <= 0 || reply.optLong("reply_user_id") == authorId) {
                        shown.put(new JSONObject(reply.toString()).put("position", i + 1));
                    }
                }
                if ("desc".equals(request.get("order"))) {
                    JSONArray reversed = new JSONArray();
                    for (int i = shown.length() - 1; i >= 0; i--) {
                        reversed.put(shown.get(i));
                    }
                    shown = reversed;
                }
                int page = request.getInt("page", 1);
                JSONObject answer = ForumStubServer.page(shown, page, request.getInt("pageSize", 10));
                JSONArray list = answer.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    withUser(server, list.getJSONObject(i), list.getJSONObject(i).optLong("reply_user_id"));
                }
                if (page == 1) {
                    answer.put("topic", withUser(server, new JSONObject(topic.toString()), topic.optLong("user_id")));
                }
                JSONObject user = server.currentUser(request);
                answer.put("is_favor", user != null && favorite(server, user.getLong("uid"), topic.getLong("topic_id")) >= 0 ? 1 : 0);
                return answer;
            }
        });
        server.register("forum/replyperm", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                return new JSONObject().put("reply_perm", mayReply(server, request.getLong("boardId", 0)) ? 1 : 0);
            }
        });
        server.register("forum/addfavorite", favoriteEndpoint(server, true));
        server.register("forum/delfavorite", favoriteEndpoint(server, false));
        server.register("forum/uploadlongpic", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                server.requireUser(request);
                if (request.body == null || request.body.length == 0) {
                    throw new ForumStubServer.StubError("mc_forum_server_error");
                }
                return new JSONObject().put("pic_path", server.storePicture(request.body));
            }
        });
        server.register("forum/report", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                int type = request.getInt("reportType", 0);
                long oid = request.getLong("oid", 0);
                String[][] targets = {{"topics", "topic_id"}, {"replies", "reply_posts_id"}, {"users", "uid"}};
                if (type < 1 || type > 3 || server.find(targets[type - 1][0], targets[type - 1][1], oid) == null) {
                    throw new ForumStubServer.StubError("mc_forum_report_object_missing");
                }
                String reason = request.get("reason") == null ? "" : request.get("reason").trim();
                if (reason.isEmpty()) {
                    throw new ForumStubServer.StubError("mc_forum_report_reason_empty");
                }
                long id = server.nextId("reports", "report_id");
                server.list("reports").put(new JSONObject().put("report_id", id).put("type", type).put("oid", oid)
                        .put("reason", reason).put("uid", user.getLong("uid")));
                return new JSONObject().put("report_id", id);
            }
        });
    }

    private static ForumStubServer.Endpoint favoriteEndpoint(final ForumStubServer server, final boolean add) {
        return new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                long uid = server.requireUser(request).getLong("uid");
                long topicId = topic(server, request.getLong("topicId", 0)).getLong("topic_id");
                int index = favorite(server, uid, topicId);
                if (add && index < 0) {
                    server.list("favorites").put(new JSONObject().put("uid", uid).put("topic_id", topicId));
                } else if (!add && index >= 0) {
                    server.list("favorites").remove(index);
                }
                return new JSONObject();
            }
        };
    }

    private static JSONObject topic(ForumStubServer server, long topicId) throws Exception {
        JSONObject topic = server.find("topics", "topic_id", topicId);
        if (topic == null) {
            throw new ForumStubServer.StubError("mc_forum_topic_not_exist");
        }
        return topic;
    }

    /** The topic's replies, oldest first. */
    private static JSONArray replies(ForumStubServer server, long topicId) throws Exception {
        JSONArray all = server.list("replies");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("topic_id") == topicId) {
                found.add(all.getJSONObject(i));
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("reply_posts_id"), b.optLong("reply_posts_id"));
            }
        });
        return new JSONArray(found);
    }

    private static JSONObject withUser(ForumStubServer server, JSONObject post, long uid) throws Exception {
        JSONObject user = server.find("users", "uid", uid);
        return post.put("user_nick_name", user == null ? "" : user.optString("name")).put("icon", user == null ? "" : user.optString("icon"));
    }

    static boolean mayReply(ForumStubServer server, long boardId) throws Exception {
        JSONArray denied = server.list("reply_denied_boards");
        for (int i = 0; i < denied.length(); i++) {
            if (denied.getLong(i) == boardId) {
                return false;
            }
        }
        return true;
    }

    /** The index of the user's favourite of the topic in "favorites", or -1. */
    private static int favorite(ForumStubServer server, long uid, long topicId) throws Exception {
        JSONArray favorites = server.list("favorites");
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            if (favorite.optLong("uid") == uid && favorite.optLong("topic_id") == topicId) {
                return i;
            }
        }
        return -1;
    }
}
