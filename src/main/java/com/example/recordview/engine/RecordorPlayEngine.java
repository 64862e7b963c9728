/*
 * Common contract for recording and playback engines: start begins a session and returns its file
 * path, stop ends it, and a start listener may be attached.
 */
package com.example.recordview.engine;

import com.example.recordview.utils.OnStartListener;
import com.example.recordview.widget.RecordView;

/**
 * <p>
 * 录播放器引擎
 */
public interface RecordorPlayEngine {
    String start(final RecordView dynamicWave);
    void stop(final RecordView dynamicWave);

    void setOnStartListener(OnStartListener mListener);
}
