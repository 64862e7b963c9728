/*
 * Supplies the recitation-specific parts of the shared exercise flow driven by
 * ExerciseBaseActivity. It loads the question detail, submits each evaluated recording, chooses
 * the tooltip text for an evaluation and opens the report screen. Both network calls report to the
 * listener they are given exactly once: success carries the payload, and failure carries a
 * user-facing message. The submission sends the pass flag as 1 or 0, together with the start time
 * kept by the base and the current time at submit.
 */
package com.alnoria.toefl.view.activities.recitation;

import android.app.Activity;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.RecitationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.AddRecitationResultInfo;
import com.alnoria.toefl.entity.AddRecitationResultResponse;
import com.alnoria.toefl.entity.RecitationQuestionDetail;
import com.alnoria.toefl.entity.RecitationQuestionDetailResponse;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.RecitationModuleHandler;
import com.alnoria.toefl.module.playback.view.abutils.AbLogUtil;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.speak.ExerciseBaseActivity;
import com.alnoria.toefl.widgets.AudioRecorder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecitationExerciseActivity extends ExerciseBaseActivity<RecitationQuestionDetail, AddRecitationResultInfo, RecitationModuleHandler> {
    @Override
    protected RecitationModuleHandler getModuleHandler() {
        return ModuleManager.getInstance(this).getModuleHandler(26, RecitationModuleHandler.class);
    }

    @Override
    public boolean allowShowPassCount() {
        return false;
    }

    @Override
    protected void startReportActivity(int isRewardCoupon) {
        // Only the value 1 counts as a reward coupon. Any other integer, such as 0 or 2, opens the
        // report with the flag false.
        RecitationModuleHandler.startRecitationReportActivity(this, mQuestionId, isRewardCoupon == 1);
    }

    protected int getQualifiedPassCount() {
        return RecitationModuleHandler.PASS_REPEAT_COUNT;
    }

    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, RecitationQuestionDetail> onOperationCompletedListener) {
        ServiceApi.getInstance().getServiceContract(RecitationServiceContract.class).getRecitation(mQuestionId, new Callback<RecitationQuestionDetailResponse>() {
            @Override
            public void success(RecitationQuestionDetailResponse result, Response response) {
                if (!result.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, result.getErrorMessage());
                    return;
                }

                onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, true, result.result, null);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
            }
        });
    }

    @Override
    protected void submit(AudioRecorder.EvaluationResult evaluationResult, final OnOperationCompletedListener<Activity, AddRecitationResultInfo> onOperationCompletedListener) {
        // Arguments follow the contract's order: question id, custom exercise id, and the pass
        // flag (1 if the evaluation passed, otherwise 0). Then come the fixed "1.2" value that the
        // report screen also sends, the day id, the start time and the end time taken now.
        ServiceApi.getInstance().getServiceContract(RecitationServiceContract.class).addRecitationResult(mQuestionId,
                custom_exercise_id, evaluationResult.isPass() ? 1 : 0,"1.2",dayId,getStartTime(),
                TimeUtil.getCurrentTimeString(),
                new Callback<AddRecitationResultResponse>() {
                    @Override
                    public void success(AddRecitationResultResponse addRecitationResultResponse, Response response) {
                        // Logs the full response at error level on every success callback, before
                        // its success flag is checked.
                        AbLogUtil.e(TAG, "addRecitationResultResponse = " + addRecitationResultResponse.toString());

                        // A delivered but unsuccessful response is reported as a failure with the
                        // server message. The return keeps the success call from also running.
                        if (!addRecitationResultResponse.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, addRecitationResultResponse.getErrorMessage());
                            return;
                        }

                        onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, true, addRecitationResultResponse.result, null);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or HTTP failures reach the listener with a user-facing message
                        // and a null result.
                        onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * Timeout takes priority over failure, so a result that both timed out and did not pass gets
     * the timeout message. A result that passed and did not time out yields null, meaning no
     * tooltip. The response argument is not consulted.
     */
    protected String getQualifiedTooltipMessage(AudioRecorder.EvaluationResult result, AddRecitationResultInfo response) {
        String tooltipMessage = null;
        if (result.isTimeout()) {
            tooltipMessage = getString(R.string.msg_recitation_timeout);
        } else if (!result.isPass()) {
            tooltipMessage = getString(R.string.msg_recitation_failed);
        }
        return tooltipMessage;
    }

    @Override
    protected String getEvaluationResultTooltipMessage(AudioRecorder.EvaluationResult result) {
        String tooltipMessage = null;
        if (result.isTimeout()) {
            tooltipMessage = getString(R.string.msg_recitation_timeout);
        } else if (!result.isPass()) {
            tooltipMessage = getString(R.string.msg_recitation_failed);
        }
        return tooltipMessage;
    }

    protected boolean allowSubmit(AudioRecorder.EvaluationResult result) {
        // Submission is allowed for every evaluation, including failed and timed-out ones, so
        // submit can send a pass flag of 0.
        return true;
    }

    @Override
    protected void showPassageText(int currentPassagePosition) {
        showRecitationPassageText(currentPassagePosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base's cleanup runs after the framework's own destroy handling has completed.
        cleanUpBeforeActivityFinish();
    }
}
