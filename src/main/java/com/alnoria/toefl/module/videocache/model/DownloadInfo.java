package com.alnoria.toefl.module.videocache.model;

import java.util.Date;

public class DownloadInfo {
    private String ccId;
    private Date createTime;
    private int definition;
    private long downloadSpeed;
    private int isNew;
    private int progress;
    private String progressText;
    private boolean select;
    private int status;
    private String title;
    private String userId;
    private String videoClassImg;
    private String videoClassName;
    private long videoCourseId;
    private String videoCourseName;
    private int videoId;
    private long videoSize;
    private String watchPurview;

    public String getCcId() {
        return ccId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getDefinition() {
        return definition;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getVideoClassImg() {
        return videoClassImg;
    }

    public String getVideoClassName() {
        return videoClassName;
    }

    public long getVideoCourseId() {
        return videoCourseId;
    }

    public String getVideoCourseName() {
        return videoCourseName;
    }

    public int getVideoId() {
        return videoId;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getWatchPurview() {
        return watchPurview;
    }

    public DownloadInfo(int videoId, String ccId, String title, int progress, String progressText, int status,
                        Date createTime, int definition, String userId, String videoClassName, String videoClassImg,
                        String watchPurview, long videoSize, String videoCourseName, long videoCourseId, int isNew) {
        this.videoId = videoId;
        this.ccId = ccId;
        this.title = title;
        this.progress = progress;
        this.progressText = progressText;
        this.status = status;
        this.createTime = createTime;
        this.definition = definition;
        this.userId = userId;
        this.videoClassName = videoClassName;
        this.videoClassImg = videoClassImg;
        this.watchPurview = watchPurview;
        this.videoSize = videoSize;
        this.videoCourseName = videoCourseName;
        this.videoCourseId = videoCourseId;
        this.isNew = isNew;
    }
}
