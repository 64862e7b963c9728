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
        player.prepared = true;
        player.duration = mp.getDuration();
        if (player.position > 0) {
            // This applies a seekTo that was made before preparation finished.
            mp.seekTo(player.position);
        }
        mp.start();
        mp.setLooping(player.looping);
        if (player.preparedListener != null) {
            // Playback has started and prepared is set, so start(), pause() and getDuration()
            // called from this callback act on this video.
            player.preparedListener.onPrepared(mp);
        }

        if (player.mediaController != null) {
            player.mediaController.show();
        }

    }
}
