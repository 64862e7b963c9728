/*
 * Handles the non-download question module with id 61: it fetches questions from
 * MemoryQuestionServiceContract, caches the whole response in MemoryQuestionRepository, and hands
 * the list to a listener as generic question info. It also sets the lock view's badge and opens
 * detail, exercise or report screens. Free-exercise and save-score plan questions go to activities
 * with the same simple names in different packages, which is why some targets are written fully
 * qualified, and the two paths use different extra keys for the question id.
 */
package com.alnoria.toefl.module.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.MemoryQuestionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.baofen.write.memory.MemoryDocumentExerciseActivity;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.MemoryQuestionInfo;
import com.alnoria.toefl.entity.MemoryQuestions;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.module.NormalModuleHandler;
import com.alnoria.toefl.view.activities.memory.MemoryEvaluationReportActivity;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionDetailActivity;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionRepository;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.LockView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemoryModuleHandler extends NormalModuleHandler {

    public MemoryModuleHandler(ContextReference contextReference) {
        super(contextReference);
    }

    @Override
    public int getModuleId() {
        return 61;
    }

    @Override
    public String getModuleName() {
        return "记忆复写";
    }

    @Override
    public void loadQuestionList(final OnQuestionListLoadCompletedListener listener) {
        MemoryQuestionServiceContract contract = ServiceApi.getInstance().getServiceContract(MemoryQuestionServiceContract.class);
        // Needs a non-null global userInfo for the token; the fixed argument 3 is sent with it
        // unchanged.
        contract.getQuestionList(GloableParameters.userInfo.getToken(), 3,  new Callback<MemoryQuestions>() {
            @Override
            public void failure(RetrofitError error) {
                listener.onFailure(ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            }

            @Override
            public void success(MemoryQuestions memoryQuestions, Response response) {
                // A missing question array is reported as Constant.SERVER_WRONG and returns before
                // caching; an empty array is not a failure and yields an empty list.
                if (memoryQuestions.getReproduction_questions() == null) {
                    listener.onFailure(Constant.SERVER_WRONG);
                    return;
                }

                // Caching comes before onSuccess, so by the time the listener runs the repository
                // already holds this response.
                MemoryQuestionRepository.getInstance().cacheQuestions(memoryQuestions);

                // Copied one by one because a List of MemoryQuestionInfo cannot stand in for a
                // List of GenericQuestionInfo.
                List<GenericQuestionInfo> questionInfos = new ArrayList<GenericQuestionInfo>();
                for (MemoryQuestionInfo memoryItem : memoryQuestions.getReproduction_questions()) {
                    questionInfos.add(memoryItem);
                }
                listener.onSuccess(questionInfos);
            }
        });
    }

    @Override
    public void bindDataToLockView(GenericQuestionInfo questionInfo, LockView.ViewHolder lockView) {
        // Other question types leave the badge as it is.
        if (questionInfo != null && questionInfo instanceof MemoryQuestionInfo) {
            MemoryQuestionInfo memoryQuestionInfo = (MemoryQuestionInfo)questionInfo;
            // An empty or null top_score means never answered; the badge shows only for answered,
            // unlocked questions, e.g. top_score "80" and unlocked gives VISIBLE, while "" or a
            // locked question gives INVISIBLE, which still keeps its space in the layout.
            boolean notAnswer = TextUtils.isEmpty(memoryQuestionInfo.top_score);
            lockView.linearLayoutBadge.setVisibility(notAnswer || questionInfo.isLocked()? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void startExerciseOrReportActivity(GenericQuestionInfo questionInfo) {
        if (!questionInfo.hasExerciseResult()) {
            startFreeExerciseMemoryQuestionDetailActivity(getContext(), questionInfo.getId());
        } else {
            startFreeExerciseMemoryReportActivity(getContext(), questionInfo.getId());
        }
    }

    /**
     * The free detail screen takes the id under question_id, while the free report below uses
     * arg_question_id.
     */
    public static void startFreeExerciseMemoryQuestionDetailActivity(Context context, int questionId) {

        context.startActivity(new Intent(context, MemoryQuestionDetailActivity.class)
        .putExtra("question_id", questionId));
    }

    public static void startFreeExerciseMemoryReportActivity(Context context, int questionId) {
        Intent intent = new Intent(context, MemoryEvaluationReportActivity.class);
        intent.putExtra("arg_question_id", questionId);
        context.startActivity(intent);
    }

    @Override
    public void startSaveScoreExerciseOrReportActivity(int userPlanId, int dateSequence, GenericQuestionInfo questionInfo) {
        // Same mapping as the free path with the branches swapped: a saved result opens the
        // report, otherwise the detail screen.
        if (questionInfo.hasExerciseResult()) {
            startSaveScoreMemoryReportActivity(getContext(), userPlanId, dateSequence, questionInfo.getId());
        } else {
            startSaveScoreMemoryQuestionDetailActivity(getContext(), userPlanId, dateSequence, questionInfo.getId());
        }
    }

    @Override
    public String getFreeExerciseUnlockQuestionMessage() {
        return getContext().getString(R.string.msg_locked_memory_question);
    }

    public static void startSaveScoreMemoryQuestionDetailActivity(Context context, int userPlanId, int dateSequence, int questionId) {
        // Fully qualified because the imported MemoryQuestionDetailActivity is the free-exercise
        // class from another package.
        Intent intent = new Intent(context, com.alnoria.toefl.baofen.write.memory.MemoryQuestionDetailActivity.class);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        intent.putExtra("question_id", questionId);
        context.startActivity(intent);
    }

    public static void startSaveScoreMemoryExerciseActivity(Context context, int userPlanId, int dateSequence, int questionId) {
        // Opens the document exercise screen with the same three extras as the plan detail screen.
        Intent intent = new Intent(context, MemoryDocumentExerciseActivity.class);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        intent.putExtra("question_id", questionId);
        context.startActivity(intent);
    }

    public static void startSaveScoreMemoryReportActivity(Context context, int userPlanId, int dateSequence, int questionId) {
        // Passing null leaves out the report extra.
        startSaveScoreMemoryReportActivity(context, userPlanId, dateSequence, questionId, null);
    }

    public static void startSaveScoreMemoryReportActivity(Context context, int userPlanId, int dateSequence, int questionId, MemoryReportInfo result) {
        // Fully qualified for the same reason: the imported MemoryEvaluationReportActivity serves
        // the free path.
        Intent intent = new Intent(context, com.alnoria.toefl.baofen.write.memory.MemoryEvaluationReportActivity.class);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        intent.putExtra("question_id", questionId);
        // The report travels as a Gson JSON string, so the reader must parse it back into
        // MemoryReportInfo.
        if (result != null) {
            intent.putExtra("arg_report_info", new Gson().toJson(result));
        }
        context.startActivity(intent);
    }

}
