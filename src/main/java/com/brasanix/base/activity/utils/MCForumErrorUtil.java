package com.brasanix.base.activity.utils;

import android.content.Context;

/**
 * Turns an error code of the server (or of a failed connection) into the text shown to the user:
 * the string resource of that name, or the code itself when there is none.
 */
public class MCForumErrorUtil {

    /**
     * null gives "". A code with no string resource of that name is shown as it is.
     */
    public static String convertErrorCode(Context context, String errorCode) {
        if (errorCode == null) {
            return "";
        }
        MCResource resource = MCResource.getInstance(context);
        if (resource.getStringId(errorCode) != 0) {
            return resource.getString(errorCode);
        }
        return errorCode;
    }
}
