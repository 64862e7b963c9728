/*
 * Mutable result for one passage: all four values start at 0 or null and are set only through
 * setters. Nothing here derives correctRate from the two counts, so the caller must keep them
 * consistent.
 */
package com.alnoria.toefl.view.activities.memory;

/**
 * 单篇（单段）的评测结果：原文词数、答对词数、正确率（百分制）和 HTML 对比文本。
 */
public class EvaluationResultBase {
    private int totalWordCount;
    private int correctWordCount;
    /**
     * Not computed here: for 18 correct words out of 20, the caller sets 90.0.
     */
    private double correctRate;
    private String htmlDiff;

    public int getTotalWordCount() {
        return totalWordCount;
    }

    public void setTotalWordCount(int totalWordCount) {
        this.totalWordCount = totalWordCount;
    }

    public int getCorrectWordCount() {
        return correctWordCount;
    }

    public void setCorrectWordCount(int correctWordCount) {
        this.correctWordCount = correctWordCount;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(double correctRate) {
        this.correctRate = correctRate;
    }

    public String getHtmlDiff() {
        return htmlDiff;
    }

    public void setHtmlDiff(String htmlDiff) {
        this.htmlDiff = htmlDiff;
    }
}
