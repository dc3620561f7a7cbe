// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The message centre: private messages ("private_messages"), reply and @ notices ("notices"),
 * pushes ("push_messages"), blocking (a user's "blocked" list) and the heartbeat, which hands each
 * user what is new for them once.
 */
public class MessageEndpoints {

    public static void register(final ForumStubServer server) {
        server.register("message/send", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                JSONObject to = server.find("users", "uid", request.getLong("toUid", 0));
                String content = request.get("content");
                if (to == null || to.getLong("uid") == me.getLong("uid")) {
                    throw new ForumStubServer.StubError("mc_forum_msg_send_user_error");
                }
                if (content == null || content.isEmpty() || content.length() > 200) {
                    throw new ForumStubServer.StubError("mc_forum_msg_chat_room_len_error");
                }
                if (UsersEndpoints.contains(to.optJSONArray("blocked"), me.getLong("uid"))) {
                    throw new ForumStubServer.StubError("mc_forum_msg_blocked");
                }
                JSONObject pm = new JSONObject().put("msg_id", server.nextId("private_messages", "msg_id"))
                        .put("from_uid", me.getLong("uid")).put("to_uid", to.getLong("uid"))
                        .put("content", content).put("time", System.currentTimeMillis()).put("delivered", 0);
                server.list("private_messages").put(pm);
                return new JSONObject().put("msg_id", pm.getLong("msg_id")).put("time", pm.getLong("time"));
            }
        });
        server.register("message/userlist", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                long uid = me.getLong("uid");
                final Map<Long, Long> latest = new LinkedHashMap<Long, Long>();
                JSONArray pms = server.list("private_messages");
                for (int i = 0; i < pms.length(); i++) {
                    JSONObject pm = pms.getJSONObject(i);
                    long partner = pm.getLong("from_uid") == uid ? pm.getLong("to_uid")
                            : pm.getLong("to_uid") == uid ? pm.getLong("from_uid") : 0;
                    if (partner != 0 && (!latest.containsKey(partner) || latest.get(partner) < pm.getLong("time"))) {
                        latest.put(partner, pm.getLong("time"));
                    }
                }
                List<Long> partners = new ArrayList<Long>(latest.keySet());
                Collections.sort(partners, new Comparator<Long>() {
                    @Override
                    public int compare(Long a, Long b) {
                        return latest.get(b).compareTo(latest.get(a));
                    }
                });
                JSONArray list = new JSONArray();
                for (long partner : partners) {
                    JSONObject user = server.find("users", "uid", partner);
                    list.put(new JSONObject().put("uid", partner).put("name", user.optString("name"))
                            .put("icon", user.optString("icon"))
                            .put("is_black", UsersEndpoints.contains(me.optJSONArray("blocked"), partner) ? 1 : 0));
                }
                return new JSONObject().put("list", list);
            }
        });
        server.register("message/notice", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                List<JSONObject> found = new ArrayList<JSONObject>();
                JSONArray notices = server.list("notices");
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject notice = notices.getJSONObject(i);
                    if (notice.getLong("to_uid") == me.getLong("uid") && notice.getString("type").equals(request.get("type"))) {
                        found.add(notice);
                    }
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.valueOf(b.optLong("time")).compareTo(a.optLong("time"));
                    }
                });
                JSONArray all = new JSONArray();
                for (JSONObject notice : found) {
                    JSONObject from = server.find("users", "uid", notice.getLong("from_uid"));
                    all.put(new JSONObject(notice.toString()).put("name", from.optString("name"))
                            .put("icon", from.optString("icon")));
                }
                return ForumStubServer.page(all, request.getInt("page", 1), request.getInt("pageSize", 20));
            }
        });
        server.register("message/heart", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                long uid = server.requireUser(request).getLong("uid");
                int[] counts = new int[2];
                JSONArray notices = server.list("notices");
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject notice = notices.getJSONObject(i);
                    if (notice.getLong("to_uid") == uid && notice.optInt("delivered") == 0) {
                        notice.put("delivered", 1);
                        counts["at".equals(notice.getString("type")) ? 1 : 0]++;
                    }
                }
                Map<Long, JSONArray> bySender = new LinkedHashMap<Long, JSONArray>();
                JSONArray pms = server.list("private_messages");
                for (int i = 0; i < pms.length(); i++) {
                    JSONObject pm = pms.getJSONObject(i);
                    if (pm.getLong("to_uid") == uid && pm.optInt("delivered") == 0) {
                        pm.put("delivered", 1);
                        if (!bySender.containsKey(pm.getLong("from_uid"))) {
                            bySender.put(pm.getLong("from_uid"), new JSONArray());
                        }
                        bySender.get(pm.getLong("from_uid")).put(new JSONObject().put("msg_id", pm.getLong("msg_id"))
                                .put("content", pm.getString("content")).put("time", pm.getLong("time")));
                    }
                }
                JSONArray pmList = new JSONArray();
                for (Map.Entry<Long, JSONArray> entry : bySender.entrySet()) {
                    pmList.put(new JSONObject().put("from_uid", entry.getKey()).put("msg_list", entry.getValue()));
                }
                JSONArray pushList = new JSONArray();
                JSONArray pushes = server.list("push_messages");
                for (int i = 0; i < pushes.length(); i++) {
                    JSONObject push = pushes.getJSONObject(i);
                    if (!UsersEndpoints.contains(push.getJSONArray("delivered_to"), uid)) {
                        push.getJSONArray("delivered_to").put(uid);
                        pushList.put(new JSONObject().put("title", push.getString("title")).put("desc", push.getString("desc")));
                    }
                }
                return new JSONObject().put("reply_count", counts[0]).put("at_count", counts[1])
                        .put("pm_list", pmList).put("push_list", pushList);
            }
        });
    }

    /**
     * For the endpoints that store a reply or a topic: a reply notice to the topic's author and an
     * @ notice to each user named "@name" in the content, neither to the writer.
     */
    public static void addNotices(ForumStubServer server, JSONObject author, long topicUserId, long topicId,
            long boardId, String boardName, String topicContent, long replyPostsId, String content) throws Exception {
        long from = author.getLong("uid");
        if (replyPostsId > 0 && topicUserId != from) {
            addNotice(server, "reply", from, topicUserId, topicId, boardId, boardName, topicContent, replyPostsId, content);
        }
        Matcher matcher = Pattern.compile("@(\\w+)").matcher(content);
        JSONArray users = server.list("users");
        while (matcher.find()) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("name").equals(matcher.group(1)) && user.getLong("uid") != from) {
                    addNotice(server, "at", from, user.getLong("uid"), topicId, boardId, boardName, topicContent, replyPostsId, content);
                }
            }
        }
    }

    private static void addNotice(ForumStubServer server, String type, long from, long to, long topicId, long boardId,
            String boardName, String topicContent, long replyPostsId, String content) throws Exception {
        server.list("notices").put(new JSONObject().put("id", server.nextId("notices", "id")).put("type", type)
                .put("from_uid", from).put("to_uid", to).put("topic_id", topicId).put("board_id", boardId)
                .put("board_name", boardName).put("topic_content", topicContent).put("reply_posts_id", replyPostsId)
                .put("reply_content", content).put("time", System.currentTimeMillis()).put("delivered", 0));
    }
}
