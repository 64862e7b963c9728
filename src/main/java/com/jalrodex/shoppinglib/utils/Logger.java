/*
 * Filters calls to android.util.Log by a global threshold in LOG_LEVEL. Each level method logs
 * only when LOG_LEVEL is strictly greater than that level's constant.
 */
package com.jalrodex.shoppinglib.utils;

import android.util.Log;

public class Logger {

    private static final int VERBOSE = 5;
    private static final int DEBUG = 4;
    private static final int INFO = 3;
    private static final int WARN = 2;
    private static final int ERROR = 1;
    /**
     * At 6 every level logs. At 3 only w and e pass (3 > 2 and 3 > 1, but not 3 > 3). At 1 or
     * below nothing logs.
     */
    public static int LOG_LEVEL = 6;

    //verbose
    public static void v(String tag, String msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(tag, msg);
        }
    }

    //debug
    public static void d(String tag, String msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, msg);
        }
    }

    //info
    public static void i(String tag, String msg) {
        if (LOG_LEVEL > INFO) {
            Log.i(tag, msg);
        }
    }

    //warn
    public static void w(String tag, String msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(tag, msg);
        }
    }

    //error
    public static void e(String tag, String msg) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, msg);
        }
    }
}
