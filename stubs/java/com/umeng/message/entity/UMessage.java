/*
 * Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage), which no registry serves:
 * a push message read from its JSON body ({"body": {"custom": ...}} or {"custom": ...}).
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.optJSONObject("body");
        custom = (body != null ? body : json).getString("custom");
    }
}
