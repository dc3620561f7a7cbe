package com.brasanix.base.activity.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fills string resources that hold one placeholder, and writes times for them.
 */
public class MCStringBundleUtil {

    /** The string resource formatId with its one placeholder (%1$s) filled by arg. */
    public static String resolveString(int formatId, String arg, Context context) {
        return context.getString(formatId, arg);
    }

    public static String timeToString(Context context, long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
