/*
 * Mutable holder pairing one answer string with a boolean filling flag; unset fields default to
 * null and false.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.model;

public class AnswerInfo {
    private String answer;
    private boolean isFilling;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isFilling() {
        return isFilling;
    }

    public void setFilling(boolean filling) {
        isFilling = filling;
    }
}
