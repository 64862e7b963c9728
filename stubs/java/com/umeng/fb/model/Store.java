/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Store), which no registry serves:
 * a device id, made once and kept in the app's preferences.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Store {

    private static Store instance;
    private final SharedPreferences prefs;

    private Store(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public static synchronized Store getInstance(Context context) {
        if (instance == null) {
            instance = new Store(context);
        }
        return instance;
    }

    public String getDeviceUUID() {
        String uuid = prefs.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }
}
