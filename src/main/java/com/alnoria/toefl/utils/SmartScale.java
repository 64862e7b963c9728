/*
 * Converts dp to pixels and reads screen width and height, all from the context's resource display
 * metrics.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp 换算
 */
public class SmartScale {

    public static int dipTOPx(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: 1dp at density 2.625 → 3.125 → 3.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
