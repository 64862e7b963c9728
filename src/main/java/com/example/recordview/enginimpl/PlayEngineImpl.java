/*
 * Plays audio from the path given at construction through an AudioPlayManager, then calls the
 * start listener if one is set. start returns that same path.
 */
package com.example.recordview.enginimpl;

import com.example.recordview.engine.RecordorPlayEngine;
import com.example.recordview.utils.AudioPlayManager;
import com.example.recordview.utils.OnStartListener;
import com.example.recordview.widget.RecordView;

public class PlayEngineImpl implements RecordorPlayEngine {
    private OnStartListener mOnStartListener;
    private AudioPlayManager playManager;
    private String path;

    public PlayEngineImpl(String path) {
        this.path = path;
    }

    /**
     * 开始播放录音
     */
    @Override
    public String start(final RecordView dynamicWave) {
        // Each call creates a new manager. A manager from an earlier call is stopped first.
        if (playManager != null) {
            playManager.stop();
        }
        playManager = new AudioPlayManager(path);
        playManager.play();
        // The listener fires after play() has been called on the new manager.
        onStartListener();
        return path;
    }

    /**
     * 停止播放录音
     */
    @Override
    public void stop(final RecordView dynamicWave) {
        // Needs a prior start; playManager stays null until then.
        playManager.stop();
    }

    @Override
    public void setOnStartListener(OnStartListener mListener) {
        this.mOnStartListener = mListener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void onStartListener() {
        if (mOnStartListener != null) {
            mOnStartListener.onStart();
        }
    }
}
