/*
 * Covers three pure helpers with plain JUnit and no Android runtime: StringArrayComparer.compare
 * for groups of gaps, FormatHelper's rounding and rate text, and ArithmeticUtils.getWordsNum for
 * essay length.
 */
package com.alnoria.toefl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 填空判分（CompletionView）、正确率格式和作文字数的规则 */
public class CompletionScoringTest {

    @Test
    public void groupOfGapsMayBeAnsweredInAnyOrderButEachAnswerCountsOnce() {
        // With the flag false, the expected arrays fit this rule: same-position matches are
        // claimed first, then leftover answers match unused keys. {"red","red","red"} takes both
        // reds by position, so the middle red finds none left. With true, only same-position
        // matches count.
        String[] correct = {"red", "blue", "red"};
        assertArrayEquals(new boolean[]{true, true, false},
                StringArrayComparer.compare(correct, new String[]{"blue", "red", "green"}, false));
        assertArrayEquals(new boolean[]{true, false, true},
                StringArrayComparer.compare(correct, new String[]{"red", "red", "red"}, false));
        assertArrayEquals(new boolean[]{false, false, true},
                StringArrayComparer.compare(correct, new String[]{"blue", "red", "red"}, true));
    }

    @Test
    public void rateIsRoundedToTwoDecimalsAndShownWithoutTrailingZeros() {
        // 2/3*100 is 66.666…, which rounds to 66.67. The zero delta demands exact double equality
        // after rounding.
        assertEquals(66.67, FormatHelper.roundTwoDecimals(2 * 1.0 / 3 * 100), 0);
        assertEquals("66.67%", FormatHelper.formatCorrectRate(66.67));
        // Whole rates lose their decimals: 75.0 shows as "75%" and 0.0 as "0%".
        assertEquals("75%", FormatHelper.formatCorrectRate(75.0));
        assertEquals("0%", FormatHelper.formatCorrectRate(0.0));
    }

    @Test
    public void essayWordCountIgnoresPunctuationAndKeepsContractions() {
        // The seven words are I, don't, agree, it's, a, well-known and fact. Apostrophes and
        // hyphens stay inside a word, and a string of only spaces and punctuation counts as 0.
        assertEquals(7, ArithmeticUtils.getWordsNum("I don't agree, it's a well-known fact."));
        assertEquals(0, ArithmeticUtils.getWordsNum("  ,. "));
    }
}
