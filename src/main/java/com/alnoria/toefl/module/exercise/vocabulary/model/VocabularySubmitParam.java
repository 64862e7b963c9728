/*
 * Collects the values sent when a vocabulary exercise is submitted: exercise and plan-day ids,
 * start and end times, group id, rate, time spent, and the wrong answers. The setters store values
 * unchecked. toString turns the whole object into JSON text through Gson.
 */
package com.alnoria.toefl.module.exercise.vocabulary.model;

import com.google.gson.Gson;

import java.util.List;

public class VocabularySubmitParam {

    private int exerciseId;
    private int planDayId;
    private String startTime;
    private String endTime;
    private int group_id;
    private String rate;
    private String spend_time;
    /**
     * Reuses the wrong-answer type from the exercise response, so the entries serialize with the
     * same fields that type declares.
     */
    private List<VocabularyExerciseResp.WrongBean> wrong_results;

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

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(String spend_time) {
        this.spend_time = spend_time;
    }

    public List<VocabularyExerciseResp.WrongBean> getWrong_results() {
        return wrong_results;
    }

    public void setWrong_results(List<VocabularyExerciseResp.WrongBean> wrong_results) {
        this.wrong_results = wrong_results;
    }

    /**
     * Produces JSON rather than a debug string, so any code that logs or sends this object through
     * string conversion gets the JSON form.
     */
    @Override
    public String toString() {
        // A new Gson per call with default settings: field names become the JSON keys exactly as
        // spelled, mixing exerciseId with group_id, and null fields such as unset times are left
        // out.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
