/*
 * Integrated-writing submission holding the essay text, the question, exercise and plan-day ids,
 * start and end time strings, and spend_time. The field names are the JSON keys, so renaming
 * question_id or spend_time changes what the server receives even though every getter and setter
 * still compiles. Because it is Serializable, the whole request can also be put into an Intent or
 * Bundle.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.model;

import java.io.Serializable;

/**
 * 综合写作提交请求体，Gson 按字段名原样写出 JSON。
 */
public class ComprehensiveWritingSubmitReq implements Serializable {
    private String content;
    private int question_id;
    private int exerciseId;
    private int planDayId;
    private String startTime;
    private String endTime;
    /**
     * Set by the caller on its own; this class does not derive it from startTime and endTime.
     */
    private int spend_time;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getQuestion_id() { return question_id; }
    public void setQuestion_id(int question_id) { this.question_id = question_id; }
    public int getExerciseId() { return exerciseId; }
    public void setExerciseId(int exerciseId) { this.exerciseId = exerciseId; }
    public int getPlanDayId() { return planDayId; }
    public void setPlanDayId(int planDayId) { this.planDayId = planDayId; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getSpend_time() { return spend_time; }
    public void setSpend_time(int spend_time) { this.spend_time = spend_time; }
}
