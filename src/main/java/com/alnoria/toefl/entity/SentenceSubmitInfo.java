/*
 * One recorded sentence answer for submission: the uploaded audio URL, the question id and its
 * sequence number, each behind a plain getter and setter.
 */
package com.alnoria.toefl.entity;

public class SentenceSubmitInfo {
    private String audioUrl;
    private int questionId;
    private int questionSeq;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionSeq() {
        return questionSeq;
    }

    public void setQuestionSeq(int questionSeq) {
        this.questionSeq = questionSeq;
    }
}
