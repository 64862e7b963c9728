/*
 * Reads the screen width in pixels from the context's resource display metrics.
 */
package com.alnoria.toefl.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
