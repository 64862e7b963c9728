// Stand-in for the Gensee SDK (com.gensee.utils.GenseeLog): the SDK's log, written to logcat.
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
