/*
 * Carries one audio download update; the constructor takes status before progress.
 */
package com.alnoria.toefl.event;

/**
 * 微课录音下载事件
 */
public class DownloadMicroCourseAudioEvent {

    public int progress, status;
    public String audioUrl;

    public DownloadMicroCourseAudioEvent(int status, int progress, String audioUrl) {
        this.status = status;
        this.progress = progress;
        this.audioUrl = audioUrl;
    }
}
