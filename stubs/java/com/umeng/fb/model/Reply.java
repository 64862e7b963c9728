/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Reply), which no registry serves.
 */
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

    static final String TYPE_USER_REPLY = "user_reply";
    static final String TYPE_DEV_REPLY = "dev_reply";
    static final String STATUS_NOT_SENT = "not_sent";
    static final String STATUS_SENT = "sent";

    public String content;
    public String reply_id;
    public String type;
    public long created_at;
    public String status;
    public String feedback_id;

    public Reply(String content, String replyId, String type, long createdAt) {
        this.content = content;
        this.reply_id = replyId;
        this.type = type;
        this.created_at = createdAt;
    }

    public static Reply fromJson(JSONObject json) throws JSONException {
        Reply reply = new Reply(json.getString("content"), json.optString("reply_id", null),
                json.optString("type", TYPE_DEV_REPLY), json.optLong("created_at", -1));
        reply.feedback_id = json.optString("feedback_id", null);
        reply.status = json.optString("status", STATUS_SENT);
        return reply;
    }
}
