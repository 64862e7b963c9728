/*
 * Process-wide, lazily created store of private messages keyed by the other user's id. All access
 * is synchronized on the one instance. getMsgs hands back a copy, so callers can iterate without
 * holding the lock.
 */
package com.gensee.playerdemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私聊消息,按对方用户id分开保存
 */
public class PrivateChatManager {
    private static PrivateChatManager ins;
    private final Map<Long, List<PrivateChatMessage>> msgs = new HashMap<>();

    public static synchronized PrivateChatManager getIns() {
        if (ins == null) {
            ins = new PrivateChatManager();
        }
        return ins;
    }

    public synchronized void addMsg(long userId, PrivateChatMessage msg) {
        List<PrivateChatMessage> list = msgs.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            msgs.put(userId, list);
        }
        list.add(msg);
    }

    public synchronized List<PrivateChatMessage> getMsgs(long userId) {
        List<PrivateChatMessage> list = msgs.get(userId);
        // An unknown id yields a new empty list, never null.
        return list == null ? new ArrayList<PrivateChatMessage>() : new ArrayList<>(list);
    }
}
