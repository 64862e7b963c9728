/*
 * Wires recitation-specific behaviour into the generic question-detail screen: it supplies the
 * module handler, the pass threshold, how to launch the exercise, and how to fetch one question's
 * content. The base class drives the screen and calls loadData. It receives the fetched
 * RecitationQuestionDetail, or an error message, through the listener. startExerciseActivity
 * forwards the plan id, date sequence and question id that this activity holds to the exercise
 * launcher.
 */
package com.alnoria.toefl.baofen.speak.recitation;

import android.app.Activity;

import com.alnoria.toefl.api.RecitationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.RecitationQuestionDetail;
import com.alnoria.toefl.entity.RecitationQuestionDetailResponse;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.RecitationModuleHandler;
import com.alnoria.toefl.view.activities.speak.QuestionDetailBaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecitationDetailActivity extends QuestionDetailBaseActivity<RecitationQuestionDetail, RecitationModuleHandler> {

    /**
     * Looks the handler up from the ModuleManager singleton by key 26 and class. The exercise
     * activity uses the same key and class.
     */
    @Override
    public RecitationModuleHandler getModuleHandler() {
        return ModuleManager.getInstance(this)
                .getModuleHandler(26, RecitationModuleHandler.class);
    }

    /**
     * The pass counter is hidden here, even though getQualifiedPassCount still supplies a
     * threshold.
     */
    @Override
    public boolean allowShowPassCount() {
        return false;
    }

    @Override
    protected int getQualifiedPassCount() {
        return RecitationModuleHandler.PASS_REPEAT_COUNT;
    }

    @Override
    public void startExerciseActivity() {
        RecitationModuleHandler.startSaveScoreRecitationExerciseActivity(this, mUserPlanId, mDateSequence, mQuestionId);
    }

    /**
     * Fetches the question by mQuestionId and reports exactly one outcome per callback: a
     * server-side rejection gives the server's error message, success gives the result payload,
     * and a transport failure gives a user-friendly message.
     */
    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, RecitationQuestionDetail> onOperationCompletedListener) {
        ServiceApi.getInstance().getServiceContract(RecitationServiceContract.class)
                .getRecitation(mQuestionId, new Callback<RecitationQuestionDetailResponse>() {
                    @Override
                    public void success(RecitationQuestionDetailResponse recitationQuestionDetailResponse, Response response) {
                        // A response can arrive over HTTP and still carry a failure flag, so it is
                        // checked before its result is trusted.
                        if (!recitationQuestionDetailResponse.isSuccess()) {
                            onOperationCompletedListener.onOperationCompleted(RecitationDetailActivity.this, false, null, recitationQuestionDetailResponse.getErrorMessage());
                        } else {
                            onOperationCompletedListener.onOperationCompleted(RecitationDetailActivity.this, true, recitationQuestionDetailResponse.result, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onOperationCompletedListener.onOperationCompleted(RecitationDetailActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }
}
