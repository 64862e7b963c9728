/*
 * Sends the recitation module's questions to the right screen. It fetches the question list from
 * the recitation service and hands it to a listener as generic question info. A question's point
 * level decides whether the detail or the report screen opens, and sets how the lock-view badge
 * looks. The static starters build the intents for three families of screens: the ordinary
 * screens, the save-score screens that also carry a user plan id and a date sequence, and the
 * online-test exercise screen. The overrides supply the module id, name, download folder and
 * unlock message for the DownloadModuleHandler contract.
 */
package com.alnoria.toefl.module.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.RecitationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.OnlineTestQuestionDetail;
import com.alnoria.toefl.entity.RecitationQuestionInfo;
import com.alnoria.toefl.entity.RecitationQuestionList;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.module.DownloadModuleHandler;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.view.activities.recitation.RecitationDetailActivity;
import com.alnoria.toefl.view.activities.recitation.RecitationExerciseActivity;
import com.alnoria.toefl.view.activities.recitation.RecitationReportActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.LockView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecitationModuleHandler extends DownloadModuleHandler {

    public static final double PASSED_WORD_COUNT_PERCENTAGE = 0.4;

    /**
     * Point level of a question that is unlocked but has no exercise result yet. Together with
     * level 0 it sends both start methods to the detail screen.
     */
    public static final int POINT_LEVEL_UNLOCK_BUT_NO_EXERCISE_RESULT = -2;

    /**
     * Point level at or above which a question counts as having a result, so the start methods
     * open the report screen. The lock view shows its pass badge only when the level equals this
     * value exactly.
     */
    public static final int MAX_GROUP_LEVEL = 1;

    public static final int MAX_RECORD_SECONDS = 50;

    public static final int MIN_RECORD_SECONDS = 2;

    public static final int RECORD_DURATION_SECONDS = 30;

    public static final int PASS_LIKEHOOD_RATIO = 40;


    /**
     * Not final, so any code can change it at run time, and the new value is shared by every
     * instance.
     */
    public static int PASS_REPEAT_COUNT = 1;

    public static final String FILE_FORMAT = "wav";


    public RecitationModuleHandler(ContextReference contextReference) {
        super(contextReference);
    }

    @Override
    public int getModuleId() {
        return 26;
    }


    @Override
    public String getModuleName() {
        return "背诵";
    }


    /**
     * Picks the save-score screen from the point level. Level 1 or more opens the report with
     * isRewardCoupon false, -2 or 0 opens the detail screen, and any other level, such as -1,
     * starts nothing. Both branches pass the plan id and date sequence on as extras.
     */
    @Override
    public void startSaveScoreExerciseOrReportActivity(int userPlanId, int dateSequence, GenericQuestionInfo questionInfo) {
        if (questionInfo.getPointLevel() >= MAX_GROUP_LEVEL) {
            startSaveScoreRecitationReportActivity(getContext(),
                    userPlanId,
                    dateSequence,
                    questionInfo.getId(),
                    false);
        } else if (questionInfo.getPointLevel() == POINT_LEVEL_UNLOCK_BUT_NO_EXERCISE_RESULT
                || questionInfo.getPointLevel() == 0) {
            startSaveScoreRecitationQuestionDetailActivity(getContext(),
                    userPlanId,
                    dateSequence,
                    questionInfo.getId());
        }
    }

    /**
     * Makes the same choice for the ordinary screens, and opens the detail screen with no extra
     * bundle. For example, level 3 opens the report, level 0 opens the detail screen, and level -1
     * opens nothing.
     */
    @Override
    public void startExerciseOrReportActivity(GenericQuestionInfo questionInfo) {
        if (questionInfo.getPointLevel() >= MAX_GROUP_LEVEL) {
            startRecitationReportActivity(getContext(),
                    questionInfo.getId(), false);
        } else if (questionInfo.getPointLevel() == POINT_LEVEL_UNLOCK_BUT_NO_EXERCISE_RESULT
                || questionInfo.getPointLevel() == 0) {
            startRecitationQuestionDetailActivity(getContext(), questionInfo.getId(), null);
        }
    }

    /**
     * The URL is not used, so every file this module downloads goes to the one audio folder that
     * FileOperate.createAudioFolder returns for Constant.DEACON.
     */
    @Override
    public String getDownloadFolderPath(String downloadUrl) {
        return FileOperate.createAudioFolder(Constant.DEACON);
    }

    /**
     * Requests the recitation list with the user's token, read from GloableParameters at call
     * time. The listener then gets either a failure message (from a transport error or an
     * unsuccessful response) or the converted list.
     */
    @Override
    public void loadQuestionList(final OnQuestionListLoadCompletedListener listener) {
        ServiceApi.getInstance()
                .getServiceContract(RecitationServiceContract.class)
                .recitationList(GloableParameters.userInfo.getToken(), "1.2",
                        new Callback<RecitationQuestionList>() {
                            @Override
                            public void success(RecitationQuestionList recitationQuestionList, Response response) {
                                // A response can arrive without a transport error and still carry
                                // a failure flag. In that case its server error message is passed
                                // on unchanged.
                                if (!recitationQuestionList.isSuccess()) {
                                    listener.onFailure(recitationQuestionList.getErrorMessage());
                                } else {
                                    // Each item is copied into a new list typed on
                                    // GenericQuestionInfo, because a list of
                                    // RecitationQuestionInfo cannot be passed where a
                                    // List<GenericQuestionInfo> is expected. An empty result gives
                                    // the listener an empty list.
                                    List<GenericQuestionInfo> result = new ArrayList<GenericQuestionInfo>();
                                    for (RecitationQuestionInfo questionInfo : recitationQuestionList.result) {
                                        result.add(questionInfo);
                                    }

                                    listener.onSuccess(result);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // ServiceApiErrorHandler turns transport and HTTP failures into a
                                // readable message before they reach the listener.
                                listener.onFailure(ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                            }
                        });
    }

    /**
     * Only an unlocked question whose level equals MAX_GROUP_LEVEL shows the bottom flipper, on
     * its first child with the flag image gone. Locked questions, level -2 and every other level
     * hide the flipper with INVISIBLE, so it keeps its layout space. A level above 1 therefore
     * opens the report screen but shows no badge.
     */
    @Override
    public void bindDataToLockView(GenericQuestionInfo questionInfo, LockView.ViewHolder lockView) {
        if (!questionInfo.isLocked()) {
            if (questionInfo.getPointLevel() == POINT_LEVEL_UNLOCK_BUT_NO_EXERCISE_RESULT) {
                lockView.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
            } else if (questionInfo.getPointLevel() == MAX_GROUP_LEVEL) {
                lockView.viewFlipperBottomContent.setVisibility(View.VISIBLE);
                lockView.viewFlipperBottomContent.setDisplayedChild(0);
                lockView.imageViewFlags.setVisibility(View.GONE);
            } else {
                lockView.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
            }
        } else {
            lockView.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getFreeExerciseUnlockQuestionMessage() {
        return getContext().getString(R.string.free_exercise_unlock_recitation_question);
    }


    /**
     * Extras from the optional bundle are added after the fixed ones, so a bundle key such as
     * arg_question_id or dayId replaces the value set from the parameters. A null bundle adds
     * nothing.
     */
    public static void startRecitationExerciseActivity(
            Context context,
            int questionId,
            int custom_exercise_id,
            int dayId,
            Bundle bundle) {
        Intent intent = new Intent(context, RecitationExerciseActivity.class);
        intent.putExtra("arg_question_id", questionId);
        intent.putExtra("custom_exercise_id", custom_exercise_id);
        intent.putExtra("dayId", dayId);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the ordinary detail screen with the id under arg_question_id. The optional bundle is
     * merged last in the same way, so its keys override the id.
     */
    public static void startRecitationQuestionDetailActivity(
            Context context,
            int questionId,
            Bundle bundle) {
        Intent intent = new Intent(context, RecitationDetailActivity.class);
        intent.putExtra("arg_question_id", questionId);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Report screens take the id under the key questionId, not arg_question_id as the detail and
     * exercise screens do, so the receiving activity must read that key.
     */
    public static void startRecitationReportActivity(
            Context context,
            int questionId,
            boolean isRewardCoupon) {
        Intent intent = new Intent(context, RecitationReportActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("isRewardCoupon", isRewardCoupon);
        context.startActivity(intent);
    }

    /**
     * Save-score starters target the activities with the same simple names in the baofen package.
     * They add arg_user_plan_id and arg_date_sequence next to the question id.
     */
    public static void startSaveScoreRecitationExerciseActivity(Context context, int userPlanId, int dateSequence, int questionId) {
        final Intent intent = new Intent(context, com.alnoria.toefl.baofen.speak.recitation.RecitationExerciseActivity.class);

        intent.putExtra(
                "arg_question_id",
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


    /**
     * Save-score report intent. It is keyed like the ordinary report, with questionId and
     * isRewardCoupon, plus the plan id and date sequence.
     */
    public static void startSaveScoreRecitationReportActivity(
            Context context,
            int userPlanId,
            int dateSequence,
            int questionId,
            boolean isRewardCoupon
    ) {
        final Intent intent =
                new Intent(context, com.alnoria.toefl.baofen.speak.recitation.RecitationReportActivity.class);
        intent.putExtra("isRewardCoupon", isRewardCoupon);
        intent.putExtra("questionId", questionId);
        intent.putExtra(
                "arg_user_plan_id",
                userPlanId);
        intent.putExtra(
                "arg_date_sequence",
                dateSequence
        );
        context.startActivity(intent);
    }

    public static void startSaveScoreRecitationQuestionDetailActivity(Context context, int userPlanId, int dateSequence, int questionId) {
        final Intent intent = new Intent(context, com.alnoria.toefl.baofen.speak.recitation.RecitationDetailActivity.class);

        intent.putExtra(
                "arg_question_id",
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

    /**
     * Starts the exercise screen from the onlinetest package with the test type id, the order
     * detail number and the whole question detail. The detail goes through putExtra, so
     * OnlineTestQuestionDetail travels as a Serializable or Parcelable value rather than as a
     * reference.
     */
    public static void startOnlineTestRecitationExerciseActivity(Context context, int onlineTestTypeId,
                                                                 String orderDetailNumber, OnlineTestQuestionDetail questionDetail) {
        final Intent intent = new Intent(context, com.alnoria.toefl.onlinetest.speak.recitation.RecitationExerciseActivity.class);

        intent.putExtra("arg_online_test_type_id", onlineTestTypeId);
        intent.putExtra("arg_order_detail_number", orderDetailNumber);
        intent.putExtra("arg_question_detail", questionDetail);

        context.startActivity(intent);
    }
}
