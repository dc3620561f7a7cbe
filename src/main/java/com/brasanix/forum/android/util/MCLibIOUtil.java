/*
 * Locates the app's private files folder and writes bitmaps to files below a given base path.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class MCLibIOUtil {

    public static final String FS = File.separator;

    /** The app's own files folder. */
    public static String getBaseLocalLocation(Context context) {
        return context.getFilesDir().getPath();
    }

    /** Writes the bitmap to basePath + relativePath; false when it cannot be written. */
    public static boolean saveImageFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format,
            String relativePath, String basePath) {
        try {
            // The two paths are joined as plain text, so one of them must supply the separator
            // (FS).
            File file = new File(basePath + relativePath);
            // Missing parent folders are made first; any failure here or below is caught and
            // reported as false.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 applies to lossy formats; PNG ignores it.
            bitmap.compress(format, 90, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
