/*
 * An ImageView that spins its image in place with an endless rotation while shown, and stops the
 * rotation when hidden or made invisible.
 */
package com.brasanix.base.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A turning loading image.
 */
public class MCProgressBar extends ImageView {

    public MCProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Both pivots are 0.5 relative to self, so the image turns about its center.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // One full turn every 1000 ms at even speed, repeating until the animation is cleared.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void hide() {
        // The animation is cleared so that it does not go on running on the hidden view.
        clearAnimation();
        setVisibility(GONE);
    }

    public void invisible() {
        clearAnimation();
        // INVISIBLE keeps the view's space in the layout, while hide() gives it up.
        setVisibility(INVISIBLE);
    }
}
