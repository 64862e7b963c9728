/*
 * Write-only request body for a speaking answer: the audio URL and its length, the question,
 * exercise and plan-day ids, and start and end times held as strings. Field names mix snake_case
 * and camelCase, so anything that serializes them by name sends both styles exactly as written.
 */
package com.alnoria.toefl.module.exercise.composite.tongue;

public class CompositeTongueParam {
    private int audio_length;
    private String audio_url;
    private String endTime;
    private int exerciseId;
    private int planDayId;
    private String question_id;
    private String startTime;

    public void setAudio_length(int audio_length) {
        this.audio_length = audio_length;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setPlanDayId(int planDayId) {
        this.planDayId = planDayId;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
