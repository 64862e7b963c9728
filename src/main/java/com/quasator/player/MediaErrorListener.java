package com.quasator.player;

import android.media.MediaPlayer;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final CCPlayer player;

    MediaErrorListener(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        player.currentState = -1;
        if (player.mediaController != null) {
            player.mediaController.hide();
        }
        if (player.errorListener != null) {
            return player.errorListener.onError(mp, what, extra);
        }
        return true;
    }
}
