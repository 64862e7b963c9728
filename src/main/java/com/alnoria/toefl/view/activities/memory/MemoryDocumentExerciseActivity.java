/*
 * Runs one memory-rewrite exercise screen. The question id and context extras come from the
 * intent. The question detail is fetched through the Retrofit service and shown in an editor view
 * while a timer runs. On submit, a signed-in user's answers are scored asynchronously by
 * AnswerEvaluator, the score is uploaded with submitCompleteDocument, and the report screen opens
 * before this activity finishes with RESULT_OK. State shared across methods: mQuestionDetailInfo
 * decides whether leaving needs confirmation, and mAlreadyViewOriginalDocument records a peek at
 * the model text and travels with the evaluation, the upload and the report. The timer is paused
 * while dialogs are open and while the activity is paused.
 */
package com.alnoria.toefl.view.activities.memory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.RetryView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.MemoryQuestionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.MemoryDocumentSubmitInfo;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.alnoria.toefl.entity.MemoryQuestionSubmitResponse;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.utils.AlertDialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MemoryDocumentEditorView;
import com.alnoria.toefl.widgets.TimerTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 记忆复写练习 答题界面
 */
public class MemoryDocumentExerciseActivity extends BaseActivity implements
        View.OnClickListener
{
    /**
     * Passed to setName in init.
     */
    public final static String TAG = MemoryDocumentExerciseActivity.class
            .getSimpleName();

    /**
     * Intent extra read by handleIntent with a default of -1, which loadQuestionDetailInfo rejects
     * by throwing.
     */
    public final static String ARG_QUESTION_ID = "question_id";

    /**
     * Child positions inside the ViewFlipper; they must match the child order of
     * vf_memory_document_editor_container in the layout, since showQuestion, showRetryView and
     * showBusyIndicator switch by these numbers.
     */
    private final static int VIEW_INDEX_CONTENT_VIEW = 0;
    private final static int VIEW_INDEX_RETRY = 1;
    private final static int VIEW_INDEX_LOADING = 2;
    /**
     * Copied from intent extras; a missing int extra yields 0 and a missing OriginName yields
     * null, which then becomes the title text.
     */
    private int custom_exercise_id;
    private String OriginName;
    private int from;

    private ViewHolder mViewHolder;

    /**
     * Stays null until a question load succeeds; confirmFinish treats null as "not started" and
     * closes without asking.
     */
    private MemoryQuestionDetail mQuestionDetailInfo;
    private int mQuestionId;

    /**
     * Turns true only when the user confirms the warning dialog, and only reset() clears it; the
     * submission maps it to is_look_answer 1 (looked) or 2 (did not look).
     */
    private boolean mAlreadyViewOriginalDocument = false;
    /**
     * Captured from the timer at submit time and uploaded as spend_time.
     */
    private int mElapsedSeconds = 0;

    @Override
    protected void loadViewLayout() {
        // The system action bar is hidden; the layout supplies its own title view and back icon.
        setContentView(R.layout.activity_memory_document);
        getSupportActionBar().hide();
    }

    @Override
    public void onClick(View v) {
        // The back icon and the hardware back key (backPress) both go through confirmFinish, so
        // leaving is handled the same way either way.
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
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        // Relies on mViewHolder already built by findView; retry reloads the stored mQuestionId.
        mViewHolder.tv_show_correct_answer.setOnClickListener(this);
        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQuestionDetailInfo(mQuestionId);
            }
        });
    }

    @Override
    protected void init() {
        setName(TAG);
        // handleIntent both stores the extras and starts the question request.
        handleIntent(getIntent());
    }

    @Override
    protected boolean backPress() {
        confirmFinish();
        return true;
    }

    /**
     * 确认是否要结束答题
     */
    private void confirmFinish() {
        // Before a question has loaded there is no progress to lose, so the activity finishes
        // directly.
        if (mQuestionDetailInfo == null) // 未开始
        {
            finish();
        } else {
            // Paused so time spent in the dialog is not counted; the cancel button and the dismiss
            // listener resume it, so closing the dialog by other means also restarts the timer.
            mViewHolder.timer.pause();
            DialogHelper
                    .showAlertDialog(
                            this,
                            "退出将不保存练习进度, 确定要退出?",
                            new AlertDialogButton(
                                    DialogInterface.BUTTON_POSITIVE,
                                    getResources()
                                            .getString(android.R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }), new AlertDialogButton(
                            DialogInterface.BUTTON_NEGATIVE, getResources()
                            .getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mViewHolder.timer.resume();
                                    dialog.dismiss();
                                }
                            })

                    ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mViewHolder.timer.resume();
                }
            });
        }
    }


    /**
     * The first tap asks for confirmation, because seeing the model text stops the score from
     * being counted; after the user confirms, later taps only toggle the model text without any
     * dialog.
     */
    private void showOrHideOriginalDocument()
    {
        boolean isOriginalDocumentVisible = mViewHolder.documentEditorView.isOriginalDocumentVisible();
        if (!mAlreadyViewOriginalDocument) {
            // The analytics event fires each time the warning is shown, even if the user then
            // cancels.
            MobclickAgent.onEvent(getApplicationContext(), "记忆复写",
                    "全文复写看范文");

            mViewHolder.timer.pause();

            DialogHelper
                    .showAlertDialog(
                            this,
                            "您确定要查看范文, 查看范文后不能统计您的成绩",
                            new AlertDialogButton(
                                    DialogInterface.BUTTON_POSITIVE,
                                    getResources()
                                            .getString(android.R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            mViewHolder.timer.resume();
                                            // Setting the flag sends every later tap to the plain
                                            // toggle branch below.
                                            mAlreadyViewOriginalDocument = true;
                                            mViewHolder.documentEditorView
                                                    .setOriginalDocumentVisibility(true);
                                        }
                                    }), new AlertDialogButton(
                            DialogInterface.BUTTON_NEGATIVE, getResources()
                            .getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mViewHolder.timer.resume();
                                    dialog.dismiss();
                                }
                            })

                    );
        } else {
            // Flips the current visibility: visible becomes hidden and hidden becomes visible.
            mViewHolder.documentEditorView
                    .setOriginalDocumentVisibility(isOriginalDocumentVisible ? false
                            : true);
        }
    }

    /**
     * 点击提交按钮后触发
     */
    private void evaluate() {
        // Elapsed seconds are read before the timer is stopped; this stored value is what the
        // upload uses as spend_time.
        mElapsedSeconds = mViewHolder.timer.getElapsedSeconds();
        mViewHolder.timer.stop(false);

        final ProgressDialog dialog = ProgressDialog.show(this, "",
                "正在处理，请稍候...");

        // The request combines the editor's passage/answer pairs, the timer reading and whether
        // the model text was viewed.
        PassagesEvaluationRequest evaluationRequest = new PassagesEvaluationRequest(
                mQuestionId,
                mViewHolder.documentEditorView
                        .getOriginalDocumentPassageAndAnswerPairs(),
                mViewHolder.timer.getElapsedSeconds(),
                mAlreadyViewOriginalDocument);

        AnswerEvaluator evaluator = new AnswerEvaluator();
        // On completion the progress dialog closes and the result goes straight to upload; the
        // listener has only this completion path.
        evaluator.evaluateByPassagesAsync(evaluationRequest,
                new OnEvaluateCompletedListener() {
                    @Override
                    public void onEvaluateCompleted(EvaluationResult result) {
                        dialog.dismiss();
                        saveThenShowEvaluationResult(result);
                    }
                });
    }

    /**
     * 启动报告界面
     */
    private void startEvaluationReportActivity(
            MemoryQuestionSubmitResponse submitResponse, EvaluationResult result) {
        // The report merges the local result (correct rate, HTML diff) with server figures
        // (average speed, group level, coupon flag), the user's full answer, and the reference
        // document joined line by line with "\n".
        MemoryReportInfo reportInfo = new MemoryReportInfo(
                mQuestionId,
                result.getCorrectRate(),
                submitResponse.avg_speed,
                submitResponse.group_level,
                mAlreadyViewOriginalDocument,
                true,
                submitResponse.is_reward_coupon,
                mViewHolder.documentEditorView.getCompleteAnswer(),
                mQuestionDetailInfo.getCompleteEnglishDocument("\n"),
                result.getHtmlDiff(),
                false
        );

        MemoryQuestionRepository.startEvaluationReportActivity(this,
                reportInfo, false,custom_exercise_id,OriginName,from);

        // RESULT_OK lets a caller started for result see that the exercise was completed before
        // this screen closes.
        setResult(Activity.RESULT_OK);

        finish();
    }

    /**
     * 提交评测结果并显示报告界面
     */
    private void saveThenShowEvaluationResult(final EvaluationResult result) {
        // A second progress dialog covers the upload, separate from the one shown during
        // evaluation.
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                "正在处理，请稍候...");

        MemoryDocumentSubmitInfo submitInfo = new MemoryDocumentSubmitInfo();
        submitInfo.reproduction_question_id = mQuestionId;
        submitInfo.is_look_answer = mAlreadyViewOriginalDocument ? 1 : 2;
        // The correct rate comes from the local evaluation; the server response adds the ranking
        // fields used in the report.
        submitInfo.question_rate = result.getCorrectRate();
        submitInfo.spend_time = mElapsedSeconds;
        submitInfo.custom_exercise_id = custom_exercise_id;
        submitInfo.answer_content = mViewHolder.documentEditorView.getCompleteAnswer();
        submitInfo.setStartTime(getStartTime());
        submitInfo.setEndTime(TimeUtil.getCurrentTimeString());
        // The "from" extra is sent as the plan day id and is also passed on to the report screen.
        submitInfo.setPlanDayId(from);

        ServiceApi
                .getInstance()
                .getServiceContract(MemoryQuestionServiceContract.class)
                .submitCompleteDocument(
                        submitInfo,
                        new Callback<MemoryQuestionSubmitResponse>() {

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure the activity stays open with the editor content
                                // intact, so the user can tap submit again, which reruns evaluate
                                // from the start.
                                dialog.dismiss();

                                String errorMessage = ServiceApiErrorHandler
                                        .getUserFriendlyErrorMessage(error,
                                                "练习报告保存失败，请重试。");
                                ToastUtil.show(
                                        MemoryDocumentExerciseActivity.this,
                                        errorMessage);
                            }

                            @Override
                            public void success(
                                    MemoryQuestionSubmitResponse results,
                                    Response response) {
                                dialog.dismiss();

                                // Only a successful upload opens the report and closes this
                                // screen.
                                startEvaluationReportActivity(results, result);
                            }
                        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the stored extras and reloads; an intent without extras leaves the
        // current question as it is.
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null guard, because lifecycle callbacks can run before findView has built the holder.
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

    private void reset() {
        // Called from showQuestion, so each newly shown question starts with the model text unseen
        // and the editor cleared.
        mAlreadyViewOriginalDocument = false;

        mViewHolder.documentEditorView.reset();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A default of -1 makes a missing id fail the check in loadQuestionDetailInfo
                // instead of requesting question 0.
                mQuestionId = bundle.getInt(ARG_QUESTION_ID, -1);
                custom_exercise_id = bundle.getInt("custom_exercise_id");
                OriginName = bundle.getString("OriginName");
                from = bundle.getInt("from");
                loadQuestionDetailInfo(mQuestionId);
            }
        }
    }

    private void showBusyIndicator() {

        // The peek button and timer are hidden while loading, so they cannot be used without a
        // question.
        mViewHolder.tv_show_correct_answer.setVisibility(View.GONE);
        mViewHolder.timer.setVisibility(View.GONE);

        mViewHolder.viewFlipperContainer
                .setDisplayedChild(VIEW_INDEX_LOADING);
    }

    /**
     * 加载题目
     */
    private void loadQuestionDetailInfo(int questionId) {
        // Checks the stored mQuestionId; the callers pass that same field, so for example a
        // missing extra (-1) throws here before any network request.
        if (mQuestionId <= 0) {
            throw new IllegalArgumentException(
                    "questionId: question_id is invalid.");
        }

        showBusyIndicator();

        ServiceApi
                .getInstance()
                .getServiceContract(MemoryQuestionServiceContract.class)
                .getQuestionDetail(
                        questionId,
                        new Callback<MemoryQuestionDetail>() {

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure a toast shows the mapped error and the retry view
                                // replaces the loading view.
                                String errorMessage = ServiceApiErrorHandler
                                        .getUserFriendlyErrorMessage(error);
                                Toast.makeText(getApplicationContext(),
                                        errorMessage, Toast.LENGTH_SHORT)
                                        .show();

                                showRetryView();
                            }

                            @Override
                            public void success(MemoryQuestionDetail result,
                                                Response response) {
                                // Stored before display so confirmFinish and the report can use it
                                // later.
                                mQuestionDetailInfo = result;
                                showQuestion(mQuestionDetailInfo);
                            }
                        });
    }

    private void showRetryView() {
        mViewHolder.tv_show_correct_answer.setVisibility(View.GONE);
        mViewHolder.timer.setVisibility(View.GONE);

        mViewHolder.viewFlipperContainer.setDisplayedChild(VIEW_INDEX_RETRY);

        // Stopping the timer here ensures no time is counted while no question is shown.
        mViewHolder.timer.stop(true);
    }

    /**
     * 显示题目
     */
    private void showQuestion(MemoryQuestionDetail question) {
        // A null result leaves the loading view on screen, because nothing here switches the
        // flipper.
        if (question != null) {
            setActivityTitle(OriginName);
            reset();

            mViewHolder.viewFlipperContainer
                    .setDisplayedChild(VIEW_INDEX_CONTENT_VIEW);
            mViewHolder.tv_show_correct_answer.setVisibility(View.VISIBLE);
            mViewHolder.timer.setVisibility(View.VISIBLE);

            mViewHolder.documentEditorView
                    .setSubmitButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A user still holding the default token is sent to login instead of
                            // being scored; the exercise screen stays open behind the login
                            // screen.
                            if (GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN)) {
                                startActivity(new Intent(MemoryDocumentExerciseActivity.this, LoginActivity.class));
                            } else {
                                MobclickAgent.onEvent(getApplicationContext(), "记忆复写",
                                        "提交");
                                evaluate();
                            }
                        }
                    });

            // The samples are bound first and the view is scrolled to the top; the timer starts
            // last, so time is counted from when the question is displayed.
            mViewHolder.documentEditorView.bindData(question
                    .getReproduction_samples());
            mViewHolder.documentEditorView.scrollToTop();

            mViewHolder.timer.start();
        }
    }

    private void setActivityTitle(String title) {
        mViewHolder.tv_action_bar_title.setText(title);
    }

    /**
     * Looks up and caches every view once, so the rest of the activity avoids repeated lookups;
     * each cast fails if a layout id names a view of a different type.
     */
    private class ViewHolder {
        public TextView tv_action_bar_title;
        public ViewFlipper viewFlipperContainer;
        public MemoryDocumentEditorView documentEditorView;
        public TextView tv_show_correct_answer;
        public TimerTextView timer;
        public RetryView retryView;
        public ImageView backButton;

        public ViewHolder(Activity activity) {
            this.tv_action_bar_title = (TextView) activity
                    .findViewById(R.id.tv_action_bar_title);
            this.viewFlipperContainer = (ViewFlipper) activity
                    .findViewById(R.id.vf_memory_document_editor_container);
            this.documentEditorView = (MemoryDocumentEditorView) activity
                    .findViewById(R.id.ev_memory_document_editor);
            this.tv_show_correct_answer = (TextView) activity
                    .findViewById(R.id.tv_show_correct_answer);
            this.timer = (TimerTextView) activity.findViewById(R.id.timer);
            this.retryView = (RetryView) activity
                    .findViewById(R.id.memory_document_editor_retry);
            this.backButton = (ImageView) activity.findViewById(R.id.iv_back);
        }
    }
}
