/*
 * Records raw PCM from AudioRecord on a background thread straight into a WAV file. Calls go
 * setOutputFile, prepare, start, stop, then release. prepare writes a 44-byte header with zero
 * lengths, and the worker thread appends each buffer it reads and counts the bytes in payloadSize.
 * stop waits for the thread and rewrites the header with the final lengths before closing. Each
 * buffer also yields a 0..100 level that is pushed to RecordView, and the start listener is posted
 * to the main thread.
 */
package com.example.recordview.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.recordview.widget.RecordView;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用 AudioRecord 录 PCM，写成 WAV 文件（44 字节头 + 数据，stop 时补上长度），
 * 录音时把音量交给 RecordView 显示。
 */
public class AudioRecorderManager {
    private static final String TAG = "AudioRecorderManager";
    private static final int WAV_HEADER_SIZE = 44;

    public AudioRecord mAudioRecord;

    private final int audioSource;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    /**
     * Derived once from the configuration: stereo gives 2 channels and any other channel config
     * gives 1; 8-bit encoding gives 8 bits and any other gives 16. Both values feed the header and
     * the fallback buffer size.
     */
    private final short channels;
    private final short bitsPerSample;
    private int bufferSize;

    private String outputFile;
    private RandomAccessFile randomAccessWriter;
    /**
     * Count of audio bytes written after the header. The worker thread adds to it, and stop()
     * reads it after waiting on that thread to fill the header's length fields.
     */
    private int payloadSize;
    /**
     * Volatile so the worker loop sees stop() clearing it. The loop also clears it itself when a
     * file write fails.
     */
    private volatile boolean recording;
    private Thread recordThread;
    private OnStartListener onStartListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AudioRecorderManager(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.channels = (short) (channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);
        this.bitsPerSample = (short) (audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
    }

    public void setOnStartToRecordAudioListener(OnStartListener listener) {
        this.onStartListener = listener;
    }

    public void setOutputFile(String path) {
        this.outputFile = path;
    }

    /**
     * 建 AudioRecord，打开输出文件并写好 WAV 头（长度先填 0）。
     */
    public void prepare() throws IOException {
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // A result of zero or below is an error code, so fall back to a tenth of a second of
        // audio. For example, 16000 Hz mono 16-bit gives 16000*1*16/8/10 = 3200 bytes.
        if (bufferSize <= 0) {
            bufferSize = sampleRate * channels * bitsPerSample / 8 / 10;
        }
        mAudioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IOException("AudioRecord not initialized");
        }
        randomAccessWriter = new RandomAccessFile(outputFile, "rw");
        // Truncate so that bytes from an earlier file at the same path can't trail the new
        // recording.
        randomAccessWriter.setLength(0);
        payloadSize = 0;
        // The header goes in with zero lengths and leaves the file pointer at byte 44, where the
        // audio data starts.
        writeHeader();
    }

    public void start(final RecordView recordView) {
        mAudioRecord.startRecording();
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = mAudioRecord.read(buffer, 0, buffer.length);
                    // A read of zero or less writes nothing. The thread sleeps briefly instead of
                    // spinning, and ends if it is interrupted while waiting.
                    if (read <= 0) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    try {
                        randomAccessWriter.write(buffer, 0, read);
                        payloadSize += read;
                    } catch (IOException e) {
                        Log.e(TAG, "write: " + e.getMessage());
                        recording = false;
                    }
                    // The level is computed from the same bytes just written, so the arc follows
                    // what is being saved.
                    if (recordView != null) {
                        recordView.setVolume(volumeOf(buffer, read));
                    }
                }
            }
        }, "AudioRecorderManager");
        recordThread.start();
        // Posted to the main looper so the listener runs on the UI thread after recording has
        // already started.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onStartListener != null) {
                    onStartListener.onStart();
                }
            }
        });
    }

    /** 0..100：这一段 16 位 PCM 的平均幅度占满幅的百分比 */
    private int volumeOf(byte[] buffer, int length) {
        // Only 16-bit samples are measured, and fewer than two bytes holds no whole sample.
        if (bitsPerSample != 16 || length < 2) {
            return 0;
        }
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            // Little-endian pair: the low byte is masked to 0..255 and the high byte keeps its
            // sign, so bytes 0x00,0x80 give -32768.
            short s = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += Math.abs(s);
        }
        // The multiply comes before the divides so the long keeps precision. For example, 4
        // samples of magnitude 16384 give sum 65536, and 65536*100/4/32767 = 50.
        return (int) (sum * 100 / samples / Short.MAX_VALUE);
    }

    public void stop(RecordView recordView) {
        // Clearing the flag ends the loop. The join waits up to one second so the last write and
        // payloadSize settle before the header is rewritten.
        recording = false;
        if (recordThread != null) {
            try {
                recordThread.join(1000);
            } catch (InterruptedException ignored) {
            }
            recordThread = null;
        }
        // AudioRecord.stop is only called while it is actually recording.
        if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }
        if (randomAccessWriter != null) {
            try {
                // The header is rewritten now that payloadSize is final; writeHeader's last seek
                // doesn't matter because the file closes next.
                writeHeader();
                randomAccessWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e.getMessage());
            }
            randomAccessWriter = null;
        }
        if (recordView != null) {
            // Volume 0 hides the arc on the button.
            recordView.setVolume(0);
        }
    }

    /**
     * Frees the native recorder; prepare builds a new AudioRecord before any later recording.
     */
    public void release() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
        }
    }

    /**
     * Writes the standard 44-byte RIFF/WAVE PCM header at offset 0. RandomAccessFile writes
     * big-endian, so each number is byte-reversed into the little-endian form WAV needs.
     */
    private void writeHeader() throws IOException {
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        randomAccessWriter.seek(0);
        randomAccessWriter.writeBytes("RIFF");
        // The RIFF size counts everything after this field: 36 more header bytes plus the data.
        randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));
        randomAccessWriter.writeBytes("WAVE");
        randomAccessWriter.writeBytes("fmt ");
        // The fmt chunk is 16 bytes long, and format code 1 means uncompressed PCM.
        randomAccessWriter.writeInt(Integer.reverseBytes(16));
        randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
        randomAccessWriter.writeShort(Short.reverseBytes(channels));
        randomAccessWriter.writeInt(Integer.reverseBytes(sampleRate));
        // For example, 44100 Hz stereo 16-bit gives a byte rate of 44100*2*16/8 = 176400, and the
        // block-align field that follows is 2*16/8 = 4 bytes per frame.
        randomAccessWriter.writeInt(Integer.reverseBytes(byteRate));
        randomAccessWriter.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));
        randomAccessWriter.writeShort(Short.reverseBytes(bitsPerSample));
        randomAccessWriter.writeBytes("data");
        randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));
        // Move back to the end of the data so later writes append audio instead of overwriting the
        // header.
        randomAccessWriter.seek(WAV_HEADER_SIZE + payloadSize);
    }
}
