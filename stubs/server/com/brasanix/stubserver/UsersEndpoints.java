// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * User pages: profiles and their update, fans, follows, recommended and nearby users, follow,
 * unfollow, block, and the saved positions ("user_locations").
 */
public class UsersEndpoints {

    static void register(final ForumStubServer server) {
        server.register("user/userinfo", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.currentUser(request);
                return describe(server, existing(server, request.getLong("uid", 0)), me);
            }
        });
        server.register("user/updateuser", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                String nickname = request.get("nickname") == null ? "" : request.get("nickname").trim();
                if (nickname.length() < 3 || nickname.length() > 20) {
                    throw new ForumStubServer.StubError("mc_forum_user_nickname_length_error");
                }
                JSONArray users = server.list("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user != me && nickname.equalsIgnoreCase(user.optString("name"))) {
                        throw new ForumStubServer.StubError("mc_forum_user_nickname_exist");
                    }
                }
                int gender = request.getInt("gender", me.optInt("gender"));
                me.put("name", nickname).put("gender", gender >= 0 && gender <= 2 ? gender : me.optInt("gender"));
                String icon = request.get("icon");
                if (icon != null && icon.contains("pictures/")) {
                    me.put("icon", icon.substring(icon.indexOf("pictures/")));
                }
                if (request.get("signature") != null) {
                    me.put("signature", request.get("signature"));
                }
                return new JSONObject();
            }
        });
        server.register("user/fanlist", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = existing(server, request.getLong("uid", 0));
                JSONArray users = server.list("users");
                List<JSONObject> fans = new ArrayList<JSONObject>();
                for (int i = 0; i < users.length(); i++) {
                    if (contains(users.getJSONObject(i).optJSONArray("follows"), user.getLong("uid"))) {
                        fans.add(users.getJSONObject(i));
                    }
                }
                return answer(server, request, fans);
            }
        });
        server.register("user/followlist", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = existing(server, request.getLong("uid", 0));
                List<JSONObject> follows = new ArrayList<JSONObject>();
                JSONArray ids = user.optJSONArray("follows");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject followed = server.find("users", "uid", ids.getLong(i));
                    if (followed != null) {
                        follows.add(followed);
                    }
                }
                return answer(server, request, follows);
            }
        });
        server.register("user/recommendlist", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                JSONArray users = server.list("users");
                List<JSONObject> recommended = new ArrayList<JSONObject>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user != me && !contains(me.optJSONArray("follows"), user.getLong("uid"))
                            && !contains(me.optJSONArray("blocked"), user.getLong("uid"))) {
                        recommended.add(user);
                    }
                }
                Collections.sort(recommended, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optInt("credits") - a.optInt("credits");
                    }
                });
                return answer(server, request, recommended);
            }
        });
        server.register("user/surroundlist", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                double lon = Double.parseDouble(request.get("longitude"));
                double lat = Double.parseDouble(request.get("latitude"));
                JSONArray locations = server.list("user_locations");
                final List<JSONObject> near = new ArrayList<JSONObject>();
                final List<Integer> distances = new ArrayList<Integer>();
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject location = locations.getJSONObject(i);
                    JSONObject user = server.find("users", "uid", location.getLong("uid"));
                    if (user != null && user != me) {
                        near.add(user);
                        distances.add(distance(lon, lat, location.getDouble("longitude"), location.getDouble("latitude")));
                    }
                }
                List<Integer> order = new ArrayList<Integer>();
                for (int i = 0; i < near.size(); i++) {
                    order.add(i);
                }
                Collections.sort(order, new Comparator<Integer>() {
                    public int compare(Integer a, Integer b) {
                        return distances.get(a) - distances.get(b);
                    }
                });
                JSONArray all = new JSONArray();
                for (int i : order) {
                    all.put(describe(server, near.get(i), me).put("distance", distances.get(i)));
                }
                return ForumStubServer.page(all, request.getInt("page", 1), request.getInt("pageSize", 20));
            }
        });
        server.register("user/follow", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                JSONObject user = existing(server, request.getLong("uid", 0));
                if (user == me) {
                    throw new ForumStubServer.StubError("mc_forum_follow_self");
                }
                if (contains(me.optJSONArray("follows"), user.getLong("uid"))) {
                    throw new ForumStubServer.StubError("mc_forum_already_follow");
                }
                me.getJSONArray("follows").put(user.getLong("uid"));
                user.getJSONArray("fans").put(me.getLong("uid"));
                return new JSONObject();
            }
        });
        server.register("user/unfollow", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                JSONObject user = existing(server, request.getLong("uid", 0));
                if (!remove(me.optJSONArray("follows"), user.getLong("uid"))) {
                    throw new ForumStubServer.StubError("mc_forum_not_follow");
                }
                remove(user.optJSONArray("fans"), me.getLong("uid"));
                return new JSONObject();
            }
        });
        server.register("user/black", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.requireUser(request);
                JSONObject user = existing(server, request.getLong("uid", 0));
                if (user == me) {
                    throw new ForumStubServer.StubError("mc_forum_black_self");
                }
                remove(me.getJSONArray("blocked"), user.getLong("uid"));
                if (request.getInt("type", 1) == 1) {
                    me.getJSONArray("blocked").put(user.getLong("uid"));
                }
                return new JSONObject();
            }
        });
        server.register("user/savelocation", new ForumStubServer.Endpoint() {
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject me = server.currentUser(request);
                JSONObject location = new JSONObject().put("longitude", Double.parseDouble(request.get("longitude")))
                        .put("latitude", Double.parseDouble(request.get("latitude")));
                if (me != null) {
                    JSONObject saved = server.find("user_locations", "uid", me.getLong("uid"));
                    if (saved == null) {
                        saved = new JSONObject().put("uid", me.getLong("uid"));
                        server.list("user_locations").put(saved);
                    }
                    saved.put("longitude", location.get("longitude")).put("latitude", location.get("latitude"));
                }
                return location;
            }
        });
    }

    private static JSONObject existing(ForumStubServer server, long uid) throws Exception {
        JSONObject user = server.find("users", "uid", uid);
        if (user == null) {
            throw new ForumStubServer.StubError("mc_forum_user_not_exist");
        }
        return user;
    }

    /** A user as the app reads it, with the counts and the relation to the requesting user. */
    private static JSONObject describe(ForumStubServer server, JSONObject user, JSONObject me) throws Exception {
        int fans = 0;
        JSONArray users = server.list("users");
        for (int i = 0; i < users.length(); i++) {
            if (contains(users.getJSONObject(i).optJSONArray("follows"), user.getLong("uid"))) {
                fans++;
            }
        }
        JSONObject out = new JSONObject().put("uid", user.getLong("uid")).put("name", user.optString("name"))
                .put("icon", user.optString("icon")).put("gender", user.optInt("gender"))
                .put("level", user.optInt("level")).put("credits", user.optInt("credits"))
                .put("signature", user.optString("signature")).put("fans_num", fans)
                .put("follow_num", user.optJSONArray("follows") == null ? 0 : user.getJSONArray("follows").length())
                .put("is_follow", me != null && contains(me.optJSONArray("follows"), user.getLong("uid")) ? 1 : 0)
                .put("is_black", me != null && contains(me.optJSONArray("blocked"), user.getLong("uid")) ? 1 : 0);
        if (me == user) {
            out.put("email", user.optString("email"));
        }
        return out;
    }

    private static JSONObject answer(ForumStubServer server, ForumStubServer.Request request, List<JSONObject> users) throws Exception {
        JSONObject me = server.currentUser(request);
        JSONArray all = new JSONArray();
        for (JSONObject user : users) {
            all.put(describe(server, user, me));
        }
        return ForumStubServer.page(all, request.getInt("page", 1), request.getInt("pageSize", 20));
    }

    static boolean contains(JSONArray ids, long id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean remove(JSONArray ids, long id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                ids.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Metres between two positions. */
    private static int distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
