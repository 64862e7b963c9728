/*
 * Per-section result; isCorrect 1 means correct, any other value incorrect.
 */
package com.alnoria.toefl.entity;

public class CompletionResultMessage {

    public String sectionNumber;
    public int isCorrect;
    public String answer;

    public boolean getIsCorrect() {
        return isCorrect == 1 ? true : false;
    }

}
