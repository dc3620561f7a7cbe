package com.brasanix.forum.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Picture helpers.
 */
public class ImageUtil {

    /** A width x height picture: a white frame of framePx around the photo scaled inside it. */
    public static Bitmap createFramedPhoto(int width, int height, Bitmap photo, int framePx) {
        Bitmap framed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(photo, null, new Rect(framePx, framePx, width - framePx, height - framePx), null);
        return framed;
    }
}
