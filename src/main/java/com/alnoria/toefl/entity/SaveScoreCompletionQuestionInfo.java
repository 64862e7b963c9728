/*
 * A completion-question answer exposed as ICompletionGap; the answer counts as correct only when
 * isCorrect equals 1.
 */
package com.alnoria.toefl.entity;

public class SaveScoreCompletionQuestionInfo implements ICompletionGap {
    public int questionNumber;
    public int isCorrect;
    public String content;

    @Override
    public boolean isAnswerCorrect() {
        return isCorrect == 1;
    }

    @Override
    public String getAnswer() {
        return content;
    }
}
