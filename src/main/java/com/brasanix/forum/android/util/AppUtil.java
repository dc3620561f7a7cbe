/*
 * Returns the application's package name through the given context.
 */
package com.brasanix.forum.android.util;

import android.content.Context;

public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
