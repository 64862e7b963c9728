/*
 * questionId is fixed at construction; correct rate, level and diff start at 0, 0 and null and
 * change only through their setters.
 */
package com.alnoria.toefl.view.activities.memory;

/**
 * 默写（复写）评测结果：题目 id、正确率（百分制，保留两位小数）、等级和 HTML 对比文本，由 AnswerEvaluator 填写。
 */
public class EvaluationResult {
    private long questionId;
    /**
     * Stored exactly as given; nothing here rounds it or checks its range.
     */
    private double correctRate;
    private int level;
    private String htmlDiff;

    public EvaluationResult(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(double correctRate) {
        this.correctRate = correctRate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getHtmlDiff() {
        return htmlDiff;
    }

    public void setHtmlDiff(String htmlDiff) {
        this.htmlDiff = htmlDiff;
    }
}
