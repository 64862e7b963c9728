/*
 * Sends the evaluation of a fill-in exercise to the server and, when the server accepts it, opens
 * the report screen. It builds a CompletionSubmitInfo from the evaluation together with inherited
 * state (the question info, dayId, startTime and questions_id) and submits it through a Retrofit
 * callback. Every outcome resumes the inherited timer and calls the listener with whether the
 * submit worked. Only on success is the result enriched with the locally computed rate and answers
 * before the report is launched and this activity finished.
 */
package com.alnoria.toefl.view.activities.completion;

import android.app.Activity;

import com.alnoria.toefl.api.CompletionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.CompletionSubmitInfo;
import com.alnoria.toefl.entity.TpoWrite;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.handler.CompletionModuleHandler;
import com.alnoria.toefl.utils.FormatHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.tpo.write.TiankongResult;
import com.alnoria.toefl.widgets.CompletionView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompletionExerciseActivity extends CompletionExerciseBaseActivity {
    @Override
    protected void submitEvaluationResult(final CompletionView.EvaluateResult evaluateResult, final OnOperationCompletedListener<Activity, Boolean> onOperationCompletedListener) {
        CompletionSubmitInfo submitInfo = new CompletionSubmitInfo();
        submitInfo.question_id = mQuestionInfo.getQuestionId();
        submitInfo.rate = evaluateResult.rate;
        submitInfo.spend_time = evaluateResult.spentTime;
        submitInfo.word_amount = evaluateResult.wordAmount;
        submitInfo.question_results = evaluateResult.result;
        //添加提交信息
        submitInfo.setPlanDayId(dayId);

        submitInfo.setStartTime(startTime);
        // The end time is taken when the request is built, not when the response arrives.
        submitInfo.setEndTime(TimeUtil.getCurrentTimeString());
        submitInfo.setExerciseId(questions_id);


        ServiceApi.getInstance().getServiceContract(CompletionServiceContract.class).submitCompletionResult(submitInfo, new Callback<TiankongResult>() {
            @Override
            public void success(TiankongResult tiankongResult, Response response) {
                //恢复计时
                getTimer().resume();
                // The server can answer with a failure flag; its message is shown, the listener
                // gets false, and the report is not opened.
                if (!tiankongResult.isSuccess()) {
                    ToastUtil.show(CompletionExerciseActivity.this, tiankongResult.getErrorMessage());
                    onOperationCompletedListener.onOperationCompleted(CompletionExerciseActivity.this, false, null, tiankongResult.getErrorMessage());
                    return;
                }
                // The listener is told about success before the report is started.
                onOperationCompletedListener.onOperationCompleted(CompletionExerciseActivity.this, true, true, null);
                // The rate shown in the report comes from the local evaluation, not from the
                // server response.
                tiankongResult.rate = FormatHelper.formatCorrectRate(evaluateResult.rate);
                // Passing a zero-length array makes toArray allocate a new array sized to the
                // result list.
                tiankongResult.writeList = evaluateResult.result.toArray(new TpoWrite[0]);
                CompletionModuleHandler.startFreeExerciseCompletionReportActivity(CompletionExerciseActivity.this, mTitle, mDownloadFileUrl, mQuestionSequenceNumber, tiankongResult,dayId,questions_id);
                // Finishing removes this activity, so the report takes its place.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                //恢复计时
                getTimer().resume();
                // Network and HTTP errors become a readable message, which is both shown and
                // passed to the listener with false.
                ToastUtil.show(CompletionExerciseActivity.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                onOperationCompletedListener.onOperationCompleted(CompletionExerciseActivity.this, false, null, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }
        });
    }
}
