/*
 * Bundles what a passage-answer evaluation needs: the question id, the time spent, whether the
 * answer was shown, and the list of passage/answer pairs. The constructor also builds the combined
 * answer text from the pairs, so getAnswer reflects only the list given at construction, even if
 * the list is replaced later.
 */
package com.alnoria.toefl.view.activities.memory;

import java.util.List;

public class PassagesEvaluationRequest {
    private int questionId;
    private int answerElapsedSeconds;
    private boolean isAnswerShown;

    /**
     * extractAnswer reads index 1 of each array as the answer text.
     */
    private List<String[]> originalDocumentPassageAndAnswerPairs;
    private String answer;

    public PassagesEvaluationRequest(int questionId, List<String[]> originalDocumentPassageAndAnswerPairs,
                                     int answerElapsedSeconds, boolean isAnswerShown) {
        this.questionId = questionId;

        setOriginalDocumentPassageAndAnswerPairs(originalDocumentPassageAndAnswerPairs);
        this.answerElapsedSeconds = answerElapsedSeconds;
        this.isAnswerShown = isAnswerShown;

        answer = extractAnswer(originalDocumentPassageAndAnswerPairs);
    }

    /**
     * Joins the second element of each pair and ends each with a newline, so [["A","a"],["B","b"]]
     * gives "a\nb\n". Every array must have at least two elements.
     */
    private String extractAnswer(List<String[]> originalDocumentPassageAndAnswerPairs) {
        StringBuilder result = new StringBuilder();
        for (String[] pair : originalDocumentPassageAndAnswerPairs) {
            result.append(pair[1] + "\n");
        }
        return result.toString();
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getAnswerElapsedSeconds() {
        return answerElapsedSeconds;
    }

    /**
     * Negative values are stored as 0, so -5 becomes 0.
     */
    public void setAnswerElapsedSeconds(int answerElapsedSeconds) {
        this.answerElapsedSeconds = answerElapsedSeconds < 0 ? 0 : answerElapsedSeconds;
    }

    public boolean isAnswerShown() {
        return isAnswerShown;
    }

    public void setAnswerShown(boolean isAnswerShown) {
        this.isAnswerShown = isAnswerShown;
    }

    public List<String[]> getOriginalDocumentPassageAndAnswerPairs() {
        return originalDocumentPassageAndAnswerPairs;
    }

    public void setOriginalDocumentPassageAndAnswerPairs(List<String[]> originalDocumentPassageAndAnswerPairs) {
        this.originalDocumentPassageAndAnswerPairs = originalDocumentPassageAndAnswerPairs;
    }

    public String getAnswer() {
        return answer;
    }
}
