/*
 * Mutable, Serializable record of one wrong answer, so a list of them can be passed in an Intent
 * or a Bundle.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.model;

import java.io.Serializable;

/**
 * 音义互辨的一道错题：题目 id、题号、所选答案，is_correct 2 表示答错
 */
public class WrongResultsBean implements Serializable {

    private int question_id;
    /**
     * The displayed question number, kept apart from question_id.
     */
    private int sequence_number;
    /**
     * Starts at 0 until it is set, not at the 2 that marks a wrong answer.
     */
    private int is_correct;
    private String answer;

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(int sequence_number) {
        this.sequence_number = sequence_number;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
