/*
 * Scores a typed answer against an original text and grades it. splitWords breaks both texts into
 * word and punctuation tokens, LcsString compares the two token arrays and supplies an HTML diff
 * and a correct-token count, and the protected evaluate turns that count into a percentage of the
 * original's tokens. The public evaluate and evaluateByPassages wrap this for one text or for a
 * list of passage pairs, and they add a level from the rate and the time taken. The Async variants
 * run them on an AsyncTask and pass the result to a listener.
 */
package com.alnoria.toefl.view.activities.memory;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnswerEvaluator {

    /**
     * Percent rate an answer must reach before evaluateLevel grants any level above 0.
     */
    public static final int WIN_TROPHY_CORRECT_RATE = 90;
    public static final int PASS_GROUP_LEVEL = 3;

    /**
     * These are the five marks splitWords separates into their own tokens, and isPunctuation
     * matches against the same list.
     */
    public static final String[] SupportedPunctuation = new String[]{",", ".", ";", "!", "?",};

    /**
     * A null listener is ignored, so callers of the Async methods may pass none.
     */
    protected void onEvaluateCompleted(OnEvaluateCompletedListener listener, EvaluationResult result) {
        if (listener != null) {
            listener.onEvaluateCompleted(result);
        }
    }

    /**
     * Returns 0 below the 90 percent threshold; otherwise returns 4, 3, 2 or 1 by whole minutes
     * taken, with the leftover seconds dropped. Example: rate 95 with 1499 seconds is 24 minutes
     * and level 4, 1500 seconds is 25 minutes and level 3, and 1900 seconds is 31 minutes and
     * falls through to level 1.
     */
    public static int evaluateLevel(double correctRate, int answerElapsedSeconds) {
        int level = 0;
        if (correctRate < WIN_TROPHY_CORRECT_RATE) {
            return level;
        }
        level = 1;
        int answerElapsedMiniutes = answerElapsedSeconds / 60;
        if (answerElapsedMiniutes <= 24) {
            level = 4;
        } else if (answerElapsedMiniutes <= 27) {
            level = 3;
        } else if (answerElapsedMiniutes <= 30) {
            level = 2;
        }
        return level;
    }

    public String evaluateHtmlDiff(String originalDocument, String answerDocument) {
        List<String> answerDocumentWordList = new ArrayList<>();// 考生作答词列表
        String[] originalDocumentWords = splitWords(originalDocument);// 原文词数组
        String[] answerDocumentWords = splitWords(answerDocument);

        LcsString lcsString = new LcsString(originalDocumentWords, answerDocumentWords);
        return lcsString.getHtmlDiff();
    }

    /**
     * The rate is correct tokens over the original's token count, as a percentage rounded to two
     * decimals, with punctuation tokens counted on both sides. Example: 7 of 9 correct gives
     * 77.777..., which becomes 77.78.
     */
    protected EvaluationResultBase evaluate(String originalDocument, String answerDocument) {
        EvaluationResultBase result = new EvaluationResultBase();
        List<String> answerDocumentWordList = new ArrayList<>();// 考生作答词列表
        String[] originalDocumentWords = splitWords(originalDocument);// 原文词数组
        String[] answerDocumentWords = splitWords(answerDocument);
        LcsString lcsString = new LcsString(originalDocumentWords, answerDocumentWords);
        String document = lcsString.getHtmlDiff();
        int correctWordCount = lcsString.getCorrectWordCount();
        result.setCorrectWordCount(correctWordCount);
        result.setTotalWordCount(originalDocumentWords.length);
        double rate = (correctWordCount * 1.0) / originalDocumentWords.length;
        result.setCorrectRate(roundTwoDecimals(rate * 100));
        result.setHtmlDiff(document);
        return result;
    }

    /**
     * Validates the request, then scores only when the answer was not shown. Otherwise the result
     * carries just the question id, and rate, diff and level are never set here.
     */
    public EvaluationResult evaluate(final EvaluationRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("request cannot be null.");
        }
        // TextUtils.isEmpty covers both null and "", so an empty original is rejected before its
        // token count becomes a divisor.
        if (TextUtils.isEmpty(request.getOriginalDocument())) {
            throw new IllegalArgumentException("original document cannot be null.");
        }
        EvaluationResult result = new EvaluationResult(request.getQuestionId());
        if (!request.isAnswerShown()) {
            EvaluationResultBase essentialEvaluationResult = evaluate(request.getOriginalDocument(), request.getAnswerDocument());
            result.setCorrectRate(essentialEvaluationResult.getCorrectRate());
            result.setHtmlDiff(essentialEvaluationResult.getHtmlDiff());
            result.setLevel(request.isAnswerShown() ? 0
                    : evaluateLevel(result.getCorrectRate(), request.getAnswerElapsedSeconds()));
        }
        return result;
    }

    /**
     * doInBackground calls evaluate off the main thread, and onPostExecute hands the result to the
     * listener on the main thread.
     */
    public void evaluateAsync(final EvaluationRequest request, final OnEvaluateCompletedListener evaluateCompletedListener) {
        AsyncTask<Void, Void, EvaluationResult> task = new AsyncTask<Void, Void, EvaluationResult>() {
            @Override
            protected EvaluationResult doInBackground(Void... params) {
                return evaluate(request);
            }

            @Override
            protected void onPostExecute(EvaluationResult result) {
                onEvaluateCompleted(evaluateCompletedListener, result);
            }
        };
        task.execute();
    }

    /**
     * Locale.US symbols make the decimal separator a period, so Double.valueOf can parse the text
     * whatever the device locale; "#.##" keeps at most two decimals.
     */
    private double roundTwoDecimals(double d) {
        DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(format.format(d));
    }

    /**
     * Each pair holds an original passage at index 0 and its answer at index 1. Counts are summed
     * across passages, so the rate is weighted by passage length rather than averaged. Example:
     * passages of 10 and 30 tokens with 9 and 21 correct give 30 of 40, a rate of 75.0 and level
     * 0. A shown answer forces rate and level to 0, but the diffs are still built.
     */
    public EvaluationResult evaluateByPassages(PassagesEvaluationRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("request cannot be null.");
        }
        EvaluationResult result = new EvaluationResult(request.getQuestionId());
        List<EvaluationResultBase> results = new ArrayList<>();
        int totalWordCount = 0;
        int totalCorrectWordCount = 0;
        StringBuilder diffDocument = new StringBuilder();
        for (String[] pair : request.getOriginalDocumentPassageAndAnswerPairs()) {
            EvaluationResultBase score = evaluate(pair[0], pair[1]);
            results.add(score);
            totalWordCount += score.getTotalWordCount();
            totalCorrectWordCount += score.getCorrectWordCount();
            // Every passage diff, the last one included, is followed by a line break.
            diffDocument.append(score.getHtmlDiff() + "<br/>");
        }
        if (!request.isAnswerShown()) {
            double rate = (totalCorrectWordCount * 1.0) / totalWordCount;
            result.setCorrectRate(roundTwoDecimals(rate * 100));
        } else {
            result.setCorrectRate(0.0);
        }
        result.setLevel(request.isAnswerShown() ? 0
                : evaluateLevel(result.getCorrectRate(), request.getAnswerElapsedSeconds()));
        result.setHtmlDiff(diffDocument.toString());
        return result;
    }

    public void evaluateByPassagesAsync(final PassagesEvaluationRequest request, final OnEvaluateCompletedListener evaluateCompletedListener) {
        AsyncTask<Void, Void, EvaluationResult> task = new AsyncTask<Void, Void, EvaluationResult>() {
            @Override
            protected EvaluationResult doInBackground(Void... params) {
                return evaluateByPassages(request);
            }

            @Override
            protected void onPostExecute(EvaluationResult result) {
                onEvaluateCompleted(evaluateCompletedListener, result);
            }
        };
        task.execute();
    }

    /**
     * True only for an exact match with one of the supported marks; null or empty input gives
     * false.
     */
    public static boolean isPunctuation(String str) {
        boolean isPunctuation = false;
        if (!TextUtils.isEmpty(str)) {
            for (String p : SupportedPunctuation) {
                if (str.equals(p)) {
                    return true;
                }
            }
        }
        return isPunctuation;
    }

    /**
     * Splits on runs of whitespace. A token containing a supported mark loses its last character,
     * and the mark follows as its own token, so "word," becomes "word" and ",". Marks are tried in
     * the order comma, period, semicolon, exclamation, question mark, and only the first match is
     * split out per token. Null or empty input gives an empty array.
     */
    private String[] splitWords(String document) {
        List<String> words = new ArrayList<>();
        String[] originalDocumentWords;
        if (TextUtils.isEmpty(document)) {
            originalDocumentWords = words.toArray(new String[words.size()]);
        } else {
            String[] array = document.split("\\s+");
            for (int i = 0; i < array.length; i++) {
                if (array[i].contains(",")) {
                    String word = (String) array[i].subSequence(0, array[i].toCharArray().length - 1);
                    words.add(word);
                    words.add(",");
                } else if (array[i].contains(".")) {
                    String word = (String) array[i].subSequence(0, array[i].toCharArray().length - 1);
                    words.add(word);
                    words.add(".");
                } else if (array[i].contains(";")) {
                    String word = (String) array[i].subSequence(0, array[i].toCharArray().length - 1);
                    words.add(word);
                    words.add(";");
                } else if (array[i].contains("!")) {
                    String word = (String) array[i].subSequence(0, array[i].toCharArray().length - 1);
                    words.add(word);
                    words.add("!");
                } else if (array[i].contains("?")) {
                    String word = (String) array[i].subSequence(0, array[i].toCharArray().length - 1);
                    words.add(word);
                    words.add("?");
                } else {
                    words.add(array[i]);
                }
            }
            originalDocumentWords = words.toArray(new String[words.size()]);
        }
        return originalDocumentWords;
    }

}
