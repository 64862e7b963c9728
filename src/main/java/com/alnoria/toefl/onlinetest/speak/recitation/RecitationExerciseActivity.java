/*
 * Runs one recitation question of an online test by overriding the hooks of ExerciseBaseActivity.
 * getArguments reads the question detail, test type id and order number from the launching Intent.
 * loadData hands the first question to the base class without a network call. bindData shows its
 * text and opens a countdown screen. After recording, submit sends a pass or fail flag to the
 * server and routes on the returned completion status to the next question or the test result
 * screen. A back press asks for confirmation and cancels the test on the server before leaving.
 */
package com.alnoria.toefl.onlinetest.speak.recitation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.OnlineTestQuestionDetail;
import com.alnoria.toefl.entity.OnlineTestQuestionInfo;
import com.alnoria.toefl.entity.OnlineTestSubmitResponse;
import com.alnoria.toefl.entity.OnlineTestSubmitResult;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.RecitationModuleHandler;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.OnDialogDismissListener;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.speak.ExerciseBaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.AudioRecorder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecitationExerciseActivity extends ExerciseBaseActivity<OnlineTestQuestionInfo, OnlineTestSubmitResult, RecitationModuleHandler> {
    /**
     * Intent extra keys read by getArguments.
     */
    public static final String ARG_QUESTION_DETAIL = "arg_question_detail";
    public static final String ARG_ONLINE_TEST_TYPE_ID = "arg_online_test_type_id";
    public static final String ARG_ORDER_DETAIL_NUMBER = "arg_order_detail_number";

    /**
     * Keeps the whole detail because submit needs its userProgressId, not just the first question.
     */
    private OnlineTestQuestionDetail mResult;
    private int mOnlineTestTypeId;
    private String mOrderDetailNumber;

    @Override
    protected void getArguments(Intent intent) {
        mResult = (OnlineTestQuestionDetail) intent.getSerializableExtra(ARG_QUESTION_DETAIL);
        // Only the first entry of detailList is used. A missing extra or an empty list leaves
        // mQuestionDetail unset here, which makes loadData report failure.
        if (mResult != null && mResult.detailList.size() > 0) {
            mQuestionDetail = mResult.detailList.get(0);
            mQuestionId = mQuestionDetail.questionId;
        }

        // Defaults to -1 when the launching Intent has no type id.
        mOnlineTestTypeId = intent.getIntExtra(ARG_ONLINE_TEST_TYPE_ID, -1);
        mOrderDetailNumber = intent.getStringExtra(ARG_ORDER_DETAIL_NUMBER);
    }

    @Override
    protected RecitationModuleHandler getModuleHandler() {
        // Id 26 is also the request code used when bindData opens the countdown screen.
        return ModuleManager.getInstance(this).getModuleHandler(26, RecitationModuleHandler.class);
    }

    @Override
    public boolean allowShowPassCount() {
        return false;
    }

    /**
     * Left empty: no report screen is opened from this hook; results go through
     * gotoOnlineTestResultActivity instead.
     */
    @Override
    protected void startReportActivity(int isRewardCoupon) {

    }

    @Override
    protected int getQualifiedPassCount() {
        // The pass threshold comes from the handler's constant rather than from the server data.
        return RecitationModuleHandler.PASS_REPEAT_COUNT;
    }

    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, OnlineTestQuestionInfo> onOperationCompletedListener) {
        // Completes synchronously with the question taken from the Intent; success is false with
        // null data when getArguments found none.
        if (mQuestionDetail != null) {
            onOperationCompletedListener.onOperationCompleted(this, true, mQuestionDetail, null);
        } else {
            onOperationCompletedListener.onOperationCompleted(this, false, null, null);
        }
    }




    @Override
    protected void bindData(OnlineTestQuestionInfo questionDetail) {
        // The base binding runs first, then the topic view is made visible with the question
        // content.
        super.bindData(questionDetail);
        mViewHolder.textViewTopic.setVisibility(View.VISIBLE);
        mViewHolder.textViewTopic.setText(questionDetail.content);

        Intent intent = new Intent(this, CountTimeActivity.class);
        // Request code 26 identifies this countdown launch in result callbacks.
        startActivityForResult(intent, 26);
    }

    @Override
    protected void submit(final AudioRecorder.EvaluationResult evaluationResult, final OnOperationCompletedListener<Activity, OnlineTestSubmitResult> onOperationCompletedListener) {
        // The recorder's pass decision is sent as 1 or 0; custom_exercise_id and mQuestionId come
        // from the base class.
        int result = evaluationResult.isPass() ? 1 : 0;
        ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class).addRecitationResult(
                GloableParameters.userInfo.getToken(), mResult.userProgressId, mOnlineTestTypeId, mQuestionId, custom_exercise_id, result,
                new Callback<OnlineTestSubmitResponse>() {
                    @Override
                    public void success(OnlineTestSubmitResponse onlineTestSubmitResponse, Response response) {
                        // A reply whose isSuccess is false counts as a failure carrying the
                        // server's message. Transport errors go to failure and carry a
                        // user-friendly message instead.
                        if (!onlineTestSubmitResponse.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, onlineTestSubmitResponse.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, true, onlineTestSubmitResponse.result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onOperationCompletedListener.onOperationCompleted(RecitationExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                }
        );
    }

    @Override
    protected void submit(final AudioRecorder.EvaluationResult evaluationResult) {
        // The recorder is disabled and the evaluating tooltip shown before the request. reset()
        // runs first in the callback on every outcome, before the toast or the status branch.
        mViewHolder.audioRecorder.setEnabled(false);
        showTooltip(getString(R.string.evaluating));
        submit(evaluationResult, new OnOperationCompletedListener<Activity, OnlineTestSubmitResult>() {
            @Override
            public void onOperationCompleted(Activity sender, boolean success, final OnlineTestSubmitResult submitResponseResult, String message) {
                reset();

                if (!success) {
                    ToastUtil.show(RecitationExerciseActivity.this, message);
                    return;
                }

                // Status 1 shows the pass message, then opens the next question. Status 2 shows
                // the same message, then the result screen. Status -1 builds a tooltip from the
                // evaluation and response, then goes to the result screen. Any other value shows
                // the failure message, then the result screen.
                switch (submitResponseResult.completeStatus) {
                    case 1:
                        DialogHelper.showAutoDismissTooltip(RecitationExerciseActivity.this, getString(R.string.msg_recitation_exercise_pass), new OnDialogDismissListener() {
                            @Override
                            public void onDialogDismiss(Dialog dialog) {
                                gotoNextQuestion(submitResponseResult);
                            }
                        });
                        break;
                    case 2:
                        DialogHelper.showAutoDismissTooltip(RecitationExerciseActivity.this, getString(R.string.msg_recitation_exercise_pass), new OnDialogDismissListener() {
                            @Override
                            public void onDialogDismiss(Dialog dialog) {
                                gotoOnlineTestResultActivity();
                            }
                        });
                        break;
                    case -1:
                        String tooltipMessage = getQualifiedTooltipMessage(evaluationResult, submitResponseResult);
                        DialogHelper.showAutoDismissTooltip(RecitationExerciseActivity.this, tooltipMessage, new OnDialogDismissListener() {
                            @Override
                            public void onDialogDismiss(Dialog dialog) {
                                gotoOnlineTestResultActivity();
                            }
                        });
                        break;
                    default:
                        DialogHelper.showAutoDismissTooltip(RecitationExerciseActivity.this, getString(R.string.msg_recitation_failed), new OnDialogDismissListener() {
                            @Override
                            public void onDialogDismiss(Dialog dialog) {
                                gotoOnlineTestResultActivity();
                            }
                        });
                        break;
                }
            }
        });
    }

    private void gotoOnlineTestResultActivity() {
        // This screen is finished before the result screen starts, so back does not return to the
        // question.
        finish();
        ModuleManager.startOnlineTestResultActivity(RecitationExerciseActivity.this, mOnlineTestTypeId, mOrderDetailNumber);
    }

    private void gotoNextQuestion(OnlineTestSubmitResult submitResult) {
        // Unlike the result path, this does not call finish, so the current activity stays on the
        // back stack.
        RecitationModuleHandler.startOnlineTestRecitationExerciseActivity(RecitationExerciseActivity.this, mOnlineTestTypeId, mOrderDetailNumber, submitResult);
    }

    @Override
    protected void showPassageText(int currentPassagePosition) {
        showRecitationPassageText(currentPassagePosition);
    }

    @Override
    protected String getQualifiedTooltipMessage(AudioRecorder.EvaluationResult evaluationResult, OnlineTestSubmitResult submitResponse) {
        return buildRecitationQualifiedTooltipMessage(evaluationResult, submitResponse);
    }

    @Override
    protected String getEvaluationResultTooltipMessage(AudioRecorder.EvaluationResult evaluationResult) {
        return null;
    }

    @Override
    protected boolean allowSubmit(AudioRecorder.EvaluationResult evaluationResult) {
        // Every evaluation is submitted, passing or not; the server decides the completion status.
        return true;
    }

    @Override
    protected boolean allowFinish() {
        // Always returns false, so the base class never closes the screen directly. Leaving
        // happens only through the confirm button, a successful cancel call and then
        // gotoOnlineTestResultActivity.
        DialogHelper.showConfirmDialog(this, "", getString(R.string.msg_confirm_give_up_online_test), new OnDialogButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                cancelOnlineTest();
            }
        });

        return false;
    }

    private void cancelOnlineTest() {
        // The progress dialog is dismissed in both callbacks. On a server or network failure the
        // user only sees a toast and stays on this question.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.processing_message));
        ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class).cancel(GloableParameters.userInfo.getToken(),
                mOnlineTestTypeId, mOrderDetailNumber,
                new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse apiResponse, Response response) {
                        progressDialog.dismiss();

                        if (!apiResponse.isSuccess()) {
                            ToastUtil.show(RecitationExerciseActivity.this, apiResponse.getErrorMessage());
                        } else {
                            gotoOnlineTestResultActivity();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();

                        ToastUtil.show(RecitationExerciseActivity.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                }
        );
    }
}
