package com.alnoria.toefl.baofen.pigai;

public class QuestionsBean {
    private String message;
    private String result;
    private int status;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }
}
