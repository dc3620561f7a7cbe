package com.brasanix.forum.android.util;

import android.content.Context;

public class PhoneUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getRawSize(Context context, int unit, float size) {
        return MCPhoneUtil.getRawSize(context, unit, size);
    }
}
