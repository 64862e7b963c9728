package com.alnoria.toefl.module.home.model;

public class LiveCastDetail {
    private String endTime;
    private String host;
    private String id;
    private String name;
    private String planName;
    private String productTypeName;
    private String productTypeNameColor;
    private String roomNum;
    private String roomPwd;
    private String startTime;
    private int status;
    private String teacherName;

    public String getEndTime() {
        return endTime;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlanName() {
        return planName;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public String getProductTypeNameColor() {
        return productTypeNameColor;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
