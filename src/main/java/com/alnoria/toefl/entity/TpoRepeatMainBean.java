/*
 * Bundles the list of group entries with the current group's sequence number, through accessors
 * synchronized on the bean.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class TpoRepeatMainBean {
    private List<TpoRepeatMainEntity> entities;
    private int current_group_sequence_number;//当前题目组别序列号

    public synchronized int getCurrent_group_sequence_number() {
        return current_group_sequence_number;
    }

    public synchronized void setCurrent_group_sequence_number(int current_group_sequence_number) {
        this.current_group_sequence_number = current_group_sequence_number;
    }

    /**
     * The lock guards replacing the list, not changes made through the returned reference.
     */
    public synchronized List<TpoRepeatMainEntity> getEntities() {
        return this.entities;
    }

    public synchronized void setEntities(List<TpoRepeatMainEntity> entities) {
        this.entities = entities;
    }
}
