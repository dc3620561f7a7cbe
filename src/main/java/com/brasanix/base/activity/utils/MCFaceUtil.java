/*
 * Finds bracketed word codes in the text, lays an image span over each one whose drawable exists,
 * sets the spanned text on the TextView and returns it. Codes with no matching drawable stay as
 * plain text.
 */
package com.brasanix.base.activity.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows face codes such as "[smile]" as their pictures (drawable "mc_forum_face_" + name).
 */
public class MCFaceUtil {

    /**
     * \w+ takes only letters, digits and underscores, so "[]" or "[a b]" is never treated as a
     * code.
     */
    private static final Pattern FACE = Pattern.compile("\\[(\\w+)\\]");

    public static SpannableString setStrToFace(TextView textView, String text, Context context) {
        MCResource resource = MCResource.getInstance(context);
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = FACE.matcher(spannable);
        // The face is a square 1.3 times the text size, e.g. 20 px text gives 26 px faces.
        int size = (int) (textView.getTextSize() * 1.3f);
        while (matcher.find()) {
            int id = resource.getDrawableId("mc_forum_face_" + matcher.group(1));
            // getDrawableId gives 0 when no drawable of that name exists.
            if (id != 0) {
                Drawable face = context.getResources().getDrawable(id);
                face.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(face), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        return spannable;
    }
}
