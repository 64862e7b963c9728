/*
 * Carries one answer to be scored, as read by AnswerEvaluator.evaluate: the question id, the
 * original text, the typed answer, the seconds taken and whether the answer was shown.
 */
package com.alnoria.toefl.view.activities.memory;

import android.text.TextUtils;

public class EvaluationRequest {

    private String originalDocument;
    private String answerDocument;
    private long questionId;
    private int answerElapsedSeconds;
    private boolean isAnswerShown;

    /**
     * Stores the arguments as given, so null texts or negative seconds passed here are not
     * normalized the way the setters normalize them.
     */
    public EvaluationRequest(long questionId, String originalDocument, String answerDocument, int answerElapsedSeconds) {
        super();
        this.questionId = questionId;
        this.originalDocument = originalDocument;
        this.answerDocument = answerDocument;
        this.answerElapsedSeconds = answerElapsedSeconds;
    }

    public String getOriginalDocument() {
        return originalDocument;
    }

    public void setOriginalDocument(String originalDocument) {
        // Null becomes "", so a value set through here is never null.
        this.originalDocument = TextUtils.isEmpty(originalDocument) ? "" : originalDocument;
    }

    public String getAnswerDocument() {
        return answerDocument;
    }

    public void setAnswerDocument(String answerDocument) {
        this.answerDocument = TextUtils.isEmpty(answerDocument) ? "" : answerDocument;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public int getAnswerElapsedSeconds() {
        return answerElapsedSeconds;
    }

    public void setAnswerElapsedSeconds(int answerElapsedSeconds) {
        // Negative values are clamped to 0, which keeps the minute count in evaluateLevel
        // non-negative.
        this.answerElapsedSeconds = answerElapsedSeconds < 0 ? 0 : answerElapsedSeconds;
    }

    public boolean isAnswerShown() {
        return isAnswerShown;
    }

    public void setAnswerShown(boolean isAnswerShown) {
        this.isAnswerShown = isAnswerShown;
    }

}
