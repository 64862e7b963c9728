/*
 * Spins the view through three full turns, from 1080 to 0 degrees, while it grows from a tenth of
 * its size and fades in. The fade runs half again as long as the spin.
 */
package com.pritatix.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {

        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotation", 1080, 720, 360, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2),
                ObjectAnimator.ofFloat(view, "scaleX", 0.1F, 0.5F, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1F, 0.5F, 1).setDuration(mDuration)
        );
    }

}
