/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation), which no registry serves.
 * A conversation lives on the device: the user's replies are kept in order, and a sync marks the
 * unsent ones as sent (kept locally; there is no feedback service to deliver them to) and reports
 * no developer replies.
 */
package com.umeng.fb.model;

import android.content.Context;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Conversation {

    private static final Map<String, Conversation> CONVERSATIONS = new ConcurrentHashMap<>();

    private final String id;
    private final List<Reply> replies = Collections.synchronizedList(new ArrayList<Reply>());

    private Conversation(String id) {
        this.id = id;
    }

    public static Conversation find(String id) {
        return id == null ? null : CONVERSATIONS.get(id);
    }

    /** Starts a conversation under this id (or "" when there is no id) and keeps it. */
    public static Conversation newInstance(Context context, String id) {
        Conversation conversation = new Conversation(id == null ? "" : id);
        CONVERSATIONS.put(conversation.id, conversation);
        return conversation;
    }

    public void addUserReply(String content) {
        Reply reply = new Reply(content, null, Reply.TYPE_USER_REPLY, System.currentTimeMillis());
        reply.feedback_id = id;
        reply.status = Reply.STATUS_NOT_SENT;
        replies.add(reply);
    }

    public List<Reply> getReplyList() {
        synchronized (replies) {
            return new ArrayList<Reply>(replies);
        }
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        synchronized (replies) {
            for (Reply reply : replies) {
                if (!Reply.TYPE_DEV_REPLY.equals(reply.type) && !Reply.STATUS_SENT.equals(reply.status)) {
                    reply.status = Reply.STATUS_SENT;
                    sent.add(reply);
                }
            }
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
