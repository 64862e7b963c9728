/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which no registry serves.
 * There is no push service here: enabling never registers the device (the register callback is
 * not called), so there is no registration id and no alias can be added.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

import org.json.JSONException;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;
    private boolean debugMode;
    private int notificationPlaySound;
    private Class<?> pushIntentServiceClass;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    /** Push is switched on, but no device registers: the callback hears nothing. */
    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRegistrationId() {
        return UmengRegistrar.getRegistrationId(null);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setNotificationPlaySound(int notificationPlaySound) {
        this.notificationPlaySound = notificationPlaySound;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.pushIntentServiceClass = serviceClass;
    }

    /** Without a registered device an alias cannot be added. */
    public boolean addAlias(String alias, String type) throws k.e, JSONException {
        return false;
    }
}
