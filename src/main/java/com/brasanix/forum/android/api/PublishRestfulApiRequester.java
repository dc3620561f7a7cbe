package com.brasanix.forum.android.api;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.util.MCLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Requests that write: topics, polls, classified topics, replies, pictures; and what the writing
 * screens ask first (permission, classified fields, friends to mention).
 */
public class PublishRestfulApiRequester extends BaseRestfulApiRequester {

    public static String post(Context context, String pathName, HashMap<String, String> params) {
        return doPostRequest(getUrl(context, pathName), params, context);
    }

    /** Posts the file's bytes as the body, the token and fields in the query. */
    public static String uploadImage(Context context, String localFile, long userId, long boardId) {
        HttpURLConnection connection = null;
        try {
            SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
            String url = getUrl(context, "mc_forum_request_upload_image") + "?userId=" + userId + "&boardId=" + boardId
                    + "&" + ACCESS_TOKEN + "=" + URLEncoder.encode(db.getAccessToken() + "", "UTF-8")
                    + "&" + ACCESS_SECRET + "=" + URLEncoder.encode(db.getAccessSecret() + "", "UTF-8");
            FileInputStream in = new FileInputStream(new File(localFile));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return read(connection.getInputStream());
        } catch (Exception e) {
            MCLogUtil.e("PublishRestfulApiRequester", localFile + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
