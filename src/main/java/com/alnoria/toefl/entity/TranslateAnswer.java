package com.alnoria.toefl.entity;

public class TranslateAnswer {
    private String answer;
    private int correct;
    private int pass;
    private String total;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
