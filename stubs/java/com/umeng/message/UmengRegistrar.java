/*
 * Stand-in for the Umeng push SDK (com.umeng.message.UmengRegistrar), which no registry serves:
 * no device is ever registered here.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static boolean isRegistered(Context context) {
        return false;
    }
}
