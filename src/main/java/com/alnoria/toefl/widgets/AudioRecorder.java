/*
 * A compound view that records a spoken answer one passage at a time and then scores the
 * recognized results. init must run first. It turns the given strings into a doubly linked list of
 * PassageInfo and builds the recording Strategy and a per-passage countdown timer. start moves to
 * the first passage and records. Each passage ends by the timer or the next button, and
 * stopRecording hands it to evaluate for asynchronous recognition. onVoiceRecognizeCompleted, the
 * listener this recorder passes into each PassageInfo, waits until every passage has a result,
 * then getEvaluationResult folds them into a verdict for the completion listener. mState and
 * mCurrentPassage are shared by all of these paths.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.recordview.engine.Strategy;
import com.example.recordview.utils.OnStartListener;
import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.PassageInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.speak.VoiceRecognizeEngine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AudioRecorder extends RelativeLayout implements View.OnClickListener, VoiceRecognizeEngine.OnVoiceRecognizeCompletedListener {

    protected static final String TAG = AudioRecorder.class.getSimpleName();
    /**
     * Format for the duration label; 30 renders as "30s".
     */
    public static final String DURATION = "%ds";
    public static final String FILE_FORMAT = "wav";
    protected ViewHolder mViewHolder;

    protected AudioRecorderSettings mSettings;
    protected int mQuestionSequenceNumber;
    protected Strategy mStrategy;
    /**
     * Tick period of the countdown, so the label updates about once per second.
     */
    protected int mCountDownInterval = 1000; // ms
    protected AccurateCountDownTimer mTimer;
    /**
     * Whole seconds elapsed in the current passage. It is computed on each tick and reset for
     * every new recording, and moveToNextPassage compares it against minimalRecordSeconds.
     */
    protected long mRecordDurationSeconds;
    protected List<PassageInfo> mPassages = new ArrayList<PassageInfo>();
    protected PassageInfo mCurrentPassage;
    protected OnPressNextButtonListener mOnPressNextButtonListener;
    protected OnAllPassagesRecognizedCompletedListener mOnCompletedAllPassagesListener;
    /**
     * NOT_INITIALIZED until init, RECORDING while a file is being written, STOPPED after
     * stopRecording. start and startToRecord refuse only NOT_INITIALIZED and RECORDING, so
     * INITIALIZED and STOPPED both allow a new start.
     */
    protected RecorderState mState = RecorderState.NOT_INITIALIZED;
    protected OnStartedListener mOnStartedListener;
    protected OnStoppedListener mOnStoppedListener;
    /**
     * When true, the timer running out advances to the next passage, or ends the session after the
     * last one.
     */
    protected boolean mAutoMoveToNextPassage = true;

    public interface OnStartedListener {
        public void onStarted();
    }

    public interface OnStoppedListener {
        public void onStopped();
    }

    /**
     * Called from moveToNextPassage with the 0-based position of the passage about to be recorded.
     */
    public interface OnPressNextButtonListener {
        public void onPressNextButton(int currentPassagePosition);
    }

    /**
     * Receives the evaluation once every passage has a recognition result.
     */
    public interface OnAllPassagesRecognizedCompletedListener {
        public void onAllPassagesRecognizedCompleted(EvaluationResult result);
    }

    public AudioRecorder(Context context) {
        super(context);
        initialize(context);
    }

    public AudioRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AudioRecorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * The label shows 30s until init supplies the configured maximum, and the next button stays
     * hidden until start. Both the record view and the next button route their clicks to onClick.
     */
    protected void initialize(Context context) {
        final View view = View.inflate(context, R.layout.view_audio_recorder, this);
        mViewHolder = new ViewHolder(view);
        updateRecordDuration(30L);
        mViewHolder.textViewNextPassage.setVisibility(View.GONE);

        // 监听事件
        mViewHolder.textViewNextPassage.setOnClickListener(this);
        mViewHolder.recordView.setOnClickListener(this);

    }

    /**
     * A null passage is ignored, so callers need not check whether a passage is current.
     */
    protected void evaluate(PassageInfo passageInfo) {
        if (passageInfo != null) {
            passageInfo.recognizeAsync();
            Logger.d(TAG, "Evaluating passage position: " + passageInfo.position);
        }
    }

    /**
     * Must be called before start. Rebuilds the passage list, replaces any previous Strategy and
     * timer, and moves to INITIALIZED. An empty passages list is accepted here, but
     * moveToNextPassage later calls mPassages.get(0), which then throws IndexOutOfBoundsException.
     */
    public void init(final int questionSequenceNumber, final List<String> passages, AudioRecorderSettings settings, OnPressNextButtonListener onPressNextButtonListener, OnAllPassagesRecognizedCompletedListener onCompleteAllPassagesListener, OnStartedListener onStartedListener, OnStoppedListener onStoppedListener) {
        mSettings = settings;
        mQuestionSequenceNumber = questionSequenceNumber;

        mOnPressNextButtonListener = onPressNextButtonListener;
        mOnCompletedAllPassagesListener = onCompleteAllPassagesListener;

        mOnStartedListener = onStartedListener;
        mOnStoppedListener = onStoppedListener;

        convertToPassages(passages);

        if (mStrategy != null) {
            mStrategy = null;
        }

        if (mTimer != null) {
            mTimer = null;
        }

        mStrategy = new Strategy(mSettings.recordOutputFolderPath, FILE_FORMAT);
        // Counts down the per-passage maximum in milliseconds; a 30 second maximum gives 30000 ms
        // at 1000 ms ticks.
        mTimer = new AccurateCountDownTimer(mSettings.maxPassageRecordDurationSeconds * 1000, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time uses integer division, while remaining time is rounded. With a 30 s
                // maximum and 27400 ms left, elapsed is (30000 - 27400) / 1000 = 2 and the label
                // shows round(27.4) = 27.
                mRecordDurationSeconds = (mSettings.maxPassageRecordDurationSeconds * 1000 - millisUntilFinished) / 1000;
                int remainSeconds = Math.round(millisUntilFinished * 0.001f);
                updateRecordDuration(remainSeconds);
            }

            @Override
            public void onFinish() {

                // 先停止录音
                AudioRecorder.this.stopRecording(false);
                // 更新时间
                updateRecordDuration(mSettings.maxPassageRecordDurationSeconds);

                // By this point stopRecording has already sent the passage to recognition. Running
                // out of time then either advances, which starts recording the next passage, or
                // ends the session on the last one.
                if (mAutoMoveToNextPassage) {
                    if ( !isLastPassage() ) { // 不是最后一个 passage
                        moveToNextPassage();
                    } else {
                        stop();
                    }
                }

                Logger.d(TAG, "CountDownTimer is finished.");
            }
        };
        // Only now may start and startToRecord proceed; the label is reset to the configured
        // maximum.
        mState = RecorderState.INITIALIZED;
        updateRecordDuration(mSettings.maxPassageRecordDurationSeconds);
    }

    public List<PassageInfo> getPassages() {
        return mPassages;
    }

    public String getRecordOutputFolderPath() {
        return mSettings.recordOutputFolderPath;
    }

    /**
     * Creates one PassageInfo per string, with its index as position, then links neighbours. For
     * three passages, 0 has next 1 and no previous, and 2 has previous 1 and no next. The list is
     * cleared first, so calling init again does not append to the old passages.
     */
    protected void convertToPassages(final List<String> passages) {

        mPassages.clear();
        for (int i = 0; i < passages.size(); i++) {
            final PassageInfo passageInfo = new PassageInfo(mQuestionSequenceNumber, i, mSettings.passLikeHoodRatio, passages.get(i), this);
            mPassages.add(passageInfo);
        }

        // we link each passage
        for (int i = 0; i < mPassages.size(); i++) {
            PassageInfo passageInfo = mPassages.get(i);
            PassageInfo nextPassage = null;
            PassageInfo previousPassage = null;
            if (i + 1 < mPassages.size()) {
                nextPassage = mPassages.get(i + 1);
            }
            if (i - 1 >= 0) {
                previousPassage = mPassages.get(i - 1);
            }

            passageInfo.nextPassage = nextPassage;
            passageInfo.previousPassage = previousPassage;
        }
    }

    protected void onPressNextButton(int currentPassagePosition) {
        if (mOnPressNextButtonListener != null) {
            mOnPressNextButtonListener.onPressNextButton(currentPassagePosition);
        }
    }

    protected void onCompletedAllPassages(EvaluationResult evaluationResult) {
        if (mOnCompletedAllPassagesListener != null) {
            mOnCompletedAllPassagesListener.onAllPassagesRecognizedCompleted(evaluationResult);
        }
    }

    protected void onStarted() {
        if (mOnStartedListener != null) {
            mOnStartedListener.onStarted();
        }
    }

    protected void onStopped() {
        if (mOnStoppedListener != null) {
            mOnStoppedListener.onStopped();
        }
    }

    public boolean isRecording() {
        return mState == RecorderState.RECORDING;
    }

    /**
     * Both checks return false when no passage is current (before start or after stop). In that
     * case onClick on the next button takes the moveToNextPassage branch.
     */
    protected boolean isLastPassage() {
        return mCurrentPassage != null ? mCurrentPassage.isLastPassage() : false;
    }

    protected boolean isFirstPassage() {
        return mCurrentPassage != null ? mCurrentPassage.isFirstPassage() : false;
    }

    protected void moveToNextPassage() {

        // A passage recorded for less than minimalRecordSeconds is not left: a toast is shown and
        // recording keeps running. The check is skipped when no passage is current, so the first
        // passage after start is not held back.
        if (mCurrentPassage != null && mRecordDurationSeconds < mSettings.minimalRecordSeconds) { // 录音不能要太少
            Toast.makeText(getContext(), String.format(getContext().getString(R.string.msg_min_record_duration_seconds), mSettings.minimalRecordSeconds), Toast.LENGTH_SHORT).show();
            return;
        }

        // 如果当前是录音状态，先停下来
        if (isRecording()) {
            stopRecording(false);
        }

        // 切换到下一个 passage
        if (mCurrentPassage != null) {
            // After the last passage the link is null and selection wraps to passage 0; with no
            // current passage it also starts at 0.
            if (mCurrentPassage.nextPassage != null) {
                mCurrentPassage = mCurrentPassage.nextPassage;
            } else {
                mCurrentPassage = mPassages.get(0);
            }
        } else {
            mCurrentPassage = mPassages.get(0);
        }

        onPressNextButton(mCurrentPassage != null ? mCurrentPassage.position : 0);

        // On the last passage the label switches to the submit wording, and onClick then stops
        // instead of advancing.
        mViewHolder.textViewNextPassage.setText( isLastPassage() ? "提交" : "下一句" );

        // 开始录音
        startToRecord();
    }

    /**
     * Also swaps the record view background between two drawables; start disables it for the
     * session and stop re-enables it.
     */
    protected void setRecordViewEnabled(boolean enabled) {
        if (enabled) {
            mViewHolder.recordView.setBackGroundId(R.drawable.recording_available_1);
        } else {
            mViewHolder.recordView.setBackGroundId(R.drawable.bofang_2);
        }
        mViewHolder.recordView.setEnabled(enabled);
    }

    /**
     * Called from start, so every passage's earlier recognition state is reset before a new run.
     */
    protected void resetRecognizeResult() {
        for (PassageInfo passageInfo : mPassages) {
            passageInfo.reset();
        }
    }

    protected void setNextButtonVisibility(boolean visible) {
        mViewHolder.textViewNextPassage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void stop() {
       stop(false);
    }

    /**
     * cancel is passed down to stopRecording, so a cancelled stop skips recognition of the current
     * passage and does not notify the stopped listener. Clearing mCurrentPassage makes the next
     * start begin again at passage 0.
     */
    public void stop(boolean cancel) {
        if (isRecording()) { // 如果当前是录音状态，先停下来
            stopRecording(cancel);
        }

        mRecordDurationSeconds = 0;
        mCurrentPassage = null;

        // 更新时长
        updateRecordDuration(mSettings.maxPassageRecordDurationSeconds);
        setNextButtonVisibility(false);
        setRecordViewEnabled(true);

        if (!cancel) {
            onStopped();
        }
    }

    public void cancel() {
        stop(true);
    }

    /**
     * Order matters: results are reset before moveToNextPassage starts recording the first
     * passage, and the started listener fires after that.
     */
    public void start() {
        if (mState == RecorderState.NOT_INITIALIZED) {
            Logger.e(TAG, "Not initialize. Should call init() method at first.");
            return;
        }
        if (mState == RecorderState.RECORDING) {
            return;
        }
        setRecordViewEnabled(false);
        setNextButtonVisibility(true);
        resetRecognizeResult();
        moveToNextPassage();

        onStarted();
    }

    private void startToRecord() {
        if (mState == RecorderState.NOT_INITIALIZED) {
            Logger.e(TAG, "Not initialize. Should call init() method at first.");
            return;
        }
        if (mState == RecorderState.RECORDING) {
            return;
        }

        mState = RecorderState.RECORDING;
        mRecordDurationSeconds = 0;
        updateRecordDuration(mSettings.maxPassageRecordDurationSeconds);

        // The strategy returns the output file name, which is stored on the current passage. The
        // timer starts only inside the start callback, so the countdown begins once the strategy
        // reports that recording has begun.
        mCurrentPassage.recordFileName = mStrategy.start(mViewHolder.recordView, new OnStartListener() {
            @Override
            public void onStart() {
                mTimer.start();
                Logger.d(TAG, "started");
            }
        });

    }

    public void stopRecording(boolean cancel) {
        // Does nothing unless RECORDING, so repeated calls are ignored. Unless cancel is set, the
        // current passage is sent to recognition.
        if (mState == RecorderState.RECORDING) {
            mState = RecorderState.STOPPED;
            mTimer.cancel();
            mStrategy.stop(mViewHolder.recordView);
            Logger.d(TAG, "stopped");

            if (!cancel) { // 如果不是取消，则对录音进行识别评估
                evaluate(mCurrentPassage);
            }
        }
    }

    protected void updateRecordDuration(long duration) {
        this.mViewHolder.textViewDuration.setText(String.format(DURATION, duration));
    }

    @Override
    public void onClick(View v) {
        // The record view toggles the session. The next button advances, or on the last passage
        // calls stop, which sends that passage to recognition and notifies the stopped listener.
        switch (v.getId()) {
            case R.id.recordView:
                if (!isRecording()) {
                    start();
                } else {
                    stop();
                }
                break;

            case R.id.textViewNextPassage:
                if (!isLastPassage()) {
                    moveToNextPassage();
                } else {
                    stop();
                }
                break;
        }
    }

    @Override
    public void onVoiceRecognizeCompleted(String fileName, final int questionSequenceNumber, final int passagePosition, VoiceRecognizeEngine.VoiceRecognizeResult recognizeResult) {
        if (isAllPassagesRecognizedCompleted()) {
            // 完成识别
            EvaluationResult evaluationResult = getEvaluationResult();
            onCompletedAllPassages(evaluationResult);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // mViewHolder is assigned in initialize, which runs after the superclass constructor, so
        // the null check covers any setEnabled call made before that.
        super.setEnabled(enabled);
        if (mViewHolder != null) {
            setRecordViewEnabled(enabled);
        }

    }

    /**
     * 所有的 passages 的录音都有识别结果。
     */
    protected boolean isAllPassagesRecognizedCompleted() {
        for (PassageInfo passageInfo : mPassages) {
            if (!passageInfo.isRecognizeCompleted()) {
                return false;
            }
        }
        return true;
    }

    protected EvaluationResult getEvaluationResult() {

        // Starts qualified and turns false on any failing passage. A passage fails and adds no
        // duration if its result is not completed, is null, or has a recognize code other than 0.
        // Otherwise its length is added, and it fails if its correct rate is below
        // passCorrectRate.
        EvaluationResult evaluationResult = new EvaluationResult();
        evaluationResult.isQualified = true;
        double recordDuration = 0;

        // 检查是否达标
        for (PassageInfo passageInfo : mPassages) {
            if (!passageInfo.isRecognizeCompleted() || (passageInfo.recognizeResult == null || passageInfo.recognizeResult.voiceRecognizeResult.getRecognizeResult() != 0)) { // 只要有一个 feed 没有识别完成(或者识别失败) ，则不达标
                evaluationResult.isQualified = false;
                continue;
            }

            recordDuration += passageInfo.recognizeResult.voiceRecognizeResult.getLength();
            if (passageInfo.getCorrectRate() < mSettings.passCorrectRate) { // 只要有一个 feed 的读对率小于 X，则不达标
                evaluationResult.isQualified = false;
            }
        }

        // The total is rounded half up to whole seconds: 12.4 + 13.3 = 25.7 gives 26. The limit on
        // total duration is applied separately by EvaluationResult.isTimeout.
        evaluationResult.totalRecordDurationSeconds = new BigDecimal(recordDuration).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); // 录音总时长，四舍五入
        return evaluationResult;
    }

    /**
     * Builds a text summary: a header with question number, verdict and total, then one line per
     * passage with its 1-based number, correct rate as a percentage and recognized length, then
     * the pass rule. Each passage's recognizeResult is read without a null check, so every passage
     * needs a result first. Per-passage pass here looks only at the correct rate; 0.4 prints as
     * 40.00%.
     */
    protected String getEvaluationResultReport(EvaluationResult evaluationResult) {

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("第%d题评估结果：%s, 识别录音总时长(四舍五入): %d秒", mQuestionSequenceNumber, evaluationResult.isQualified ? "通过" : "未通过", evaluationResult.totalRecordDurationSeconds)).append("\n");
        sb.append("=================================================").append("\n");
        for (PassageInfo passageInfo : mPassages) {

            boolean isQualified = false;

            if (passageInfo.getCorrectRate() >= mSettings.passCorrectRate) {
                isQualified = true;
            }

            double recordDuration = passageInfo.recognizeResult.voiceRecognizeResult.getLength();
            sb.append(String.format("第%d段: %s, 正确率: %.2f%s, 识别录音时长: %.2f秒", passageInfo.position + 1, isQualified ? "通过" : "未通过", passageInfo.getCorrectRate() * 100, "%", recordDuration)).append("\n");
        }
        sb.append("=================================================").append("\n");
        sb.append(String.format("只有当每段的正确率至少达到 %s, 且录音总时长不超过 %d 秒时, 才能达标通过", mSettings.passCorrectRate * 100 + "%", mSettings.maxTotalRecordDurationSeconds)).append("\n");

        return sb.toString();
    }

    protected enum RecorderState {
        NOT_INITIALIZED, INITIALIZED, RECORDING, STOPPED;
    }

    /**
     * Holds the three child views found by id in the inflated layout.
     */
    protected class ViewHolder {
        public RecordView recordView;
        public TextView textViewNextPassage;
        public TextView textViewDuration;

        public ViewHolder(View rootView) {
            recordView = (RecordView) rootView.findViewById(R.id.recordView);
            textViewNextPassage = (TextView) rootView.findViewById(R.id.textViewNextPassage);
            textViewDuration = (TextView) rootView.findViewById(R.id.textViewDuration);
        }
    }

    /**
     * Non-static inner class, so isTimeout reads the enclosing recorder's mSettings at call time.
     */
    public class EvaluationResult {
        public  String report = "";
        public int totalRecordDurationSeconds;
        public boolean isQualified;

        /**
         * Passing needs both a qualified result and a total within the limit. With a 50 s maximum,
         * 50 passes and 51 is a timeout.
         */
        public boolean isPass() {
            return isQualified && !isTimeout();
        }

        public boolean isTimeout() {
            return totalRecordDurationSeconds > mSettings.maxTotalRecordDurationSeconds;
        }
    }


}
