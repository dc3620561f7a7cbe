// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Boards by category, child boards, topic lists in their sort orders, a user's topics, replies and
 * favourites, the title search, the publish permission (by the writing rules) and the daily sign-in.
 */
public class ForumEndpoints {

    static final long DAY = 24L * 3600 * 1000;

    public static void register(final ForumStubServer server) {
        server.register("forum/boardlist", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONArray list = new JSONArray();
                JSONArray categories = server.list("board_categories");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    list.put(new JSONObject().put("board_category_name", category.optString("category_name"))
                            .put("board_category_type", category.optInt("category_type"))
                            .put("board_list", boards(server, "category_id", category.getLong("category_id"))));
                }
                return new JSONObject().put("list", list).put("img_url", "");
            }
        });
        server.register("forum/boardchildlist", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                long boardId = request.getLong("boardId", 0);
                if (server.find("boards", "board_id", boardId) == null) {
                    throw new ForumStubServer.StubError("mc_forum_no_such_board");
                }
                return new JSONObject().put("list", boards(server, "parent_id", boardId)).put("img_url", "");
            }
        });
        server.register("forum/topiclist", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                long boardId = request.getLong("boardId", 0);
                String sortby = request.get("sortby");
                List<JSONObject> topics = new ArrayList<JSONObject>();
                for (JSONObject topic : topics(server)) {
                    if ((boardId == 0 || topic.optLong("board_id") == boardId)
                            && (!"essence".equals(sortby) || topic.optInt("essence") == 1)
                            && (!"top".equals(sortby) || topic.optInt("top") == 1)) {
                        topics.add(topic);
                    }
                }
                sort(topics, "new".equals(sortby) ? "create_date" : "last_reply_date", !"new".equals(sortby));
                JSONObject answer = page(topics, request);
                JSONObject board = server.find("boards", "board_id", boardId);
                return answer.put("classificationTop_list", classes(board, "classification_top", "classificationTop_"))
                        .put("classificationType_list", classes(board, "classification_type", "classificationType_"));
            }
        });
        server.register("forum/searchtopic", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                long boardId = request.getLong("boardId", 0);
                String keyword = request.get("keyword").toLowerCase();
                List<JSONObject> topics = new ArrayList<JSONObject>();
                for (JSONObject topic : topics(server)) {
                    if ((boardId == 0 || topic.optLong("board_id") == boardId)
                            && topic.optString("title").toLowerCase().contains(keyword)) {
                        topics.add(topic);
                    }
                }
                sort(topics, "last_reply_date", false);
                return page(topics, request);
            }
        });
        server.register("forum/usertopiclist", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                long userId = request.getLong("userId", 0);
                boolean replies = "reply".equals(request.get("type"));
                List<JSONObject> topics = new ArrayList<JSONObject>();
                for (JSONObject topic : topics(server)) {
                    if (replies ? repliedBy(server, topic.getLong("topic_id"), userId) : topic.optLong("user_id") == userId) {
                        topics.add(topic);
                    }
                }
                sort(topics, replies ? "last_reply_date" : "create_date", false);
                return page(topics, request);
            }
        });
        server.register("forum/favoritelist", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                long uid = server.requireUser(request).getLong("uid");
                List<JSONObject> topics = new ArrayList<JSONObject>();
                JSONArray favorites = server.list("favorites");
                for (JSONObject topic : topics(server)) {
                    for (int i = 0; i < favorites.length(); i++) {
                        if (favorites.getJSONObject(i).optLong("uid") == uid
                                && favorites.getJSONObject(i).optLong("topic_id") == topic.getLong("topic_id")) {
                            topics.add(topic);
                        }
                    }
                }
                sort(topics, "last_reply_date", false);
                return page(topics, request);
            }
        });
        server.register("forum/surroundtopic", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                final double lon = Double.parseDouble(request.get("longitude"));
                final double lat = Double.parseDouble(request.get("latitude"));
                List<JSONObject> topics = new ArrayList<JSONObject>();
                for (JSONObject topic : topics(server)) {
                    if (topic.has("longitude")) {
                        topics.add(topic.put("distance", Math.hypot(topic.getDouble("longitude") - lon, topic.getDouble("latitude") - lat)));
                    }
                }
                sort(topics, "distance", true);
                return page(topics, request);
            }
        });
        server.register("forum/publishpermission", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                long boardId = request.getLong("boardId", 0);
                return new JSONObject().put("topic", allowed(server, user, boardId, "topic_level"))
                        .put("specil", allowed(server, user, boardId, "poll_level"))
                        .put("classify", allowed(server, user, boardId, "classify_level"));
            }
        });
        server.register("forum/plugsign", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                long today = System.currentTimeMillis() / DAY;
                JSONArray signs = server.list("plug_signs");
                for (int i = 0; i < signs.length(); i++) {
                    if (signs.getJSONObject(i).getLong("uid") == user.getLong("uid") && signs.getJSONObject(i).getLong("day") == today) {
                        throw new ForumStubServer.StubError("mc_forum_plug_sign_already");
                    }
                }
                signs.put(new JSONObject().put("uid", user.getLong("uid")).put("day", today));
                user.put("credits", user.optInt("credits") + 5);
                return new JSONObject().put("content", "+5 credits, " + user.getInt("credits") + " in all");
            }
        });
    }

    /** 1 when the writing rules let the user publish this kind in the board. */
    private static int allowed(ForumStubServer server, JSONObject user, long boardId, String kind) throws Exception {
        return WritingEndpoints.allowed(server, user, boardId, kind) ? 1 : 0;
    }

    /** Boards whose field has this value, with their counts worked out from the topics. */
    private static JSONArray boards(ForumStubServer server, String field, long value) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray boards = server.list("boards");
        for (int i = 0; i < boards.length(); i++) {
            JSONObject board = boards.getJSONObject(i);
            if (board.optLong(field, -1) != value) {
                continue;
            }
            long boardId = board.getLong("board_id");
            int topics = 0, posts = 0, today = 0;
            long last = 0;
            for (JSONObject topic : topics(server)) {
                if (topic.optLong("board_id") == boardId) {
                    topics++;
                    posts += 1 + topic.getInt("replies");
                    last = Math.max(last, topic.getLong("last_reply_date"));
                    today += System.currentTimeMillis() - topic.optLong("create_date") < DAY ? 1 : 0;
                }
            }
            list.put(new JSONObject().put("board_id", boardId).put("board_name", board.optString("board_name"))
                    .put("board_child", server.find("boards", "parent_id", boardId) != null ? 1 : 0)
                    .put("board_content", board.optInt("board_content")).put("topic_total_num", topics)
                    .put("posts_total_num", posts).put("td_posts_num", today).put("last_posts_date", last)
                    .put("board_img", board.optString("board_img")));
        }
        return list;
    }

    /** Every topic as a list row: author, board, reply count, last reply date, text start, picture. */
    private static List<JSONObject> topics(ForumStubServer server) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray topics = server.list("topics");
        JSONArray replies = server.list("replies");
        for (int i = 0; i < topics.length(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            long topicId = topic.getLong("topic_id");
            int count = 0;
            long last = topic.optLong("create_date");
            for (int j = 0; j < replies.length(); j++) {
                if (replies.getJSONObject(j).optLong("topic_id") == topicId) {
                    count++;
                    last = Math.max(last, replies.getJSONObject(j).optLong("posts_date"));
                }
            }
            JSONObject user = server.find("users", "uid", topic.optLong("user_id"));
            JSONObject board = server.find("boards", "board_id", topic.optLong("board_id"));
            JSONObject row = new JSONObject().put("topic_id", topicId).put("board_id", topic.optLong("board_id"))
                    .put("board_name", board == null ? "" : board.optString("board_name"))
                    .put("user_id", topic.optLong("user_id")).put("user_nick_name", user == null ? "" : user.optString("name"))
                    .put("title", topic.optString("title")).put("essence", topic.optInt("essence")).put("top", topic.optInt("top"))
                    .put("hits", topic.optInt("hits")).put("replies", count).put("create_date", topic.optLong("create_date"))
                    .put("last_reply_date", last).put("subject", "").put("pic_path", "");
            JSONArray content = topic.optJSONArray("content");
            for (int j = content == null ? 0 : content.length() - 1; j >= 0; j--) {
                JSONObject part = content.getJSONObject(j);
                row.put(part.optInt("type") == 1 ? "pic_path" : "subject", part.optString("infor"));
            }
            if (topic.has("longitude")) {
                row.put("longitude", topic.getDouble("longitude")).put("latitude", topic.getDouble("latitude"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** A board's classifications as {prefix+"id", prefix+"name"}. */
    private static JSONArray classes(JSONObject board, String field, String prefix) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray all = board == null ? null : board.optJSONArray(field);
        for (int i = 0; all != null && i < all.length(); i++) {
            list.put(new JSONObject().put(prefix + "id", all.getJSONObject(i).getInt("id"))
                    .put(prefix + "name", all.getJSONObject(i).getString("name")));
        }
        return list;
    }

    private static boolean repliedBy(ForumStubServer server, long topicId, long userId) throws Exception {
        JSONArray replies = server.list("replies");
        for (int i = 0; i < replies.length(); i++) {
            if (replies.getJSONObject(i).optLong("topic_id") == topicId && replies.getJSONObject(i).optLong("reply_user_id") == userId) {
                return true;
            }
        }
        return false;
    }

    /** Sorts by the field, descending (distance ascending); top topics first when topFirst. */
    private static void sort(List<JSONObject> topics, final String field, final boolean topFirst) {
        Collections.sort(topics, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if ("distance".equals(field)) {
                    return Double.compare(a.optDouble(field), b.optDouble(field));
                }
                if (topFirst && a.optInt("top") != b.optInt("top")) {
                    return b.optInt("top") - a.optInt("top");
                }
                return Long.compare(b.optLong(field), a.optLong(field));
            }
        });
    }

    private static JSONObject page(List<JSONObject> topics, ForumStubServer.Request request) throws Exception {
        return ForumStubServer.page(new JSONArray(topics), request.getInt("page", 1), request.getInt("pageSize", 20))
                .put("img_url", WritingEndpoints.PREFIX);
    }
}
