/*
 * Runs one speaking or recitation exercise screen. Subclasses supply the data loading, submission,
 * messages and pass threshold. On init it reads the intent extras, loads the question detail,
 * downloads its audio file if it is missing, and then binds the passages to the AudioRecorder view
 * with this activity as all four of its listeners. When recognition finishes, the result is held
 * in mEvaluationResult. The code then either sends the user to login with REQUEST_CODE and replays
 * the result on RESULT_OK, or submits a passing result, or shows a tooltip for a failing one. A
 * single Handler and runnable manage how long each tooltip stays on screen.
 */
package com.alnoria.toefl.view.activities.speak;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.GenericSpeakRecitationQuestionDetail;
import com.alnoria.toefl.entity.GenericSpeakRecitationSubmitResult;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.DownloadModuleHandler;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.AudioRecorder;
import com.alnoria.toefl.widgets.AudioRecorderSettings;

public abstract class ExerciseBaseActivity<T extends GenericSpeakRecitationQuestionDetail, S extends GenericSpeakRecitationSubmitResult, M extends DownloadModuleHandler>
        extends BaseActivity
        implements AudioRecorder.OnAllPassagesRecognizedCompletedListener, AudioRecorder.OnPressNextButtonListener, View.OnClickListener, AudioRecorder.OnStartedListener, AudioRecorder.OnStoppedListener {

    /**
     * Request code for the login screen; onActivityResult replays the cached evaluation result
     * only when this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE = 112;
    public static final String ARG_QUESTION_ID = "arg_question_id";
    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";

    public static final String TAG = ExerciseBaseActivity.class.getSimpleName();
    /**
     * Delay before a result tooltip hides itself; tooltips shown without a delay stay until
     * hideTooltip runs.
     */
    public static final int AUTO_DISMISS_TOOLTIP_AFTER_MILLISECONDS = 3500;

    protected M mModuleHandler;
    protected int mQuestionId;
    protected int mUserPlanId;
    protected int mDateSequence;
    protected int custom_exercise_id;
    protected int from;
    protected int dayId;
    protected T mQuestionDetail;
    protected ViewHolder mViewHolder;
    protected Handler mHandler;
    /**
     * Shared runnable that hides the tooltip; each showTooltip call removes any pending run of it
     * first, so an older timer cannot hide a newer message.
     */
    protected Runnable mTooltipAutoDismissRunnable;
    //缓存背诵结果，当LoginActivity返回RESULT_OK的时候再调用onAllPassagesRecognizedCompleted(mEvaluationResult);
    protected AudioRecorder.EvaluationResult mEvaluationResult;
    /**
     * Title taken from the "OriginName" extra; it may be null until getArguments has run.
     */
    protected String OriginName;

    protected abstract M getModuleHandler();

    protected abstract void loadData(OnOperationCompletedListener<Activity, T> listener);

    protected abstract void submit(AudioRecorder.EvaluationResult evaluationResult, OnOperationCompletedListener<Activity, S> listener);

    protected abstract boolean allowSubmit(AudioRecorder.EvaluationResult evaluationResult);

    protected abstract String getEvaluationResultTooltipMessage(AudioRecorder.EvaluationResult evaluationResult);

    protected abstract int getQualifiedPassCount();

    protected abstract String getQualifiedTooltipMessage(AudioRecorder.EvaluationResult evaluationResult,
                                                         S submitResponse);

    protected abstract void startReportActivity(int isShowCouponToUser);

    public abstract boolean allowShowPassCount();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_new_speak_recitation_exercise);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The retry view appears after a load or download failure and reruns the whole
        // load-then-download chain.
        mViewHolder.dataContainerViewSpeakExercise.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cleanup runs only when the subclass allows finishing, so a vetoed back press leaves
        // recording and downloads running.
        if (allowFinish()) {
            cleanUpBeforeActivityFinish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before handleIntent because getArguments reads some extras through
        // getIntent() rather than the parameter.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void init() {
        mHandler = new Handler();
        // The module handler must exist before loadData, because the download and file-name
        // lookups all go through it.
        mModuleHandler = getModuleHandler();
        setActionBarTitle(OriginName);
        mTooltipAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideTooltip();
            }
        };
        // The pass count stays hidden until showPassCount runs with allowShowPassCount returning
        // true.
        mViewHolder.passCount.setVisibility(View.GONE);
        handleIntent(getIntent());
    }

    protected void handleIntent(Intent intent) {
        getArguments(intent);
        loadData();
    }

    protected void getArguments(Intent intent) {
        // Missing ids default to -1, while custom_exercise_id and dayId default to 0; subclasses
        // read these fields when loading and submitting.
        mQuestionId = intent.getIntExtra(ARG_QUESTION_ID, -1);
        mUserPlanId = intent.getIntExtra(ARG_USER_PLAN_ID, -1);
        mDateSequence = intent.getIntExtra(ARG_DATE_SEQUENCE, -1);
        custom_exercise_id = intent.getIntExtra("custom_exercise_id", 0);
        // from keeps its current value when the extra is absent, so a later intent without it does
        // not reset it.
        from = getIntent().getIntExtra("from", from);
        dayId = getIntent().getIntExtra("dayId", 0);
        OriginName = getIntent().getStringExtra("OriginName");
    }

    protected void cleanUpBeforeActivityFinish() {
        // An active recording is cancelled, not stopped, so no recognition callback should follow
        // the exit.
        if (mViewHolder != null && mViewHolder.audioRecorder.isRecording()) {
            mViewHolder.audioRecorder.cancel();
        }
        cancelDownloadingFile();
    }

    protected boolean allowFinish() {
        return true;
    }

    protected void loadData() {
        // The busy view shows until the callback switches to retry on failure, or until bindData
        // switches to the data view.
        mViewHolder.dataContainerViewSpeakExercise.switchToBusyView();
        loadData(new OnOperationCompletedListener<Activity, T>() {
            @Override
            public void onOperationCompleted(Activity sender, boolean success, T result, String message) {
                if (!success) {
                    ToastUtil.show(ExerciseBaseActivity.this, message);
                    mViewHolder.dataContainerViewSpeakExercise.switchToRetryView();
                } else {
                    mQuestionDetail = result;
                    setActionBarTitle(OriginName);
                    // The pass count comes first from the loaded detail; after each successful
                    // submit it is refreshed from the submit result.
                    showPassCount(mQuestionDetail.getExerciseAmount());
                    downloadAudioFileIfNotExist(mQuestionDetail.getAudioUrl());
                }
            }
        });
    }

    protected void submit(AudioRecorder.EvaluationResult evaluationResult) {
        // The recorder is disabled while the submit runs; reset in the callback enables it again
        // whether the submit succeeds or fails.
        mViewHolder.audioRecorder.setEnabled(false);
        showTooltip(getString(R.string.evaluating));
        submit(evaluationResult, new OnOperationCompletedListener<Activity, S>() {
            @Override
            public void onOperationCompleted(Activity sender, boolean success, S result, String errorMessage) {
                // reset hides the evaluating tooltip before any result message or report is shown.
                reset();
                if (!success) {
                    ToastUtil.show(ExerciseBaseActivity.this, errorMessage);
                } else {
                    showPassCount(result.getExerciseAmount());
                    boolean allowStartReportActivity = evaluationResult.isPass();
                    if (allowStartReportActivity) {
                        //传递“是否显示优惠券”字段
                        onBackPressed();
                        startReportActivity(result.getIsRewardCoupon());
                    } else {
                        // The cached field mEvaluationResult is passed here rather than the
                        // parameter; both hold the same object when the submit came from
                        // onAllPassagesRecognizedCompleted.
                        String message = getQualifiedTooltipMessage(mEvaluationResult, result);
                        if (!TextUtils.isEmpty(message)) {
                            showTooltip(message, AUTO_DISMISS_TOOLTIP_AFTER_MILLISECONDS);
                        }
                    }
                }
            }
        });
    }

    protected AudioRecorderSettings getAudioRecorderSettings() {
        // Builds fresh settings on each bind, with the recordings folder created under
        // Constant.DEACON.
        return new AudioRecorderSettings(30, 50, FileOperate.createAudioFolder(Constant.DEACON + "/record"), 40, 2,0.4);
    }

    protected void bindData(T questionDetail) {
        // With an empty audio URL the file check is skipped and the passages bind straight away.
        if (!TextUtils.isEmpty(questionDetail.getAudioUrl())) {
            String audioFileName = mModuleHandler.getDownloadOutputFileName(questionDetail.getAudioUrl());
            // This guards against a download that reported success but left no file; the user gets
            // a toast and the retry view.
            if (!DownloadManager.exists(audioFileName)) {
                ToastUtil.show(this, getString(R.string.audio_file_not_found));
                mViewHolder.dataContainerViewSpeakExercise.switchToRetryView();
                return;
            }
        }
        AudioRecorderSettings settings = getAudioRecorderSettings();
        // This activity is passed as the handler for the completed, next-button, started and
        // stopped callbacks, so they all return to the methods below.
        mViewHolder.audioRecorder.init(questionDetail.getSequenceNumber(), questionDetail.getSectionList(), settings, this, this, this, this);
        // Binding always starts on the first passage.
        showPassageText(0);
        mViewHolder.dataContainerViewSpeakExercise.switchToDataView();
    }

    protected void downloadAudioFileIfNotExist(String downloadUrl) {
        //判断下载地址不为空且文件是否存在
        if (!TextUtils.isEmpty(downloadUrl) && !mModuleHandler.isFileDownloadCompleted(downloadUrl)) {
            mModuleHandler.download(downloadUrl, new OnFileDownloadCompletedListener() {
                @Override
                public void onFileDownloadCompleted(String downloadUrl, boolean success, String errorMessage) {
                    if (!success) {
                        mViewHolder.dataContainerViewSpeakExercise.switchToRetryView();
                    } else {
                        // Binds the current mQuestionDetail, which a reload could have replaced
                        // while the download ran.
                        bindData(mQuestionDetail);
                    }
                }
            });
        } else {
            bindData(mQuestionDetail);
        }
    }

    protected void cancelDownloadingFile() {
        // Both null checks let cleanup run before the first load has finished or before init has
        // run.
        if (mQuestionDetail != null && mModuleHandler != null) {
            mModuleHandler.cancelDownloadingTask(mQuestionDetail.getAudioUrl());
        }
    }

    protected void setActionBarTitle(String title) {
        mViewHolder.title.setText(title);
    }

    protected void showPassCount(int passCount) {
        if (allowShowPassCount()) {
            String passCountFormat = getString(R.string.speak_recitation_pass_count);
            mViewHolder.passCount.setVisibility(View.VISIBLE);
            // The format gets the current count and the subclass threshold; for example, 2 and 5
            // give a "2 of 5" style label, depending on the string resource.
            mViewHolder.passCount.setText(String.format(passCountFormat, passCount, getQualifiedPassCount()));
        }
    }

    /**
     * Returns the screen to its ready state: no tooltip, recorder enabled and the first passage
     * shown.
     */
    protected void reset() {
        hideTooltip();
        mViewHolder.audioRecorder.setEnabled(true);
        showPassageText(0);
    }

    @Override
    public void onStarted() {
        // A new recording discards the cached result, so a later login return cannot replay a
        // stale one.
        mEvaluationResult = null;
        hideTooltip();
    }

    @Override
    public void onStopped() {
        // Recognition runs after the recording stops, so input stays disabled until
        // onAllPassagesRecognizedCompleted calls reset.
        mViewHolder.audioRecorder.setEnabled(false);
        showTooltip(getString(R.string.evaluating));
    }

    @Override
    public void onAllPassagesRecognizedCompleted(AudioRecorder.EvaluationResult evaluationResult) {
        reset();
        if (evaluationResult == null) {
            ToastUtil.show(this, getString(R.string.evaluation_result_empty));
        } else {
            mEvaluationResult = evaluationResult;
            // A token equal to the default token leads to login. The result is cached first, so
            // onActivityResult can feed it back into this method.
            if (GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN)) {
                startActivityForResult(new Intent(this, LoginActivity.class).putExtra("FROM", "geren"), REQUEST_CODE);
            } else {
                // Only passing results are submitted; a failing result shows the subclass tooltip,
                // and nothing is sent.
                if (evaluationResult.isPass()) {
                    Log.e(TAG, "背诵通过");
                    MobclickAgent.onEvent(this, mModuleHandler.getModuleName(), "提交");
                    submit(evaluationResult);
                } else {
                    Log.e(TAG, "背诵不通过");
                    //获取评级结果对应的tooltip提示
                    String message = getEvaluationResultTooltipMessage(evaluationResult);
                    if (!TextUtils.isEmpty(message)) {
                        //显示评级结果tooltip提示
                        showTooltip(message, AUTO_DISMISS_TOOLTIP_AFTER_MILLISECONDS);
                    }
                }
            }

        }
    }

    @Override
    public void onPressNextButton(int currentPassagePosition) {
        showPassageText(currentPassagePosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from login replays the cached result. If the result was null, the
        // empty-result toast shows again.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            onAllPassagesRecognizedCompleted(mEvaluationResult);
        } else if (requestCode != REQUEST_CODE) {
            if (GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN)) {
                startActivityForResult(new Intent(this, LoginActivity.class).putExtra("FROM", "geren"), REQUEST_CODE);
            }
        }
    }

    protected void showPassageText(int currentPassagePosition) {
        String text;
        // An out-of-range position, a missing detail, or an empty or null section list shows empty
        // text, so the passage index can be passed without its own check.
        if (currentPassagePosition >= 0 && mQuestionDetail != null && mQuestionDetail.getSectionList() != null && mQuestionDetail.getSectionList().size() != 0 && currentPassagePosition < mQuestionDetail.getSectionList().size()) {
            text = mQuestionDetail.getSectionList().get(currentPassagePosition);
        } else {
            text = "";
        }
        mViewHolder.textViewPassage.setText(text);
    }

    protected void showTooltip(String message) {
        // A delay of -1 means the tooltip is never auto-dismissed.
        showTooltip(message, -1);
    }

    protected void showTooltip(String message, int autoDismissAfterMilliseconds) {
        mHandler.removeCallbacks(mTooltipAutoDismissRunnable);
        mViewHolder.tooltipLayout.setVisibility(View.VISIBLE);
        mViewHolder.textViewTooltip.setText(message);
        // Zero or negative delays post nothing, so the tooltip stays visible until hideTooltip.
        if (autoDismissAfterMilliseconds > 0) {
            mHandler.postDelayed(mTooltipAutoDismissRunnable, autoDismissAfterMilliseconds);
        }
    }

    protected void hideTooltip() {
        mViewHolder.tooltipLayout.setVisibility(View.GONE);
        mViewHolder.textViewTooltip.setText("");
    }

    @Override
    public void onClick(View v) {
        // The back view also has its own listener set in setListener; this switch serves any view
        // that registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.recordView:
                // The record view toggles between start and stop. A stop disables the recorder and
                // shows the evaluating tooltip, as onStopped does.
                if (!mViewHolder.audioRecorder.isRecording()) {
                    mViewHolder.audioRecorder.start();
                } else {
                    mViewHolder.audioRecorder.stop();
                    mViewHolder.audioRecorder.setEnabled(false);
                    showTooltip(getString(R.string.evaluating));
                }
                break;
        }
    }

    /**
     * Helper for speak subclasses. Both branches format the total recording seconds into a
     * message, and the remaining count only picks which format string is used.
     */
    protected String buildSpeakModuleQualifiedTooltipMessage(AudioRecorder.EvaluationResult evaluationResult, GenericSpeakRecitationSubmitResult submitResponse) {
        String message;
        int remainingCount = getQualifiedPassCount() - submitResponse.getExerciseAmount();
        if (remainingCount > 0) {
            message = String.format("时长%ds\n成功朗读1遍,\n继续努力吧", evaluationResult.totalRecordDurationSeconds);
        } else {
            message = String.format("时长%ds\n成功朗读1遍, \n继续努力吧", evaluationResult.totalRecordDurationSeconds);
        }
        return message;
    }

    protected String buildSpeakModuleEvaluationResultTooltipMessage(int exerciseAmount, AudioRecorder.EvaluationResult evaluationResult) {
        String message;
        boolean completeTest = false;
        boolean isTimeout = evaluationResult.isTimeout();
        // A pass counts toward the total ahead of the submit. For example, with a threshold of 5
        // and an exerciseAmount of 5, a pass gives 6, which is over 5, so the test counts as
        // complete.
        int totalPassCount = evaluationResult.isPass() ? exerciseAmount + 1 : exerciseAmount;
        if (totalPassCount > getQualifiedPassCount()) {
            completeTest = true;
        }
        int remainingCount = getQualifiedPassCount() - totalPassCount;
        // Once the test is complete, a pass, a timeout and an unqualified reading each return
        // their own short message. A pass is checked first, so it wins over the other two.
        if (completeTest) {
            if (evaluationResult.isPass()) {
                message = String.format("时长%ds\n成功朗读1遍\n" + "加油练习吧", evaluationResult.totalRecordDurationSeconds);
                return message;
            } else if (isTimeout) {
                message = String.format("时长%ds\n" + "Sorry, 朗读语速太慢", evaluationResult.totalRecordDurationSeconds);
                return message;
            } else if (!evaluationResult.isQualified) {
                message = String.format("时长%ds\n" + "Sorry, 朗读质量没达标", evaluationResult.totalRecordDurationSeconds);
                return message;
            }
        }
        // Below the threshold a timeout beats an unqualified result. For example, with a threshold
        // of 5, an amount of 3 and a timed-out failure, the total is 3 and 2 remain, so the
        // message adds the continue phrase.
        if (isTimeout) {
            if (remainingCount > 0) {
                message = String.format("时长%ds\nSorry, 朗读语速太慢, 继续努力吧", evaluationResult.totalRecordDurationSeconds);
            } else {
                message = String.format("时长%ds\nSorry, 朗读语速太慢", evaluationResult.totalRecordDurationSeconds);
            }
        } else if (!evaluationResult.isQualified) {
            if (remainingCount > 0) {
                message = String.format("时长%ds\nSorry, 朗读质量没达标, 继续努力吧", evaluationResult.totalRecordDurationSeconds);
            } else {
                message = String.format("时长%ds\nSorry, 朗读质量没达标", evaluationResult.totalRecordDurationSeconds);
            }
        } else {
            // Null tells the callers to show no tooltip, since they skip empty messages.
            message = null;
        }
        return message;
    }

    protected boolean speakModuleAllowSubmit(int exerciseAmount, AudioRecorder.EvaluationResult evaluationResult) {
        boolean allowSubmit;
        boolean completeTest = false;
        boolean isPass = evaluationResult.isPass();
        // With a threshold of 5: an amount of 4 plus a pass gives 5, which is not over 5, so the
        // submit is allowed. An amount of 5 plus a pass gives 6, so it is blocked. Any failing
        // result returns false.
        int totalPassCount = evaluationResult.isPass() ? exerciseAmount + 1 : exerciseAmount;
        if (totalPassCount > getQualifiedPassCount()) {
            completeTest = true;
        }
        if (!evaluationResult.isPass() || !completeTest) {
            allowSubmit = isPass;
        } else {
            allowSubmit = false;
        }
        return allowSubmit;
    }

    protected void showRecitationPassageText(int currentPassagePosition) {
        String text;
        if (currentPassagePosition >= 0 && mQuestionDetail != null && mQuestionDetail.getSectionList() != null && mQuestionDetail.getSectionList().size() != 0 && currentPassagePosition < mQuestionDetail.getSectionList().size()) {
            text = mQuestionDetail.getSectionList().get(currentPassagePosition);
        } else {
            text = "";
        }
        // The tag keeps the full passage text, while the visible text may be shortened to its
        // first and last two words.
        mViewHolder.textViewPassage.setTag(text);
        mViewHolder.textViewPassage.setText(generateRecitationPassageDisplayText(text));
    }

    protected String generateRecitationPassageDisplayText(String content) {
        String displayedText;
        if (TextUtils.isEmpty(content)) {
            displayedText = "";
        } else {
            // The split is on single spaces, so repeated spaces produce empty words that still
            // count toward the length.
            String[] contentArray = content.split(" ");
            //过滤包含过少内容的段落
            if (contentArray.length > 4) {
                displayedText = String.format("%s %s * * * * * * * * * * * * * * * * * * * * * * * * * * %s %s", contentArray[0], contentArray[1], contentArray[contentArray.length - 2], contentArray[contentArray.length - 1]);
            } else {
                displayedText = content;
            }
        }
        return displayedText;
    }

    protected String buildRecitationQualifiedTooltipMessage(AudioRecorder.EvaluationResult evaluationResult, GenericSpeakRecitationSubmitResult submitResponse) {
        // A timeout is checked first, so a timed-out failure gets the timeout message rather than
        // the failure message; a pass returns null, and no tooltip is shown.
        if (evaluationResult.isTimeout()) {
            return getString(R.string.msg_recitation_timeout);
        } else if (!evaluationResult.isPass()) {
            return getString(R.string.msg_recitation_failed);
        } else {
            return null;
        }
    }

    /**
     * Holds the views of the exercise layout. findViewById only finds them after setContentView in
     * loadViewLayout has run, so findView must come after it.
     */
    public class ViewHolder {
        public DataContainerView dataContainerViewSpeakExercise;
        public TextView title;
        public ImageView back;
        public TextView passCount;

        public TextView textViewPassage;

        public AudioRecorder audioRecorder;
        public FrameLayout tooltipLayout;
        public TextView textViewTooltip;
        public TextView textViewTopic;

        /**
         * Any id missing from the layout leaves its field null, and callers dereference these
         * fields without checks.
         */
        public ViewHolder(Activity activity) {
            dataContainerViewSpeakExercise = (DataContainerView) activity.findViewById(R.id.dataContainerViewSpeakExercise);
            title = (TextView) activity.findViewById(R.id.title);
            back = (ImageView) activity.findViewById(R.id.back);
            passCount = (TextView) activity.findViewById(R.id.passCount);

            textViewPassage = (TextView) activity.findViewById(R.id.textViewPassage);

            audioRecorder = (AudioRecorder) activity.findViewById(R.id.audioRecorder);
            tooltipLayout = (FrameLayout) activity.findViewById(R.id.tooltipLayout);
            textViewTooltip = (TextView) activity.findViewById(R.id.textViewTooltip);
            textViewTopic = (TextView) activity.findViewById(R.id.textViewTopic);
        }
    }
}
