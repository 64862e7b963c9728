/*
 * Unit-tests the memory answer evaluator without any server. evaluate scores one sentence by the
 * longest common subsequence of words, with the period counted as a word, and sets a level from
 * the rate and the time in seconds. evaluateByPassages pools the word counts of several
 * original-and-answer pairs and scores zero when the answer was shown.
 */
package com.alnoria.toefl.view.activities.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnswerEvaluatorTest {

    private final AnswerEvaluator evaluator = new AnswerEvaluator();

    @Test
    public void scoresWordsInOrderAndLevelsByTime() {
        // 原文 5 个词（含句号），漏写 "a"：4/5 = 80%，不到 90% 等级为 0
        EvaluationResult result = evaluator.evaluate(
                new EvaluationRequest(7, "Cats sleep a lot.", "Cats sleep lot.", 600));
        assertEquals(7, result.getQuestionId());
        assertEquals(80.0, result.getCorrectRate(), 0.001);
        assertEquals(0, result.getLevel());
        // The missing word is wrapped in a coloured font tag; passing the diff as the message
        // prints it if the check fails.
        assertTrue(result.getHtmlDiff(), result.getHtmlDiff().contains("<font color='#ff3c1f'>a</font>"));
        // Matching words stay as plain text, so the diff ends with the original "lot.".
        assertTrue(result.getHtmlDiff(), result.getHtmlDiff().endsWith("lot."));

        // 词序颠倒只算公共子序列：Cats lot sleep a . 与原文的 LCS 是 4 个词
        assertEquals(80.0, evaluator.evaluate(
                new EvaluationRequest(7, "Cats sleep a lot.", "Cats lot sleep a.", 600)).getCorrectRate(), 0.001);

        // 全对，25 分钟：等级 3
        EvaluationResult full = evaluator.evaluate(
                new EvaluationRequest(7, "Cats sleep a lot.", "Cats sleep a lot.", 25 * 60));
        assertEquals(100.0, full.getCorrectRate(), 0.001);
        assertEquals(3, full.getLevel());
    }

    @Test
    public void scoresOnADeviceWhoseDecimalSeparatorIsAComma() {
        // Switches the default locale to German, whose decimal separator is a comma, and restores
        // it in finally so later tests keep their locale; 2/3 must still come out as 66.67.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 原文 3 个词（含句号），写对 2 个：66.67
            assertEquals(66.67, evaluator.evaluate(
                    new EvaluationRequest(7, "Cats sleep.", "Cats.", 600)).getCorrectRate(), 0.001);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void poolsPassagesAndScoresNothingWhenTheAnswerWasShown() {
        // 4/4 与 4/5 合计 8/9 = 88.89
        PassagesEvaluationRequest request = new PassagesEvaluationRequest(3, Arrays.asList(
                new String[]{"I like apples.", "I like apples."},
                new String[]{"Cats sleep a lot.", "Cats sleep lot."}), 600, false);
        EvaluationResult result = evaluator.evaluateByPassages(request);
        assertEquals(88.89, result.getCorrectRate(), 0.001);
        assertEquals(0, result.getLevel());
        // In the pooled diff the first passage's text is followed by <br/>.
        assertTrue(result.getHtmlDiff().startsWith("I like apples.<br/>"));

        PassagesEvaluationRequest shown = new PassagesEvaluationRequest(3, Arrays.<String[]>asList(
                new String[]{"I like apples.", "I like apples."}), 600, true);
        EvaluationResult shownResult = evaluator.evaluateByPassages(shown);
        // With the shown flag true, even a fully matching answer scores 0 with level 0.
        assertEquals(0.0, shownResult.getCorrectRate(), 0.001);
        assertEquals(0, shownResult.getLevel());
    }
}
