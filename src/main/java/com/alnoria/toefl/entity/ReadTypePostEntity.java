package com.alnoria.toefl.entity;

public class ReadTypePostEntity {
    public String custom_exercise_id;
    private String endTime;
    public String group_id;
    private int planDayId;
    public String question_results;
    public String rate;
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

    public static class ReadTypeQuestionResults {
        public String answer;
        public String is_correct;
        public String question_id;
        public String question_number;
    }
}
