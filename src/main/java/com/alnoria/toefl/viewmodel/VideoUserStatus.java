/*
 * Plain data object describing a user's current video course state: default course, lesson and
 * video ids, course name, cover photo, a tips value and several time values, each with a getter
 * and setter. Only courseName carries a Gson mapping, read from the JSON key "name". The other
 * fields keep their own names.
 */
package com.alnoria.toefl.viewmodel;

import com.google.gson.annotations.SerializedName;

public class VideoUserStatus {
    private int defaultCourseId;
    private int defaultLessionId;
    /**
     * Gson fills this field from the JSON key "name", not from "courseName".
     */
    @SerializedName("name")
    private String courseName;
    private String coverPhoto;
    private int defaultVideoId;
    /**
     * The time fields are stored as long, but setEndTime and setNowDate take an int, which Java
     * widens to long on assignment.
     */
    private long endTime;
    private long nowDate;
    private int tips;
    private long videoEndTime;
    private long videoStartTime;

    public int getDefaultCourseId() {
        return defaultCourseId;
    }

    public void setDefaultCourseId(int defaultCourseId) {
        this.defaultCourseId = defaultCourseId;
    }

    public int getDefaultLessionId() {
        return defaultLessionId;
    }

    public void setDefaultLessionId(int defaultLessionId) {
        this.defaultLessionId = defaultLessionId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public int getDefaultVideoId() {
        return defaultVideoId;
    }

    public void setDefaultVideoId(int defaultVideoId) {
        this.defaultVideoId = defaultVideoId;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * The int parameter limits what this setter can store to the int range, even though the field
     * and getter are long.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public long getNowDate() {
        return nowDate;
    }

    public void setNowDate(int nowDate) {
        this.nowDate = nowDate;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public long getVideoEndTime() {
        return videoEndTime;
    }

    public void setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }
}
