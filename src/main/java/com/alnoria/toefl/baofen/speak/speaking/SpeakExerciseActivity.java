/*
 * Runs the exercise step for one speaking question by filling in the hooks of
 * ExerciseBaseActivity. loadData fetches the question content with the same getReading call the
 * detail page uses. submit posts the attempt with addReadingResult and passes the typed result to
 * the listener. The tooltip and submit-gate hooks delegate to base-class helpers and read
 * exerciseAmount from the inherited mQuestionDetail. startReportActivity opens the report page
 * with the same plan, date and question ids plus a reward flag. It shares handler key 23 and the
 * pass-count constant with SpeakDetailActivity.
 */
package com.alnoria.toefl.baofen.speak.speaking;

import android.app.Activity;

import com.alnoria.toefl.api.SaveScorePlanSpeakServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.DeaconContent;
import com.alnoria.toefl.entity.DeaconDetail;
import com.alnoria.toefl.entity.SaveScoreSpeakSubmitResponse;
import com.alnoria.toefl.entity.SaveScoreSpeakSubmitResult;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.SpeakModuleHandler;
import com.alnoria.toefl.view.activities.speak.ExerciseBaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.AudioRecorder;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 保分模块-说-练习界面
 */
public class SpeakExerciseActivity extends ExerciseBaseActivity<DeaconContent, SaveScoreSpeakSubmitResult, SpeakModuleHandler> {
    @Override
    protected SpeakModuleHandler getModuleHandler() {
        return ModuleManager.getInstance(this).getModuleHandler(23, SpeakModuleHandler.class);
    }

    @Override
    public boolean allowShowPassCount() {
        return true;
    }

    @Override
    protected void startReportActivity(int isRewardCoupon) {
        // The integer flag becomes a boolean: only 1 maps to true, and 0 or any other value maps
        // to false.
        SpeakModuleHandler.startSaveScoreSpeakReportActivity(this, mUserPlanId, mDateSequence, mQuestionId, isRewardCoupon == 1 ? true : false);
    }

    @Override
    protected int getQualifiedPassCount() {
        return SpeakModuleHandler.SAVE_SCORE_PASS_SPEAK_COUNT;
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, DeaconContent> onOperationCompletedListener) {
        // Same request and result handling as the detail page: a null body or isSuccess false
        // reports failure, otherwise the content is reported as data.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanSpeakServiceContract.class).getReading(GloableParameters.userInfo.getToken(), mQuestionId, mUserPlanId, new retrofit.Callback<DeaconDetail>() {
            @Override
            public void success(DeaconDetail deaconDetail, Response response) {
                if (deaconDetail == null || !deaconDetail.isSuccess())
                    onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, false, null, deaconDetail == null ? null : deaconDetail.getErrorMessage());
                else
                    onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, true, deaconDetail.result, null);
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    protected void submit(AudioRecorder.EvaluationResult evaluationResult, final OnOperationCompletedListener<Activity, SaveScoreSpeakSubmitResult> onOperationCompletedListener) {
        // The request carries only the token and the plan, date-sequence and question ids.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanSpeakServiceContract.class).addReadingResult(GloableParameters.userInfo.getToken(), mUserPlanId, mDateSequence, mQuestionId, new retrofit.Callback<SaveScoreSpeakSubmitResponse>() {

            @Override
            public void success(SaveScoreSpeakSubmitResponse saveScoreSpeakSubmitResponse, Response response) {
                // When isSuccess is false, the server's error message is reported with no data.
                // Otherwise the SaveScoreSpeakSubmitResult is passed up; this is the same type
                // that getQualifiedTooltipMessage later receives.
                if (!saveScoreSpeakSubmitResponse.isSuccess())
                    onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, false, null, saveScoreSpeakSubmitResponse.getErrorMessage());
                else
                    onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, true, saveScoreSpeakSubmitResponse.result, null);
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and HTTP failures are reported with the readable message from
                // ServiceApiErrorHandler and no data.
                onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    protected String getQualifiedTooltipMessage(AudioRecorder.EvaluationResult evaluationResult, SaveScoreSpeakSubmitResult submitResponse) {
        // Both the local evaluation and the server's submit result are handed to the shared
        // base-class builder.
        return buildSpeakModuleQualifiedTooltipMessage(evaluationResult, submitResponse);
    }

    @Override
    protected String getEvaluationResultTooltipMessage(AudioRecorder.EvaluationResult evaluationResult) {
        // Reads exerciseAmount from mQuestionDetail, so this needs the question detail to be
        // present when it is called.
        return buildSpeakModuleEvaluationResultTooltipMessage(mQuestionDetail.exerciseAmount, evaluationResult);
    }

    @Override
    protected boolean allowSubmit(AudioRecorder.EvaluationResult evaluationResult) {
        // The decision is delegated to the base-class helper, using the question's exerciseAmount
        // together with the local evaluation; like the tooltip above, it needs mQuestionDetail to
        // be set.
        return speakModuleAllowSubmit(mQuestionDetail.exerciseAmount, evaluationResult);
    }
}
