/*
 * One retell question of a test, which exposes its sequence number, prompt and split answer
 * sentences through GenericSpeakRecitationQuestionDetail.
 */
package com.alnoria.toefl.entity;

import java.util.List;

/**
 * @desc 考试的复述题目
 */
public class OnlineTestRecitationQuestionInfo implements GenericSpeakRecitationQuestionDetail {
    public int questionId; //题目的id
    public String content; //问题
    public List<String> sectionList; //分隔的回答语句
    public int questionSeq; //题目的排序


    @Override
    public int getSequenceNumber() {
        return questionSeq;
    }

    @Override
    public String getAudioUrl() {
        // Gives an empty string rather than null, and the exercise count below is fixed at 0.
        return "";
    }

    @Override
    public int getExerciseAmount() {
        return 0;
    }

    @Override
    public List<String> getSectionList() {
        return sectionList;
    }

    @Override
    public String getContent() {
        return content;
    }
}
