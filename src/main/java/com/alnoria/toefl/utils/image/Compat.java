/*
 * Posts a runnable on a view after about one 60 fps frame, 16 ms by integer division.
 */
package com.alnoria.toefl.utils.image;

import android.view.View;

public class Compat {
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
