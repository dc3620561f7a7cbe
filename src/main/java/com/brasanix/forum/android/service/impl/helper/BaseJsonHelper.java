package com.brasanix.forum.android.service.impl.helper;

import org.json.JSONObject;

/**
 * Reads the result fields that every answer of the server carries.
 */
public class BaseJsonHelper {

    /** The error code of a request that got no answer. */
    public static final String CONNECTION_FAIL = "mc_forum_connection_fail";

    /**
     * Returns "" for an answer with "rs":1, else the answer's error code.
     */
    public static String formJsonRS(String json) {
        if (json == null) {
            return CONNECTION_FAIL;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-numeric rs counts as 0, so the answer is treated as an error.
            if (jsonObject.optInt("rs") == 1) {
                return "";
            }
            // An error without errcode is reported as mc_forum_server_error.
            return jsonObject.optString("errcode", "mc_forum_server_error");
        } catch (Exception e) {
            return "mc_forum_server_error";
        }
    }

    /** null for a successful answer, else its error code. */
    public static String getResult(String json) {
        String rs = formJsonRS(json);
        // Callers test for null, not for "".
        return "".equals(rs) ? null : rs;
    }
}
