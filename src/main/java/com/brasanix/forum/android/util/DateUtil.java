/*
 * Reads the wall clock as milliseconds since the Unix epoch.
 */
package com.brasanix.forum.android.util;

public class DateUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
