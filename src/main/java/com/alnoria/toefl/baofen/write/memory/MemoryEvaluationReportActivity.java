/*
 * Shows the practice report for one memory-rewriting question. Intent extras supply the plan id,
 * date sequence and question id, plus an optional report serialized as JSON. loadData fetches the
 * exercise result from the service, and bindData either reuses the passed report or builds one
 * from that result. compareHtmlDiffForDocument then pairs original and answer paragraphs and
 * evaluates them asynchronously. When the HTML diff arrives, the report is shown in a ViewFlipper
 * that moves between loading, retry and report children. The stored result is what lets the "next"
 * button decide where to go.
 */
package com.alnoria.toefl.baofen.write.memory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.RetryView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanMemoryServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.entity.SaveScoreMemoryExerciseResult;
import com.alnoria.toefl.entity.SaveScoreMemoryExerciseResultResponse;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.MemoryModuleHandler;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.memory.AnswerEvaluator;
import com.alnoria.toefl.view.activities.memory.EvaluationResult;
import com.alnoria.toefl.view.activities.memory.OnEvaluateCompletedListener;
import com.alnoria.toefl.view.activities.memory.PassagesEvaluationRequest;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MemoryReportView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemoryEvaluationReportActivity extends BaseActivity implements View.OnClickListener {
    private static final String ACTIVITY_TITLE_FORMAT = "第%d题练习报告";
    protected static final String TAG = MemoryEvaluationReportActivity.class.getSimpleName();

    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";
    public static final String ARG_QUESTION_ID = "question_id";
    public static final String ARG_REPORT_INFO = "arg_report_info";

    /**
     * These indices must match the order of the ViewFlipper's children in the layout.
     */
    private static final int VIEW_INDEX_REPORT = 0;
    private static final int VIEW_INDEX_RETRY = 1;
    private static final int VIEW_INDEX_LOADING = 2;

    private int mUserPlanId;
    private int mDateSequence;
    private int mQuestionId;
    /**
     * When present, this takes precedence over the report built from the server result, but the
     * server is still queried because next() needs mResult.
     */
    private MemoryReportInfo mLocalReportInfo;
    /**
     * Stays null until a load succeeds, and next() refuses to navigate while it is null.
     */
    private SaveScoreMemoryExerciseResult mResult;

    private ViewHolder mViewHolder;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_memory_document_report);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.memory_baogao_review.setOnClickListener(this);
        mViewHolder.memory_report_iv_back.setOnClickListener(this);
        mViewHolder.tv_next_question.setOnClickListener(this);
        // Retrying reloads with whatever ids the last handled intent set.
        mViewHolder.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        setName(TAG);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls see the new extras rather than
        // the launching ones.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * If the intent or its extras are null, the fields keep their previous values and nothing is
     * loaded; missing ints read as 0.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mUserPlanId = intent.getExtras().getInt(ARG_USER_PLAN_ID, 0);
                mDateSequence = intent.getExtras().getInt(ARG_DATE_SEQUENCE, 0);
                mQuestionId = intent.getExtras().getInt(ARG_QUESTION_ID, 0);
                String json = intent.getStringExtra(ARG_REPORT_INFO);
                // Reset first so a report left from an earlier intent is not reused when the new
                // intent carries none.
                mLocalReportInfo = null;
                if (!TextUtils.isEmpty(json)) {
                    mLocalReportInfo = new Gson().fromJson(json, MemoryReportInfo.class);
                }
                loadData();
            }
        }
    }

    private void loadData() {
        String message = String.format("loadData(mUserPlanId: %d, mDateSequence: %d, mQuestionId: %d)",
                mUserPlanId, mDateSequence, mQuestionId);
        Logger.d(TAG, message);
        // The loading child stays up until the callback switches to the retry view or, through
        // bindData and the evaluator, to the report.
        showBusyIndicator();
        ServiceApi.getInstance().getServiceContract(SaveScorePlanMemoryServiceContract.class)
                .getReproductionResult(GloableParameters.userInfo.getToken(),
                        mUserPlanId,
                        mDateSequence,
                        mQuestionId,
                         new retrofit.Callback<SaveScoreMemoryExerciseResultResponse>() {
                             @Override
                             public void success(SaveScoreMemoryExerciseResultResponse result, Response response) {
                                 // A response the server marks unsuccessful and a transport
                                 // failure both end on the retry view, each after a toast.
                                 if (!result.isSuccess()) {
                                     Toast.makeText(MemoryEvaluationReportActivity.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                     showRetryView();
                                 } else {
                                     mResult = result.result;
                                     bindData(mResult);
                                 }
                             }

                             @Override
                             public void failure(RetrofitError retrofitError) {
                                 String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                                 Toast.makeText(MemoryEvaluationReportActivity.this.getApplicationContext(),
                                         message, Toast.LENGTH_SHORT).show();
                                 showRetryView();
                             }
                         });
    }

    private void bindData(SaveScoreMemoryExerciseResult result) {
        // unitNumber is formatted into the title through %d.
        String title = String.format(ACTIVITY_TITLE_FORMAT, result.unitNumber);
        setActivityTitle(title);
        MemoryReportInfo reportInfo = null;
        if (mLocalReportInfo != null) {
            reportInfo = mLocalReportInfo;
        } else {
            // Built only from server fields when no report came with the intent; a null answer
            // becomes "" so the paragraph split later does not dereference null.
            reportInfo = new MemoryReportInfo(mQuestionId,
                    result.getCorrectRate(),
                    result.avgSpeed,
                    result.groupLevel,
                    result.isLookAnswer(),
                    true,
                    false,
                    result.answer != null ? result.answer : "",
                    result.getOriginalContent(),
                    "",
                    true);
        }
        // bindData does not display anything itself; the report becomes visible only after the
        // evaluation callback.
        compareHtmlDiffForDocument(reportInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memory_report_iv_back:
                finish();
                break;

            case R.id.memory_baogao_review:
                rework();
                break;

            case R.id.tv_next_question:
                next();
                break;
        }
    }

    private void rework() {
        MobclickAgent.onEvent(getApplicationContext(),"记忆复写", "全篇复写再来一遍");
        MemoryModuleHandler.startSaveScoreMemoryQuestionDetailActivity(this, mUserPlanId, mDateSequence, mQuestionId);
        finish();
    }

    private void next() {
        if (mResult == null || mResult == null) {
            ToastUtil.show(this, "数据有误请重新进入该页面!");
            return;
        }
        // Routing by completeStatus works as follows. -1 shows a locked message. 0 opens the next
        // unit's question and finishes this screen. 1 opens the next unit's report but keeps this
        // one on the back stack. 2 opens the next-day screen. 3 and 4 open the plan-completed
        // screen. Any other value does nothing.
        switch (mResult.completeStatus) {
            case -1:
                Toast.makeText(this, R.string.next_question_is_locked, Toast.LENGTH_SHORT).show();
                break;

            case 0:
                MemoryModuleHandler.startSaveScoreMemoryQuestionDetailActivity(this, mUserPlanId, mDateSequence, mResult.nextUnitId);
                finish();
                break;

            case 1:
                MemoryModuleHandler.startSaveScoreMemoryReportActivity(this, mUserPlanId, mDateSequence, mResult.nextUnitId);
                break;

            case 2:
                ModuleManager.startSaveScorePlanGoNextDayActivity(this, mResult.planTitle, mDateSequence,
                        mResult.startDate, mResult.nextModuleType, mUserPlanId, mResult.nextDateSeq);
                finish();
                break;

            case 3:
            case 4:
                ModuleManager.startSaveScorePlanCompletedActivity(this, mResult.planTitle, mDateSequence,
                        mResult.startDate, mResult.nextModuleType);
                finish();
                break;
        }
    }

    /**
     * A null report leaves the flipper on whatever child is currently shown.
     */
    private void showEvaluationResult(MemoryReportInfo reportInfo) {
        if (reportInfo != null) {
            mViewHolder.reportView.showEvaluationResult(reportInfo);
            mViewHolder.viewFlipperMainContainer.setDisplayedChild(VIEW_INDEX_REPORT);
        }
    }

    private void showBusyIndicator() {
        mViewHolder.viewFlipperMainContainer.setDisplayedChild(VIEW_INDEX_LOADING);
    }

    private void setActivityTitle(String title) {
    }

    private void showRetryView() {
        mViewHolder.viewFlipperMainContainer.setDisplayedChild(VIEW_INDEX_RETRY);
    }

    private void compareHtmlDiffForDocument(final MemoryReportInfo reportInfo) {
        showBusyIndicator();
        // Runs of newlines in the answer collapse to one, so blank lines between paragraphs do not
        // create empty entries; the original text is split without collapsing.
        String[] answerPassages = reportInfo.answer.replaceAll("[\n]+", "\n").split("\n");
        String[] originalEnglishPassages = reportInfo.originalContent.split("\n");
        List<String[]> answerPairs = new ArrayList<>();
        // Pairs follow the original paragraphs. For example, original "X\nY\nZ" and answer
        // "A\n\nB" give (X,A), (Y,B) and (Z,""). Answer paragraphs beyond the original's count are
        // dropped.
        for (int i = 0; i < originalEnglishPassages.length; i++) {
            String[] pair = {
                    originalEnglishPassages[i],
                    i < answerPassages.length ? answerPassages[i] : ""
            };
            answerPairs.add(pair);
        }
        PassagesEvaluationRequest evaluationRequest = new PassagesEvaluationRequest(mQuestionId, answerPairs, 0, reportInfo.isLookAnswer);
        AnswerEvaluator evaluator = new AnswerEvaluator();
        evaluator.evaluateByPassagesAsync(evaluationRequest, new OnEvaluateCompletedListener() {
            @Override
            public void onEvaluateCompleted(EvaluationResult result) {
                // The diff is written onto reportInfo itself, so when it is mLocalReportInfo that
                // object is changed in place.
                reportInfo.htmlDiff = result.getHtmlDiff();
                showEvaluationResult(reportInfo);
            }
        });
    }

    /**
     * Looks up every view once after the layout is set; findView must run before setListener and
     * any method that uses mViewHolder.
     */
    private class ViewHolder {
        public RetryView retryView;
        public ViewFlipper viewFlipperMainContainer;
        public TextView memory_baogao_review;
        public TextView tv_next_question;
        public TextView memory_report_title;
        public ImageView memory_report_iv_back;
        public MemoryReportView reportView;

        public ViewHolder(Activity activity) {
            retryView = (RetryView) activity.findViewById(R.id.memory_report_retry);
            viewFlipperMainContainer = (ViewFlipper) activity.findViewById(R.id.vf_memory_document_main_container);
            memory_baogao_review = (TextView) activity.findViewById(R.id.memory_baogao_review);
            tv_next_question = (TextView) activity.findViewById(R.id.tv_next_question);
            memory_report_title = (TextView) activity.findViewById(R.id.memory_report_title);
            memory_report_iv_back = (ImageView) activity.findViewById(R.id.memory_report_iv_back);
            reportView = (MemoryReportView) activity.findViewById(R.id.memory_document_report_view);
        }
    }
}
