/*
 * Signals that a module's question list finished loading, with a flag for success or failure.
 */
package com.alnoria.toefl.event;

/**
 * 题目列表加载完成事件
 */
public class QuestionListLoadCompleteEvent {

    public boolean success;
    public int moduleId;

    public QuestionListLoadCompleteEvent(boolean success, int moduleId) {
        this.success = success;
        this.moduleId = moduleId;
    }

}
