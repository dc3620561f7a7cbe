// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writing: topics, polls, classified topics, replies and their edits, picture uploads, and the
 * friends a user may mention. Who may publish what in a board follows the board ("min_level",
 * "allow_poll", "classification_top"), or for a board not in "boards" its "publish_rules" entry
 * (levels per kind; none lets every user write); a classification's fields come from
 * "classified_fields".
 */
public class WritingEndpoints {

    static final String PREFIX = "http://127.0.0.1:" + ForumStubServer.PORT + "/";

    static void register(final ForumStubServer server) {
        server.register("forum/publish", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                int classify = request.getInt("classificationTopId", -1);
                JSONObject topic = newTopic(server, request, classify > 0 ? "classify_level" : "topic_level");
                topic.put("type_id", request.getInt("typeId", 0));
                if (classify > 0) {
                    JSONObject values = new JSONObject(request.get("classified"));
                    JSONArray fields = classifiedFields(server, request.getLong("boardId", 0), classify);
                    for (int i = 0; i < fields.length(); i++) {
                        JSONObject field = fields.getJSONObject(i);
                        if (field.optInt("required") == 1 && values.optString(field.getString("name")).isEmpty()) {
                            throw new ForumStubServer.StubError("mc_forum_classified_required");
                        }
                    }
                    topic.put("classification_top_id", classify).put("classified", values);
                }
                return save(server, topic);
            }
        });
        server.register("forum/publishpoll", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject topic = newTopic(server, request, "poll_level");
                JSONArray names = new JSONArray(request.get("poll"));
                if (names.length() < 2 || names.length() > 20) {
                    throw new ForumStubServer.StubError("mc_forum_poll_too_few");
                }
                JSONArray options = new JSONArray();
                for (int i = 0; i < names.length(); i++) {
                    options.put(new JSONObject().put("poll_item_id", i + 1).put("name", names.getString(i))
                            .put("total_num", 0));
                }
                int days = request.getInt("overtime", 0);
                topic.put("poll", new JSONObject().put("options", options)
                        .put("max_choices", Math.max(1, request.getInt("pollCount", 1)))
                        .put("visible", request.getInt("pollVisible", 0))
                        .put("deadline", days > 0 ? topic.getLong("create_date") + days * ForumEndpoints.DAY : 0)
                        .put("voters", new JSONArray()));
                return save(server, topic);
            }
        });
        server.register("forum/classifiedfields", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                return new JSONObject().put("list", classifiedFields(server, request.getLong("boardId", 0),
                        request.getInt("classificationTopId", 0)));
            }
        });
        server.register("forum/replytopic", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                JSONObject topic = server.find("topics", "topic_id", request.getLong("topicId", 0));
                if (topic == null || topic.optInt("status", 1) == 2) {
                    throw new ForumStubServer.StubError("mc_forum_topic_delte");
                }
                if (topic.optInt("status", 1) == 0) {
                    throw new ForumStubServer.StubError("mc_forum_topic_closed");
                }
                if (!ReadingEndpoints.mayReply(server, topic.optLong("board_id"))) {
                    throw new ForumStubServer.StubError("mc_forum_reply_permission");
                }
                long now = System.currentTimeMillis();
                JSONObject reply = new JSONObject().put("reply_posts_id", server.nextId("replies", "reply_posts_id"))
                        .put("topic_id", topic.getLong("topic_id")).put("board_id", topic.getLong("board_id"))
                        .put("reply_user_id", user.getLong("uid")).put("user_nick_name", user.getString("name"))
                        .put("create_date", now).put("to_reply_id", request.getLong("toReplyId", -1))
                        .put("location", request.getInt("requireLocation", 0) == 1 ? request.get("location") : "");
                content(reply, request.get("content"));
                JSONObject quoted = server.find("replies", "reply_posts_id", request.getLong("toReplyId", -1));
                if (quoted != null && "1".equals(request.get("isQuote"))) {
                    reply.put("quote_content", quoted.getString("user_nick_name") + ": " + text(quoted));
                }
                server.list("replies").put(reply);
                topic.put("replies", topic.optInt("replies") + 1).put("last_reply_date", now);
                MessageEndpoints.addNotices(server, user, topic.optLong("user_id"), topic.getLong("topic_id"),
                        topic.getLong("board_id"), boardName(server, topic), topic.optString("title"),
                        reply.getLong("reply_posts_id"), text(reply));
                return new JSONObject().put("reply_posts_id", reply.getLong("reply_posts_id"));
            }
        });
        server.register("forum/updatereply", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                JSONObject reply = server.find("replies", "reply_posts_id", request.getLong("replyPostsId", 0));
                if (reply == null) {
                    throw new ForumStubServer.StubError("mc_forum_topic_delte");
                }
                if (reply.getLong("reply_user_id") != user.getLong("uid")) {
                    throw new ForumStubServer.StubError("mc_forum_reply_not_yours");
                }
                if (request.getInt("type", 0) == 1) {
                    JSONArray replies = server.list("replies");
                    for (int i = 0; i < replies.length(); i++) {
                        if (replies.getJSONObject(i) == reply) {
                            replies.remove(i);
                        }
                    }
                    JSONObject topic = server.find("topics", "topic_id", reply.getLong("topic_id"));
                    topic.put("replies", topic.optInt("replies") - 1);
                } else {
                    content(reply, request.get("content"));
                    reply.put("update_date", System.currentTimeMillis());
                }
                return new JSONObject();
            }
        });
        server.register("forum/upload", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                if (request.body == null || request.body.length == 0) {
                    throw new ForumStubServer.StubError("mc_forum_upload_fail");
                }
                String path = server.storePicture(request.body);
                long aid = server.nextId("attachments", "aid");
                server.list("attachments").put(new JSONObject().put("aid", aid).put("uid", user.getLong("uid"))
                        .put("path", path));
                return new JSONObject().put("aid", aid).put("pic_path", path);
            }
        });
        server.register("user/mentionfriends", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                JSONArray list = new JSONArray();
                java.util.Set<Long> ids = new java.util.HashSet<Long>();
                for (String key : new String[] { "follows", "fans" }) {
                    JSONArray some = user.optJSONArray(key);
                    for (int i = 0; some != null && i < some.length(); i++) {
                        if (ids.add(some.getLong(i))) {
                            JSONObject friend = server.find("users", "uid", some.getLong(i));
                            list.put(new JSONObject().put("uid", friend.getLong("uid")).put("name", friend.getString("name")));
                        }
                    }
                }
                return new JSONObject().put("list", list);
            }
        });
    }

    /** Whether the user may write this kind of topic in the board. */
    static boolean allowed(ForumStubServer server, JSONObject user, long boardId, String kind) throws Exception {
        JSONObject board = server.find("boards", "board_id", boardId);
        if (board != null) {
            boolean topic = user.optInt("level") >= board.optInt("min_level");
            return topic && (kind.equals("topic_level") || kind.equals("poll_level") && board.optInt("allow_poll") == 1
                    || kind.equals("classify_level") && board.has("classification_top"));
        }
        JSONObject rule = server.find("publish_rules", "board_id", boardId);
        return rule == null || user.optInt("level") >= rule.optInt(kind, 1);
    }

    static JSONArray classifiedFields(ForumStubServer server, long boardId, int classifyId) throws Exception {
        JSONArray all = server.list("classified_fields");
        for (int i = 0; i < all.length(); i++) {
            JSONObject one = all.getJSONObject(i);
            if (one.getLong("board_id") == boardId && one.getInt("classify_id") == classifyId) {
                return one.getJSONArray("fields");
            }
        }
        throw new ForumStubServer.StubError("mc_forum_board_not_exist");
    }

    /** A topic of the request's board, title and content, checked against the user's permission. */
    static JSONObject newTopic(ForumStubServer server, ForumStubServer.Request request, String kind) throws Exception {
        JSONObject user = server.requireUser(request);
        long boardId = request.getLong("boardId", 0);
        if (boardId <= 0) {
            throw new ForumStubServer.StubError("mc_forum_board_not_exist");
        }
        if (!allowed(server, user, boardId, kind)) {
            throw new ForumStubServer.StubError("mc_forum_error_no_permission");
        }
        String title = request.get("title");
        if (title == null || title.trim().isEmpty() || title.length() > 80) {
            throw new ForumStubServer.StubError("mc_forum_publish_title_empty");
        }
        long now = System.currentTimeMillis();
        JSONObject topic = new JSONObject().put("topic_id", server.nextId("topics", "topic_id"))
                .put("board_id", boardId).put("title", title.trim()).put("user_id", user.getLong("uid"))
                .put("user_nick_name", user.getString("name")).put("create_date", now).put("last_reply_date", now)
                .put("replies", 0).put("hits", 0).put("essence", 0).put("top", 0).put("status", 1)
                .put("location", request.getInt("requireLocation", 0) == 1 ? request.get("location") : "");
        if (request.getInt("requireLocation", 0) == 1) {
            topic.put("longitude", Double.parseDouble(request.get("longitude")))
                    .put("latitude", Double.parseDouble(request.get("latitude")));
        }
        content(topic, request.get("content"));
        return topic;
    }

    static JSONObject save(ForumStubServer server, JSONObject topic) throws Exception {
        server.list("topics").put(topic);
        MessageEndpoints.addNotices(server, server.find("users", "uid", topic.getLong("user_id")), topic.getLong("user_id"),
                topic.getLong("topic_id"), topic.getLong("board_id"), boardName(server, topic), topic.getString("title"), 0,
                text(topic));
        return new JSONObject().put("topic_id", topic.getLong("topic_id"));
    }

    /**
     * Keeps the text and picture items of the posted content (pictures by their path on this
     * server) and the mentioned users; the text must not be empty.
     */
    static void content(JSONObject post, String json) throws Exception {
        JSONArray items = new JSONArray(json == null ? "[]" : json);
        JSONArray content = new JSONArray();
        JSONArray mentions = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getInt("type") == 4) {
                mentions.put(item.getLong("uid"));
            } else {
                String infor = item.getString("infor");
                content.put(new JSONObject().put("type", item.getInt("type"))
                        .put("infor", infor.startsWith(PREFIX) ? infor.substring(PREFIX.length()) : infor));
            }
        }
        if (content.length() == 0) {
            throw new ForumStubServer.StubError("mc_forum_publish_min_length_error");
        }
        post.put("content", content).put("mentions", mentions);
    }

    static String boardName(ForumStubServer server, JSONObject topic) throws Exception {
        JSONObject board = server.find("boards", "board_id", topic.getLong("board_id"));
        return board == null ? topic.optString("board_name") : board.optString("board_name");
    }

    static String text(JSONObject post) throws Exception {
        StringBuilder text = new StringBuilder();
        JSONArray content = post.getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            if (content.getJSONObject(i).getInt("type") == 0) {
                text.append(content.getJSONObject(i).getString("infor"));
            }
        }
        return text.toString();
    }
}
