/*
 * Plain holder for one downloaded course, made Parcelable so it can travel in an Intent or Bundle;
 * every field, including the selection flag, is written to and read back from the Parcel.
 */
package com.alnoria.toefl.module.videocache.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已下载列表中的一门课程:课程名、封面、已下载的视频数和总大小;newMsg为0表示有未看过的新视频。
 * Parcelable:编辑页把要删除的课程交回管理页。
 */
public class DownloadedInfo implements Parcelable {
    private String courseName;
    private String coverImg;
    private int videoCount;
    private long totalSize;
    /**
     * Starts at 1, so a newly built entry counts as having nothing new until setNewMsg(0) is
     * called.
     */
    private int newMsg = 1;
    /**
     * Selection mark for the row; it is parcelled with the rest, so a course marked in one page
     * arrives marked in the other.
     */
    private boolean select;

    public DownloadedInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding or reordering a field in
     * only one of the two methods shifts every later read.
     */
    protected DownloadedInfo(Parcel in) {
        courseName = in.readString();
        coverImg = in.readString();
        videoCount = in.readInt();
        totalSize = in.readLong();
        newMsg = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseName);
        dest.writeString(coverImg);
        dest.writeInt(videoCount);
        dest.writeLong(totalSize);
        dest.writeInt(newMsg);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR field to rebuild single instances and arrays on the
     * receiving side.
     */
    public static final Creator<DownloadedInfo> CREATOR = new Creator<DownloadedInfo>() {
        @Override
        public DownloadedInfo createFromParcel(Parcel in) {
            return new DownloadedInfo(in);
        }

        @Override
        public DownloadedInfo[] newArray(int size) {
            return new DownloadedInfo[size];
        }
    };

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
