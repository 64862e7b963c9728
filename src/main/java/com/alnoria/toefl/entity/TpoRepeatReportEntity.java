/*
 * Report for a repeat session holding the overall rate, the time spent, the total group count and
 * a list of TpoRepeatErrorNoEntity error records.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class TpoRepeatReportEntity {
    private String rate;//正确率
    /**
     * No unit is stated for this int, and it reads 0 until set.
     */
    private int spend_time;
    private int group_amount;//组题总数
    private List<TpoRepeatErrorNoEntity> result_messages;

    public synchronized String getRate() {
        return rate;
    }

    public synchronized void setRate(String rate) {
        this.rate = rate;
    }

    public synchronized int getSpend_time() {
        return this.spend_time;
    }

    public synchronized void setSpend_time(int spend_time) {
        this.spend_time = spend_time;
    }

    public synchronized int getGroup_amount() {
        return this.group_amount;
    }

    public synchronized void setGroup_amount(int group_amount) {
        this.group_amount = group_amount;
    }

    /**
     * Returns the list reference itself, or null until set.
     */
    public synchronized List<TpoRepeatErrorNoEntity> getResult_messages() {
        return this.result_messages;
    }

    public synchronized void setResult_messages(List<TpoRepeatErrorNoEntity> result_messages) {
        this.result_messages = result_messages;
    }
}
