/*
 * Carries one learner's answer to a memory exercise to the server, serialized by Gson. The field
 * custom_exercise_id goes out under the JSON key exerciseId. The plan day and time fields are
 * private, but Gson still sends them because it reads fields directly rather than through the
 * getters.
 */
package com.alnoria.toefl.entity;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 过目不忘学习方案发送给服务器的信息
 */
public class MemoryDocumentSubmitInfo {
    public String answer_content;
    @SerializedName("exerciseId")
    public int custom_exercise_id;
    public int history_exercise_id;
    public int live_exercise_id;
    public int reproduction_question_id;
    public double question_rate;
    /**
     * Holds VIEW_ANSWER (1) or NOT_VIEW_ANSWER (2) from the constants below.
     */
    public int is_look_answer;
    public int spend_time;
    public int new_version = 2; // 新版本号为2
    private int planDayId; // 学习计划id
    private String startTime;   //开始时间
    private String endTime; // 结束时间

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

    public static final int NOT_VIEW_ANSWER = 2; // 未查看过答案
    public static final int VIEW_ANSWER = 1; // 查看过答案
}
