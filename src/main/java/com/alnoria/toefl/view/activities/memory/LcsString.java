/*
 * The constructor builds the full LCS table once, matching words by exact, case-sensitive
 * equality. getCorrectWordCount reads the table's corner. getHtmlDiff walks both arrays from the
 * front and, at each mismatch, uses the table to choose whether to drop an answer word or an
 * original word so that the walk follows a longest common subsequence. Words are HTML-escaped
 * before they are wrapped, and empty words produce no output.
 */
package com.alnoria.toefl.view.activities.memory;

import android.text.TextUtils;

/**
 * 原文词序列与作答词序列的最长公共子序列（LCS）。答对的词数就是 LCS 的长度；
 * HTML 对比文本里，答对的词照常显示，漏写或写错的原文词标红，多写的词加删除线。
 */
public class LcsString {
    private static final String MISSING_FORMAT = "<font color='#ff3c1f'>%s</font>";
    private static final String EXTRA_FORMAT = "<font color='#999999'><strike>%s</strike></font>";

    private final String[] original;
    private final String[] answer;
    private final int[][] lengths;

    public LcsString(String[] original, String[] answer) {
        // A null array becomes empty, so the table is at least 1 by 1 and getCorrectWordCount
        // gives 0.
        this.original = original == null ? new String[0] : original;
        this.answer = answer == null ? new String[0] : answer;
        // lengths[i][j] = LCS 长度（original[i..] 与 answer[j..]）
        lengths = new int[this.original.length + 1][this.answer.length + 1];
        // The table is filled from the end so each cell's lower and right neighbours are ready;
        // the last row and column stay 0, e.g. original [a,b,c] and answer [a,c] give
        // lengths[0][0] = 2.
        for (int i = this.original.length - 1; i >= 0; i--) {
            for (int j = this.answer.length - 1; j >= 0; j--) {
                if (same(this.original[i], this.answer[j])) {
                    lengths[i][j] = lengths[i + 1][j + 1] + 1;
                } else {
                    lengths[i][j] = Math.max(lengths[i + 1][j], lengths[i][j + 1]);
                }
            }
        }
    }

    private static boolean same(String a, String b) {
        // Null never matches, not even another null.
        return a != null && a.equals(b);
    }

    public int getCorrectWordCount() {
        return lengths[0][0];
    }

    public String getHtmlDiff() {
        StringBuilder html = new StringBuilder();
        int i = 0;
        int j = 0;
        while (i < original.length || j < answer.length) {
            // Equal heads are always taken together, which never shortens the common subsequence.
            if (i < original.length && j < answer.length && same(original[i], answer[j])) {
                append(html, TextUtils.htmlEncode(original[i]), original[i]);
                i++;
                j++;
            } else if (j < answer.length && (i == original.length || lengths[i][j + 1] >= lengths[i + 1][j])) {
                append(html, String.format(EXTRA_FORMAT, TextUtils.htmlEncode(answer[j])), answer[j]);
                j++;
            } else {
                append(html, String.format(MISSING_FORMAT, TextUtils.htmlEncode(original[i])), original[i]);
                i++;
            }
        }
        return html.toString();
    }

    /** 标点紧跟前一个词，其余词之间以空格分隔。 */
    private static void append(StringBuilder html, String text, String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Decided on the raw word, not the wrapped text, so a marked punctuation word still
        // attaches to the word before it: "it", "is", "." become "it is.".
        if (html.length() > 0 && !AnswerEvaluator.isPunctuation(word)) {
            html.append(' ');
        }
        html.append(text);
    }
}
