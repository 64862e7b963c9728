/*
 * Counts words by splitting on runs of whitespace and ASCII or full-width punctuation; null gives
 * 0.
 */
package com.alnoria.toefl.utils;

/**
 * 英文作文的字数：按空白和标点分开后数含字母或数字的词，
 * "don't" 和 "well-known" 各算一个词。
 */
public class ArithmeticUtils {

    public static int getWordsNum(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (String token : text.split("[\\s,.;:!?\"()\\[\\]{}<>/，。；：！？、]+")) {
            // For example, "Hi -- it's 5." splits into Hi, --, it's and 5, which counts as 3.
            if (token.matches(".*[A-Za-z0-9].*")) {
                count++;
            }
        }
        return count;
    }
}
