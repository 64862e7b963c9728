/*
 * Collects the results of one reading exercise run: exercise and group ids, a rate, start and end
 * times, a plan day id and one ReadTypeQuestionResults per question. The ids, rate and results are
 * public fields, while the times and plan day id are private and set only.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class ReadTypePostEntity {
    public int custom_exercise_id;
    private String endTime;
    public int group_id;
    private int planDayId;
    public List<ReadTypeQuestionResults> question_results;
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

    /**
     * Per-question result holding the given answer, an int correctness marker, the question id and
     * its number, all as public fields.
     */
    public static class ReadTypeQuestionResults {
        public String answer;
        public int is_correct;
        public int question_id;
        public int question_number;
    }
}
