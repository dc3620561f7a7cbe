package com.brasanix.base.activity.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a time (ms) for the lists.
 */
public class MCDateUtil {

    public static String convertTime(Context context, long time, MCResource resource, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
