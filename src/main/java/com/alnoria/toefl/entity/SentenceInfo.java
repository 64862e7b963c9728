package com.alnoria.toefl.entity;

public class SentenceInfo {
    private String chinese;
    private String english;
    private String memoryWriteVO;
    private String questionId;
    private String tip;
    private String userAnswer;

    public String getChinese() {
        return chinese;
    }

    public String getEnglish() {
        return english;
    }

    public String getMemoryWriteVO() {
        return memoryWriteVO;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTip() {
        return tip;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
