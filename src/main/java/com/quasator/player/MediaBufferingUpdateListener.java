package com.quasator.player;

import android.media.MediaPlayer;

/**
 * Internal buffering listener of CCPlayer: keeps the buffered percentage that
 * getBufferPercentage() reports.
 */
final class MediaBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final CCPlayer player;

    MediaBufferingUpdateListener(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        player.bufferPercentage = percent;
    }
}
