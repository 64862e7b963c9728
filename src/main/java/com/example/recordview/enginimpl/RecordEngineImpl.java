/*
 * Records microphone audio into a new file in the given folder, named by a random UUID and the
 * given suffix, through AudioRecorderManager. start builds a fresh manager, gives it the start
 * listener, creates the file, prepares and starts recording, and returns the path, or null after
 * releasing the manager if any step throws. stop ends and releases the manager. Both are
 * synchronized, so start and stop on one object do not interleave.
 */
package com.example.recordview.enginimpl;

import android.media.AudioFormat;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.example.recordview.engine.RecordorPlayEngine;
import com.example.recordview.utils.AudioRecorderManager;
import com.example.recordview.utils.OnStartListener;
import com.example.recordview.widget.RecordView;

import java.io.File;
import java.util.UUID;

public class RecordEngineImpl implements RecordorPlayEngine {
    private OnStartListener mOnStartToRecordAudioListener;

    private AudioRecorderManager audioRecorderManager;

    /**
     * UUID
     */
    private UUID uuid;

    /**
     * 录制声音文件的存放地址
     */
    private String folder;

    /**
     * 录制声音文件的后缀
     */
    private String fileType;

    /**
     * 录制声音文件的绝对路径
     */
    private String audioFilePath;

    public RecordEngineImpl(String folder, String fileType) {
        this.folder = folder;
        this.fileType = fileType;
    }

    /**
     * 开始录制声音
     */
    @Override
    public synchronized String start(final RecordView dynamicWave) {
        try {
            // 16000 Hz, mono, 16-bit PCM: each second of audio is 16000 samples × 2 bytes × 1
            // channel = 32000 bytes.
            audioRecorderManager = new AudioRecorderManager(AudioSource.MIC, 16000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            // The listener is copied into each new manager here, so it must be set before start to
            // affect that recording.
            if (mOnStartToRecordAudioListener != null) {
                audioRecorderManager.setOnStartToRecordAudioListener(mOnStartToRecordAudioListener);
            }

            uuid = UUID.randomUUID();
            // For example, folder "rec" and fileType "pcm" give "rec/<uuid>.pcm". The folder must
            // already exist; otherwise createNewFile throws IOException, which is caught below and
            // makes start return null.
            audioFilePath = folder + "/" + uuid + "." + fileType;
            File file = new File(audioFilePath);

            if (!file.exists()) {
                file.createNewFile();
            }

            audioRecorderManager.setOutputFile(audioFilePath);
            audioRecorderManager.prepare();
            audioRecorderManager.start(dynamicWave);
            return audioFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RecordEngineImpl", "e.printStackTrace() = " + e.getMessage());
            // The manager may still be null if its constructor threw, hence the check; otherwise
            // its recorder is released so a failed start holds no audio input.
            if (audioRecorderManager != null) {
                audioRecorderManager.release();
                audioRecorderManager.mAudioRecord = null;
            }
            return null;
        }
    }

    /**
     * 停止录制声音
     */
    @Override
    public synchronized void stop(final RecordView dynamicWave) {
        // Requires a preceding start; the field is cleared at the end, so each stop pairs with one
        // start.
        audioRecorderManager.stop(dynamicWave);
        audioRecorderManager.release();
        audioRecorderManager.mAudioRecord = null;
        audioRecorderManager = null;
    }

    @Override
    public void setOnStartListener(OnStartListener mListener) {
        this.mOnStartToRecordAudioListener = mListener;
    }

}
