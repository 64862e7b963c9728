/*
 * Chooses a recording or playback engine by constructor and forwards every call to it. The
 * folder-and-type constructor makes a RecordEngineImpl that writes new files; the single-argument
 * constructor makes a PlayEngineImpl for that path. The choice is fixed for the object's life.
 */
package com.example.recordview.engine;

import com.example.recordview.enginimpl.PlayEngineImpl;
import com.example.recordview.enginimpl.RecordEngineImpl;
import com.example.recordview.utils.OnStartListener;
import com.example.recordview.widget.RecordView;

public class Strategy implements RecordorPlayEngine {
    /**
     * 录音或播放引擎
     */
    private RecordorPlayEngine recordorPlayEngine;
    /**
     * 开始接口
     */
    private OnStartListener mOnStartListener;

    public Strategy(String folder, String fileType) {
        recordorPlayEngine = new RecordEngineImpl(folder, fileType);
    }

    public Strategy(String url) {
        recordorPlayEngine = new PlayEngineImpl(url);
    }

    @Override
    public String start(RecordView dynamicWave) {
        return recordorPlayEngine.start(dynamicWave);
    }

    @Override
    public void stop(RecordView dynamicWave) {
        recordorPlayEngine.stop(dynamicWave);
    }

    /**
     * 设置开始接口并开始
     *
     * @param dynamicWave   录音跳动的波形图
     * @param mListener     监听接口
     */
    public String start(RecordView dynamicWave, OnStartListener mListener) {
        // The listener is passed on before starting, because RecordEngineImpl only copies it into
        // its recorder inside start.
        setOnStartListener(mListener);
        return start(dynamicWave);
    }

    @Override
    public void setOnStartListener(OnStartListener mListener) {
        this.mOnStartListener = mListener;
        // A null listener is stored here but not forwarded, so a listener handed to the engine
        // earlier stays active.
        if (mListener != null) {
            recordorPlayEngine.setOnStartListener(mOnStartListener);
        }
    }
}
