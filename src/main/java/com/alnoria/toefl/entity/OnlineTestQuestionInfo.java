/*
 * One self-check question, which exposes its sequence, content and answer sections through
 * GenericSpeakRecitationQuestionDetail.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自检的题目详情
 */

public class OnlineTestQuestionInfo implements GenericSpeakRecitationQuestionDetail, Serializable {
    public int questionId;
    public String content;
    public List<String> sectionList; // 接口返回的标准答案的片段划分
    public List<String> options;
    public int questionSeq; //题目序号
    public int isCorrect;
    public int questionType;

    public String url;
    public String chContent;
    public String answer;
    /**
     * Package-private and without an accessor here, so only code in this package can read it.
     */
    List<SaveScoreMemoryQuestionPassageInfo> sampleList;

    @Override
    public int getSequenceNumber() {
        return questionSeq;
    }

    /**
     * Returns null, while OnlineTestRecitationQuestionInfo returns an empty string, so code that
     * takes either type must handle both.
     */
    @Override
    public String getAudioUrl() {
        return null;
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
