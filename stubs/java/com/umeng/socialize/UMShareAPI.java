/*
 * Stand-in for the Umeng social SDK 5.x (com.umeng.socialize.UMShareAPI), which no registry serves.
 * Sign-in through WeChat is not available here: every request is answered through the
 * listener's onError, on the main thread, and a short notice says so.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** The notice shown when a platform is asked for. */
    public static final String NOT_AVAILABLE = "微信登录不可用";

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notAvailable(activity, platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        notAvailable(activity, platform, 2, listener);
    }

    private static void notAvailable(final Activity activity, final SHARE_MEDIA platform, final int action,
                                     final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onError(platform, action, new UnsupportedOperationException(platform + " is not available"));
                }
            }
        });
    }
}
