/*
 * Pairs one group with the list of sequence numbers answered wrongly in it, behind synchronized
 * accessors.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class TpoRepeatErrorNoEntity {
    private int group_name;//组别名称
    private List<Integer> error_sequence_numbers;//当前组题的错误题号列表

    public synchronized int getGroup_name() {
        return group_name;
    }

    public synchronized void setGroup_name(int group_name) {
        this.group_name = group_name;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public synchronized List<Integer> getError_sequence_numbers() {
        return error_sequence_numbers;
    }

    public synchronized void setError_sequence_numbers(List<Integer> error_sequence_numbers) {
        this.error_sequence_numbers = error_sequence_numbers;
    }
}
