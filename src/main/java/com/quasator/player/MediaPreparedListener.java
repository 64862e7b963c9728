package com.quasator.player;

import android.media.MediaPlayer;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final CCPlayer player;

    MediaPreparedListener(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        player.currentState = 2;
        if (player.preparedListener != null) {
            // prepared is still false at this point, so start() or pause() called from this
            // callback is ignored.
            player.preparedListener.onPrepared(mp);
        }
        if (player.position > 0) {
            // This applies a seekTo that was made before preparation finished.
            mp.seekTo(player.position);
        }
        mp.start();
        mp.setLooping(player.looping);

        if (player.mediaController != null) {
            player.mediaController.show();
        }

        player.prepared = true;
        player.duration = mp.getDuration();

    }
}
