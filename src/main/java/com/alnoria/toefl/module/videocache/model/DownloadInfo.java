package com.alnoria.toefl.module.videocache.model;

import java.util.Date;

public class DownloadInfo {
    private String ccId;
    private Date createTime;
    private String definition;
    private int isNew;
    private String progress;
    private String progressText;
    private boolean select;
    private int status;
    private String title;
    private String userId;
    private String videoClassImg;
    private String videoClassName;
    private String videoCourseId;
    private String videoCourseName;
    private String videoId;
    private long videoSize;
    private String watchPurview;

    public String getCcId() {
        return ccId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getDefinition() {
        return definition;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getProgress() {
        return progress;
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

    public String getVideoCourseId() {
        return videoCourseId;
    }

    public String getVideoCourseName() {
        return videoCourseName;
    }

    public String getVideoId() {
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
}
