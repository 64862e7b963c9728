/*
 * Plays the shake animation resource on a view; the class also exposes one public static boolean
 * flag shared by every caller.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnoria.toefl.R;

public class AnimUtils {
    public static boolean flag;

    /**
     * Loads the animation anew on each call and starts it on the view, replacing any animation
     * already running there.
     */
    public static void shakeAnim(Context context, View view) {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        view.startAnimation(shake);
    }
}
