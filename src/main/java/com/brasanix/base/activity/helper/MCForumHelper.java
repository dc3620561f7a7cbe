package com.brasanix.base.activity.helper;

import android.content.Context;

import com.brasanix.payment.PayStateService;

/**
 * What the screens do when a common item (a topic, a user, a message) is tapped.
 */
public class MCForumHelper {

    /** True when the paid service lets the app hide the "powered by" strip. */
    public static boolean isCopyright(Context context) {
        return PayStateService.isCopyright();
    }

    /**
     * Opens one user's topics (type 1), replies (type 0) or favourites (type 2).
     */
    public static void onTopicClick(android.app.Activity activity, com.brasanix.base.activity.utils.MCResource resource,
            android.view.View view, int type, long userId, com.brasanix.forum.android.model.UserInfoModel userInfoModel) {
        android.content.Intent intent = new android.content.Intent(activity,
                com.brasanix.base.topic.list.activity.UserTopicListActivity.class);
        intent.putExtra("replyTopic", type);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }
}
