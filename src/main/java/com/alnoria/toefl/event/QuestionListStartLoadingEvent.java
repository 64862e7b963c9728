/*
 * Signals that a question list for the given module starts loading.
 */
package com.alnoria.toefl.event;

/**
 * 题目列表开始加载事件
 */
public class QuestionListStartLoadingEvent {

    public int moduleId;

    public QuestionListStartLoadingEvent(int moduleId) {
        this.moduleId = moduleId;
    }
}
