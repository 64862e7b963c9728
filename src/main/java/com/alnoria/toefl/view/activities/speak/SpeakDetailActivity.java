/*
 * Provides the speaking-question detail screen for the base class. It gets the speak module
 * handler by key 23, always shows the pass count against SpeakModuleHandler.PASS_SPEAK_COUNT, and
 * fetches the question with the speak service's getReading call. When the user starts the
 * exercise, it hands the ids to the handler, which launches the speak exercise screen.
 */
package com.alnoria.toefl.view.activities.speak;

import android.app.Activity;

import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.SpeakServiceContract;
import com.alnoria.toefl.entity.DeaconContent;
import com.alnoria.toefl.entity.DeaconDetail;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.SpeakModuleHandler;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpeakDetailActivity extends QuestionDetailBaseActivity<DeaconContent, SpeakModuleHandler> {

    @Override
    public SpeakModuleHandler getModuleHandler() {
        // Uses the same key and handler class as the exercise screen, so both screens work with
        // one handler.
        return ModuleManager.getInstance(this).getModuleHandler(23, SpeakModuleHandler.class);
    }

    @Override
    public boolean allowShowPassCount() {
        return true;
    }

    @Override
    protected int getQualifiedPassCount() {
        return SpeakModuleHandler.PASS_SPEAK_COUNT;
    }

    @Override
    public void startExerciseActivity() {
        // Sends the question id, custom exercise id, origin flag and name read from the intent, so
        // the exercise screen works on the same question.
        mModuleHandler.startSpeakExerciseActivity(mQuestionId,custom_exercise_id, from, OriginName);
    }

    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, DeaconContent> onOperationCompletedListener) {
        // Both outcomes are reported to the base class through one listener: true with the result,
        // or false with a message.
        ServiceApi.getInstance().getServiceContract(SpeakServiceContract.class).getReading(mQuestionId, new retrofit.Callback<DeaconDetail>() {
            @Override
            public void success(DeaconDetail deaconDetail, Response response) {
                // A reply that arrives but reports failure still counts as a failed load and
                // carries the server's error message.
                if (!deaconDetail.isSuccess()) {
                    onOperationCompletedListener.onOperationCompleted(SpeakDetailActivity.this, false, null, deaconDetail.getErrorMessage());
                    return;
                }
                onOperationCompletedListener.onOperationCompleted(SpeakDetailActivity.this, true, deaconDetail.result, null);
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or HTTP errors are turned into a readable message, which the base
                // class shows as a toast before switching to the retry view.
                String errorMessage = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                onOperationCompletedListener.onOperationCompleted(SpeakDetailActivity.this, false, null, errorMessage);
            }
        });
    }
}
