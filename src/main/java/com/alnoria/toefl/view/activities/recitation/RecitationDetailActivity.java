/*
 * Loads one recitation question's detail for the shared question-detail screen and passes the user
 * on to the recitation exercise. The base class calls loadData with a listener, and the Retrofit
 * callback reports through that listener exactly once: success with the detail, or failure with a
 * message. Pass counts are hidden here, and the qualifying count comes from the recitation
 * handler's constant.
 */
package com.alnoria.toefl.view.activities.recitation;

import android.app.Activity;
import android.os.Bundle;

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
    public RecitationModuleHandler getModuleHandler() {
        // The handler is looked up from the ModuleManager on every call rather than kept in a
        // field.
        return ModuleManager.getInstance(this).getModuleHandler(26, RecitationModuleHandler.class);
    }

    @Override
    public boolean allowShowPassCount() {
        return false;
    }

    protected int getQualifiedPassCount() {
        return RecitationModuleHandler.PASS_REPEAT_COUNT;
    }

    @Override
    public void startExerciseActivity() {
        Bundle bundle = getIntent().getExtras();
        // The whole incoming extras bundle is forwarded, so anything the caller put on this intent
        // also reaches the exercise screen. It travels with the inherited mQuestionId,
        // custom_exercise_id and dayId.
        RecitationModuleHandler.startRecitationExerciseActivity(this, mQuestionId, custom_exercise_id, dayId, bundle);
    }

    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, RecitationQuestionDetail> onOperationCompletedListener) {
        ServiceApi.getInstance().getServiceContract(RecitationServiceContract.class).getRecitation(mQuestionId, new Callback<RecitationQuestionDetailResponse>() {
            @Override
            public void success(RecitationQuestionDetailResponse result, Response response) {
                // A response that arrives but is flagged unsuccessful is reported as a failure
                // with the server's own message. The return stops the success call below from also
                // firing.
                if (!result.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(RecitationDetailActivity.this, false, null, result.getErrorMessage());
                    return;
                }

                onOperationCompletedListener.onOperationCompleted(RecitationDetailActivity.this, true, result.result, null);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Transport and HTTP errors are turned into a user-facing message, so the listener
                // always receives text rather than the raw RetrofitError.
                String errorMessage = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                onOperationCompletedListener.onOperationCompleted(RecitationDetailActivity.this, false, null, errorMessage);
            }
        });
    }
}
