/*
 * Holds the values sent when a template-override exercise is submitted, as plain get/set fields,
 * and renders itself as JSON through Gson in toString. TemplateOverrideExercisePresenterImpl
 * passes an instance to HttpUtil.getRequestBody before the interactor submits it. The snake_case
 * field names are kept as they stand, since default Gson writes each field under its own name as
 * the JSON key.
 */
package com.alnoria.toefl.module.exercise.template.model;

import com.google.gson.Gson;

public class TemplateOverrideExerciseParam {

    private String answer_content;
    /**
     * Kept as text; nothing in this class parses or checks the format of endTime or startTime.
     */
    private String endTime;
    /**
     * Every int field stays 0 when its setter is never called, and toString then writes 0 for that
     * key rather than leaving it out.
     */
    private int exerciseId;
    private int is_look_answer;
    private int new_version;
    private int planDayId;
    private int question_rate;
    private int reproduction_question_id;
    private int sample_id;
    private int sample_rate;
    private int spend_time;
    private String startTime;

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getIs_look_answer() {
        return is_look_answer;
    }

    public void setIs_look_answer(int is_look_answer) {
        this.is_look_answer = is_look_answer;
    }

    public int getNew_version() {
        return new_version;
    }

    public void setNew_version(int new_version) {
        this.new_version = new_version;
    }

    public int getPlanDayId() {
        return planDayId;
    }

    public void setPlanDayId(int planDayId) {
        this.planDayId = planDayId;
    }

    public int getQuestion_rate() {
        return question_rate;
    }

    public void setQuestion_rate(int question_rate) {
        this.question_rate = question_rate;
    }

    public int getReproduction_question_id() {
        return reproduction_question_id;
    }

    public void setReproduction_question_id(int reproduction_question_id) {
        this.reproduction_question_id = reproduction_question_id;
    }

    public int getSample_id() {
        return sample_id;
    }

    public void setSample_id(int sample_id) {
        this.sample_id = sample_id;
    }

    public int getSample_rate() {
        return sample_rate;
    }

    public void setSample_rate(int sample_rate) {
        this.sample_rate = sample_rate;
    }

    public int getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(int spend_time) {
        this.spend_time = spend_time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; with default settings, a null String field such as an
        // unset answer_content is left out of the output, while int fields always appear.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
