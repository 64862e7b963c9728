/*
 * Runs the recitation exercise by supplying the generic exercise base with data loading, result
 * submission, report navigation and tooltip text. loadData fetches the question the same way the
 * detail screen does. submit posts only a pass/fail flag from the AudioRecorder evaluation,
 * together with the user token, plan id, date sequence and question id. The submit result is
 * passed to getQualifiedTooltipMessage. startReportActivity opens the report for the same plan,
 * date and question.
 */
package com.alnoria.toefl.baofen.speak.recitation;

import android.app.Activity;

import com.alnoria.toefl.api.RecitationServiceContract;
import com.alnoria.toefl.api.SaveScoreRecitationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.RecitationQuestionDetail;
import com.alnoria.toefl.entity.RecitationQuestionDetailResponse;
import com.alnoria.toefl.entity.SaveScoreRecitationSubmitResponse;
import com.alnoria.toefl.entity.SaveScoreRecitationSubmitResult;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.RecitationModuleHandler;
import com.alnoria.toefl.view.activities.speak.ExerciseBaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.AudioRecorder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecitationExerciseActivity extends ExerciseBaseActivity<RecitationQuestionDetail, SaveScoreRecitationSubmitResult, RecitationModuleHandler> {

    /**
     * Same lookup key and class as the detail screen.
     */
    @Override
    protected RecitationModuleHandler getModuleHandler() {
        return ModuleManager.getInstance(this)
                .getModuleHandler(26, RecitationModuleHandler.class);
    }

    @Override
    public boolean allowShowPassCount() {
        return false;
    }

    /**
     * The base passes the reward flag as an int, and only 1 becomes true. For example, 0 or 2 both
     * open the report with the flag false.
     */
    @Override
    protected void startReportActivity(int isRewardCoupon) {
        RecitationModuleHandler.startSaveScoreRecitationReportActivity(RecitationExerciseActivity.this, mUserPlanId, mDateSequence, mQuestionId, isRewardCoupon == 1);
    }

    /**
     * The threshold comes from the handler constant even though allowShowPassCount hides the
     * counter.
     */
    @Override
    protected int getQualifiedPassCount() {
        return RecitationModuleHandler.PASS_REPEAT_COUNT;
    }

    /**
     * Mirrors the detail screen's fetch: a rejected response reports its error message, an
     * accepted one delivers result, and a network failure reports a user-friendly message.
     */
    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, RecitationQuestionDetail> onOperationCompletedListener) {
        ServiceApi.getInstance().getServiceContract(RecitationServiceContract.class)
                .getRecitation(mQuestionId, new Callback<RecitationQuestionDetailResponse>() {
                    @Override
                    public void success(RecitationQuestionDetailResponse recitationQuestionDetailResponse, Response response) {
                        // An HTTP success can still carry a server rejection, so isSuccess decides
                        // which listener arguments are sent.
                        if (!recitationQuestionDetailResponse.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, recitationQuestionDetailResponse.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, true, recitationQuestionDetailResponse.result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * The token is read from GloableParameters.userInfo when submit runs, so userInfo must be set
     * by then. The evaluation is reduced to 1 when it passes and 0 otherwise; scores and other
     * details are not sent.
     */
    @Override
    protected void submit(AudioRecorder.EvaluationResult evaluationResult, final OnOperationCompletedListener<Activity, SaveScoreRecitationSubmitResult> onOperationCompletedListener) {
        ServiceApi.getInstance().getServiceContract(SaveScoreRecitationServiceContract.class)
                .addRecitationResult(GloableParameters.userInfo.getToken(),
                        mUserPlanId,
                        mDateSequence,
                        mQuestionId,
                        evaluationResult.isPass() ? 1 : 0,
                        new Callback<SaveScoreRecitationSubmitResponse>() {

                            @Override
                            public void success(SaveScoreRecitationSubmitResponse saveScoreRecitationSubmitResponse, Response response) {
                                // A rejected submission reports the server's message with a null
                                // result. An accepted one hands result on to the base for the
                                // qualified tooltip.
                                if (!saveScoreRecitationSubmitResponse.isSuccess()) {
                                    onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, saveScoreRecitationSubmitResponse.getErrorMessage());
                                } else {
                                    onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, true, saveScoreRecitationSubmitResponse.result, null);
                                }
                            }

                            // A transport error is turned into a user-friendly message, so the
                            // listener sees the same failure shape as a server rejection.
                            @Override
                            public void failure(RetrofitError error) {
                                onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                            }
                        });
    }

    /**
     * Delegates to the inherited recitation helper, passing the position through unchanged.
     */
    @Override
    protected void showPassageText(final int currentPassagePosition) {
        showRecitationPassageText(currentPassagePosition);
    }

    /**
     * Builds the message from both the local evaluation and the server's submit result, using the
     * inherited recitation builder.
     */
    @Override
    protected String getQualifiedTooltipMessage(AudioRecorder.EvaluationResult evaluationResult, SaveScoreRecitationSubmitResult submitResponse) {
        return buildRecitationQualifiedTooltipMessage(evaluationResult, submitResponse);
    }

    /**
     * Returns null, so this screen supplies no per-evaluation message text.
     */
    @Override
    protected String getEvaluationResultTooltipMessage(AudioRecorder.EvaluationResult evaluationResult) {
        return null;
    }

    /**
     * Returns true whatever the evaluation says, so failed attempts are also submitted, with pass
     * flag 0.
     */
    @Override
    protected boolean allowSubmit(AudioRecorder.EvaluationResult evaluationResult) {
        return true;
    }
}
