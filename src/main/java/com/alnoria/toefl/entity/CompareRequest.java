/*
 * Holds the user's answer and the standard answer to compare; the class has setters only.
 */
package com.alnoria.toefl.entity;

public class CompareRequest {
    private String answer;
    private String standardAnswer;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setStandardAnswer(String standardAnswer) {
        this.standardAnswer = standardAnswer;
    }
}
