/*
 * Describes one group by its name, correctness rate as a String, sequence number, difficulty level
 * and today's-task flag, each behind a synchronized getter and setter.
 */
package com.alnoria.toefl.entity;

public class TpoRepeatMainEntity {
    /**
     * A String here, whereas TpoRepeatErrorNoEntity stores group_name as an int.
     */
    private String group_name;
    private String rate;//正确率
    private int group_sequence_number;//当前组别
    private int group_level;//难度
    private boolean is_today_task;// 是否是今日任务

    public synchronized String getGroup_name() {
        return this.group_name;
    }

    public synchronized void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public synchronized String getRate() {
        return this.rate;
    }

    public synchronized void setRate(String rate) {
        this.rate = rate;
    }

    public synchronized int getGroup_sequence_number() {
        return group_sequence_number;
    }

    public synchronized void setGroup_sequence_number(int group_sequence_number) {
        this.group_sequence_number = group_sequence_number;
    }

    public synchronized int getGroup_level() {
        return this.group_level;
    }

    public synchronized void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    /**
     * The getter name puts "is" before the field name, giving isIs_today_task, and it returns
     * false until set.
     */
    public synchronized boolean isIs_today_task() {
        return this.is_today_task;
    }

    public synchronized void setIs_today_task(boolean is_today_task) {
        this.is_today_task = is_today_task;
    }
}
