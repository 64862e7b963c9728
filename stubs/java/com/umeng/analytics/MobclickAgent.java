/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): a tracking service
 * that is not rebuilt here. The served 8.x jar lacks updateOnlineConfig(Context), which the launch
 * screen calls, so this plain stand-in takes its place with the members the app calls; it sends
 * nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
