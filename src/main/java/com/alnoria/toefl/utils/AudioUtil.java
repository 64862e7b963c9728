/*
 * Plays audio through one Android MediaPlayer per instance, preparing synchronously and starting
 * in the same call, and notifies optional listeners before start, after start, after pause and
 * after stop. It also declares static integer codes for playback events and options. It adds a
 * static CURRENT_OPTION that starts at OPTION_STOP and is not changed anywhere in this class.
 * getAudioLength reuses the same player, so measuring a file resets whatever was loaded for
 * playback.
 */
package com.alnoria.toefl.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class AudioUtil {
    // 播放开始前执行
    public static final int ON_BEFORE_THE_START = 1;
    // 播放开始后执行
    public static final int ON_AFTER_THE_START = 2;
    // 播放暂停后执行
    public static final int ON_AFTER_THE_PAUSE = 3;
    // 播放停止后执行
    public static final int ON_AFTER_THE_STOP = 4;
    // 音频播放完成
    public static final int ON_COMPLETION = 5;

    //进入播放完毕
    public static final int FINISH = 6;

    /**
     * Option codes share values with the event codes above. For example, OPTION_PLAY and
     * ON_BEFORE_THE_START are both 1, and UPDATE_PROGRESS_MSG and ON_AFTER_THE_STOP are both 4. A
     * code only has meaning together with the context that sends it.
     */
    public static final int OPTION_STOP = 0;
    public static final int OPTION_PLAY = 1;
    public static final int OPTION_PAUSE = 2;
    public static final int OPTION_CONTINUE = 3;
    /**
     * Static and mutable, so a single value is shared by all instances and all threads.
     */
    public static int CURRENT_OPTION = OPTION_STOP;

    // 更新进度条UI同步
    public static final int UPDATE_PROGRESS_MSG = 4;
    public static final int PULL_PROGRESS = 5;
    public static final int OPTION_NEXT = 7;
    public static final int OPTION_OVER = 8;

    // 播放器
    private MediaPlayer player;
    private OnAfterThePauseListener mOnAfterThePauseListener;
    private OnAfterTheStartListener mOnAfterTheStartListener;
    private OnAfterTheStopListener mOnAfterTheStopListener;

    /**
     * Creates a new instance, and so a new MediaPlayer, on every call.
     */
    public static AudioUtil getInstance() {
        return new AudioUtil();
    }

    public AudioUtil() {
        player = new MediaPlayer();
    }

    /**
     * 播放音频
     */
    public void playAudio(String audioPath) {
        // prepare blocks the calling thread until the source is ready, so a remote path stalls the
        // caller. Any exception is printed and swallowed, and then the after-start listener is not
        // fired.
        if (mOnAfterTheStartListener != null) {
            mOnAfterTheStartListener.onBeforeTheStart(player);
        }
        if (player != null) {
            try {
                player.reset();
                player.setDataSource(audioPath);
                player.prepare();
                player.start();
                if (mOnAfterTheStartListener != null) {
                    mOnAfterTheStartListener.onAfterTheStrat(player);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放音频
     */
    public void startAudio() {
        if (player != null) {
            player.start();
            if (mOnAfterTheStartListener != null) {
                mOnAfterTheStartListener.onAfterTheStrat(player);
            }
        }
    }

    /**
     * Passes the position straight to MediaPlayer.seekTo, which takes milliseconds.
     */
    public void seekTo(int progress) {
        player.seekTo(progress);
    }

    /**
     * 暂停
     */
    public void pauseAudio() {
        if (player != null) {
            player.pause();
            if (mOnAfterThePauseListener != null) {
                mOnAfterThePauseListener.onAfterThePause(player);
            }
        }
    }

    /**
     * 停止
     */
    public void stopAudio() {
        // Only stops while playing, so a paused player is left paused and the stop listener stays
        // silent.
        if (player != null && player.isPlaying()) {
            player.stop();
            if (mOnAfterTheStopListener != null) {
                mOnAfterTheStopListener.onAfterTheStop(player);
            }
        }
    }

    /**
     * 是否在播放
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Returns the duration in milliseconds reported by the player, or 0 when the file does not
     * exist. Preparation errors are printed, and the duration is still read afterwards. Because it
     * shares the playback player, calling it interrupts any current playback.
     */
    public int getAudioLength(String filepath) {
        int length = 0;
        File mFileTest = new File(filepath);
        if (mFileTest.exists()) {
            try {
                player.reset();
                player.setDataSource(filepath);
                player.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            length = player.getDuration();
        }
        return length;
    }

    /**
     * Sets the listener directly on the underlying MediaPlayer, replacing any earlier one.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        player.setOnCompletionListener(onCompletionListener);
    }

    public MediaPlayer getPlayer() {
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
        void onAfterTheStop(MediaPlayer mp);
    }

    public interface OnAfterThePauseListener {
        void onAfterThePause(MediaPlayer mp);
    }

    public interface OnAfterTheStartListener {
        void onBeforeTheStart(MediaPlayer mp);

        void onAfterTheStrat(MediaPlayer mp);
    }
}
