package com.alnoria.toefl.entity;

public class ResultMessages {
    private String ch;
    private String en;
    private Integer isCorrect;

    public String getCh() {
        return ch;
    }

    public String getEn() {
        return en;
    }

    public Integer getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(Integer isCorrect) {
        this.isCorrect = isCorrect;
    }
}
