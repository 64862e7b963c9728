/*
 * Mutable request body for saving preview time, with a getter and a setter per field and no
 * validation.
 */
package com.alnoria.toefl.module.exercise.prestudy.model;

/**
 * 保存预习时长的请求体：练习 id、计划日 id 与起止时间
 */
public class PreStudyReq {

    private int exerciseId;
    private int planDayId;
    /**
     * Start and end are free-form strings. Unset ints stay 0 and unset strings stay null.
     */
    private String startTime;
    private String endTime;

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
