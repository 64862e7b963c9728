package com.alnoria.toefl.module.videocache.model;

/**
 * 已下载列表中的一门课程:课程名、封面、已下载的视频数和总大小;newMsg为0表示有未看过的新视频。
 */
public class DownloadedInfo {
    private String courseName;
    private String coverImg;
    private int videoCount;
    private long totalSize;
    private int newMsg = 1;
    private boolean select;

    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public String getCoverImg() { return coverImg; }
    public void setCoverImg(String coverImg) { this.coverImg = coverImg; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public int getNewMsg() { return newMsg; }
    public void setNewMsg(int newMsg) { this.newMsg = newMsg; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
