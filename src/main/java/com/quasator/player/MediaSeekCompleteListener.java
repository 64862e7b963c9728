package com.quasator.player;

import android.media.MediaPlayer;

/**
 * Internal seek listener of CCPlayer: the pending seek position is done, then the caller's
 * listener is told.
 */
final class MediaSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final CCPlayer player;

    MediaSeekCompleteListener(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        player.position = 0;
        if (player.seekCompleteListener != null) {
            player.seekCompleteListener.onSeekComplete(mp);
        }
    }
}
