package com.alnoria.toefl.entity;

public class History {
    private String date;
    private String detail;
    private String module;
    private String month;
    private long time;
    private int year;

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
