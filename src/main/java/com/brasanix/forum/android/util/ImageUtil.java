package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    /**
     * Writes a copy of the picture, its longer side at most maxSize, as JPEG into the app's
     * compress folder under the picture's own name; returns that folder (the name, which starts
     * with "/", is appended by the caller).
     */
    public static String compressBitmap(String srcPath, int maxSize, Context context) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new Exception("not a picture: " + srcPath);
        }
        File folder = new File(context.getCacheDir(), "compress");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, new File(srcPath).getName()));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        out.close();
        return folder.getPath();
    }
}
