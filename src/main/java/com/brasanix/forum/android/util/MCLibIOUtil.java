package com.brasanix.forum.android.util;

import java.io.File;

public class MCLibIOUtil {

    public static final String FS = File.separator;

    /** The app's own files folder. */
    public static String getBaseLocalLocation(android.content.Context context) {
        return context.getFilesDir().getPath();
    }

    /** Writes the bitmap to basePath + relativePath; false when it cannot be written. */
    public static boolean saveImageFile(android.content.Context context, android.graphics.Bitmap bitmap,
            android.graphics.Bitmap.CompressFormat format, String relativePath, String basePath) {
        try {
            File file = new File(basePath + relativePath);
            file.getParentFile().mkdirs();
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            bitmap.compress(format, 90, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
