/*
 * Wraps a player built from ExoMediaPlayer that loads audio asynchronously, starts it once
 * preparation finishes, and reports start, pause and stop to optional listeners. Each instance
 * owns its own player bound to the application context, so callers must keep the instance they got
 * to control the same playback. playAudio resets the player and begins asynchronous preparation.
 * The prepared callback then starts playback and fires the after-start listener. startAudio,
 * pauseAudio, stopAudio and seekTo act on whatever source is currently loaded.
 */
package com.alnoria.toefl.utils;

import com.quaroria.library_exo.ExoMediaPlayer;
import com.quaroria.library_exo.IMediaPlayer;
import com.alnoria.toefl.app.GlobalApplication;

public class AudioSpeedUtil {
    private IMediaPlayer player;
    private OnAfterThePauseListener mOnAfterThePauseListener;
    private OnAfterTheStartListener mOnAfterTheStartListener;
    private OnAfterTheStopListener mOnAfterTheStopListener;

    /**
     * Returns a new object on every call rather than a shared one, so two calls give two
     * independent players.
     */
    public static AudioSpeedUtil getInstance() {
        return new AudioSpeedUtil();
    }

    public AudioSpeedUtil() {
        player = new ExoMediaPlayer(GlobalApplication.getInstance().getApplicationContext());
        // Playback starts here rather than in playAudio because prepareAsync returns before the
        // source is ready.
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
                if (mOnAfterTheStartListener != null) {
                    mOnAfterTheStartListener.onAfterTheStrat(player);
                }
            }
        });
        // A no-op completion handler is installed by default; setOnCompletionListener replaces it
        // on the same player.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {

            }
        });
        // Returning false reports the error to the player as not handled by this listener.
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * The before-start listener fires even when the player is null or loading fails. Exceptions
     * from reset, setDataSource or prepareAsync are printed and swallowed, so the caller gets no
     * signal of failure.
     */
    public void playAudio(String url) {
        if (mOnAfterTheStartListener != null) {
            mOnAfterTheStartListener.onBeforeTheStart(player);
        }
        if (player != null) {
            try {
                player.reset();
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startAudio() {
        if (player != null) {
            player.start();
            if (mOnAfterTheStartListener != null) {
                mOnAfterTheStartListener.onAfterTheStrat(player);
            }
        }
    }

    public void seekTo(int progress) {
        player.seekTo(progress);
    }


    /**
     * Speeds outside the half-open range from 0.5 up to but not including 1.8 are dropped without
     * notice. For example, 1.75 is applied, while 1.8 and 0.4 change nothing.
     */
    public void setSonicSpeed(float speed) {
        if (speed >= 0.5F && speed < 1.8F) {
            player.setSonicSpeed(speed);
        }
    }


    public void pauseAudio() {
        if (player != null) {
            player.pause();
            if (mOnAfterThePauseListener != null) {
                mOnAfterThePauseListener.onAfterThePause(player);
            }
        }
    }

    /**
     * Acts only while audio is playing, so calling this on a paused player neither stops it nor
     * fires the stop listener.
     */
    public void stopAudio() {
        if (player != null && player.isPlaying()) {
            player.stop();
            if (mOnAfterTheStopListener != null) {
                mOnAfterTheStopListener.onAfterTheStop(player);
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        player.setOnCompletionListener(onCompletionListener);
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    public void setOnAfterTheStopListener(OnAfterTheStopListener listener) {
        this.mOnAfterTheStopListener = listener;
    }

    public void setOnAfterPauseListener(OnAfterThePauseListener listener) {
        this.mOnAfterThePauseListener = listener;
    }

    public void setOnAfterTheStartListener(OnAfterTheStartListener listener) {
        this.mOnAfterTheStartListener = listener;
    }

    public interface OnAfterTheStopListener {
        void onAfterTheStop(IMediaPlayer mp);
    }

    public interface OnAfterThePauseListener {
        void onAfterThePause(IMediaPlayer mp);
    }

    public interface OnAfterTheStartListener {
        void onBeforeTheStart(IMediaPlayer mp);

        void onAfterTheStrat(IMediaPlayer mp);
    }
}
