package com.alnoria.toefl.entity;

public class CompareResponse {
    private int correct;
    private String result;
    private String total;

    public int getCorrect() {
        return correct;
    }

    public String getResult() {
        return result;
    }

    public String getTotal() {
        return total;
    }
}
