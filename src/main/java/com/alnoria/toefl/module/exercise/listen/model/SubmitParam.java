/*
 * Request body for an intensive-listening submission, filled only through setters and holding one
 * ResultBean per sentence.
 */
package com.alnoria.toefl.module.exercise.listen.model;

import java.util.List;

/**
 * 精听练习的提交体：题目 id、用时（秒）、每句是否听过，以及计划日和起止时间
 */
public class SubmitParam {

    private int questionId;
    private int time;
    /**
     * The setter keeps the caller's list reference, so order and size are exactly as passed.
     */
    private List<ResultBean> results;
    private int planDayId;
    private int exerciseId;
    /**
     * The times are plain strings; no format is checked here.
     */
    private String startTime;
    private String endTime;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setResults(List<ResultBean> results) {
        this.results = results;
    }

    public void setPlanDayId(int planDayId) {
        this.planDayId = planDayId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 一句的结果：句子 id，isListened 1 表示听过、0 表示未听
     */
    public static class ResultBean {
        private String sentenceId;
        private int isListened;

        /**
         * Both fields are set only here, so a ResultBean cannot change after it is built.
         */
        public ResultBean(String sentenceId, int isListened) {
            this.sentenceId = sentenceId;
            this.isListened = isListened;
        }
    }
}
