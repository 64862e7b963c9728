/*
 * Keeps the public chat messages in the order they were added, in one shared list that every
 * method locks before touching.
 */
package com.gensee.playerdemo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公聊消息列表(按时间先后)
 */
public class PublicChatManager {
    private static PublicChatManager ins;
    private final List<PublicChatMessage> msgs = new ArrayList<>();

    public static synchronized PublicChatManager getIns() {
        if (ins == null) {
            ins = new PublicChatManager();
        }
        return ins;
    }

    public synchronized void addMsg(PublicChatMessage msg) {
        msgs.add(msg);
    }

    public synchronized List<PublicChatMessage> getMsgs() {
        // Returns a copy, so callers can walk it while other threads add or clear messages.
        return new ArrayList<>(msgs);
    }

    public synchronized void clearAll() {
        msgs.clear();
    }
}
