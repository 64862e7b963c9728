package com.alnoria.toefl.entity;

public class SentenceInfo {
    private String chinese;
    private String english;
    private String tip;
    private String userAnswer;

    public String getChinese() {
        return chinese;
    }

    public String getEnglish() {
        return english;
    }

    public String getTip() {
        return tip;
    }

    public String getUserAnswer() {
        return userAnswer;
    }
}
