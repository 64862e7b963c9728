/*
 * Serializable record of one practice group: its id and sequence number as strings, an int
 * finished flag and a boolean for whether it is today's task, each read and written without
 * checks.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class Zhkylianxi implements Serializable{
    private static final String TAG ="Zhkylianxi";
    private String group_id;
    private String group_sequence_number;
    private int is_finished;
    private boolean is_today_task;

    public String getGroup_sequence_number() {
        return group_sequence_number;
    }

    public void setGroup_sequence_number(String group_sequence_number) {
        this.group_sequence_number = group_sequence_number;
    }
    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    /**
     * Named isIs_today_task because the JavaBean boolean prefix is added to the field name as
     * written.
     */
    public boolean isIs_today_task() {
        return is_today_task;
    }

    public void setIs_today_task(boolean is_today_task) {
        this.is_today_task = is_today_task;
    }
}
