/*
 * Payload for submitting a completion exercise. It carries the question id, a rate, the time
 * spent, the word count and per-question TpoWrite results, plus exercise and plan-day ids and
 * start and end times. Each value is stored as given, with nothing derived or checked.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class CompletionSubmitInfo {
    /**
     * The first five fields are public and also have accessors, so they can be set either way; the
     * last four are private and reachable only through accessors.
     */
    public String question_id;
    /**
     * A double with no range enforced here.
     */
    public double rate;
    public int spend_time;
    public int word_amount;
    public List<TpoWrite> question_results;
    /**
     * Both ids read 0 when never set.
     */
    private int exerciseId;
    private int planDayId;
    /**
     * Times are plain strings, and no format is checked here.
     */
    private String startTime;
    private String endTime;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(int spend_time) {
        this.spend_time = spend_time;
    }

    public int getWord_amount() {
        return word_amount;
    }

    public void setWord_amount(int word_amount) {
        this.word_amount = word_amount;
    }

    public List<TpoWrite> getQuestion_results() {
        return question_results;
    }

    public void setQuestion_results(List<TpoWrite> question_results) {
        this.question_results = question_results;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getPlanDayId() {
        return planDayId;
    }

    public void setPlanDayId(int planDayId) {
        this.planDayId = planDayId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
