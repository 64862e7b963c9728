/*
 * Holds one download's record: ids, titles, course and class names, size, quality, owner id,
 * progress and status. Progress, status, speed, size and selection have setters; the rest is set
 * only by the long constructor or by unparcelling. It implements Parcelable with a fixed field
 * order shared by writeToParcel and the Parcel constructor, and createTime travels as milliseconds
 * with -1 standing for null.
 */
package com.alnoria.toefl.module.videocache.model;

import java.util.Date;

public class DownloadInfo implements android.os.Parcelable {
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

    /**
     * Sets 16 of the 18 fields; downloadSpeed stays 0 and select stays false until their setters
     * run. The argument order differs from the field order, so callers must follow this signature,
     * not the field list.
     */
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

    /**
     * Leaves every field at its default: null references, zeros and false.
     */
    public DownloadInfo() {
    }

    /**
     * Reads in the order writeToParcel writes, which is alphabetical by field name; a field added
     * on one side only shifts every later read.
     */
    protected DownloadInfo(android.os.Parcel in) {
        ccId = in.readString();
        long tmpcreateTime = in.readLong();
        // -1 is the null marker written by writeToParcel; any other value becomes a Date with
        // those milliseconds. Example: a time of 0 becomes the epoch, not null.
        createTime = tmpcreateTime == -1 ? null : new Date(tmpcreateTime);
        definition = in.readInt();
        downloadSpeed = in.readLong();
        isNew = in.readInt();
        progress = in.readInt();
        progressText = in.readString();
        // Nonzero reads as true; the writer only emits 1 or 0.
        select = in.readByte() != 0;
        status = in.readInt();
        title = in.readString();
        userId = in.readString();
        videoClassImg = in.readString();
        videoClassName = in.readString();
        // videoCourseId and videoSize are longs, so they use readLong; reading them as int would
        // misalign the rest.
        videoCourseId = in.readLong();
        videoCourseName = in.readString();
        videoId = in.readInt();
        videoSize = in.readLong();
        watchPurview = in.readString();
    }

    /**
     * 0 means no file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, so the output is the same whatever flags the caller passes.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(ccId);
        dest.writeLong(createTime == null ? -1 : createTime.getTime());
        dest.writeInt(definition);
        dest.writeLong(downloadSpeed);
        dest.writeInt(isNew);
        dest.writeInt(progress);
        dest.writeString(progressText);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeString(userId);
        dest.writeString(videoClassImg);
        dest.writeString(videoClassName);
        dest.writeLong(videoCourseId);
        dest.writeString(videoCourseName);
        dest.writeInt(videoId);
        dest.writeLong(videoSize);
        dest.writeString(watchPurview);
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild a DownloadInfo from a Parcel, for
     * example from an Intent extra.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(android.os.Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
