/*
 * Submission payload for a group of recorded sentences: group and plan-day ids, exercise ids,
 * start and end times, and the per-sentence results. Gson uses the private field names as JSON
 * keys by default, or a SerializedName where one is given.
 */
package com.alnoria.toefl.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentenceSubmitModule {
    private int groupId;
    /**
     * Gson reads and writes this field under the JSON key exerciseId rather than
     * custom_exercise_id.
     */
    @SerializedName("exerciseId")
    private int custom_exercise_id;
    private int history_exercise_id;
    private int live_exercise_id;
    private int planDayId;
    /**
     * Each item is one sentence's audio URL, question id and sequence.
     */
    private List<SentenceSubmitInfo> results;

    /**
     * Times are plain strings; no format is checked here.
     */
    private String startTime;

    private String endTime;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getCustom_exercise_id() {
        return custom_exercise_id;
    }

    public void setCustom_exercise_id(int custom_exercise_id) {
        this.custom_exercise_id = custom_exercise_id;
    }

    public int getHistory_exercise_id() {
        return history_exercise_id;
    }

    public void setHistory_exercise_id(int history_exercise_id) {
        this.custom_exercise_id = history_exercise_id;
    }

    public int getLive_exercise_id() {
        return live_exercise_id;
    }

    public void setLive_exercise_id(int live_exercise_id) {
        this.custom_exercise_id = live_exercise_id;
    }

    public List<SentenceSubmitInfo> getResults() {
        return results;
    }

    public void setResults(List<SentenceSubmitInfo> results) {
        this.results = results;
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
