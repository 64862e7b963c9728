package com.alnoria.toefl.module.playback.model;

public class PlayBackDetailResp {
    private int broadStatue;
    private String broadcastId;
    private long endTime;
    private String host;
    private String id;
    private String imgUrl;
    private String name;
    private String password;
    private String planName;
    private String productName;
    private String productTypeName;
    private String productTypeNameColor;
    private long startTime;
    private String teacherName;
    private int type;

    public int getBroadStatue() {
        return broadStatue;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPlanName() {
        return planName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public String getProductTypeNameColor() {
        return productTypeNameColor;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getType() {
        return type;
    }
}
