/*
 * Stand-in for the RongCloud IM kit 2.x (io.rong.imkit.RongIM), which no registry serves.
 * There is no IM service here: connecting with a token (the one the server stand-in issued for
 * the user) succeeds, an empty token is answered onTokenIncorrect; once connected getInstance()
 * gives the kit, and a private chat opens the plain ConversationActivity.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private static RongIM instance;

    private RongIM() {
    }

    /** The kit, once a connection succeeded; null before. */
    public static RongIM getInstance() {
        return instance;
    }

    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                instance = new RongIM();
                // the server stand-in's token is "rong-{rongUserId}/{random}"
                callback.onSuccess(token.replaceAll("^rong-|/.*$", ""));
            }
        });
        return null;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra("targetId", targetUserId)
                .putExtra("title", TextUtils.isEmpty(title) ? targetUserId : title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
