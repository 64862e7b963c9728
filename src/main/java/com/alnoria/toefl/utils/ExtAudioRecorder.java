/*
 * Delegates recording to an AudioRecorderManager built from the constructor's source, rate,
 * channel and format values. Calls follow the order setOutputFile, prepare, start, stop, release;
 * prepare exposes the manager's AudioRecord, and start and stop also toggle an indicator view's
 * selected state.
 */
package com.alnoria.toefl.utils;

import android.media.AudioRecord;
import android.view.View;

import com.example.recordview.utils.AudioRecorderManager;

/**
 * 录 WAV（不压缩）：用 AudioRecord 录 PCM 写进文件，stop 时补好 WAV 头。
 */
public class ExtAudioRecorder {

    /**
     * null until prepare() copies it from the manager.
     */
    public AudioRecord audioRecorder;

    private final AudioRecorderManager manager;
    private View indicator;

    public ExtAudioRecorder(boolean uncompressed, int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        manager = new AudioRecorderManager(audioSource, sampleRate, channelConfig, audioFormat);
    }

    public void setOutputFile(String path) {
        manager.setOutputFile(path);
    }

    public void prepare() throws Exception {
        manager.prepare();
        audioRecorder = manager.mAudioRecord;
    }

    /** indicator 录音期间处于选中状态 */
    public void start(View indicator) {
        this.indicator = indicator;
        // Passes null to the manager; the view given here is only used for the selected state.
        manager.start(null);
        if (indicator != null) {
            indicator.setSelected(true);
        }
    }

    public void stop() {
        // Clears the selection on the view passed to the last start.
        manager.stop(null);
        if (indicator != null) {
            indicator.setSelected(false);
        }
    }

    public void release() {
        manager.release();
    }
}
