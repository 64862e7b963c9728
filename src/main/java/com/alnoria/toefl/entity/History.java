/*
 * One history record with date, detail, module and month strings, an int year and a long time.
 * time can be set but has no getter, so it cannot be read back through this class. year is an int,
 * while date and month are Strings.
 */
package com.alnoria.toefl.entity;

public class History {
    private String date;
    private String detail;
    private String module;
    private String month;
    private long time;
    private int year;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
