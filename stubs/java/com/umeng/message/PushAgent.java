/*
 * Stand-in for the Umeng push SDK 2.x (com.umeng.message.PushAgent), which no registry serves.
 * Push is not available here: the agent accepts its settings, never registers a device (no
 * registration id, the register callback is not called) and adds no alias.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;
    private Class<?> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    /** Push is not available: no device is registered, so the callback is never called. */
    public void enable(IUmengRegisterCallback callback) {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRegistrationId() {
        return "";
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    /** No push service: no alias is added. */
    public boolean addAlias(String alias, String type) throws com.umeng.message.proguard.k.e, org.json.JSONException {
        return false;
    }
}
