/*
 * Submission data with four public fields written directly, plus endTime, startTime and planDayId,
 * which are set through setters. The times are Strings and sample_rate is a double.
 */
package com.alnoria.toefl.entity;

public class MemoryPassageSubmitInfo {
    public int custom_exercise_id;
    private String endTime;
    private int planDayId;
    public int reproduction_question_id;
    public int sample_id;
    public double sample_rate;
    private String startTime;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPlanDayId(int planDayId) {
        this.planDayId = planDayId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
