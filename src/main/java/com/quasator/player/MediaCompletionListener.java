package com.quasator.player;

import android.media.MediaPlayer;

/**
 * Internal completion listener of CCPlayer: playback reached the end, so the player goes back to
 * "not started" and the caller's listener is told.
 */
final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final CCPlayer player;

    MediaCompletionListener(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        player.currentState = 0;
        player.position = 0;
        if (player.mediaController != null) {
            player.mediaController.hide();
        }
        if (player.completionListener != null) {
            player.completionListener.onCompletion(mp);
        }
    }
}
