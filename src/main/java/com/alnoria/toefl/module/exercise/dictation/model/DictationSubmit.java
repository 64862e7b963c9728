/*
 * Plain holder for a dictation submission with getters and setters and no other logic: exercise
 * and group ids as strings, rate, time spent, word count and the per-question result list.
 */
package com.alnoria.toefl.module.exercise.dictation.model;

import java.util.List;

public class DictationSubmit {

    private String custom_exercise_id;
    private String group_id;
    private double rate;
    private long spend_time;
    private long word_amount;
    /**
     * Unlike the other fields, this list has package access, so classes in this package can read
     * or assign it without the accessors; it starts null.
     */
    List<WrongResultsBean> wrongResultBeen;

    public String getCustom_exercise_id() {
        return custom_exercise_id;
    }

    public void setCustom_exercise_id(String custom_exercise_id) {
        this.custom_exercise_id = custom_exercise_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public long getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(long spend_time) {
        this.spend_time = spend_time;
    }

    public long getWord_amount() {
        return word_amount;
    }

    public void setWord_amount(long word_amount) {
        this.word_amount = word_amount;
    }

    public List<WrongResultsBean> getWrongResultBeen() {
        return wrongResultBeen;
    }

    public void setWrongResultBeen(List<WrongResultsBean> wrongResultBeen) {
        this.wrongResultBeen = wrongResultBeen;
    }
}
