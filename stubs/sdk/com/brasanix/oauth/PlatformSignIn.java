// Stand-in for the third-party sign-in SDKs (QQ, Weibo): no platform is reached; it hands back a
// fixed identity of the chosen platform at once.
package com.brasanix.oauth;

import android.content.Context;

public class PlatformSignIn {

    /** An identity as a platform hands it back after its own sign-in. */
    public static class PlatformUser {
        public String openId;
        public String accessToken;
        public String platformUserId;
        public String nickname;
        public String email = "";
        public String baseUrl = "";
        public String icon = "";
        public int gender;
    }

    public interface SignInListener {
        void onComplete(PlatformUser user);
    }

    public static void signIn(Context context, long platformId, SignInListener listener) {
        PlatformUser user = new PlatformUser();
        user.platformUserId = "user" + platformId;
        user.openId = "open-" + platformId + "-" + user.platformUserId;
        user.accessToken = "access-" + user.openId;
        user.nickname = (platformId == 1 ? "qq" : "weibo") + "_friend";
        listener.onComplete(user);
    }
}
