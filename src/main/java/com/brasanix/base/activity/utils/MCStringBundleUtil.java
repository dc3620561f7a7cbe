package com.brasanix.base.activity.utils;

import android.content.Context;

public class MCStringBundleUtil {

    /** The string resource with its one placeholder filled with arg. */
    public static String resolveString(int stringResId, String arg, Context context) {
        return context.getString(stringResId, arg);
    }
}
