/*
 * Shows the evaluation report for a memory-rewrite exercise. The report comes either from a
 * MemoryReportInfo passed as JSON in the intent, or from one built out of the question detail
 * fetched by id. showReport first resets the passage state. compareHtmlDiffThenShowReport then
 * computes a missing HTML diff in the background, per passage or per document.
 * loadQuestionDetailThenShowEvaluationReport next fetches the question detail and, for passage
 * exercises, finds the current and next passage. Finally showEvaluationResult fills the report
 * view. A ViewFlipper switches between the report, retry and loading children, and the buttons use
 * the stored report and passage fields to repeat or continue.
 */
package com.alnoria.toefl.view.activities.memory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.alnoria.toefl.api.MemoryQuestionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.alnoria.toefl.entity.MemoryQuestionInfo;
import com.alnoria.toefl.entity.MemoryQuestions;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.MemoryReportView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 记忆复写：评估报告页面
 */
public class MemoryEvaluationReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also passed to setName in init.
     */
    protected static final String TAG = MemoryEvaluationReportActivity.class.getSimpleName();

    /**
     * 评估报告Activity Title: "第*题练习报告"
     */
    public static final String ACTIVITY_TITLE_FORMAT = "第%s题练习报告";

    /**
     * Key of the int question id extra; handleIntent falls back to -1 when it is absent.
     */
    public static final String ARG_QUESTION_ID = "arg_question_id";
    /**
     * Key of a MemoryReportInfo serialized as JSON text, which handleIntent reads back with Gson.
     */
    public static final String ARG_REPORT_INFO = "arg_report_info";

    /**
     * May come from the extra or from the parsed report; when a report is present its questionId
     * wins.
     */
    private int mQuestionId;
    /**
     * Set by findNextPassage only when a passage follows the current one, and reset to null by
     * every showReport; it decides whether the next button shows.
     */
    private MemoryPassageInfo mNextPassageInfo;
    /**
     * The passage whose id matches the report's passageId; rework restarts this passage for
     * passage exercises.
     */
    private MemoryPassageInfo mCurrentPassageInfo;
    /**
     * Stays null until the intent or a fetch supplies a report; the retry listener uses that
     * nullness to choose between refetching and redisplaying.
     */
    private MemoryReportInfo mReportInfo;

    /**
     * Latest fetched detail; showEvaluationResult reads its group level.
     */
    private MemoryQuestionDetail mCurrentQuestionDetail;

    /**
     * These three come from the launching intent and are forwarded unchanged to every exercise
     * activity this page starts.
     */
    private int custom_exercise_id;
    private String OriginName;
    private int from;

    private ViewHolder mViewHolder;

    /**
     * Child indices of vf_memory_document_main_container; they must match the child order in the
     * layout.
     */
    protected static final int VIEW_INDEX_REPORT = 0;
    protected static final int VIEW_INDEX_RETRY = 1;
    protected static final int VIEW_INDEX_LOADING = 2;

    @Override
    protected void loadViewLayout() {
        // The layout must contain every id that ViewHolder looks up.
        setContentView(R.layout.activity_memory_document_report);
        getSupportActionBar().hide();
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and the finish button just close the page.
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
            case R.id.tv_finish:
                finish();
                break;
        }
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
        // Retry starts over from the stored report. After a failed fetch by id, mReportInfo is
        // still null, so the question is fetched by id again.
        mViewHolder.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportInfo == null) {
                    showReportInfoByQuestionId(mQuestionId);
                } else {
                    showReport(mReportInfo);
                }
            }
        });
        mViewHolder.tv_finish.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setName(TAG);

        // Starts with the finish button visible and the next button hidden; the next button
        // appears only after findNextPassage finds a following passage.
        setNextButtonEnabled(false);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * A report in the extras takes priority; only without one is the question fetched by id.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mQuestionId = bundle.getInt(ARG_QUESTION_ID, -1);
                String jsonText = bundle.getString(ARG_REPORT_INFO);
                custom_exercise_id = bundle.getInt("custom_exercise_id");
                OriginName=bundle.getString("OriginName");
                from=bundle.getInt("from");
                // The title comes from the OriginName extra, not from the question detail.
                mViewHolder.memory_report_title.setText(OriginName);
                if (!TextUtils.isEmpty(jsonText)) {
                    mReportInfo = new Gson().fromJson(jsonText, MemoryReportInfo.class);
                    // Keeps the id consistent with the report, because rework, next and the detail
                    // fetch all use mQuestionId.
                    mQuestionId = mReportInfo.questionId;
                    showReport(mReportInfo);
                } else {
                    showReportInfoByQuestionId(mQuestionId);
                }
            }
        }
    }

    /**
     * 通过Question id显示评估报告
     *
     * @param questionId 题目id
     */
    private void showReportInfoByQuestionId(final int questionId) {
        // The loading child stays up until success shows the report or failure flips to the retry
        // child.
        showBusyIndicator();
        MemoryQuestionServiceContract serviceContract = ServiceApi.getInstance().getServiceContract(MemoryQuestionServiceContract.class);
        serviceContract.getQuestionDetail(questionId, new Callback<MemoryQuestionDetail>() {
            @Override
            public void failure(RetrofitError error) {
                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                showRetryView();
            }

            @Override
            public void success(MemoryQuestionDetail result, Response response) {
                mCurrentQuestionDetail = result;
                setActivityTitle(String.format(ACTIVITY_TITLE_FORMAT, result.getQuestion_sequence_number()));

                result.fillPassagesSequenceNumber();

                // Rebuilds a report from the fetched detail. The English document is joined with
                // newline separators, which is the separator compareHtmlDiffForDocument later
                // splits on.
                mReportInfo = new MemoryReportInfo(questionId, result.getQuestion_rate(), result.getAvg_speed(), result.getGroup_level(), result.isLookAnswer(), true, false, result.getAnswer_content(), result.getCompleteEnglishDocument("\n"), "", true);

                showReport(mReportInfo);
            }
        });
    }

    /**
     * 重新复写
     */
    private void rework() {
        // Whole-document reports restart the full question; passage reports restart the passage
        // held in mCurrentPassageInfo.
        if (mReportInfo.isArticleExercise) { // 全篇重写
            MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "全篇复写再来一遍");
            MemoryQuestionRepository.startQuestionDetailActivity(this, mQuestionId, custom_exercise_id,OriginName,from);
        } else { // 分段重写
            MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "分段复写再来一遍");
            MemoryQuestionRepository.startPassageExerciseActivity(this, mQuestionId, mCurrentPassageInfo,
                    custom_exercise_id,OriginName,from);
        }
        // Closes the report after launching, so it does not stay behind the new exercise.
        finish();
    }

    /**
     * For a passage exercise this opens the following passage if findNextPassage found one; for a
     * whole-document exercise it only records the analytics event.
     */
    private void next() {
        if (mReportInfo.isArticleExercise) { // 当前是全篇Exercise的评估结果
            MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "下一篇");
        } else { // 当前是分段的Exercise评估结果
            if (mNextPassageInfo != null) {
                MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "下一段");
                MemoryQuestionRepository.startPassageExerciseActivity(this, mQuestionId, mNextPassageInfo,
                        custom_exercise_id,OriginName,from);
            }
        }
    }

    /**
     * Proceeds only when the repository has a question after mQuestionId. It then fetches
     * nextQuestionId behind a modal progress dialog and opens that question's report only if it is
     * a whole-document exercise.
     */
    private void gotoNextDocument(int nextQuestionId) {
        MemoryQuestionInfo question = MemoryQuestionRepository.getInstance().getNextQuestion(mQuestionId);
        if (question != null) {

            final ProgressDialog dialog = ProgressDialog.show(this, "", "正在加载，请稍候...");

            MemoryQuestionServiceContract serviceContract = ServiceApi.getInstance().getServiceContract(MemoryQuestionServiceContract.class);
            serviceContract.getQuestionDetail(nextQuestionId, new Callback<MemoryQuestionDetail>() {
                @Override
                public void failure(RetrofitError error) {
                    // The dialog is dismissed in both callbacks, so it never outlives the request.
                    dialog.dismiss();
                    String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(MemoryQuestionDetail result, Response response) {
                    dialog.dismiss();
                    result.fillPassagesSequenceNumber();

                    if (result.getIs_article_exercise()) {
                        MemoryQuestionRepository.startDocumentEvaluationReportActivity(MemoryEvaluationReportActivity.this, result, true);
                    }
                }
            });
        }
    }

    /**
     * 到服务器端加载完整的文章QuestionDetail后，显示Evaluation Result
     *
     * @param questionId
     * @param currentPassageId
     */
    private void loadQuestionDetailThenShowEvaluationReport(int questionId, final int currentPassageId) {
        // Reached after the diff is ready; the fetched detail supplies the passage list that
        // findNextPassage searches.
        showBusyIndicator();
        MemoryQuestionServiceContract serviceContract = ServiceApi.getInstance().getServiceContract(MemoryQuestionServiceContract.class);
        serviceContract.getQuestionDetail(questionId, new Callback<MemoryQuestionDetail>() {
            @Override
            public void failure(RetrofitError error) {
                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                showRetryView();
            }

            @Override
            public void success(MemoryQuestionDetail result, Response response) {
                mCurrentQuestionDetail = result;
                setActivityTitle(String.format(ACTIVITY_TITLE_FORMAT, result.getQuestion_sequence_number()));

                result.fillPassagesSequenceNumber();

                // Whole-document reports skip the passage lookup, so mNextPassageInfo stays null
                // and only the finish button shows.
                if (!mReportInfo.isArticleExercise) {
                    findNextPassage(currentPassageId, result);
                }
                showEvaluationResult(mReportInfo);
            }
        });
    }

    /**
     * Linear scan by passage id. With sample ids [11, 12, 13] and current 12, current becomes 12
     * and next becomes 13. With current 13, next stays null and the finish button shows. An id
     * that is not found leaves both fields as showReport reset them.
     */
    private void findNextPassage(int currentPassageId, MemoryQuestionDetail result) {
        for (int i = 0; i < result.getReproduction_samples().size(); i++) {
            MemoryPassageInfo p = (MemoryPassageInfo) result.getReproduction_samples().get(i);
            if (p.id == currentPassageId) {
                mCurrentPassageInfo = p;
                if (i + 1 < result.getReproduction_samples().size()) {
                    mNextPassageInfo = (MemoryPassageInfo) result.getReproduction_samples().get(i + 1);
                }
                break;
            }
        }

        setNextButtonText("下一段");
        setNextButtonEnabled(mNextPassageInfo != null);
    }

    private void setNextButtonText(String text) {
        mViewHolder.tv_next_question.setText(text);
    }

    /**
     * Despite its name, this swaps visibility: true shows only the next button and false shows
     * only the finish button, so exactly one of them is visible.
     */
    private void setNextButtonEnabled(boolean value) {
        if (!value) {
            mViewHolder.tv_finish.setVisibility(View.VISIBLE);
            mViewHolder.tv_next_question.setVisibility(View.GONE);
        } else {
            mViewHolder.tv_finish.setVisibility(View.GONE);
            mViewHolder.tv_next_question.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示评估的结果
     *
     * @param reportInfo 评估结果
     */
    private void showEvaluationResult(MemoryReportInfo reportInfo) {
        // Only a passage exercise with a following passage ends with the next button; every other
        // case ends with the finish button.
        if (reportInfo != null) {
            setNextButtonEnabled(false);
            boolean enableNextQuestionButton = false;
            if (mReportInfo.isArticleExercise) { // 当前是全篇里的Exercise场景，不启用下一篇按钮
                MemoryQuestions questionList = MemoryQuestionRepository.getInstance().getCachedQuestions();
                if (questionList != null) {
                    questionList.getCurrent_question_id();
                }
                boolean bestResultUnlocked = mCurrentQuestionDetail != null && MemoryQuestionRepository.isUnlocked(mCurrentQuestionDetail.getGroup_level());
                if (bestResultUnlocked || MemoryQuestionRepository.isUnlocked(reportInfo.correctRate, reportInfo.groupLevel, reportInfo.isLookAnswer)) {
                }
            } else if (mNextPassageInfo != null) { // 当前是分段里的Exercise场景，还有下一段
                enableNextQuestionButton = true;
            }
            setNextButtonEnabled(enableNextQuestionButton);
            // The report view is filled before the flipper switches to it, so the user never sees
            // an empty report.
            mViewHolder.reportView.showEvaluationResult(reportInfo);
            mViewHolder.viewFlipperMainContainer.setDisplayedChild(VIEW_INDEX_REPORT);
        }
    }

    private void showBusyIndicator() {
        mViewHolder.viewFlipperMainContainer.setDisplayedChild(VIEW_INDEX_LOADING);
    }

    /**
     * 本页面不显示Activity标题
     *
     * @param title activity 标题
     */
    private void setActivityTitle(String title) {
    }

    private void showRetryView() {
        mViewHolder.viewFlipperMainContainer.setDisplayedChild(VIEW_INDEX_RETRY);
    }

    /**
     * Clearing the passage fields keeps a report that arrives through onNewIntent from reusing the
     * previous report's passages.
     */
    private void showReport(MemoryReportInfo reportInfo) {
        if (reportInfo != null) {

            mNextPassageInfo = null;
            mCurrentPassageInfo = null;
            setNextButtonEnabled(false);

            compareHtmlDiffThenShowReport(reportInfo);

        }
    }

    /**
     * Recomputes the diff only when it is empty; a diff already present goes straight to loading
     * the question detail.
     */
    private void compareHtmlDiffThenShowReport(MemoryReportInfo reportInfo) {
        if (TextUtils.isEmpty(reportInfo.htmlDiff)) {
            if (reportInfo.isArticleExercise) {
                compareHtmlDiffForDocument(reportInfo);
            } else {
                compareHtmlDiffForPassage(reportInfo);
            }
        } else {
            // reportInfo is always mReportInfo here, because every caller of showReport passes
            // that field.
            loadQuestionDetailThenShowEvaluationReport(mQuestionId, mReportInfo.passageId);
        }
    }

    private void compareHtmlDiffForPassage(final MemoryReportInfo reportInfo) {
        if (TextUtils.isEmpty(reportInfo.htmlDiff)) {
            showBusyIndicator();
            // The diff is computed in doInBackground, off the UI thread; onPostExecute runs back
            // on the UI thread before the detail fetch starts.
            AsyncTask<MemoryReportInfo, Void, String> comparePassageTask = new AsyncTask<MemoryReportInfo, Void, String>() {

                @Override
                protected String doInBackground(MemoryReportInfo... params) {
                    MemoryReportInfo arg = params[0];
                    AnswerEvaluator evaluator = new AnswerEvaluator();
                    String htmlDiff = evaluator.evaluateHtmlDiff(arg.originalContent, arg.answer);

                    return htmlDiff;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Storing the diff on the report lets a later retry through showReport skip
                    // recomputing it.
                    reportInfo.htmlDiff = result;
                    loadQuestionDetailThenShowEvaluationReport(mQuestionId, mReportInfo.passageId);
                }
            };
            comparePassageTask.execute(reportInfo);
        }
    }

    private void compareHtmlDiffForDocument(final MemoryReportInfo reportInfo) {
        if (TextUtils.isEmpty(reportInfo.htmlDiff) && reportInfo.isArticleExercise) {
            showBusyIndicator();
            // Collapsing runs of newlines keeps blank lines from shifting the pairing; for
            // example, "a\n\nb" becomes ["a", "b"]. The original text is split without collapsing.
            String[] answerPassages = reportInfo.answer.replaceAll("[\n]+", "\n").split("\n");
            String[] originalEnglishPassages = reportInfo.originalContent.split("\n");
            List<String[]> answerPairs = new ArrayList<String[]>();
            // Pairs each original passage with the answer at the same index. With 3 original and 2
            // answer passages, the third is paired with ""; answer passages beyond the original
            // count are dropped.
            for (int i = 0; i < originalEnglishPassages.length; i++) {
                String[] pair = new String[2];
                pair[0] = originalEnglishPassages[i];
                pair[1] = i < answerPassages.length ? answerPassages[i] : "";
                answerPairs.add(pair);
            }
            PassagesEvaluationRequest evaluationRequest = new PassagesEvaluationRequest(mQuestionId, answerPairs, 0, reportInfo.isLookAnswer);
            AnswerEvaluator evaluator = new AnswerEvaluator();
            evaluator.evaluateByPassagesAsync(evaluationRequest, new OnEvaluateCompletedListener() {
                @Override
                public void onEvaluateCompleted(EvaluationResult result) {
                    // The diff is kept on the report object, then the same detail-loading path
                    // runs as for passages.
                    reportInfo.htmlDiff = result.getHtmlDiff();
                    loadQuestionDetailThenShowEvaluationReport(mQuestionId, mReportInfo.passageId);
                }
            });
        }
    }

    /**
     * Looks each view up once by id, so it must be built after loadViewLayout has set the content
     * view.
     */
    private class ViewHolder {
        public RetryView retryView;
        public ViewFlipper viewFlipperMainContainer;
        public TextView memory_baogao_review;
        public TextView tv_next_question;
        public ImageView memory_report_iv_back;
        public MemoryReportView reportView;
        public TextView memory_report_title;
        public TextView tv_finish;

        public ViewHolder(Activity activity) {
            retryView = (RetryView) activity.findViewById(R.id.memory_report_retry);
            viewFlipperMainContainer = (ViewFlipper) activity.findViewById(R.id.vf_memory_document_main_container);
            memory_baogao_review = (TextView) activity.findViewById(R.id.memory_baogao_review);
            tv_next_question = (TextView) activity.findViewById(R.id.tv_next_question);
            memory_report_title = (TextView) activity.findViewById(R.id.memory_report_title);
            memory_report_iv_back = (ImageView) activity.findViewById(R.id.memory_report_iv_back);
            reportView = (MemoryReportView) activity.findViewById(R.id.memory_document_report_view);
            tv_finish = (TextView) activity.findViewById(R.id.tv_finish);
        }
    }

}
