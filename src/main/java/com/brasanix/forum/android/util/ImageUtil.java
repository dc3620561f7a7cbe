package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    /** The picture scaled to width x height with its corners rounded by radius pixels. */
    public static Bitmap createFramedPhoto(int width, int height, Bitmap image, int radius) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, width, height);
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the picture only where
        // that mask was painted, so swapping these two steps loses the rounded corners.
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rectangle stretches the whole picture to width x height without keeping
        // its aspect ratio.
        canvas.drawBitmap(image, null, rect, paint);
        return output;
    }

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
        // The sample stays a power of two. For example, a 4000 x 3000 picture with maxSize 1024
        // gives 4000 / 4 = 1000, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        // New options turn inJustDecodeBounds off, so this decode returns pixels rather than sizes
        // only.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new Exception("not a picture: " + srcPath);
        }
        File folder = new File(context.getCacheDir(), "compress");
        folder.mkdirs();
        // A picture with the same file name overwrites the earlier copy in the folder.
        FileOutputStream out = new FileOutputStream(new File(folder, new File(srcPath).getName()));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        out.close();
        return folder.getPath();
    }
}
