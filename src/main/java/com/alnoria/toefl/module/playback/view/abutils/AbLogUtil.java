/*
 * Wraps android Log: info messages print only while the public static flag D is true, and error
 * messages always print.
 */
package com.alnoria.toefl.module.playback.view.abutils;

import android.util.Log;

/**
 * 日志输出，带 tag
 */
public class AbLogUtil {

    public static boolean D = true;

    public static void i(String tag, String message) {
        if (D) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
