/*
 * Holds the rows list of one word-batch response and returns it unchanged from getRows.
 */
package com.alnoria.toefl.view.activities.words;

import java.util.List;

/**
 * 一组单词（GET /learning/word/batch 的返回）
 */
public class WordsInfoModule {

    private List<WordInfo> rows;

    public List<WordInfo> getRows() {
        return rows;
    }
}
