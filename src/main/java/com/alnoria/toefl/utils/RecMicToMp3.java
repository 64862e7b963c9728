package com.alnoria.toefl.utils;

/**
 * 麦克风录音（转 MP3）。RecorderAnim 只读取当前音量，用于驱动录音动画。
 */
public class RecMicToMp3 {

    /** 最近一段 PCM 采样的峰值（0..32767）。 */
    private volatile int peak;

    /**
     * 当前音量，单位近似分贝：20*log10(峰值)，静音为 0。
     * 例如峰值 316 约为 50。
     */
    public double getMaxAmplitude() {
        int p = peak;
        if (p <= 1) {
            return 0;
        }
        return 20 * Math.log10(p);
    }
}
