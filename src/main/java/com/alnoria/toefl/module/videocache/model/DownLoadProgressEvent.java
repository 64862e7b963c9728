/*
 * Holds one progress update for the download with the given ccId: a progress value, a status code,
 * display text and a speed. Instances only carry data. The type code is a static field shared by
 * the whole class, so it is not stored per event.
 */
package com.alnoria.toefl.module.videocache.model;

/**
 * 视频下载状态更新信息
 */

public class DownLoadProgressEvent {
    private int progress;
    private int status;
    private String ccId;
    private String progressText;
    /**
     * There is one value for the class, so setType changes the code reported for every event at
     * once.
     */
    private static int type = 11111;
    private long speed;


    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        DownLoadProgressEvent.type = type;
    }

    public DownLoadProgressEvent(int progress, int status, String ccId, String progressText, int type, long speed) {
        this.progress = progress;
        this.status = status;
        this.ccId = ccId;
        this.progressText = progressText;
        this.speed = speed;
    }

    /**
     * Passes the current class-wide type along with the update fields.
     */
    public static DownLoadProgressEvent createDownloadEvent(int progress, int status, String ccId, String progressText, long speed) {
        return new DownLoadProgressEvent(progress, status, ccId, progressText, type, speed);
    }

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
