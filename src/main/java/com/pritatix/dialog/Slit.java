/*
 * Opens the view like a slit: it stays nearly edge-on (90 to 88 degrees around Y) for the early
 * keyframes, then turns flat while growing from zero scale and fading in.
 */
package com.pritatix.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 0.4F, 0.8F, 1).setDuration(mDuration * 3 / 2),
                ObjectAnimator.ofFloat(view, "scaleX", 0, 0.5F, 0.9F, 0.9F, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 0, 0.5F, 0.9F, 0.9F, 1).setDuration(mDuration)
        );
    }

}
