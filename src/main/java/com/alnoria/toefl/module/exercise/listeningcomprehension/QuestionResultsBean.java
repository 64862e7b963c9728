/*
 * Serializable answer record for one question, with a getter and a setter for each of its three
 * fields.
 */
package com.alnoria.toefl.module.exercise.listeningcomprehension;

import java.io.Serializable;

/**
 * 一道题的作答结果：作答内容、是否正确（1 对，2 错）和题目序号（从 0 起）。
 */
public class QuestionResultsBean implements Serializable {
    private String answer;
    /**
     * Starts at 0 until it is set, which is neither the correct value (1) nor the wrong value (2).
     */
    private int is_correct;
    private int section_number;

    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public int getIs_correct() { return is_correct; }
    public void setIs_correct(int is_correct) { this.is_correct = is_correct; }
    public int getSection_number() { return section_number; }
    public void setSection_number(int section_number) { this.section_number = section_number; }
}
