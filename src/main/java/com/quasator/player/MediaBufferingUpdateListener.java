package com.quasator.player;

import android.media.MediaPlayer;

final class MediaBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final CCPlayer player;

    MediaBufferingUpdateListener(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // getBufferPercentage() reports this value
        player.bufferPercentage = percent;
    }
}
