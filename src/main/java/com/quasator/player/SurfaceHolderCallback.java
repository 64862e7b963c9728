/*
 * Ties the view's surface lifecycle to CCPlayer: creation stores the holder and opens any pending
 * video, and destruction clears the holder and releases the player.
 */
package com.quasator.player;

import android.view.SurfaceHolder;

final class SurfaceHolderCallback implements SurfaceHolder.Callback {
    final CCPlayer player;

    SurfaceHolderCallback(CCPlayer ccPlayer) {
        player = ccPlayer;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        player.surfaceHolder = holder;
        player.openVideo();

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // The player is released with its display surface, and openVideo builds a new one for the
        // stored URI once the surface is created again.
        player.surfaceHolder = null;
        if (player.mediaPlayer != null) {
            player.mediaPlayer.reset();
            player.mediaPlayer.release();
            player.mediaPlayer = null;
        }
    }
}
