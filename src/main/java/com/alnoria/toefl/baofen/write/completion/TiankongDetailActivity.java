/*
 * Runs one fill-in-the-blank exercise inside a two-page pager: page 0 shows the reading material
 * and an audio player, and page 1 holds a CompletionView where the answers are typed. Intent
 * extras flow through handleIntent into loadData, which resets the screen, makes sure the unzipped
 * resource folder has a 1.xml (downloading it if not), and then bindData parses that XML, points
 * the audio player at the audio file and builds the material and blank views. The first time page
 * 1 is reached, a countdown screen is launched with request code 64, and the answer timer starts
 * only when that screen returns COMPLETED. The timer is paused and resumed with the activity's
 * lifecycle once answering has started. On submit, the answers are evaluated locally, posted to
 * the server, and on success the report screen opens and this one finishes.
 */
package com.alnoria.toefl.baofen.write.completion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanCompletionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.SaveScoreCompletionQuestionResult;
import com.alnoria.toefl.entity.SaveScoreCompletionReportInfo;
import com.alnoria.toefl.entity.SaveScoreCompletionSubmitInfo;
import com.alnoria.toefl.entity.SaveScoreCompletionSubmitResponse;
import com.alnoria.toefl.entity.TpoWrite;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.IDownloadModuleHandler;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.CompletionModuleHandler;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.FormatHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.adapters.SaveScoreCompletionPagerAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.AudioPlayer;
import com.alnoria.toefl.widgets.CompletionView;
import com.alnoria.toefl.widgets.FlowLayout;
import com.alnoria.toefl.widgets.MyScrollView;
import com.alnoria.toefl.widgets.MyViewPager;
import com.alnoria.toefl.widgets.TimerTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TiankongDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = TiankongDetailActivity.class.getSimpleName();

    /**
     * Upper limit on characters per blank, applied as a LengthFilter to each EditText built by
     * split in mode 2.
     */
    public static final int MAX_INPUT_LENGTH = 15;

    /**
     * Width in dp of each blank (its container, its EditText and its underline view), converted to
     * pixels with SmartScale.dipTOPx.
     */
    private static final int answerLength = 130;
    private List<String> blockquoteSample;
    private SaveScoreCompletionPagerAdapter baofenTiankongPagerAdapter;
    private TpoXmlInfo tpoXmlInfo;
    /**
     * Expected answers in blank order. It is filled by split in mode 2 and by getRightAnswer, and
     * its size is used to number the EditText ids.
     */
    private List<String> rightAnswer = new ArrayList<String>();

    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";
    public static final String ARG_QUESTION_ID = "arg_question_id";
    public static final String ARG_SEQUENCE_NUMBER = "SEQUENCENUM";
    public static final String ARG_QUESTION_TITLE = "TITILENUM";
    public static final String ARG_DOWNLOAD_URL = "arg_download_url";

    private int mUserPlanId;
    private int mDateSequence;
    private int mQuestionId;
    private int mSequenceNumber;
    private String mQuestionTitle;
    private String mDownloadUrl;

    private ViewHolder mViewHolder;
    /**
     * When false, reaching page 1 locks the pager and the "read" tab, and returning to page 0
     * hides the timer.
     */
    private boolean mAllowSwapViewPager = true;
    /**
     * Makes sure the countdown screen is launched at most once per loaded question; loadData
     * clears it.
     */
    private boolean mCountdownAnimationShown = false;
    /**
     * Set once the countdown returns COMPLETED; it gates the timer start and the pause/resume in
     * onPause/onResume.
     */
    private boolean mStartedAnswer = false;
    /**
     * Root folder for this module's audio and XML files; each question's resources live under
     * "saveFilePath/<sequence number>/".
     */
    private String saveFilePath;
    /**
     * EditTexts created for blanks by split in mode 2, read by showRightAnswer; bindData clears
     * the list before rebuilding.
     */
    private List<EditText> mGaps = new ArrayList<>();
    /**
     * Material views that bindData added to readContent, kept so that a reload removes exactly
     * these and no other children.
     */
    private List<View> mMaterialViews = new ArrayList<>();
    private SaveScoreCompletionReportInfo mReportInfo;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_completion_exercise);
    }


    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    /**
     * The activity can be reused for another question, so the new intent replaces the old one
     * (getIntent then returns it) and the whole load is run again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void init() {
        mViewHolder.timer.setVisibility(View.GONE);
        saveFilePath = FileOperate.createAudioFolder(Constant.TPOWRITE);

        // Order matters: index 0 is the material page and index 1 the blank page, which
        // onPageScrolled and the tab clicks rely on.
        ArrayList<View> viewArrayList = new ArrayList(2);
        viewArrayList.add(mViewHolder.readView);
        viewArrayList.add(mViewHolder.tiankongView);
        baofenTiankongPagerAdapter = new SaveScoreCompletionPagerAdapter(viewArrayList);
        mViewHolder.viewPager.setAdapter(baofenTiankongPagerAdapter);

        handleIntent(getIntent());
    }

    /**
     * Nothing is loaded when the intent or its extras are null. Missing int extras default to 0,
     * and missing strings become null. A null download URL ends in the retry view via
     * downloadResourceFile.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mUserPlanId = intent.getExtras().getInt(ARG_USER_PLAN_ID, 0);
                mDateSequence = intent.getExtras().getInt(ARG_DATE_SEQUENCE, 0);
                mQuestionId = intent.getExtras().getInt(ARG_QUESTION_ID, 0);
                mSequenceNumber = intent.getExtras().getInt(ARG_SEQUENCE_NUMBER, 0);
                mQuestionTitle = intent.getExtras().getString(ARG_QUESTION_TITLE);
                mDownloadUrl = intent.getExtras().getString(ARG_DOWNLOAD_URL);
                loadData();
            }
        }
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(this);
        mViewHolder.tv_read.setOnClickListener(this);
        mViewHolder.tv_tiankong.setOnClickListener(this);
        mViewHolder.submit.setOnClickListener(this);

        mViewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 1) {
                    // The flag is set before launching, so repeated scroll callbacks start only
                    // one CountTimeActivity. The result arrives in onActivityResult with the same
                    // request code, 64.
                    if (!mCountdownAnimationShown) {
                        mCountdownAnimationShown = true;
                        startActivityForResult(new Intent(TiankongDetailActivity.this, CountTimeActivity.class), 64);
                    }
                    mViewHolder.tv_read.setBackgroundResource(R.drawable.btn_laben_1_2);
                    mViewHolder.tv_read.setTextColor(0xFF9E9E9E);
                    mViewHolder.tv_tiankong.setBackgroundResource(R.drawable.btn_laben_2_1);
                    mViewHolder.tv_tiankong.setTextColor(0xFFFFFFFF);

                    // Leaving the material page pauses playback so audio does not keep running
                    // while the user types answers.
                    if (mViewHolder.audioPlayer.isPlaying())
                        mViewHolder.audioPlayer.pause();

                    if (!mAllowSwapViewPager) {
                        mViewHolder.viewPager.setScrollble(false);
                        mViewHolder.tv_read.setClickable(false);
                    }
                } else {
                    mViewHolder.tv_read.setBackgroundResource(R.drawable.btn_laben_1_1);
                    mViewHolder.tv_read.setTextColor(0xFFFFFFFF);
                    mViewHolder.tv_tiankong.setBackgroundResource(R.drawable.btn_laben_2_2);
                    mViewHolder.tv_tiankong.setTextColor(0xFF9E9E9E);
                    if (!mAllowSwapViewPager) {
                        mViewHolder.timer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Resets the per-question state first (stops the timer, clears both flags, returns to page 0,
     * shows the busy view), so a question loaded through onNewIntent starts fresh. It then binds
     * the data only after the resource check reports success.
     */
    private void loadData() {
        mViewHolder.title.setText(mQuestionTitle);
        mViewHolder.timer.stop(true);
        mStartedAnswer = false;
        mCountdownAnimationShown = false;
        mViewHolder.timer.setVisibility(View.GONE);
        mViewHolder.viewPager.setCurrentItem(0);
        mViewHolder.dataContainerViewSaveScoreCompletionExercise.switchToBusyView();
        downloadResourceFile(mDownloadUrl, new OnFileDownloadCompletedListener() {
            @Override
            public void onFileDownloadCompleted(String downloadUrl, boolean succeeded, String errorMessage) {
                if (!succeeded) {
                    Toast.makeText(TiankongDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    mViewHolder.dataContainerViewSaveScoreCompletionExercise.switchToRetryView();
                } else {
                    bindData();
                }
            }
        });
    }

    /**
     * Expects the question's files under saveFilePath/<sequence number>/. If 1.xml is not at that
     * path it shows the retry view and stops before touching any views.
     */
    private void bindData() {
        // check if resource exists
        String localPath = saveFilePath + "/" + mSequenceNumber;
        String xmlFileName = localPath + "/" + "1.xml";
        File xmlFile = new File(xmlFileName);
        if (!xmlFile.exists()) {
            Logger.d(TAG, String.format("File NOT found: %s", xmlFileName));
            Toast.makeText(TiankongDetailActivity.this, "资源文件不存在", Toast.LENGTH_SHORT).show();
            mViewHolder.dataContainerViewSaveScoreCompletionExercise.switchToRetryView();
            return;
        }

        mGaps.clear();
        tpoXmlInfo = loadFromXml(mSequenceNumber);

        // The audio path is relative to the question folder. For example, sequence 3 and audio
        // name "a.mp3" give "<saveFilePath>/3/a.mp3".
        String audioFileName = saveFilePath + "/" + mSequenceNumber + "/" + tpoXmlInfo.getAudioUrl();
        Logger.d(TAG, String.format("audioFileName: %s", audioFileName));
        mViewHolder.audioPlayer.setAudioFileName(audioFileName);
        List<String> blockquoteMaterial = tpoXmlInfo.getBlockquoteMaterial();
        // Only the views added on the previous bind are removed, so reloading does not stack two
        // copies of the material.
        for (View old : mMaterialViews) {
            mViewHolder.readContent.removeView(old);
        }
        mMaterialViews.clear();
        for (String tmp : blockquoteMaterial) {
            // Each material paragraph is built in mode 1, where braced words are shown as plain
            // text, not as input blanks.
            View inflate = split(tmp, 1);
            mViewHolder.readContent.addView(inflate);
            mMaterialViews.add(inflate);
        }
        blockquoteSample = tpoXmlInfo.getBlockquoteSample();
        // The sample text drives the CompletionView, which builds the actual answer blanks used by
        // commitAnswer's evaluate call.
        mViewHolder.completionView.bindData(blockquoteSample, true);

        mViewHolder.dataContainerViewSaveScoreCompletionExercise.switchToDataView();
    }

    /**
     * The listener gets three outcomes. With an empty URL it is never called; the retry view is
     * shown here instead. If 1.xml already exists in the handler's unzip folder it is called at
     * once, synchronously, with success and no download. Otherwise the handler downloads, or the
     * listener is told of failure when no handler is found.
     */
    private void downloadResourceFile(String downloadUrl, OnFileDownloadCompletedListener completedListener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(TiankongDetailActivity.this, "下载链接为空", Toast.LENGTH_SHORT).show();
            mViewHolder.dataContainerViewSaveScoreCompletionExercise.switchToRetryView();
        } else {
            IDownloadModuleHandler moduleHandler = ModuleManager.getInstance(TiankongDetailActivity.this).getModuleHandler(64, IDownloadModuleHandler.class);
            if (moduleHandler != null) {
                boolean needDownloadFile = false;
                String unzipTargetFolderPath = moduleHandler.getUnzipTargetFolderPath(downloadUrl);
                File xmlFile = new File(unzipTargetFolderPath + File.separator + "1.xml");
                Logger.d(TAG, "XmlFile: " + xmlFile.getAbsoluteFile());
                if (!xmlFile.exists()) {
                    needDownloadFile = true;
                } else {
                    if (completedListener != null)
                        completedListener.onFileDownloadCompleted(downloadUrl, true, "");
                }

                if (needDownloadFile) {
                    moduleHandler.download(downloadUrl, completedListener);
                }
            } else {
                if (completedListener != null)
                    completedListener.onFileDownloadCompleted(downloadUrl, false, "ModuleHandler not found.");
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        // The audio player is released before the base class tears the activity down.
        mViewHolder.audioPlayer.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                mViewHolder.audioPlayer.stop();
                finish();
                break;
            case R.id.submit:
                commitAnswer();
                break;
            // Toggles between pause and play on the shared audio player.
            case R.id.btn_play:
                if (mViewHolder.audioPlayer.isPlaying())
                    mViewHolder.audioPlayer.pause();
                else
                    mViewHolder.audioPlayer.play();
                break;
            case R.id.tv_read:
                mViewHolder.viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tiankong:
                mViewHolder.viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The player is stopped before the default back handling, so audio does not outlive the
        // screen; returning super's result keeps the normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mViewHolder.audioPlayer.stop();
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onResume() {
        // The timer runs only after the countdown has completed, so before that there is nothing
        // to resume or pause.
        if (mStartedAnswer && mViewHolder.timer != null) {
            mViewHolder.timer.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mStartedAnswer && mViewHolder.timer != null) {
            mViewHolder.timer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the countdown screen are handled. Any result code other than COMPLETED
        // leaves the timer hidden and stopped, and because mCountdownAnimationShown is already
        // true, the countdown is not offered again for this question.
        if (requestCode == 64) {
            if (resultCode == CountTimeActivity.COMPLETED) {
                mCountdownAnimationShown = true;
                // This guard keeps a second COMPLETED result from restarting the timer and losing
                // the elapsed time.
                if (!mStartedAnswer) {
                    mStartedAnswer = true;
                    mViewHolder.timer.setVisibility(View.VISIBLE);
                    mViewHolder.timer.start();
                }
            }
        }
    }

    /**
     * Logs a missing file but still passes it to the parser, so callers should check existence
     * first, as bindData does.
     */
    private TpoXmlInfo loadFromXml(int mSequenceNumber) {
        File file = new File(saveFilePath + "/" + mSequenceNumber + "/" + "1.xml");
        if (!file.exists()) {
            Logger.d(TAG, String.format("File: %s not found", file.getAbsolutePath()));
        }

        return ParseXmlUtils.parseTpoWrite(file);
    }

    private void commitAnswer() {
        MobclickAgent.onEvent(this, "综合填空", "提交");
        // getCurrentFocus() may return null when no view has focus, which would throw here. The
        // catch keeps submission going whether or not the keyboard could be hidden.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A token equal to the default token sends the user to login instead of submitting.
        // Nothing is evaluated or paused on this path.
        if (GloableParameters.DEFAULT_TOKEN.equals(GloableParameters.userInfo.getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // The timer is paused while the answers are evaluated and posted, and is resumed on
            // every outcome: evaluation failure, server success and network failure.
            mViewHolder.timer.pause();
            final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.processing_message));
            final SaveScoreCompletionSubmitInfo submitInfo = new SaveScoreCompletionSubmitInfo();
            // The question id comes from the parsed XML, so it must be a numeric string or
            // parseInt throws NumberFormatException before the dialog is closed.
            submitInfo.questionId = Integer.parseInt(tpoXmlInfo.getQuestionId());
            submitInfo.dateSeq = mDateSequence;
            // Elapsed seconds are read after the pause above, so the time spent waiting for the
            // network is not counted.
            submitInfo.spendTime = mViewHolder.timer.getElapsedSeconds();
            submitInfo.userPlanId = mUserPlanId;
            submitInfo.questionResults = new ArrayList<>();

            mReportInfo = new SaveScoreCompletionReportInfo();
            mReportInfo.submitInfo = submitInfo;

            mViewHolder.completionView.evaluate(new OnOperationCompletedListener<CompletionView, CompletionView.EvaluateResult>() {
                @Override
                public void onOperationCompleted(CompletionView sender, boolean success, CompletionView.EvaluateResult evaluationResult, String errorMessage) {
                    if (!success) {
                        dialog.dismiss();
                        ToastUtil.show(TiankongDetailActivity.this, getString(R.string.error_evaluate_completion_answers_failed));
                        mViewHolder.timer.resume();
                    } else {
                        submitInfo.wordAmount=evaluationResult.wordAmount;
                        submitInfo.rate=FormatHelper.formatCorrectRate(evaluationResult.rate);

                        for(TpoWrite item:evaluationResult.result){
                            SaveScoreCompletionQuestionResult questionResult = new SaveScoreCompletionQuestionResult();
                            // Section numbers are the list size before each add, so they are
                            // 0-based in evaluation order: the first result is 0, the second 1,
                            // and so on.
                            questionResult.sectionNumber = submitInfo.questionResults.size();
                            questionResult.answer=item.answer;
                            questionResult.isCorrect=item.is_correct;

                            submitInfo.questionResults.add(questionResult);
                        }

                        ServiceApi.getInstance().getServiceContract(SaveScorePlanCompletionServiceContract.class).addTpoWritingResult(GloableParameters.userInfo.getToken(), submitInfo, new Callback<SaveScoreCompletionSubmitResponse>() {
                            @Override
                            public void success(SaveScoreCompletionSubmitResponse result, Response response)
                            {
                                mViewHolder.timer.resume();
                                dialog.dismiss();
                                // An HTTP success can still carry an application error. In that
                                // case only the message is shown, and the user stays on the
                                // exercise with the timer running.
                                if (!result.isSuccess()) {
                                    Toast.makeText(TiankongDetailActivity.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The report info already holds submitInfo; the server's
                                    // speed, level and coupon flag are added before the report
                                    // screen is opened.
                                    mReportInfo.avgSpeed = result.result.avgSpeed;
                                    mReportInfo.groupLevel = result.result.groupLevel;
                                    mReportInfo.isRewardCoupon = result.result.isRewardCoupon;
                                    gotoReportActivity(mReportInfo);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                mViewHolder.timer.resume();
                                dialog.dismiss();
                                final String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    private void gotoReportActivity(SaveScoreCompletionReportInfo reportInfo) {
        // Passes the same plan, date, question and sequence values this screen was opened with,
        // then finishes this screen so the submitted exercise is not left on the back stack.
        CompletionModuleHandler.startCompletionReportActivity(this, mUserPlanId, mDateSequence, mQuestionId, mSequenceNumber, reportInfo);
        finish();
    }

    /**
     * Splits on single spaces and takes each token that starts with "{" up to its last "}". For
     * example, "the {cat}. sat" adds "cat". It only fills the list when it is empty. A "{" token
     * without a "}" makes substring's end index -1, which throws.
     */
    private void getRightAnswer(String str) {           //获取带答案的字符串 - {answer}
        String[] split = str.split(" ");
        if (rightAnswer.size() <= 0) {
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith("{")) {
                    String substring = split[i].substring(1, split[i].lastIndexOf("}"));
                    rightAnswer.add(substring);
                }
            }
        }
    }

    /**
     * Each blank's tag holds its expected answer (set in split mode 2), so this fills every tagged
     * blank with that answer.
     */
    private void showRightAnswer() {
        for (EditText editText : mGaps) {
            if (editText.getTag() != null) {
                editText.setText(editText.getTag().toString());
            }
        }
    }

    /**
     * Turns one space-separated line into a FlowLayout of word views. Braces mark answer spans: a
     * token like "{word}" is a complete span, and "{quick" ... "brown}" is a span over several
     * tokens tracked by isPut. Mode 1 shows span words as plain black text. Mode 2 turns each span
     * token into an underlined EditText blank.
     */
    public View split(String str, int i) {
        String[] split = str.split(" ");

        int rightMargin = SmartScale.dipTOPx(this, 15);

        LinearLayout ll_BigView = new LinearLayout(this);
        ll_BigView.setOrientation(LinearLayout.VERTICAL);

        ll_BigView.setFocusable(true);

        FlowLayout mLayout = new FlowLayout(this);
        // Horizontal spacing and side padding are 0 dp; the word gap comes from each word view's 1
        // dp padding.
        int impandingpx = SmartScale.dipTOPx(this, 0);
        mLayout.setPadding(impandingpx, impandingpx, impandingpx, SmartScale.dipTOPx(this, 10));
        mLayout.setHorizontalSpacing(impandingpx);// Horizontal Spacing
        mLayout.setVerticalSpacing(SmartScale.dipTOPx(this, 10));// Vertical Spacing
        LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parms1.setMargins(rightMargin, rightMargin, rightMargin, 0);

        mLayout.setLayoutParams(parms1);

        boolean isPut = false;
        int paddingPx = SmartScale.dipTOPx(this, 1);
        int paddingPxx = SmartScale.dipTOPx(this, 1);

        for (int j = 0; j < split.length; j++) {
            // Double spaces produce empty tokens, which are skipped so they do not add blank
            // views.
            if (TextUtils.isEmpty(split[j].trim()))
                continue;

            // A token counts as inside a span if it opens one, closes one ("}" after position 0),
            // or falls between an opening and a closing token.
            if (split[j].startsWith("{") || split[j].indexOf("}") > 0 || isPut) {
                String s = split[j];
                boolean contains = false;
                // With both braces in one token, the text between them is kept and anything after
                // "}" is dropped. For example, "{word}," gives "word".
                if (s.startsWith("{") && s.indexOf("}") > 0) {
                    s = s.substring(1, s.indexOf("}"));//去掉特殊符号
                } else if (s.startsWith("{")) {
                    s = s.replace("{", "");//去掉指定字符串
                    // The span continues onto the next tokens until one containing "}" sets
                    // contains, which clears isPut after that token is rendered.
                    isPut = true;
                } else if (s.indexOf("}") > 0) {
                    s = s.substring(0, s.indexOf("}"));//去掉特殊符号
                    contains = true;
                }


                if (i == 1) {

                    TextView myTextView = new TextView(this);
                    myTextView.setGravity(Gravity.CENTER);

                    myTextView.setPadding(paddingPxx, paddingPx, paddingPxx, paddingPx);
                    myTextView.setText(s);
                    myTextView.setTextColor(Color.BLACK);
                    myTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    mLayout.addView(myTextView);
                } else if (i == 2) {

                    // Commas, periods and exclamation marks are removed from the expected answer.
                    // For example, "end." is stored and tagged as "end".
                    s = s.replaceAll("[,\\.\\!]", "");

                    rightAnswer.add(s);

                    LinearLayout layout = new LinearLayout(this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(this, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));
                    layout.setGravity(Gravity.CENTER);
                    layout.setPadding(paddingPxx, paddingPx, paddingPxx, paddingPx);

                    View lineView = View.inflate(this, R.layout.tpo_line, null);

                    EditText editText = new EditText(this);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // Blank ids follow the answer order, and each blank's next-focus id is its own
                    // id plus one. For example, the third blank gets id 2 and moves focus to id 3,
                    // so focus steps through the blanks in text order.
                    editText.setId(rightAnswer.size() - 1);
                    editText.setNextFocusForwardId(rightAnswer.size());
                    editText.setNextFocusDownId(rightAnswer.size());
                    editText.setNextFocusRightId(rightAnswer.size());
                    editText.setSingleLine(true);
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH)});
                    editText.setGravity(Gravity.CENTER);
                    // The expected answer is kept in the tag so showRightAnswer can write it back
                    // into the field.
                    editText.setTag(s);

                    mGaps.add(editText);

                    editText.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(this, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));

                    lineView.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(this, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));

                    // The EditText's default background is removed; the inflated tpo_line view
                    // below it draws the underline instead.
                    editText.setBackgroundResource(0);
                    layout.addView(editText);
                    layout.addView(lineView);
                    mLayout.addView(layout);
                    lineView.postInvalidate();
                }
                if (contains) {
                    isPut = false;
                }

            } else {
                // Words outside a span are shown as written, with their punctuation kept.
                TextView myTextView = new TextView(this);
                myTextView.setGravity(Gravity.CENTER);
                myTextView.setPadding(paddingPxx, paddingPx, paddingPxx, paddingPx);
                myTextView.setText(split[j]);
                myTextView.setTextColor(Color.BLACK);
                myTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                mLayout.addView(myTextView);
            }


        }

        ll_BigView.addView(mLayout);

        return ll_BigView;
    }

    /**
     * Looks up all views once. The two pager pages are inflated without a parent and reach the
     * screen only through the adapter set in init, so their children are found inside readView and
     * tiankongView, not the activity.
     */
    private class ViewHolder {
        public View back;
        public TextView tv_read;
        public TextView tv_tiankong;
        public MyViewPager viewPager;
        public TextView title;

        public View readView;
        public View tiankongView;

        public CompletionView completionView;
        public LinearLayout readContent;
        public MyScrollView readSv;
        public View submit;
        public MyScrollView tiankongsv;

        public DataContainerView dataContainerViewSaveScoreCompletionExercise;
        public TimerTextView timer;
        public AudioPlayer audioPlayer;

        public ViewHolder(Activity activity) {
            back = activity.findViewById(R.id.back);
            tv_read = (TextView) activity.findViewById(R.id.tv_read);
            tv_tiankong = (TextView) activity.findViewById(R.id.tv_tiankong);
            viewPager = (MyViewPager) activity.findViewById(R.id.viewPager);
            title = (TextView) activity.findViewById(R.id.title);

            // These inflated roots become pager pages 0 and 1 in init, in that order.
            readView = View.inflate(activity, R.layout.layout_completion_material, null);
            tiankongView = View.inflate(activity, R.layout.tpo_write_viewpager_item, null);

            completionView = (CompletionView) tiankongView.findViewById(R.id.completionView);
            readSv = (MyScrollView) readView.findViewById(R.id.sv);
            readContent = (LinearLayout) readView.findViewById(R.id.ll_content);

            // Both section titles on the material page are forced visible, because this exercise
            // shows reading and listening material together.
            View yueduTitle = readView.findViewById(R.id.yueduTitle);
            yueduTitle.setVisibility(View.VISIBLE);
            View tingliTitle = readView.findViewById(R.id.tingliTitle);
            tingliTitle.setVisibility(View.VISIBLE);
            tiankongsv = (MyScrollView) tiankongView.findViewById(R.id.sv);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tiankongsv.getLayoutParams();
            // The blank page's scroll view gets a 50 dp bottom margin, and the submit layout on
            // that page is made visible next.
            params.setMargins(0, 0, 0, CcUtils.dip2px(activity, 50));
            View view = tiankongView.findViewById(R.id.submitLayout);
            view.setVisibility(View.VISIBLE);
            submit = tiankongView.findViewById(R.id.submit);

            dataContainerViewSaveScoreCompletionExercise = (DataContainerView) activity.findViewById(R.id.dataContainerViewSaveScoreCompletionExercise);
            timer = (TimerTextView) activity.findViewById(R.id.timer);
            // The audio player is part of the material page, not the activity layout, so it is
            // looked up in readView.
            audioPlayer = (AudioPlayer) readView.findViewById(R.id.audioPlayer);
        }
    }
}
