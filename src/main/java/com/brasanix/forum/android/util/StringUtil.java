package com.brasanix.forum.android.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when the text is made of digits only. */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
