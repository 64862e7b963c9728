/*
 * Holds a word-study submission that Gson serializes with groupId as wordGroupId, the exercise id
 * as exerciseId and the results as wordResults. The plan day id and the start and end time strings
 * are kept under their own field names.
 */
package com.alnoria.toefl.view.activities.words;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordSubmitModule {

    @SerializedName("wordGroupId")
    private int groupId;

    @SerializedName("exerciseId")
    private int custom_exercise_id;

    /**
     * 计划日 id
     */
    private int planDayId;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 词汇学习结果集
     */
    @SerializedName("wordResults")
    private List<WordSubmitInfo> results;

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

    /**
     * The custom, history and live setters all write the one exercise id field, so whichever is
     * called last supplies the value sent as exerciseId.
     */
    public void setHistory_exercise_id(int history_exercise_id) {
        this.custom_exercise_id = history_exercise_id;
    }

    public void setLive_exercise_id(int live_exercise_id) {
        this.custom_exercise_id = live_exercise_id;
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

    public List<WordSubmitInfo> getResults() {
        return results;
    }

    /**
     * Stores the given list reference as it is; no copy is made.
     */
    public void setResults(List<WordSubmitInfo> results) {
        this.results = results;
    }
}
