/*
 * Lazily created singleton that holds three optional listener slots for the start, pause and stop
 * events of a MediaPlayer. The class itself never calls them; it only stores and returns them for
 * other code to call.
 */
package com.alnoria.toefl.utils;

import android.media.MediaPlayer;

public class MediaPlayerUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static MediaPlayerUtil instance = null;
    private OnAfterTheStartListener mOnAfterTheStartListener;
    private OnAfterThePauseListener mOnAfterThePauseListener;
    private OnAfterTheStopListener mOnAfterTheStopListener;

    public static MediaPlayerUtil getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerUtil.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtil();
                }
            }
        }
        return instance;
    }

    private MediaPlayerUtil() {
    }

    public OnAfterTheStartListener getmOnAfterTheStartListener() {
        return mOnAfterTheStartListener;
    }

    public void setmOnAfterTheStartListener(OnAfterTheStartListener mAfterTheStartListener) {
        this.mOnAfterTheStartListener = mAfterTheStartListener;
    }

    public OnAfterThePauseListener getmOnAfterThePauseListener() {
        return mOnAfterThePauseListener;
    }

    public void setmOnAfterThePauseListener(OnAfterThePauseListener mOnAfterThePauseListener) {
        this.mOnAfterThePauseListener = mOnAfterThePauseListener;
    }

    public OnAfterTheStopListener getmOnAfterTheStopListener() {
        return mOnAfterTheStopListener;
    }

    public void setmOnAfterTheStopListener(OnAfterTheStopListener mOnAfterTheStopListener) {
        this.mOnAfterTheStopListener = mOnAfterTheStopListener;
    }

    /**
     * Pairs a hook that runs before playback starts with one that runs after.
     */
    public interface OnAfterTheStartListener {
        public void onBeforeTheStart(MediaPlayer mediaplayer);
        public void onAfterTheStrat(MediaPlayer mediaplayer);
    }

    public interface OnAfterThePauseListener {
        public void onAfterThePause(MediaPlayer mediaplayer);
    }

    /**
     * Keeps an explicit stop and natural end of playback as separate callbacks.
     */
    public interface OnAfterTheStopListener {
        public void onAfterTheStop(MediaPlayer mediaplayer);
        public void onCompletion(MediaPlayer mediaplayer);
    }
}
