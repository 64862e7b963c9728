/*
 * Plays one audio file at a time through a single MediaPlayer. play() first tears down any earlier
 * player, then points a new one at the path and prepares it asynchronously, so playback starts in
 * the prepared callback. When the clip finishes, or any setup step throws, control goes back
 * through stop(), which releases the player and clears the field so the next play() builds a fresh
 * one.
 */
package com.example.recordview.utils;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放一段录音：play() 异步准备好后开始播放，放完自行释放。
 */
public class AudioPlayManager {
    private static final String TAG = "AudioPlayManager";

    private final String path;
    /**
     * Null whenever no player is loaded; stop() checks this to decide whether there is anything to
     * stop and release.
     */
    private MediaPlayer mediaPlayer;

    public AudioPlayManager(String path) {
        this.path = path;
    }

    public void play() {
        stop();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play " + path + ": " + e.getMessage());
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
