/*
 * Thin wrappers over android.util.Log that print only while the mutable DEBUG flag is true, so
 * logging can be turned off at runtime.
 */
package com.example.test.base.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    public static boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
