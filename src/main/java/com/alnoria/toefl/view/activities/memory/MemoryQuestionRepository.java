/*
 * Holds the app-wide cache of memory questions and the static helpers the memory screens share.
 * One instance, created eagerly, stores the MemoryQuestions set passed to cacheQuestions.
 * getLatestUnlockedQuestionId and the next-question lookups read that cache, so a set must be
 * cached before getNextQuestion runs. The static start methods put their arguments into Intent
 * extras, turning entity objects into JSON with Gson, and then launch the target screen. The other
 * helpers decide unlock status, keep tooltip flags through ToolsPreferences, and round or format
 * correct-rate values.
 */
package com.alnoria.toefl.view.activities.memory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.alnoria.toefl.entity.MemoryQuestionInfo;
import com.alnoria.toefl.entity.MemoryQuestions;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.utils.ToolsPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MemoryQuestionRepository {
    /**
     * Created when the class loads and never replaced; the private constructor makes getInstance
     * the only way to reach it.
     */
    private static MemoryQuestionRepository INSTANCE = new MemoryQuestionRepository();

    public final static int PREFERENCE_TYPE = 7;
    public final static String PREFERENCE_KEY_SHOW_PASSAGE_EXERCISE_USAGE = "memory_show_passage_exercise_usage";
    public final static String PREFERENCE_KEY_SHOW_UNLOCK_RULE = "memory_show_unlock_rule";
    public final static String ACTIVITY_TITLE_FORMAT = "第%s题";

    public final static String MSG_CONFIRM_FINISH = "退出将不保存练习进度, 确定要退出?";
    public final static String MSG_CONFIRM_VIEW_ORIGINAL_DOCUMENT = "您确定要查看范文, 查看范文后不能统计您的成绩";
    public final static String INTENT_ARG_QUESTION_ID = "arg_question_id";
    public final static String INTENT_ARG_PASSAGE_INFO = "arg_passage_info";
    public final static int INVALID_QUESTION_ID = -1;

    private MemoryQuestions questions;

    private MemoryQuestionRepository() {
    }

    public static MemoryQuestionRepository getInstance() {
        return INSTANCE;
    }

    public MemoryQuestions getCachedQuestions() {
        return questions;
    }

    /**
     * Falls back to 1 when nothing is cached, which matches isUnlocked treating question id 1 as
     * always unlocked.
     */
    public int getLatestUnlockedQuestionId() {
        return questions != null ? questions.getCurrent_question_id() : 1;
    }

    public synchronized void cacheQuestions(MemoryQuestions questions) {
        this.questions = questions;
    }

    /**
     * Turns the result of getNextQuestion into its id, or into INVALID_QUESTION_ID (-1) when there
     * is no next question.
     */
    public int getNextQuestionId(int currentQuestionId) {
        MemoryQuestionInfo nextQuestion = getNextQuestion(currentQuestionId);
        return nextQuestion != null ? nextQuestion.id : INVALID_QUESTION_ID;
    }

    /**
     * Finds the question after currentQuestionId in list order. With ids [3, 5, 8]: an id of 0 or
     * below returns 3, 5 returns 8, 8 returns null because it is last, and 4 returns null because
     * it is not in the list. An empty list returns null before any lookup.
     */
    public MemoryQuestionInfo getNextQuestion(int currentQuestionId) {
        if (questions.getReproduction_questions().size() == 0) return null;

        if (currentQuestionId <= 0) {
            return questions.getReproduction_questions().get(0);
        }

        for (int i = 0; i < questions.getReproduction_questions().size(); i++) {
            MemoryQuestionInfo questionInfo = questions.getReproduction_questions().get(i);
            if (questionInfo.id == currentQuestionId) {
                if (i + 1 < questions.getReproduction_questions().size()) {
                    return questions.getReproduction_questions().get(i + 1);
                }
                return null;
            }
        }

        return null;
    }

    /**
     * A question counts as unlocked when its id is 1, when its id is no higher than
     * currentLockedQuestionId, or when it already has a non-empty top_score; a null question
     * counts as locked.
     */
    public static boolean isUnlocked(MemoryQuestionInfo questionInfo, int currentLockedQuestionId) {
        if (questionInfo == null) return false;
        return questionInfo.id == 1 || questionInfo.id <= currentLockedQuestionId || !TextUtils.isEmpty(questionInfo.top_score);
    }

    /**
     * All three conditions must hold: the answer was not shown, the rate is at least 90 and the
     * group level is at least 3. For example (92.5, 3, false) gives true, while a rate of 89.9 or
     * a shown answer gives false.
     */
    public static boolean isUnlocked(double correctRate, int groupLevel, boolean isAnswerShown) {
        return !isAnswerShown && (correctRate >= 90 && groupLevel >= 3);
    }

    public static boolean isUnlocked(int groupLevel) {
        return groupLevel >= 3;
    }

    /**
     * Does nothing when the id is not positive or there is no passage. The passage goes into the
     * extras as a Gson JSON string, so the receiving screen has to parse it back into the same
     * entity type. Request code 101 lets the caller's onActivityResult tell this screen apart from
     * the document exercise, which uses 100.
     */
    public static void startPassageExerciseActivity(Activity context, int questionId, MemoryPassageInfo passageInfo,
                                                    int custom_exercise_id, String OriginName, int from) {
        if (questionId <= 0 || passageInfo == null) return;

        Intent intent = new Intent(context, MemoryPassageExerciseActivity.class);
        intent.putExtra(INTENT_ARG_QUESTION_ID, questionId);
        intent.putExtra(INTENT_ARG_PASSAGE_INFO, new Gson().toJson(passageInfo));
        intent.putExtra("custom_exercise_id", custom_exercise_id);
        intent.putExtra("OriginName", OriginName);
        intent.putExtra("from", from);
        context.startActivityForResult(intent, 101);
    }

    /**
     * Uses a plain startActivity, so no result comes back to the caller.
     */
    public static void startQuestionDetailActivity(Context context, int questionId,
                                                   int custom_exercise_id, String OriginName, int from) {
        if (questionId <= 0) return;

        context.startActivity(new Intent(context, MemoryQuestionDetailActivity.class)
                .putExtra("question_id", questionId)
                .putExtra("custom_exercise_id", custom_exercise_id)
                .putExtra("OriginName", OriginName)
                .putExtra("from", from));
    }

    public static void startPassageListActivity(Activity context, int questionId,
                                                int custom_exercise_id, String OriginName, int from) {
        if (questionId <= 0) return;

        Intent intent = new Intent(context, MemoryPassageActivity.class);
        intent.putExtra(INTENT_ARG_QUESTION_ID, questionId);
        intent.putExtra("custom_exercise_id", custom_exercise_id);
        intent.putExtra("OriginName", OriginName);
        intent.putExtra("from", from);
        context.startActivityForResult(intent, 101);
    }

    public static void startDocumentExerciseActivity(Activity context, int questionId,
                                                     int custom_exercise_id, String OriginName, int from) {
        if (questionId <= 0) return;

        Intent intent = new Intent(context, MemoryDocumentExerciseActivity.class);
        // This extra uses the key question_id, while the passage screens use
        // INTENT_ARG_QUESTION_ID.
        intent.putExtra("question_id", questionId);
        intent.putExtra("custom_exercise_id", custom_exercise_id);
        intent.putExtra("OriginName", OriginName);
        intent.putExtra("from", from);
        context.startActivityForResult(intent, 100);
    }

    public static void startEvaluationReportActivity(Context context, MemoryReportInfo reportInfo, boolean isBestResult,
                                                     int custom_exercise_id, String OriginName, int from) {
        if (reportInfo == null) return;

        // The flag is written onto the report before serialization so that it travels inside the
        // JSON extra; this changes the caller's object.
        reportInfo.isBestResult = isBestResult;
        String json = new Gson().toJson(reportInfo);

        Intent intent = new Intent(context, MemoryEvaluationReportActivity.class);
        intent.putExtra("arg_report_info", json);
        intent.putExtra("custom_exercise_id", custom_exercise_id);
        intent.putExtra("OriginName", OriginName);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Builds a MemoryReportInfo from the question detail, joining the English document's parts
     * with newlines, and passes it to startEvaluationReportActivity with custom_exercise_id and
     * from both set to 0. The title comes from ACTIVITY_TITLE_FORMAT, so sequence number 12
     * becomes 第12题.
     */
    public static void startDocumentEvaluationReportActivity(Context context, MemoryQuestionDetail questionDetail, boolean isBestResult) {
        MemoryReportInfo reportInfo = new MemoryReportInfo(questionDetail.getQuestion_id(),
                questionDetail.getQuestion_rate(), questionDetail.getAvg_speed(),
                questionDetail.getGroup_level(), questionDetail.isLookAnswer(), true, false,
                questionDetail.getAnswer_content(), questionDetail.getCompleteEnglishDocument("\n"), "",
                isBestResult);
        startEvaluationReportActivity(context, reportInfo, isBestResult, 0,
                String.format(ACTIVITY_TITLE_FORMAT, questionDetail.getQuestion_sequence_number()), 0);
    }

    /**
     * Flags are stored as the strings "true" or "false", with "true" as the default, so the
     * tooltip shows until it is turned off; any other stored text reads as false.
     */
    public static boolean getWhetherShowUnlockRuleTooltip() {
        return String.valueOf(true).equals(ToolsPreferences.getPreferences(PREFERENCE_TYPE, PREFERENCE_KEY_SHOW_UNLOCK_RULE, String.valueOf(true)));
    }

    public static void setWhetherShowUnlockRuleTooltip(boolean show) {
        ToolsPreferences.setPreferences(PREFERENCE_TYPE, PREFERENCE_KEY_SHOW_UNLOCK_RULE, String.valueOf(show));
    }

    public static boolean getWhetherShowPassageExerciseUsageTooltip() {
        return String.valueOf(true).equals(ToolsPreferences.getPreferences(PREFERENCE_TYPE, PREFERENCE_KEY_SHOW_PASSAGE_EXERCISE_USAGE, String.valueOf(true)));
    }

    public static void setWetherShowPassageExerciseUsageTooltip(boolean show) {
        ToolsPreferences.setPreferences(PREFERENCE_TYPE, PREFERENCE_KEY_SHOW_PASSAGE_EXERCISE_USAGE, String.valueOf(show));
    }

    /**
     * Formats to at most two decimals and parses the text back, so 3.14159 becomes 3.14. Locale.US
     * fixes the separator as a dot, which Double.valueOf needs to parse the text.
     */
    public static double roundTwoDecimals(double d) {
        DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(format.format(d));
    }

    /**
     * Uses the device's default locale, so the decimal separator can vary; 90.0 gives "90" and
     * 87.456 gives "87.46".
     */
    public static String formatCorrectRate(double correctRate) {
        DecimalFormat format = new DecimalFormat("#.##");
        format.setDecimalSeparatorAlwaysShown(false);
        return format.format(correctRate);
    }

    /**
     * A null or empty input gives "0". Other text goes through Double.parseDouble, which throws
     * NumberFormatException on non-numeric text, and is then formatted as above, so "87.456" gives
     * "87.46".
     */
    public static String formatCorrectRate(String correctRate) {
        String strCorrectRate = "0";
        if (!TextUtils.isEmpty(correctRate)) {
            double correct_rate = Double.parseDouble(correctRate);
            strCorrectRate = formatCorrectRate(correct_rate);
        }
        return strCorrectRate;
    }
}
