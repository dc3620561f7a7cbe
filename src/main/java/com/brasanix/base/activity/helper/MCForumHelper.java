package com.brasanix.base.activity.helper;

import android.app.Activity;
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

    /** After a logout: the screen that showed the user's own things closes. */
    public static void onLogoutClick(Activity activity) {
        activity.finish();
    }
}
