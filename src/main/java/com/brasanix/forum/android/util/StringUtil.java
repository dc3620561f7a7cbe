/*
 * Checks text for blankness, length bounds and digits only.
 */
package com.brasanix.forum.android.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Null fails both length checks; both bounds are inclusive.
     */
    public static boolean checkNickNameMinLen(String nickName, int minLen) {
        return nickName != null && nickName.length() >= minLen;
    }

    public static boolean checkNickNameMaxLen(String nickName, int maxLen) {
        return nickName != null && nickName.length() <= maxLen;
    }

    /** True when the text is made of digits only. */
    public static boolean isNumeric(String str) {
        // The whole text must match, so "", "-1" and "1.5" all fail.
        return str != null && str.matches("[0-9]+");
    }
}
