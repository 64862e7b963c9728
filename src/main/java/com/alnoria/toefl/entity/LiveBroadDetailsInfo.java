package com.alnoria.toefl.entity;

/**
 * Setter-only details of a live broadcast: ids, a status code, course id and name, start and end
 * times, host, password, picture, room number, service type, teacher id and name, video time and
 * view count. With no getters, the values can be read only by reflection, for example by a
 * serializer.
 */
public class LiveBroadDetailsInfo {
    private String broadcastId;
    private int broadcastStatue;
    /**
     * The course times are Strings, while videoTime and viewNum are ints.
     */
    private String courseEndTime;
    private int courseId;
    private String courseName;
    private String courseStartTime;
    private String host;
    private String password;
    private String pic;
    private String roomNum;
    private String serviceType;
    private String teacherId;
    private String teacherName;
    private int videoTime;
    private int viewNum;

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setBroadcastStatue(int broadcastStatue) {
        this.broadcastStatue = broadcastStatue;
    }

    public void setCourseEndTime(String courseEndTime) {
        this.courseEndTime = courseEndTime;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseStartTime(String courseStartTime) {
        this.courseStartTime = courseStartTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
