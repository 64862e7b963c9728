/*
 * Player contract that ExoMediaPlayer implements: set a source, prepare it asynchronously, then
 * control playback. The prepared listener marks when duration and playback changes become
 * meaningful. Each listener gets the player itself back, not the system player underneath.
 */
package com.quaroria.library_exo;

import java.io.IOException;

/**
 * 音频播放器接口：设置音源、异步准备、播放控制，以及变速（sonic speed/pitch/rate）。
 */
public interface IMediaPlayer {

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long msec);

    void setVolume(float leftVolume, float rightVolume);

    /** 变速不变调 */
    void setSonicSpeed(float speed);

    /** 变调不变速 */
    void setSonicPitch(float pitch);

    /** 速度和音调一起变 */
    void setSonicRate(float rate);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        /**
         * ExoMediaPlayer hands this result back to the system player as whether the error was
         * handled.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
