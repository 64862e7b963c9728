/*
 * Shakes the view sideways with one translationX keyframe animation.
 */
package com.pritatix.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {

        // ofFloat spaces the values evenly over the duration, so the view jumps between positions
        // near 0 and offsets of ±25 pixels, and comes to rest at 0.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX",
                        0, 0.1F, -25, 0.26F, 25, 0.42F, -25, 0.58F, 25, 0.74F, -25, 0.9F, 1, 0
                ).setDuration(mDuration)
        );
    }
}
