/*
 * Plain holder for the limits and output path the audio recorder reads. The only constructor
 * assigns all six fields, so the field initializers are always overwritten.
 */
package com.alnoria.toefl.widgets;

public class AudioRecorderSettings {

    public int maxTotalRecordDurationSeconds = 50; // 全部的 Passage 的最大录音总时长 50 秒
    public int maxPassageRecordDurationSeconds = 30; // 每个 Passage 的录音最大时长 30 秒
    public int passLikeHoodRatio = 40; // 达标似真率
    public int minimalRecordSeconds = 2;
    /**
     * A fraction compared against each passage's correct rate; 0.4 means 40%.
     */
    public double passCorrectRate = 0.4;
    public String recordOutputFolderPath;

    public AudioRecorderSettings(int maxPassageRecordDurationSeconds, int maxTotalRecordDurationSeconds, String recordOutputFolderPath, int passLikeHoodRatio, int minimalRecordSeconds, double passCorrectRate) {
        this.maxPassageRecordDurationSeconds = maxPassageRecordDurationSeconds;
        this.maxTotalRecordDurationSeconds = maxTotalRecordDurationSeconds;
        this.recordOutputFolderPath = recordOutputFolderPath;
        this.passLikeHoodRatio = passLikeHoodRatio;
        this.minimalRecordSeconds = minimalRecordSeconds;
        this.passCorrectRate = passCorrectRate;
    }
}
