/*
 * Builds one ACTION_SEND intent from joined text and an optional PNG, wraps it in a chooser and
 * starts it. Each public share method joins its text and URLs and hands the result to share. Only
 * the bitmap variant attaches an image; image URLs are sent as text.
 */
package com.brasanix.base.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brasanix.base.activity.utils.MCResource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares the app, a topic or an article through Android's share chooser.
 */
public class MCForumLaunchShareHelper {

    /** The app's download link, or "" when the app has none. */
    public static String getDefaultShareUrl(Context context) {
        return MCResource.getInstance(context).getString("mc_share_download_url");
    }

    public static void shareAppContent(String content, String url, String extra, Context context) {
        shareContent(content, url, extra, context);
    }

    public static void shareContent(String content, String url, String extra, Context context) {
        share(join(content, url), null, context);
    }

    public static void shareContentWithImageUrl(String content, String imageUrl, String url, String extra,
            Context context) {
        share(join(join(content, url), imageUrl), null, context);
    }

    public static void shareContentWithBitmapAndUrl(String content, Bitmap bitmap, String picUrl, String url,
            String extra, Context context) {
        Uri image = null;
        try {
            // The external cache is used when available, and the internal cache otherwise. The
            // same file name is used each time, so a later share overwrites the earlier image.
            File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
                    : context.getCacheDir(), "share_img.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            image = Uri.fromFile(file);
        } catch (Exception e) {
            image = null;
        }
        share(join(join(content, url), picUrl), image, context);
    }

    /**
     * join("Hi", "u") gives "Hi u", join("", "u") gives "u", and join(null, "") gives "", so empty
     * pieces add no stray spaces.
     */
    private static String join(String text, String more) {
        if (more == null || more.length() == 0) {
            return text == null ? "" : text;
        }
        return text == null || text.length() == 0 ? more : text + " " + more;
    }

    private static void share(String text, Uri image, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            // The MIME type follows whether an image is attached.
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, MCResource.getInstance(context).getString("mc_forum_share_to"));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
