/*
 * Stand-in for the Umeng push SDK 2.x registrar (com.umeng.message.UmengRegistrar), which no
 * registry serves. Push is not available here: no device is ever registered, so there is no
 * registration id.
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
