/*
 * Keeps two strings, a name and an end time. The end time is text, so ordering or comparing dates
 * needs parsing first.
 */
package com.alnoria.toefl.entity;

/**
 * 我的优惠券列表中的一张券
 */
public class UanmeEntity {

    private String name;
    private String endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
