/*
 * Mutable request bean for submitting a composition answer, holding timing, text, exercise and
 * plan-day ids, a share flag and the question id. ComputerExerciseCompositionPresenterImpl passes
 * the whole object to HttpUtil.getRequestBody when submitting. Nothing is checked here: unset
 * numbers stay 0 and unset strings stay null.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.model;

public class ComputerExerciseSubmitReq {

    /**
     * Both durations are plain longs with no unit fixed by this class; the caller decides what
     * they measure.
     */
    private long spend_time;
    private long audio_length;
    private String content;
    private int exerciseId;
    private int planDayId;
    /**
     * Start and end times are held as ready-made strings, so any formatting must happen before
     * they are set.
     */
    private String startTime;
    private String endTime;
    /**
     * The share flag is an int, not a boolean, and the class places no limit on its value.
     */
    private int is_share;
    private int question_id;

    public long getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(long spend_time) {
        this.spend_time = spend_time;
    }

    public long getAudio_length() {
        return audio_length;
    }

    public void setAudio_length(long audio_length) {
        this.audio_length = audio_length;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }
}
