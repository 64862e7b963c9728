package com.alnoria.toefl.event;

import com.alnoria.toefl.entity.GenericQuestionInfo;

import java.util.List;

/**
 * 课程或者题目列表加载完成监听
 */
public interface OnQuestionListLoadCompletedListener {
    /**
     * 加载成功
     * @param questionList 题目列表
     */
    void onSuccess(List<GenericQuestionInfo> questionList);
    /**
     * 加载失败
     */
    void onFailure(String message);
}
