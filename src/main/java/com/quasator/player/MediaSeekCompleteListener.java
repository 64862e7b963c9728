package com.quasator.player;

import android.media.MediaPlayer;

final class MediaSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final CCPlayer player;

    MediaSeekCompleteListener(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        player.position = mp.getCurrentPosition();
        if (player.seekCompleteListener != null) {
            player.seekCompleteListener.onSeekComplete(mp);
        }
    }
}
