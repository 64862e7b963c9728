/*
 * Runs a timed full-passage memory rewrite exercise. The launching intent supplies the question,
 * plan and date-sequence ids, the question is fetched from the service, and its sample passages
 * are bound into the editor while a timer runs. On submit, a logged-in user's answers are scored
 * asynchronously, the score is posted back to the service, and only a successful save opens the
 * report screen and finishes this activity with RESULT_OK. Whether the model text was revealed is
 * shared state that feeds the score request, the saved result and the report, and the timer is
 * paused during confirmation dialogs and while the activity is paused.
 */
package com.alnoria.toefl.baofen.write.memory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanMemoryServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.entity.SaveScoreMemoryQuestionDetail;
import com.alnoria.toefl.entity.SaveScoreMemoryQuestionDetailResponse;
import com.alnoria.toefl.entity.SaveScoreMemorySubmitInfo;
import com.alnoria.toefl.entity.SaveScoreMemorySubmitResponse;
import com.alnoria.toefl.entity.SaveScoreMemorySubmitResult;
import com.alnoria.toefl.module.handler.MemoryModuleHandler;
import com.alnoria.toefl.utils.AlertDialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.memory.AnswerEvaluator;
import com.alnoria.toefl.view.activities.memory.EvaluationResult;
import com.alnoria.toefl.view.activities.memory.OnEvaluateCompletedListener;
import com.alnoria.toefl.view.activities.memory.PassagesEvaluationRequest;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MemoryDocumentEditorView;
import com.alnoria.toefl.widgets.TimerTextView;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 记忆复写全文练习
 */
public class MemoryDocumentExerciseActivity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * Intent extra keys read by handleIntent; a missing question id falls back to -1, which
     * loadQuestionDetailInfo rejects with an exception, while plan id and date sequence fall back
     * to 0.
     */
    public static final String ARG_QUESTION_ID = "question_id";
    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";

    /**
     * Also passed to setName in init.
     */
    public static final String TAG = MemoryDocumentExerciseActivity.class.getSimpleName();

    /**
     * 练习视图
     */
    private ViewHolder mViewHolder;
    /**
     * 题目详情信息
     */
    private SaveScoreMemoryQuestionDetail mQuestionDetailInfo;
    /**
     * 题目ID
     */
    private int mQuestionId;
    /**
     * 用户训练计划ID
     */
    private int mUserPlanId;
    /**
     * 日期序号
     */
    private int mDateSequence;
    /**
     * 已经是否查看过原文
     */
    private boolean mAlreadyViewOriginalDocument = false;
    /**
     * 耗时的秒数
     */
    private int mElapsedSeconds = 0;

    @Override
    protected void loadViewLayout() {
        // Supplies the views whose ids ViewHolder looks up, so it must be in place before findView
        // runs.
        setContentView(R.layout.activity_save_score_memory_document);
    }

    /**
     * Handles only the back icon and the show-answer toggle; clicks from any other id are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                confirmFinish();
                break;
            case R.id.tv_show_correct_answer:
                showOrHideOriginalDocument();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        // mViewHolder stays null until this runs, which is why onResume and onPause check it
        // before touching the timer.
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.tv_show_correct_answer.setOnClickListener(this);
        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.dataContainerView.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads using the stored mQuestionId from the most recent intent.
                loadQuestionDetailInfo(mQuestionId);
            }
        });
    }

    @Override
    protected void init() {
        setName(TAG);

        // Reading the launching intent is what triggers the first question load.
        handleIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        // Before a question has loaded there is no progress to lose, so back behaves normally;
        // after that, leaving goes through the confirmation dialog.
        if (mQuestionDetailInfo == null) {
            super.onBackPressed();
        } else {
            confirmFinish();
        }
    }

    /**
     * 退出确认
     */
    private void confirmFinish()
    {
        // Same rule as onBackPressed, since the back icon calls this directly.
        if (mQuestionDetailInfo == null) {
            finish();
        }
        else {
            // Paused so time spent deciding is not counted; cancel resumes it, and the dismiss
            // listener also resumes it when the dialog is closed any other way.
            mViewHolder.timer.pause();
            DialogHelper.showAlertDialog(this, "退出将不保存练习进度, 确定要退出?",
                    new AlertDialogButton(AlertDialog.BUTTON_POSITIVE,
                            getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }),
                    new AlertDialogButton(AlertDialog.BUTTON_NEGATIVE,
                            getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mViewHolder.timer.resume();
                            dialog.dismiss();
                        }
                    }))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            mViewHolder.timer.resume();
                        }
                    });
        }

    }

    /**
     * 显示或隐藏原文
     */
    private void showOrHideOriginalDocument()
    {
        // Captured before anything changes: true when the model text is currently shown, so the
        // later toggle flips it.
        boolean shouldHide = mViewHolder.documentEditorView.isOriginalDocumentVisible();
        // Only the first reveal needs confirmation and logs an analytics event; once confirmed,
        // the flag stays true until reset, so later taps just toggle visibility with no dialog.
        boolean isFirstViewOriginalDocument = !mAlreadyViewOriginalDocument;

        //提示用户
        if (isFirstViewOriginalDocument) {
            MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "全文复写看范文");

            // 暂停计时
            mViewHolder.timer.pause();
            DialogHelper.showAlertDialog(this, "您确定要查看范文, 查看范文后不能统计您的成绩",
                    new AlertDialogButton(AlertDialog.BUTTON_POSITIVE,
                            getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mViewHolder.timer.resume();
                            // Setting this flag is what marks the attempt as having looked at the
                            // answer, both in the evaluation request and in the saved result.
                            mAlreadyViewOriginalDocument = true;
                            mViewHolder.documentEditorView.setOriginalDocumentVisibility(true);
                        }
                    }),
                    new AlertDialogButton(AlertDialog.BUTTON_NEGATIVE,
                            getResources().getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cancelling leaves the flag false, so the next tap asks
                                    // again.
                                    mViewHolder.timer.resume();
                                    dialog.dismiss();
                                }
                            }));
        }
        else {
            // Plain toggle: visible becomes hidden and hidden becomes visible.
            mViewHolder.documentEditorView.setOriginalDocumentVisibility(shouldHide ? false : true);
        }
    }

    private void evaluate() {
        // The saved spendTime uses this value captured before the stop, while the evaluation
        // request below reads the timer again after stop(false).
        mElapsedSeconds = mViewHolder.timer.getElapsedSeconds();
        mViewHolder.timer.stop(false);

        //计算正确率
        final ProgressDialog dialog = ProgressDialog.show(MemoryDocumentExerciseActivity.this, "", getString(R.string.processing_message));
        PassagesEvaluationRequest evaluationRequest = new PassagesEvaluationRequest(mQuestionId,
                mViewHolder.documentEditorView.getOriginalDocumentPassageAndAnswerPairs(),
                mViewHolder.timer.getElapsedSeconds(),
                mAlreadyViewOriginalDocument);
        AnswerEvaluator answerEvaluator = new AnswerEvaluator();
        // The evaluator's callback closes the progress dialog and then chains the save; the report
        // only opens from the save callback.
        answerEvaluator.evaluateByPassagesAsync(evaluationRequest, new OnEvaluateCompletedListener() {
            @Override
            public void onEvaluateCompleted(final EvaluationResult result) {
                dialog.dismiss();

                saveThenShowEvaluationResult(result);
            }
        });

    }

    private void startEvaluationReportActivity(SaveScoreMemorySubmitResult submitResponse, EvaluationResult result)
    {
        // Combines the local correct rate, answer and diff with the server's average speed, group
        // level and reward coupon; the boolean literals are fixed arguments for this full-passage
        // exercise.
        MemoryReportInfo reportInfo = new MemoryReportInfo(
                mQuestionId, result.getCorrectRate(),
                submitResponse.avgSpeed,
                submitResponse.groupLevel,
                mAlreadyViewOriginalDocument,
                true,
                submitResponse.rewardCoupon(),
                mViewHolder.documentEditorView.getCompleteAnswer(),
                mQuestionDetailInfo.getCompleteEnglishDocument("\n"),
                result.getHtmlDiff(),
                false);

        MemoryModuleHandler.startSaveScoreMemoryReportActivity(this,
                mUserPlanId,
                mDateSequence,
                mQuestionId,
                reportInfo);

        // RESULT_OK tells the caller the exercise completed; finishing removes the exercise so it
        // is not left behind the report.
        setResult(RESULT_OK);

        //关闭练习界面
        finish();
    }

    private void saveThenShowEvaluationResult(final EvaluationResult result) {
        // Both failure paths only show a toast and leave the activity open with the timer stopped,
        // so tapping submit again reruns evaluate and this save.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "正在处理，请稍候...");
        SaveScoreMemorySubmitInfo submitInfo = new SaveScoreMemorySubmitInfo();
        submitInfo.userPlanId = mUserPlanId;
        submitInfo.dateSeq = mDateSequence;
        submitInfo.rate = result.getCorrectRate();
        submitInfo.questionId = mQuestionId;
        submitInfo.spendTime = mElapsedSeconds;
        submitInfo.answer = mViewHolder.documentEditorView.getCompleteAnswer();
        // Encoded as 1 when the model text was viewed and 2 when it was not, not as 1 and 0.
        submitInfo.isLookAnswer = mAlreadyViewOriginalDocument ? 1 : 2;

        // The token is the logged-in one, since the submit button already sends default-token
        // users to the login screen.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanMemoryServiceContract.class).addReproductionResult(
                GloableParameters.userInfo.getToken(),
                submitInfo,
                new retrofit.Callback<SaveScoreMemorySubmitResponse>() {
                    @Override
                    public void failure(RetrofitError error) {
                        dialog.dismiss();

                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error, "练习报告保存失败，请重试。");
                        Toast.makeText(MemoryDocumentExerciseActivity.this,
                                message,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(SaveScoreMemorySubmitResponse submitResponse, Response response) {
                        dialog.dismiss();
                        // A reply that arrives but reports failure is shown with the server's own
                        // message, and the report is not opened.
                        if (!submitResponse.isSuccess()) {
                            Toast.makeText(MemoryDocumentExerciseActivity.this,
                                    submitResponse.getErrorMessage(),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //保存成功，显示报告
                        startEvaluationReportActivity(submitResponse.result, result);
                    }
                });
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent, and handleIntent reloads
        // the question from its extras.
        super.onNewIntent(intent);

        // Let fragments and activity access this later also.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the timer in step with the activity lifecycle; the null check covers calls that
        // happen before findView.
        if (mViewHolder != null) {
            mViewHolder.timer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mViewHolder != null) {
            mViewHolder.timer.pause();
        }
    }

    private void reset()
    {
        // Clears the viewed flag so a newly loaded question is scored as a fresh attempt;
        // showQuestion calls this before binding new data.
        mAlreadyViewOriginalDocument = false;
        mViewHolder.documentEditorView.reset();
    }

    /**
     * 处理外部启动意图
     *
     * @param intent 意图
     */
    private void handleIntent(Intent intent) {
        // An intent without extras leaves the ids unchanged and loads nothing.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mQuestionId = bundle.getInt(ARG_QUESTION_ID, -1);
                mUserPlanId = intent.getExtras().getInt(ARG_USER_PLAN_ID, 0);
                mDateSequence = intent.getExtras().getInt(ARG_DATE_SEQUENCE, 0);
                loadQuestionDetailInfo(mQuestionId);
            }
        }
    }

    private void showBusyIndicator() {
        // Hides the toggle and timer so neither can be used while no question is shown.
        mViewHolder.tv_show_correct_answer.setVisibility(View.GONE);
        mViewHolder.timer.setVisibility(View.GONE);

        mViewHolder.dataContainerView.switchToBusyView();
    }

    /**
     * 加载题目内容
     */
    private void loadQuestionDetailInfo(int questionId)
    {
        // Checks the field rather than the parameter; both callers pass mQuestionId, so for
        // example the -1 default throws here before any request is made.
        if (mQuestionId <= 0) {
            throw new IllegalArgumentException("questionId: question_id is invalid.");
        }

        showBusyIndicator();
        ServiceApi.getInstance().getServiceContract(SaveScorePlanMemoryServiceContract.class).getReproduction(
                questionId,
                new retrofit.Callback<SaveScoreMemoryQuestionDetailResponse>() {
                    @Override
                    public void success(SaveScoreMemoryQuestionDetailResponse result, Response response) {
                        // On a server-reported failure, mQuestionDetailInfo keeps its previous
                        // value, which stays null on a first load, so back still exits without
                        // confirmation.
                        if (!result.isSuccess()) {
                            Toast.makeText(MemoryDocumentExerciseActivity.this,
                                    result.getErrorMessage(),
                                    Toast.LENGTH_SHORT).show();
                            showRetryView();
                            return;
                        }

                        // Storing this non-null detail is what turns on exit confirmation in
                        // onBackPressed and confirmFinish.
                        mQuestionDetailInfo = result.result;
                        showQuestion(mQuestionDetailInfo);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // The application context is used for the toast because the callback may
                        // run after the activity has gone.
                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                        Toast.makeText(getApplicationContext(),
                                message,
                                Toast.LENGTH_SHORT).show();

                        showRetryView();
                    }
                }
        );
    }

    private void showRetryView() {
        mViewHolder.tv_show_correct_answer.setVisibility(View.GONE);
        mViewHolder.timer.setVisibility(View.GONE);

        // stop(true) halts the timer while only the retry view is visible.
        mViewHolder.dataContainerView.switchToRetryView();

        // 停止计时
        mViewHolder.timer.stop(true);
    }

    /**
     * 一切完成后绑定数据到视图
     *
     * @param data 题目详情
     */
    private void showQuestion(SaveScoreMemoryQuestionDetail data)
    {
        // A null question leaves the screen in whatever state it was in, typically the busy view.
        if (data != null) {
            // For example, a questionNumber of 3 gives the title 第3题.
            setActivityTitle(String.format("第%d题", data.questionNumber));

            reset();

            mViewHolder.dataContainerView.switchToDataView();
            mViewHolder.tv_show_correct_answer.setVisibility(View.VISIBLE);
            mViewHolder.timer.setVisibility(View.VISIBLE);

            mViewHolder.documentEditorView.setSubmitButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A token equal to DEFAULT_TOKEN means nobody is logged in, so the login
                    // screen opens instead and no evaluation or save happens, with the timer still
                    // running.
                    if (GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN)) {
                        // 当前用户未登陆
                        Intent intent = new Intent(MemoryDocumentExerciseActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "提交");

                    evaluate();
                }
            });
            // Passages are bound and scrolled to the top before the timer starts, so counting
            // begins only once the content is shown.
            mViewHolder.documentEditorView.bindSaveScorePlanData(data.sampleList);
            mViewHolder.documentEditorView.scrollToTop();

            // 开始计时
            mViewHolder.timer.start();
        }
    }

    private void setActivityTitle(String title) {
        mViewHolder.tv_action_bar_title.setText(title);
    }

    /**
     * Resolves every view once by id from the activity's layout, so it needs loadViewLayout to
     * have run first.
     */
    private class ViewHolder {

        //加载中、重试和数据内容的容器视图
        public DataContainerView dataContainerView;
        public MemoryDocumentEditorView documentEditorView;
        public TextView tv_show_correct_answer;
        public TextView tv_action_bar_title;
        public TimerTextView timer;

        public ImageView backButton;

        public ViewHolder(Activity activity) {
            // Switches between the busy, retry and question views as the load progresses.
            dataContainerView = (DataContainerView) activity.findViewById(R.id.dataContainerViewSaveScoreMemoryExercise);
            tv_action_bar_title = (TextView) activity.findViewById(R.id.tv_action_bar_title);
            documentEditorView = (MemoryDocumentEditorView) activity.findViewById(R.id.ev_memory_document_editor);
            tv_show_correct_answer = (TextView) activity.findViewById(R.id.tv_show_correct_answer);
            timer = (TimerTextView) activity.findViewById(R.id.timer);
            backButton = (ImageView) activity.findViewById(R.id.iv_back);
        }
    }
}
