package com.alnoria.toefl.entity;

public class MemoryPassageSubmitInfo {
    public String custom_exercise_id;
    private String endTime;
    private int planDayId;
    public String reproduction_question_id;
    public String sample_id;
    public String sample_rate;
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
