/*
 * Holds one translation answer: the answer text, the question id, and the ints correct, pass and
 * total. Only total can be read back here; every other field is set only.
 */
package com.alnoria.toefl.entity;

public class TranslateAnswer {
    private String answer;
    private int correct;
    private int pass;
    private String questionId;
    private int total;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
