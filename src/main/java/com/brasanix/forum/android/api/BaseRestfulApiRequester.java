/*
 * Sends forum requests as HTTP POSTs and hands back the answer's body as a UTF-8 string, or null
 * when the request fails. getUrl builds the address from two string resources. doPostRequest turns
 * a field map into a form body with the stored token added, then passes it to doPostBody, which
 * does the connection work and which raw uploads also call directly. tokenQuery puts the same
 * token into a query string for bodies that are not forms, and keepFirstPage together with read
 * lets list requests write and reread a first page on disk. The token is read from
 * SharedPreferencesDB on each call, so a login saved there changes every later request.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.util.MCLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a request to the forum's server and returns the answer's body.
 */
public abstract class BaseRestfulApiRequester {

    /**
     * Field names shared by doPostRequest's form and tokenQuery's query string.
     */
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String ACCESS_SECRET = "accessSecret";

    /** The forum's address followed by the path string of one endpoint. */
    public static String getUrl(Context context, String pathName) {
        MCResource resource = MCResource.getInstance(context);
        // The two strings are joined with nothing between them, so the domain string must end
        // exactly where the path string begins.
        return resource.getString("mc_discuz_base_request_domain_url") + resource.getString(pathName);
    }

    /**
     * Posts the params as UTF-8 form fields, with the logged-in user's token; null when the
     * connection fails.
     */
    public static String doPostRequest(String url, HashMap<String, String> params, Context context) {
        try {
            SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
            // Copied so that adding the token leaves the caller's map unchanged.
            HashMap<String, String> form = new HashMap<String, String>(params);
            // The secret is added only together with a token; a null secret then goes out as an
            // empty value.
            if (db.getAccessToken() != null) {
                form.put(ACCESS_TOKEN, db.getAccessToken());
                form.put(ACCESS_SECRET, db.getAccessSecret());
            }
            StringBuilder body = new StringBuilder();
            // HashMap keeps no field order, so the order of the fields in the body may differ
            // between calls.
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // URLEncoder writes a space as + and escapes reserved signs, so "a b&c" becomes
                // a+b%26c; a null value is sent as an empty field.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return doPostBody(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not reached in
            // practice.
            return null;
        }
    }

    /** Posts the bytes as the body; null when the connection fails. */
    static String doPostBody(String url, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and twenty seconds to read, given in milliseconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // HttpURLConnection throws here for an HTTP error status such as 404 or 500, so those
            // answers also end as null.
            return read(connection.getInputStream());
        } catch (Exception e) {
            // Timeouts, bad addresses and I/O errors are all caught here; only the log line tells
            // them apart.
            MCLogUtil.e("BaseRestfulApiRequester", url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on both success and failure, after the answer has already been read into a
                // string.
                connection.disconnect();
            }
        }
    }

    /** The logged-in user's token as query fields, for a request whose body is no form. */
    static String tokenQuery(Context context) throws UnsupportedEncodingException {
        SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
        // Concatenating with "" turns a missing token or secret into the text null before it is
        // encoded.
        return ACCESS_TOKEN + "=" + URLEncoder.encode(db.getAccessToken() + "", "UTF-8") + "&" + ACCESS_SECRET + "="
                + URLEncoder.encode(db.getAccessSecret() + "", "UTF-8");
    }

    /** Keeps a good answer of a list's first page in the cache file, for the next local read. */
    static void keepFirstPage(File cache, int page, String json) {
        // Only page 1 is written, and only when formJsonRS gives an empty string for the answer; a
        // write error is ignored.
        if (page == 1 && "".equals(BaseJsonHelper.formJsonRS(json))) {
            try {
                FileOutputStream out = new FileOutputStream(cache);
                out.write(json.getBytes("UTF-8"));
                out.close();
            } catch (Exception e) {
            }
        }
    }

    static String read(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads up to 4096 bytes at a time until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        // The stream is closed here after a full read, so callers hand over a stream they no
        // longer need.
        in.close();
        return bytes.toByteArray();
    }
}
