package com.brasanix.base.activity.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows text with face codes; the app has no face pictures, so a code shows as its text.
 */
public class MCFaceUtil {

    public static TextView setStrToFace(TextView textView, String str, Context context) {
        textView.setText(str);
        return textView;
    }
}
