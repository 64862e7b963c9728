/*
 * ICompletionGap over one section's answer; only an isCorrect of exactly 1 is correct, so values
 * such as 0, 2 or -1 are not.
 */
package com.alnoria.toefl.entity;

public class SaveScoreCompletionQuestionResult implements ICompletionGap {
    public int sectionNumber;
    public String answer;
    public int isCorrect;

    @Override
    public boolean isAnswerCorrect() {
        return isCorrect == 1;
    }

    @Override
    public String getAnswer() {
        return answer;
    }
}
