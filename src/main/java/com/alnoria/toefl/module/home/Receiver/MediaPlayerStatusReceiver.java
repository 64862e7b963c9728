/*
 * Turns each received broadcast into a single call to getMediaPlayStatus, which subclasses
 * implement to read the media player state from the intent.
 */
package com.alnoria.toefl.module.home.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收外界视频播放广播状态
 */

public abstract class MediaPlayerStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        getMediaPlayStatus(intent);
    }

    public abstract void getMediaPlayStatus(Intent intent);
}
