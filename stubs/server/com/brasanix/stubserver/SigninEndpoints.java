// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in and settings: log in, third-party log in and registration, password change, location
 * setting, avatar upload and the app's newest version.
 */
public class SigninEndpoints {

    public static void register(final ForumStubServer server) {
        server.register("user/login", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = findUser(server, "name", request.get("username"));
                if (user == null || !user.optString("password").equals(request.get("password"))) {
                    throw new ForumStubServer.StubError("mc_forum_user_login_error");
                }
                return answer(user);
            }
        });
        server.register("user/platformlogin", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = findPlatformUser(server, request);
                return user == null ? new JSONObject().put("register", 1) : answer(user);
            }
        });
        server.register("user/platformregister", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                String nickname = request.get("nickname");
                if (nickname == null || nickname.trim().length() < 3 || nickname.length() > 20) {
                    throw new ForumStubServer.StubError("mc_forum_user_nickname_length_error");
                }
                if (findUser(server, "name", nickname) != null) {
                    throw new ForumStubServer.StubError("mc_forum_user_nickname_exist");
                }
                if (request.get("openId") == null || findPlatformUser(server, request) != null) {
                    throw new ForumStubServer.StubError("mc_forum_user_platform_bound");
                }
                long uid = server.nextId("users", "uid");
                JSONObject user = new JSONObject().put("uid", uid).put("name", nickname)
                        .put("password", request.get("password"))
                        .put("icon", request.get("icon")).put("gender", request.getInt("gender", 0))
                        .put("email", request.get("email")).put("signature", request.get("signature"))
                        .put("level", 1).put("credits", 0).put("follows", new JSONArray())
                        .put("fans", new JSONArray()).put("blocked", new JSONArray())
                        .put("token", "tok-" + uid).put("secret", "sec-" + uid);
                server.list("users").put(user);
                server.list("platform_users").put(new JSONObject().put("openId", request.get("openId"))
                        .put("platformId", request.getLong("platformId", 0)).put("uid", uid));
                return answer(user);
            }
        });
        server.register("user/updatepwd", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                if (!user.optString("password").equals(request.get("oldPassword"))) {
                    throw new ForumStubServer.StubError("mc_forum_user_old_password_error");
                }
                String newPassword = request.get("newPassword");
                if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 20) {
                    throw new ForumStubServer.StubError("mc_forum_user_password_length_error");
                }
                user.put("password", newPassword);
                return new JSONObject();
            }
        });
        server.register("user/locationsetting", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject user = server.requireUser(request);
                user.put("location", new JSONObject(request.get("setting")).getInt("location"));
                return new JSONObject();
            }
        });
        server.register("user/uploadicon", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                if (request.body == null || request.body.length == 0) {
                    throw new ForumStubServer.StubError("mc_forum_user_photo_select_error");
                }
                return new JSONObject().put("icon", server.storePicture(request.body));
            }
        });
        server.register("app/version", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject setting = server.store.getJSONObject("setting");
                JSONObject update = server.store.getJSONObject("app_update");
                return new JSONObject().put("version", setting.getString("app_version"))
                        .put("notice", update.getString("notice")).put("url", update.getString("url"));
            }
        });
    }

    private static JSONObject findUser(ForumStubServer server, String field, String value) throws Exception {
        JSONArray users = server.list("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString(field).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject findPlatformUser(ForumStubServer server, ForumStubServer.Request request)
            throws Exception {
        JSONArray bound = server.list("platform_users");
        for (int i = 0; i < bound.length(); i++) {
            JSONObject b = bound.getJSONObject(i);
            if (b.optString("openId").equals(request.get("openId"))
                    && b.optLong("platformId") == request.getLong("platformId", 0)) {
                return server.find("users", "uid", b.getLong("uid"));
            }
        }
        return null;
    }

    private static JSONObject answer(JSONObject user) throws Exception {
        return new JSONObject().put("uid", user.getLong("uid")).put("nickname", user.optString("name"))
                .put("icon", user.optString("icon")).put("token", user.getString("token"))
                .put("secret", user.getString("secret"));
    }
}
