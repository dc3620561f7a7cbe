// Part of the replacement of the forum's server (see ForumStubServer).
package com.brasanix.stubserver;

import org.json.JSONObject;

/**
 * The server's settings, read at the app's start.
 */
public class CoreEndpoints {

    public static void register(final ForumStubServer server) {
        server.register("forum/setting", new ForumStubServer.Endpoint() {
            @Override
            public JSONObject handle(ForumStubServer.Request request) throws Exception {
                JSONObject setting = server.store.getJSONObject("setting");
                return new JSONObject(setting.toString());
            }
        });
    }
}
