/*
 * Shows the detail page for one speaking question in a plan by filling in the hooks of
 * QuestionDetailBaseActivity. It supplies the module handler, the pass threshold, the launch of
 * the exercise screen, and a loader that fetches the question content. The loader sends the user's
 * token, the question id and the plan id to getReading. It reports back through the listener:
 * either success with the content, or failure with an error message. mUserPlanId, mDateSequence
 * and mQuestionId are inherited fields, read here but never set.
 */
package com.alnoria.toefl.baofen.speak.speaking;

import android.app.Activity;

import com.alnoria.toefl.api.SaveScorePlanSpeakServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.DeaconContent;
import com.alnoria.toefl.entity.DeaconDetail;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.SpeakModuleHandler;
import com.alnoria.toefl.view.activities.speak.QuestionDetailBaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 保分模块说，练习详情页面
 */
public class SpeakDetailActivity extends QuestionDetailBaseActivity<DeaconContent, SpeakModuleHandler> {

    @Override
    public SpeakModuleHandler getModuleHandler() {
        // The handler is looked up in the shared ModuleManager under key 23, the same key
        // SpeakExerciseActivity uses, so the detail and exercise screens share one registered
        // handler.
        return ModuleManager.getInstance(this).getModuleHandler(23, SpeakModuleHandler.class);
    }

    @Override
    public boolean allowShowPassCount() {
        return true;
    }

    @Override
    protected int getQualifiedPassCount() {
        // The threshold is the SAVE_SCORE_PASS_SPEAK_COUNT constant, which the exercise screen
        // also returns, so both screens judge passing against the same number.
        return SpeakModuleHandler.SAVE_SCORE_PASS_SPEAK_COUNT;
    }

    /**
     * 开启保分-说-练习界面
     */
    @Override
    public void startExerciseActivity() {
        // Passes the inherited plan id, date sequence and question id so the exercise screen opens
        // on the same question this page shows.
        SpeakModuleHandler.startSaveScoreSpeakExerciseActivity(this, mUserPlanId, mDateSequence, mQuestionId);
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData(final OnOperationCompletedListener<Activity, DeaconContent> onOperationCompletedListener) {
        ServiceApi.getInstance().getServiceContract(SaveScorePlanSpeakServiceContract.class).getReading(GloableParameters.userInfo.getToken(), mQuestionId, mUserPlanId, new retrofit.Callback<DeaconDetail>() {
            @Override
            public void success(DeaconDetail deaconDetail, Response response) {
                // A null body and a body with isSuccess false are both failures. A null body
                // reports a null message; otherwise the server's error message is passed on.
                if (deaconDetail == null || !deaconDetail.isSuccess())
                    onOperationCompletedListener.onOperationCompleted(SpeakDetailActivity.this, false, null, deaconDetail == null ? null : deaconDetail.getErrorMessage());
                else
                    onOperationCompletedListener.onOperationCompleted(SpeakDetailActivity.this, true, deaconDetail.result, null);
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or HTTP errors are turned into a readable message before being
                // reported as a failure with no data.
                onOperationCompletedListener.onOperationCompleted(SpeakDetailActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }
}
