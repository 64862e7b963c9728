/*
 * Provides the speaking exercise screen for ExerciseBaseActivity, using the same module handler
 * key and pass count as the detail screen. It fetches the question with getReading and submits a
 * finished attempt with addReadingResult. It passes the tooltip texts and the decision to submit
 * to the speak-module helpers, using the loaded exercise amount. On back it asks for confirmation
 * instead of leaving, and confirming clears two shared global lists. When the screen is destroyed,
 * it calls the base cleanup.
 */
package com.alnoria.toefl.view.activities.speak;

import android.app.Activity;
import android.view.View;

import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.SpeakServiceContract;
import com.alnoria.toefl.entity.DeaconContent;
import com.alnoria.toefl.entity.DeaconDetail;
import com.alnoria.toefl.entity.FreeExerciseSpeakSubmitResponse;
import com.alnoria.toefl.entity.FreeExerciseSpeakSubmitResult;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.SpeakModuleHandler;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.AudioRecorder;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpeakExerciseActivity extends ExerciseBaseActivity<DeaconContent, FreeExerciseSpeakSubmitResult, SpeakModuleHandler>{

    @Override
    protected SpeakModuleHandler getModuleHandler() {
        return ModuleManager.getInstance(this).getModuleHandler(23, SpeakModuleHandler.class);
    }


    @Override
    public boolean allowShowPassCount() {
        return true;
    }

    @Override
    protected int getQualifiedPassCount() {
        // The same count as the detail screen, so both screens ask for the same passes.
        return SpeakModuleHandler.PASS_SPEAK_COUNT;
    }

    @Override
    protected boolean backPress() {
    	// Returning true after only showing the dialog keeps the screen open until the user
    	// confirms.
    	showDialog();
    	return true;
    }

    private void showDialog() {
		
		MyDialog.showDgLisVocSave(this,"退出做题页",
				"退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Confirming closes the dialog, empties GloableParameters.grammerRList and
						// gIds, and finishes; the other button only closes the dialog.
						MyDialog.dlgHomeWork.cancel();
						GloableParameters.grammerRList.clear();
						GloableParameters.gIds.clear();
						finish();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();						
					}
				});
	}
    @Override
    protected void startReportActivity(int isRewardCoupon) {
        // The report screen gets the reward flag it was given, plus the same ids and origin data
        // this screen received.
        mModuleHandler.startSpeakReportActivity(mQuestionId, isRewardCoupon, custom_exercise_id, from, OriginName );
    }

    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, DeaconContent> onOperationCompletedListener) {
        // Follows the same success and failure handling as the detail screen's fetch, reporting
        // through the base listener.
        ServiceApi.getInstance().getServiceContract(SpeakServiceContract.class).getReading(mQuestionId, new retrofit.Callback<DeaconDetail>() {
            @Override
            public void success(DeaconDetail deaconDetail, Response response) {
                if (!deaconDetail.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, false, null, deaconDetail.getErrorMessage());
                    return;
                }
                onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, true, deaconDetail.result, null);
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    protected void submit(AudioRecorder.EvaluationResult evaluationResult, final OnOperationCompletedListener<Activity, FreeExerciseSpeakSubmitResult> onOperationCompletedListener) {
        // The attempt is timed from getStartTime to the current time string taken at the moment of
        // submission.
        ServiceApi.getInstance().getServiceContract(SpeakServiceContract.class).addReadingResult(mQuestionId,custom_exercise_id,from, getStartTime(), TimeUtil.getCurrentTimeString(), new retrofit.Callback<FreeExerciseSpeakSubmitResponse>() {
            @Override
            public void success(FreeExerciseSpeakSubmitResponse submitResponse, Response response) {
                // A reply that reports failure is passed on with the server's message and a null
                // result.
                if (!submitResponse.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, false, null, submitResponse.getErrorMessage());
                    return;
                }
                onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, true, submitResponse.result, null);
            }

            @Override
            public void failure(RetrofitError error) {
                onOperationCompletedListener.onOperationCompleted(SpeakExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }

    @Override
    protected String getQualifiedTooltipMessage(AudioRecorder.EvaluationResult evaluationResult, FreeExerciseSpeakSubmitResult submitResponse) {
        return buildSpeakModuleQualifiedTooltipMessage(evaluationResult, submitResponse);
    }

    @Override
    protected String getEvaluationResultTooltipMessage(AudioRecorder.EvaluationResult evaluationResult) {
        // Reads exerciseAmount from mQuestionDetail, so the detail must have loaded before any
        // evaluation tooltip is built.
        return buildSpeakModuleEvaluationResultTooltipMessage(mQuestionDetail.exerciseAmount, evaluationResult);
    }

    @Override
    protected boolean allowSubmit(AudioRecorder.EvaluationResult evaluationResult) {
        // Whether submitting is allowed depends on the same exercise amount and the evaluation
        // result, so it needs the loaded detail too.
        return speakModuleAllowSubmit(mQuestionDetail.exerciseAmount, evaluationResult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after the base onDestroy.
        cleanUpBeforeActivityFinish();
    }
}
