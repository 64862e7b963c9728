/*
 * Stand-in for the RongCloud IM kit 2.x (io.rong.imkit.RongIM), which no registry serves.
 * There is no chat service here: connecting is answered through the callback's onError, and no
 * chat kit instance exists, so getInstance() returns null and no conversation can be opened.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private RongIM() {
    }

    /** The chat kit is never initialised here. */
    public static RongIM getInstance() {
        return null;
    }

    public static RongIMClient connect(String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(RongIMClient.ErrorCode.NOT_AVAILABLE);
            }
        });
        return null;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
    }
}
