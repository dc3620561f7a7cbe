/*
 * Converts a size in any unit to pixels, truncated: 1.5 dp at density 1.5 gives 2.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.util.TypedValue;

public class MCPhoneUtil {

    public static int getRawSize(Context context, int unit, float size) {
        return (int) TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    }
}
