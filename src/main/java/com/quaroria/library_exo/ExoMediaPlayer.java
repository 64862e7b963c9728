/*
 * Wraps one Android MediaPlayer behind IMediaPlayer: it forwards playback calls and passes each
 * system callback on to the matching IMediaPlayer listener. A prepared flag is set by the prepare
 * callback and cleared by prepareAsync, stop, reset, release and errors; it guards duration reads
 * and playback parameter changes. Speed, pitch and rate are stored and combined into
 * PlaybackParams when playback starts or one of them changes.
 */
package com.quaroria.library_exo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * IMediaPlayer 的实现，建在系统 MediaPlayer 上；变速变调用 PlaybackParams（API 23 起）。
 */
public class ExoMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mPlayer;
    /**
     * Stored factors, where 1.0 means unchanged; they are kept even when they can't be applied
     * yet, and the next start applies them.
     */
    private float mSpeed = 1.0f;
    private float mPitch = 1.0f;
    private float mRate = 1.0f;
    private boolean mPrepared;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;

    public ExoMediaPlayer(Context context) {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before the listener runs, so the listener can already read the real
                // duration.
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(ExoMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(ExoMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPrepared = false;
                // Returns false when no listener is set, so MediaPlayer treats the error as
                // unhandled and then calls the completion callback too.
                return mOnErrorListener != null && mOnErrorListener.onError(ExoMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        mPrepared = false;
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
        // Applied after start, because applyPlaybackParams does nothing unless the player is
        // playing.
        applyPlaybackParams();
    }

    @Override
    public void pause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void stop() {
        mPrepared = false;
        mPlayer.stop();
    }

    @Override
    public void reset() {
        mPrepared = false;
        mPlayer.reset();
    }

    @Override
    public void release() {
        mPrepared = false;
        mPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Returns 0 until prepared, rather than asking MediaPlayer while no duration is known.
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(long msec) {
        // Narrowed to int as MediaPlayer requires; positions above about 24.8 days of milliseconds
        // don't fit.
        mPlayer.seekTo((int) msec);
    }

    /**
     * Volumes above 1 are sent as 1, so 1.5 becomes 1.0.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // MediaPlayer 的音量范围是 0..1
        mPlayer.setVolume(Math.min(1f, leftVolume), Math.min(1f, rightVolume));
    }

    @Override
    public void setSonicSpeed(float speed) {
        mSpeed = speed;
        applyPlaybackParams();
    }

    @Override
    public void setSonicPitch(float pitch) {
        mPitch = pitch;
        applyPlaybackParams();
    }

    @Override
    public void setSonicRate(float rate) {
        mRate = rate;
        applyPlaybackParams();
    }

    /** 只在准备好且在播放时生效，暂停中的 setPlaybackParams 会让系统播放器自行开始 */
    private void applyPlaybackParams() {
        // PlaybackParams needs API 23; before that the stored values are never applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !mPrepared || !isPlaying()) {
            return;
        }
        try {
            PlaybackParams params = mPlayer.getPlaybackParams();
            // Rate scales both speed and pitch: speed 1.5 with rate 1.2 plays at 1.8 times, and
            // pitch 1.0 becomes 1.2.
            params.setSpeed(mSpeed * mRate);
            params.setPitch(mPitch * mRate);
            mPlayer.setPlaybackParams(params);
        } catch (RuntimeException e) {
            // 设备不支持的倍速保持原速
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }
}
