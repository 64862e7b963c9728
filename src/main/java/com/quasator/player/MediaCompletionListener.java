package com.quasator.player;

import android.media.MediaPlayer;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final CCPlayer player;

    MediaCompletionListener(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // 播放结束:回到已准备状态,位置归零
        player.currentState = 2;
        player.position = 0;
        if (player.mediaController != null) {
            player.mediaController.hide();
        }
        if (player.completionListener != null) {
            player.completionListener.onCompletion(mp);
        }
    }
}
