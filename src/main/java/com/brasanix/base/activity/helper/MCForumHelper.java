package com.brasanix.base.activity.helper;

import com.brasanix.base.topic.list.activity.UserTopicListActivity;
import com.brasanix.base.person.activity.UserHomeActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.msg.activity.MessageFragmentActivity;
import com.brasanix.forum.android.model.PushMessageModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.AppUtil;
import com.brasanix.payment.PayStateService;

/**
 * What the screens do when a common item (a topic, a user, a message) is tapped.
 */
public class MCForumHelper {

    /** True when the paid service lets the app hide the "powered by" strip. */
    public static boolean isCopyright(Context context) {
        // context is not read; the answer comes only from PayStateService.
        return PayStateService.isCopyright();
    }

    /** Opens the home page of a user. */
    public static void gotoUserInfo(Activity activity, MCResource resource, long userId) {
        Intent intent = new Intent(activity, UserHomeActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /** Opens the message centre as a screen of its own (pattern 1 shows its back button). */
    public static void onMessageClick(Context context) {
        Intent intent = new Intent(context, MessageFragmentActivity.class);
        intent.putExtra("pattern", 1);
        // The module of type 4 travels as "moduleModel".
        intent.putExtra("moduleModel", ForumApplication.getInstance().getModuleByType(4));
        if (!(context instanceof Activity)) {
            // Android refuses to start an activity from a non-Activity context unless this flag is
            // set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A push message opens the messages tab of the home shell. */
    public static Intent setPushMsgIntent(Context context, PushMessageModel pushMessageModel) {
        // The action is the package name followed by the HomeActivity path. The receiving activity
        // must declare that action and accept the "myscheme" data. pushMessageModel is not read,
        // so every push opens the same tab.
        Intent intent = new Intent(AppUtil.getPackageName(context) + ".com.brasanix.base.activity.HomeActivity",
                Uri.parse("myscheme://send data content!"));
        intent.putExtra("selectTab", 3);
        return intent;
    }

    /** Opens the user's topics (type 1), replies (0) or favourites (2). */
    public static void onTopicClick(Activity activity, MCResource resource, View v, int type, long userId,
            UserInfoModel userInfoModel) {
        // resource, v and userInfoModel are not read.
        Intent intent = new Intent(activity, UserTopicListActivity.class);
        intent.putExtra("replyTopic", type);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /** After a logout: the screen that showed the user's own things closes. */
    public static void onLogoutClick(Activity activity) {
        // Only the given activity is closed; nothing else is cleared here.
        activity.finish();
    }
}
