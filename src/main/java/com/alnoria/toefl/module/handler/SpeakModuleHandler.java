/*
 * Loads the speak question list from the speaking service, keeps the returned array in an instance
 * cache and hands a generic copy to the listener. A point level decides whether the ordinary or
 * save-score starters open the detail or report screen. The lock view shows either a pass badge or
 * a practised/needed count. Two static counters are shared by every instance: PASS_SPEAK_COUNT,
 * updated by the list load, and SAVE_SCORE_PASS_SPEAK_COUNT, lowered by a non-empty daily plan and
 * then shown in the unlock message. The instance starters use the handler's own context, and the
 * static ones take a context argument.
 */
package com.alnoria.toefl.module.handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.SpeakServiceContract;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.Deacon;
import com.alnoria.toefl.entity.DeaconList;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.module.DownloadModuleHandler;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.speak.SpeakDetailActivity;
import com.alnoria.toefl.view.activities.speak.SpeakExerciseActivity;
import com.alnoria.toefl.view.activities.speak.SpeakReportActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.LockView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpeakModuleHandler extends DownloadModuleHandler {

    public static final int SHARE_MODULE_CODE = 12;

    public static final double PASSED_WORD_COUNT_PERCENTAGE = 0.4;

    /**
     * Marks a question that is unlocked but has no result. Together with level 0 it routes to the
     * detail screen, and for unlocked questions it leads to the repeat-count badge.
     */
    public static final int POINT_LEVEL_UNLOCK_BUT_NO_EXERCISE_RESULT = -2;

    /**
     * Level at or above which routing opens the report screen. The lock view shows the pass badge
     * only when the level is exactly this value.
     */
    public static final int PASS_POINT_LEVEL = 1;

    public static final int MAX_RECORD_SECONDS = 50;

    public static final int MIN_RECORD_SECONDS = 2;

    public static final int RECORD_DURATION_SECONDS = 30;

    public static final int PASS_LIKEHOOD_RATIO = 40;

    // Updated from the server's totalCount when the question list loads
    public static int PASS_SPEAK_COUNT = 1;

    // 抢分版通过次数要求
    public static int SAVE_SCORE_PASS_SPEAK_COUNT = 15;

    public static final String FILE_FORMAT = "wav";

    /**
     * Holds the array from the last successful list load, or null before any load.
     */
    private Deacon[] mCachedQuestionList;

    public SpeakModuleHandler(ContextReference contextReference) {
        super(contextReference);
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements reach the cache.
     * Before any load, each call returns a new empty array instead of null.
     */
    public Deacon[] getCachedQuestionList() {
        return (mCachedQuestionList != null) ? mCachedQuestionList : new Deacon[0];
    }

    /**
     * Stores the given reference without copying it. Passing null makes getCachedQuestionList fall
     * back to an empty array again.
     */
    public void cacheQuestionList(Deacon[] questionList) {
        mCachedQuestionList = questionList;
    }

    /**
     * Only a plan with a non-empty detailList changes anything: it lowers the shared
     * SAVE_SCORE_PASS_SPEAK_COUNT from its starting 15 to 1. A null plan or an empty list leaves
     * whatever value an earlier call set, because the field is static and nothing here resets it.
     */
    @Override
    public void onDailyPlanQuestionListLoadCompleted(SaveScoreDailyPlan result) {
        if (result != null && result.result.detailList != null && result.result.detailList.size() > 0) {
            // detailList 非空时视为抢分版
            SAVE_SCORE_PASS_SPEAK_COUNT = 1;
            Logger.d(TAG, String.format("朗读通过需要练习%d遍 (值从后台API获取)", SAVE_SCORE_PASS_SPEAK_COUNT));
        }
    }

    /**
     * Formats the unlock string with SAVE_SCORE_PASS_SPEAK_COUNT. The message therefore reads with
     * 15 until a non-empty daily plan has loaded, and with 1 afterwards.
     */
    @Override
    public String getFreeExerciseUnlockQuestionMessage() {
        return String.format(getContext().getString(R.string.free_exercise_unlock_speak_question), SAVE_SCORE_PASS_SPEAK_COUNT);
    }

    @Override
    public int getModuleId() {
        return 23;
    }

    @Override
    public String getModuleName() {
        return "朗读";
    }

    /**
     * Save-score routing. Level 1 or more opens the report with isRewardCoupon false, -2 or 0
     * opens the detail screen, and any other level, such as -1, opens nothing.
     */
    @Override
    public void startSaveScoreExerciseOrReportActivity(int userPlanId, int dateSequence, GenericQuestionInfo questionInfo) {
        if (questionInfo.getPointLevel() >= PASS_POINT_LEVEL) {
            startSaveScoreSpeakReportActivity(getContext(),
                    userPlanId,
                    dateSequence,
                    questionInfo.getId(),
                    false);
        } else if (questionInfo.getPointLevel() == POINT_LEVEL_UNLOCK_BUT_NO_EXERCISE_RESULT
                || questionInfo.getPointLevel() == 0) {
            startSaveScoreSpeakDetailActivity(getContext(),
                    userPlanId,
                    dateSequence,
                    questionInfo.getId());
        }
    }

    /**
     * Same routing as above, for the ordinary screens, through this handler's instance starters.
     */
    @Override
    public void startExerciseOrReportActivity(GenericQuestionInfo questionInfo) {
        if (questionInfo.getPointLevel() >= PASS_POINT_LEVEL) {
            startSpeakReportActivity(questionInfo.getId());
        } else if (questionInfo.getPointLevel() == POINT_LEVEL_UNLOCK_BUT_NO_EXERCISE_RESULT
                || questionInfo.getPointLevel() == 0) {
            startSpeakQuestionDetailActivity(questionInfo.getId());
        }
    }

    /**
     * Fetches the reading list with the user's current token. A transport error and an
     * unsuccessful response each reach the listener as a failure message.
     */
    @Override
    public void loadQuestionList(final OnQuestionListLoadCompletedListener listener) {
        ServiceApi.getInstance()
                .getServiceContract(SpeakServiceContract.class)
                .readingList(GloableParameters.userInfo.getToken(), "1.2", "1",
                        new Callback<DeaconList>() {
                            @Override
                            public void success(DeaconList speakQuestionList, Response response) {
                                if (!speakQuestionList.isSuccess()) {
                                    listener.onFailure(speakQuestionList.getErrorMessage());
                                } else {
                                    // The server's totalCount replaces the shared PASS_SPEAK_COUNT
                                    // only when it is positive. For example, a count of 3 sets it
                                    // to 3, and a later count of 0 keeps 3.
                                    if (speakQuestionList.totalCount > 0) {
                                        PASS_SPEAK_COUNT = speakQuestionList.totalCount;
                                    }
                                    // The cache is filled before the listener runs, so code in
                                    // onSuccess can already read getCachedQuestionList.
                                    cacheQuestionList(speakQuestionList.result);
                                    // Each Deacon is copied into a List<GenericQuestionInfo>,
                                    // since the array cannot be passed as that list type. An empty
                                    // array gives an empty list.
                                    List<GenericQuestionInfo> result = new ArrayList<GenericQuestionInfo>();
                                    for (Deacon questionInfo : speakQuestionList.result) {
                                        result.add(questionInfo);
                                    }

                                    listener.onSuccess(result);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                listener.onFailure(ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                            }
                        });
    }

    /**
     * Starts the ordinary exercise screen. The values from and OriginName are passed through
     * unchanged for the receiving activity.
     */
    public void startSpeakExerciseActivity(int questionId, int custom_exercise_id, int from,String OriginName) {
        Intent intent = new Intent(getContext(), SpeakExerciseActivity.class);
        intent.putExtra("arg_question_id", questionId);
        intent.putExtra("custom_exercise_id", custom_exercise_id);
        intent.putExtra("from", from);
        intent.putExtra("OriginName",OriginName);
        getContext().startActivity(intent);
    }

    public void startSpeakQuestionDetailActivity(int questionId) {
        Intent intent = new Intent(getContext(), SpeakDetailActivity.class);
        intent.putExtra("arg_question_id", questionId);
        getContext().startActivity(intent);
    }

    /**
     * Short report form that carries only the id under arg_question_id. The save-score report uses
     * questionId instead.
     */
    public void startSpeakReportActivity(int questionId) {
        Intent intent = new Intent(getContext(), SpeakReportActivity.class);
        intent.putExtra("arg_question_id", questionId);
        getContext().startActivity(intent);
    }

    /**
     * Report overload that also carries the exercise context. Here isRewardCoupon is put as an
     * int, unlike the boolean in the save-score report, so the receiver must read it with the int
     * getter.
     */
    public void startSpeakReportActivity(int questionId, int isRewardCoupon, int custom_exercise_id, int from,String OriginName) {
        Intent intent = new Intent(getContext(), SpeakReportActivity.class);
        intent.putExtra("arg_question_id", questionId);
        intent.putExtra("isRewardCoupon", isRewardCoupon);
        intent.putExtra("custom_exercise_id", custom_exercise_id);
        intent.putExtra("from", from);
        intent.putExtra("OriginName",OriginName);
        getContext().startActivity(intent);
    }

    /**
     * The URL is not used, so every speak download shares the audio folder created for
     * Constant.DEACON.
     */
    @Override
    public String getDownloadFolderPath(String downloadUrl) {
        return FileOperate.createAudioFolder(Constant.DEACON);
    }


    /**
     * For unlocked questions, level -2 first hides the flipper and may then re-show it with the
     * count. A level equal to PASS_POINT_LEVEL shows the first child with the flags gone, any
     * lower level shows the count, and a higher level hides it. A locked question shows the count
     * only at level 0 with some practice done, and otherwise hides the flipper.
     */
    @Override
    public void bindDataToLockView(GenericQuestionInfo questionInfo, LockView.ViewHolder lockView) {
        if (!questionInfo.isLocked()) {
            if (questionInfo.getPointLevel() == POINT_LEVEL_UNLOCK_BUT_NO_EXERCISE_RESULT) {
                lockView.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
                showSpeakRepeatCount(questionInfo, lockView);
            } else if (questionInfo.getPointLevel() == PASS_POINT_LEVEL) {
                lockView.viewFlipperBottomContent.setVisibility(View.VISIBLE);
                lockView.viewFlipperBottomContent.setDisplayedChild(0);
                lockView.imageViewFlags.setVisibility(View.GONE);
            } else if (questionInfo.getPointLevel() < PASS_POINT_LEVEL) {
                showSpeakRepeatCount(questionInfo, lockView);
            } else {
                lockView.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
            }
        } else {
            if (questionInfo.getPointLevel() == 0
                    && questionInfo.getExerciseAmount() > 0) {
                showSpeakRepeatCount(questionInfo, lockView);
            } else {
                lockView.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the second flipper child with the practised and needed amounts; for example, 2 done of
     * 5 gives "2/5遍". With no practice it changes nothing, so the flipper keeps whatever
     * visibility it already had.
     */
    private void showSpeakRepeatCount(GenericQuestionInfo questionInfo, LockView.ViewHolder lockView) {
        if (questionInfo.getExerciseAmount() > 0) {
            lockView.viewFlipperBottomContent.setVisibility(View.VISIBLE);
            lockView.viewFlipperBottomContent.setDisplayedChild(1);
            lockView.textViewBottom.setText(String.format("%d/%d遍", questionInfo.getExerciseAmount(), questionInfo.getNeedAmount()));
        }
    }

    /**
     * Save-score exercise screen from the baofen speaking package, given the question id, plan id
     * and date sequence.
     */
    public static void startSaveScoreSpeakExerciseActivity(Context context, int userPlanId, int dateSequence, int questionId) {
        Intent intent = new Intent(context, com.alnoria.toefl.baofen.speak.speaking.SpeakExerciseActivity.class);
        intent.putExtra("arg_question_id", questionId);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        context.startActivity(intent);
    }

    public static void startSaveScoreSpeakDetailActivity(Context context, int userPlanId, int dateSequence, int questionId) {
        Intent intent = new Intent(context, com.alnoria.toefl.baofen.speak.speaking.SpeakDetailActivity.class);
        intent.putExtra("arg_question_id", questionId);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        context.startActivity(intent);
    }

    /**
     * The save-score report puts the id under questionId, like the recitation reports, while the
     * detail and exercise screens use arg_question_id. The receiver must match these keys.
     */
    public static void startSaveScoreSpeakReportActivity(Context context, int userPlanId, int dateSequence, int questionId, boolean isRewardCoupon) {
        final Intent intent = new Intent(context, com.alnoria.toefl.baofen.speak.speaking.SpeakReportActivity.class);
        intent.putExtra(
                "isRewardCoupon",
                isRewardCoupon);
        intent.putExtra(
                "questionId",
                questionId);
        intent.putExtra(
                "arg_user_plan_id",
                userPlanId);
        intent.putExtra(
                "arg_date_sequence",
                dateSequence
        );
        context.startActivity(intent);
    }

}
