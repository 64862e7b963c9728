/*
 * Holds one dictation group's id, group number, data package URL, rate and error list. Every
 * accessor is synchronized on the instance, so threads see consistent field values.
 */
package com.alnoria.toefl.entity;

import java.util.List;

/**
 * 听写信息
 */

public class MyDictation {
    private int groupId;  //听写id

    private String unitNum; //听写组序号

    private String zip_url; //听写资料包

    private String rate;    //准确率

    private List<Integer> errorNum;

    public synchronized int getGroupId() {
        return groupId;
    }

    public synchronized void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public synchronized String getUnitNum() {
        return unitNum;
    }

    public synchronized void setUnitNum(String unitNum) {
        this.unitNum = unitNum;
    }

    public synchronized String getZip_url() {
        return zip_url;
    }

    public synchronized void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public synchronized String getRate() {
        return rate;
    }

    public synchronized void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * The lock guards only the reference: the stored list itself is returned, so changes to its
     * elements are not synchronized.
     */
    public synchronized List<Integer> getErrorNum() {
        return errorNum;
    }

    public synchronized void setErrorNum(List<Integer> errorNum) {
        this.errorNum = errorNum;
    }
}
