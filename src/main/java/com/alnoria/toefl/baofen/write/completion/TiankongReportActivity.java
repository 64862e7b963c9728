/*
 * Shows the report for one gap-fill writing question. It reads plan, day, question and sequence
 * ids and an optional JSON evaluation from the intent, fetches the server result, makes sure the
 * question's XML file is in its unzip folder, then builds the passage with one box per gap.
 * Control runs through handleIntent, loadData, downloadResourceFile, onFileDownloadCompleted and
 * bindData, and mReportInfo carries the server result from the network callback to the download
 * callback. Gap boxes get ids that are multiples of myViewId, so the switch can swap right and
 * student answers by looking the boxes up again. The bottom buttons retry the question or move on
 * according to the server's completeStatus.
 */
package com.alnoria.toefl.baofen.write.completion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanCompletionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.ICompletionGap;
import com.alnoria.toefl.entity.IReportInfo;
import com.alnoria.toefl.entity.SaveScoreCompletionReportInfo;
import com.alnoria.toefl.entity.SaveScoreCompletionResult;
import com.alnoria.toefl.entity.SaveScoreCompletionResultResponse;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.module.IDownloadModuleHandler;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.CompletionModuleHandler;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.FlowLayout;
import com.alnoria.toefl.widgets.UISwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own download listener, so a fresh download and an already present file both end in
 * onFileDownloadCompleted on this activity.
 */
public class TiankongReportActivity extends BaseActivity implements View.OnClickListener, OnFileDownloadCompletedListener {
    public static final String TAG = TiankongReportActivity.class.getSimpleName();
    /**
     * Name of the file expected inside the unzip folder. Its existence counts as "already
     * downloaded", and it is the file handed to the XML parser.
     */
    public static final String COMPLETION_DETAIL_INFO_XML_FILE = "1.xml";

    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";
    public static final String ARG_QUESTION_ID = "arg_question_id";
    public static final String ARG_SEQUENCE_NUMBER = "arg_sequence_number";
    public static final String ARG_EVALUATION_RESULT = "arg_evaluation_result";

    private int mUserPlanId;
    private int mDateSequence;
    private int mQuestionId;
    private int mSequenceNumber;
    private TpoXmlInfo tpoXmlInfo;
    /**
     * Parsed from the ARG_EVALUATION_RESULT JSON. When non-null it replaces the server result in
     * the score header and in the answer colors, while mReportInfo still supplies the resource URL
     * and the navigation fields.
     */
    private SaveScoreCompletionReportInfo mLocalReportInfo;
    /**
     * Server result. It is set in loadData's success callback before the download starts and read
     * again after the download completes.
     */
    private SaveScoreCompletionResult mReportInfo;
    /**
     * Correct answer for each gap in passage order; index i belongs to the box with id (i + 1) *
     * myViewId. Cleared and refilled by fillDataToView.
     */
    private List<String> rightAnswer = new ArrayList<>();
    private List<String> blockquoteSample;
    private ViewHolder mViewHolder;
    /**
     * Mirrors the switch state for clicks; onClick flips it and then pushes it back into the
     * switch.
     */
    private boolean checked = false;
    // 答案框的宽度(dp)
    private static final int answerLength = 130;
    // 答案框 id 的倍数，第 n 个空的 id 为 n * myViewId
    private static final int myViewId = 120;
    private String saveFilePath;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_completion_report);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(this);
        mViewHolder.switchBtn.setOnClickListener(this);
        mViewHolder.again.setOnClickListener(this);
        mViewHolder.next.setOnClickListener(this);
        // The switch is set unchecked before the listener below is attached, so this first state
        // change does not try to fill gaps in a container that is still empty.
        mViewHolder.switchBtn.setChecked(false);
        mViewHolder.switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showRightAnswer();
                } else {
                    showStudentAnswer();
                }
            }
        });

        // Retry restarts the whole chain from the network request, so a failed fetch and a failed
        // download are recovered the same way.
        mViewHolder.dataContainerViewSaveScoreCompletion.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        saveFilePath = FileOperate.createAudioFolder(Constant.TPOWRITE);
        mViewHolder.resultLabel.setText("");
        handleIntent(getIntent());
    }

    /**
     * Runs only after the XML file is on disk. It fills the header from the local evaluation when
     * there is one, otherwise from result, then rebuilds the passage and recolors the boxes. The
     * second argument to setTiankongResult is true only when no local evaluation exists, and it
     * selects the label string.
     */
    private void bindData(SaveScoreCompletionResult result) {
        mReportInfo = result;

        if (mLocalReportInfo != null) {
            mLocalReportInfo.getIsRewardCoupon();
        }
        setTiankongResult(mLocalReportInfo == null ? result : mLocalReportInfo, mLocalReportInfo == null);

        loadDataFromXml();
        fillDataToView();
        // split has already pre-filled the boxes from mReportInfo.resultMessages. This pass
        // overwrites their text and color with the active source, so a local evaluation wins over
        // the server answers.
        if (mLocalReportInfo == null) {
            showStudentAnswer(result.resultMessages);
        } else {
            showStudentAnswer(mLocalReportInfo.submitInfo.questionResults);
        }

        // The data view appears only at the end, so the busy view stays up while the XML is parsed
        // and the views are built.
        mViewHolder.dataContainerViewSaveScoreCompletion.switchToDataView();
    }

    /**
     * Shows the busy view and requests the result with the user token and the ids from the intent.
     * A failed response flag or a network error leads to a toast and the retry view. On success it
     * stores the result and moves to the download step with currentUlr.
     */
    private void loadData() {
        mViewHolder.dataContainerViewSaveScoreCompletion.switchToBusyView();
        SaveScorePlanCompletionServiceContract serviceContract = ServiceApi.getInstance().getServiceContract(SaveScorePlanCompletionServiceContract.class);
        serviceContract.getTpoWritingResult(GloableParameters.userInfo.getToken(), mUserPlanId, mDateSequence, mQuestionId, new Callback<SaveScoreCompletionResultResponse>() {
            @Override
            public void success(SaveScoreCompletionResultResponse result, Response response) {
                if (!result.isSuccess()) {
                    Toast.makeText(TiankongReportActivity.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    mViewHolder.dataContainerViewSaveScoreCompletion.switchToRetryView();
                } else {
                    mReportInfo = result.result;
                    downloadResourceFile(mReportInfo.currentUlr, TiankongReportActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                Toast.makeText(
                        getApplicationContext(),
                        message,
                        Toast.LENGTH_SHORT).show();
                mViewHolder.dataContainerViewSaveScoreCompletion.switchToRetryView();
            }
        });
    }

    @Override
    public void onFileDownloadCompleted(String downloadUrl, boolean isSuccess, String message) {
        if (!isSuccess) {
            Toast.makeText(TiankongReportActivity.this, message, Toast.LENGTH_SHORT).show();
            mViewHolder.dataContainerViewSaveScoreCompletion.switchToRetryView();
        } else {
            bindData(mReportInfo);
        }
    }

    /**
     * Checks for the XML file itself rather than the folder, so a folder without 1.xml triggers
     * another download. An empty URL goes straight to the retry view without calling the listener.
     * A missing module handler is reported as a failure through the listener.
     */
    private void downloadResourceFile(String downloadUrl, OnFileDownloadCompletedListener listener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(this, "下载链接为空", Toast.LENGTH_SHORT).show();
            mViewHolder.dataContainerViewSaveScoreCompletion.switchToRetryView();
        } else {
            IDownloadModuleHandler moduleHandler = ModuleManager.getInstance(this).getModuleHandler(64, IDownloadModuleHandler.class);
            if (moduleHandler != null) {
                boolean needDownloadFile = false;
                String unzipTargetFolderPath = moduleHandler.getUnzipTargetFolderPath(downloadUrl);
                File xmlFile = new File(unzipTargetFolderPath + File.separator + COMPLETION_DETAIL_INFO_XML_FILE);
                Logger.d(TAG, "XmlFile: " + xmlFile.getAbsoluteFile());
                if (!xmlFile.exists()) {
                    // doesn't exists
                    needDownloadFile = true;
                } else {
                    // already downloaded
                    if (listener != null) {
                        // Calls back synchronously, so in this case bindData runs inside the
                        // network success callback.
                        listener.onFileDownloadCompleted(downloadUrl, true, "");
                    }
                }
                if (needDownloadFile) {
                    moduleHandler.download(downloadUrl, listener);
                }
            } else {
                if (listener != null) {
                    listener.onFileDownloadCompleted(downloadUrl, false, "ModuleHandler not found.");
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent for handleIntent; without it, the old
        // extras would be loaded again.
        setIntent(intent);
        handleIntent(getIntent());
    }

    /**
     * Intents without extras load nothing. Missing ints default to 0. An empty JSON clears
     * mLocalReportInfo, so a value from an earlier intent does not survive onNewIntent.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mUserPlanId = intent.getExtras().getInt(ARG_USER_PLAN_ID, 0);
                mDateSequence = intent.getExtras().getInt(ARG_DATE_SEQUENCE, 0);
                mQuestionId = intent.getExtras().getInt(ARG_QUESTION_ID, 0);
                mSequenceNumber = intent.getExtras().getInt(ARG_SEQUENCE_NUMBER, 0);
                String json = intent.getStringExtra(ARG_EVALUATION_RESULT);
                if (!TextUtils.isEmpty(json)) {
                    mLocalReportInfo = new Gson().fromJson(json, SaveScoreCompletionReportInfo.class);
                } else {
                    mLocalReportInfo = null;
                }
                // Every intent that carries extras triggers a fresh fetch, even when the ids are
                // unchanged.
                loadData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                next();
                break;
            case R.id.switchBtn:
                // setChecked fires the OnCheckedChangeListener registered in setListener whenever
                // the state changes, and that listener swaps the boxes between right and student
                // answers.
                checked = !checked;
                mViewHolder.switchBtn.setChecked(checked);
                break;
            case R.id.again:
                // Restarts the exercise for the same question, passing the content and resource
                // URL from the server result, then closes this report.
                CompletionModuleHandler.startCompletionExerciseActivity(
                        TiankongReportActivity.this,
                        mUserPlanId,
                        mDateSequence,
                        mQuestionId,
                        mSequenceNumber,
                        mReportInfo.content,
                        mReportInfo.currentUlr);
                this.finish();
                break;
        }
    }

    /**
     * Writes each entry of rightAnswer into the box whose id is its 1-based position times
     * myViewId; for example, the third answer goes to id 360. It needs fillDataToView to have
     * built a box for every entry. Backgrounds are left untouched, so wrong gaps stay highlighted
     * while the right answers show.
     */
    private void showRightAnswer() {
        for (int i = 0; i < rightAnswer.size(); i++) {
            TextView et = (TextView) mViewHolder.content.findViewById((i + 1) * myViewId);
            et.setText(rightAnswer.get(i));
        }
    }

    /**
     * Generic over ICompletionGap, so both the server resultMessages and the local questionResults
     * can be shown. Item i maps to box (i + 1) * myViewId, and boxes that are not found are
     * skipped. A null answer clears the box. Correct items get a white background and wrong ones
     * get tpo_write_color.
     */
    private <T extends ICompletionGap> void showStudentAnswer(List<T> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                T item = list.get(i);
                TextView et = (TextView) mViewHolder.content.findViewById((i + 1) * myViewId);
                if (et != null) {
                    if (null != item.getAnswer()) {
                        et.setText(item.getAnswer());
                    } else {
                        et.setText("");
                    }
                    if (item.isAnswerCorrect()) {
                        et.setBackgroundColor(0xFFFFFFFF);
                    } else {
                        et.setBackgroundColor(getResources().getColor(R.color.tpo_write_color));
                    }
                }
            }
        }
    }

    /**
     * Chooses the same source as bindData, so turning the switch off restores what was shown
     * first.
     */
    private void showStudentAnswer() {
        if (mLocalReportInfo == null) {
            showStudentAnswer(mReportInfo.resultMessages);
        } else {
            showStudentAnswer(mLocalReportInfo.submitInfo.questionResults);
        }
    }

    /**
     * The title takes mSequenceNumber from the intent. The XML is found through currentUlr, the
     * same URL used for the download check.
     */
    private void loadDataFromXml() {
        mViewHolder.title.setText(String.format("第%d题练习报告", mSequenceNumber));
        tpoXmlInfo = loadFromXml(mReportInfo.currentUlr);
        blockquoteSample = tpoXmlInfo.getBlockquoteSample();
    }

    /**
     * Clears the container and rightAnswer together so gap numbering restarts at 1 on every
     * rebuild. Otherwise new ids would continue from the old count and no longer match the answer
     * indices.
     */
    private void fillDataToView() {
        mViewHolder.content.removeAllViews();
        rightAnswer.clear();
        final int size = blockquoteSample.size();
        for (int i = 0; i < size; i++) {
            mViewHolder.content.addView(split(blockquoteSample.get(i)));
        }
    }

    /**
     * Returns null when the URL is empty or the download module handler is absent. It also returns
     * null, after a toast, when 1.xml is missing; otherwise it returns the parsed file.
     */
    private TpoXmlInfo loadFromXml(String downloadUrl) {
        TpoXmlInfo tpoXmlInfo = null;

        if (!TextUtils.isEmpty(downloadUrl)) {
            IDownloadModuleHandler moduleHandler = ModuleManager.getInstance(this).getModuleHandler(64, IDownloadModuleHandler.class);
            if (moduleHandler != null) {
                String unzipTargetFolderPath = moduleHandler.getUnzipTargetFolderPath(downloadUrl);
                File xmlFile = new File(unzipTargetFolderPath + File.separator + COMPLETION_DETAIL_INFO_XML_FILE);
                if (xmlFile.exists()) {
                    tpoXmlInfo = ParseXmlUtils.parseTpoWrite(xmlFile);
                } else {
                    Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return tpoXmlInfo;
    }

    /**
     * An empty correct rate shows as 0, and "%%" prints a literal percent sign, so a rate of "85"
     * reads 85%. An empty average speed falls back to "0s". Group levels 0 to 4 pick the icons and
     * background; any other level leaves the images from the layout or the previous bind.
     */
    private <T extends IReportInfo> void setTiankongResult(IReportInfo t, boolean isCurrentResult) {
        mViewHolder.resultLabel.setText(isCurrentResult ? R.string.report_best_result_label : R.string.report_current_result_label);
        mViewHolder.rateText.setText(String.format("正确率:%s%%", TextUtils.isEmpty(t.getCorrectRate()) ? "0" : t.getCorrectRate()));
        mViewHolder.aveSpeedText.setText(String.format("平均速度:%s/空", TextUtils.isEmpty(t.getAvgSpeed()) ? "0s" : t.getAvgSpeed()));
        if (t.getGroupLevel() == 1) {
            mViewHolder.jiangbeiIcon.setImageResource(R.drawable.grammar_jiangbei_1);
            mViewHolder.qiziIcon.setImageResource(R.drawable.grammer_qizi_4);
            mViewHolder.resultLayout.setBackgroundResource(R.drawable.jieguo_4);
        } else if (t.getGroupLevel() == 2) {
            mViewHolder.jiangbeiIcon.setImageResource(R.drawable.grammar_jiangbei_1);
            mViewHolder.qiziIcon.setImageResource(R.drawable.grammar_qizi_3);
            mViewHolder.resultLayout.setBackgroundResource(R.drawable.jieguo_3);
        } else if (t.getGroupLevel() == 3) {
            mViewHolder.jiangbeiIcon.setImageResource(R.drawable.grammar_jiangbei_1);
            mViewHolder.qiziIcon.setImageResource(R.drawable.grammar_qizi_2);
            mViewHolder.resultLayout.setBackgroundResource(R.drawable.jieguo_2);
        } else if (t.getGroupLevel() == 4) {
            mViewHolder.jiangbeiIcon.setImageResource(R.drawable.grammar_jiangbei_1);
            mViewHolder.qiziIcon.setImageResource(R.drawable.grammar_qizi_1);
            mViewHolder.resultLayout.setBackgroundResource(R.drawable.jieguo_1);
        } else if (t.getGroupLevel() == 0) {
            mViewHolder.jiangbeiIcon.setImageResource(R.drawable.grammer_jiangbei_2);
            mViewHolder.qiziIcon.setImageResource(R.drawable.grammer_qizi_4);
            mViewHolder.resultLayout.setBackgroundResource(R.drawable.jieguo_4);
        }
    }

    /**
     * Turns one sample sentence into a view. Words are split on single spaces and empty pieces are
     * skipped. Each remaining word becomes either a plain label or a gap box in a FlowLayout, and
     * the FlowLayout sits inside a vertical LinearLayout.
     */
    public View split(String blockquoteSample) {
        String[] split = blockquoteSample.split(" ");
        int margin = SmartScale.dipTOPx(this, 15);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusable(true);

        FlowLayout mLayout = new FlowLayout(this);
        int padding = SmartScale.dipTOPx(this, 0);
        mLayout.setPadding(padding, padding, padding, SmartScale.dipTOPx(this, 10));
        mLayout.setHorizontalSpacing(padding);
        mLayout.setVerticalSpacing(SmartScale.dipTOPx(this, 10));
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll2.setMargins(margin, margin, margin, 0);
        mLayout.setLayoutParams(ll2);
        TextView textview = null;
        TextView editview = null;

        int innerPadding = SmartScale.dipTOPx(this, 1);
        int innerMargin = SmartScale.dipTOPx(this, 1);
        LinearLayout.LayoutParams linearparams = null;
        boolean isMarqueen = false;
        for (int i = 0; i < split.length; i++) {

            String des = split[i].trim();
            if (!TextUtils.isEmpty(des)) {
                // Tests the untrimmed token. isMarqueen keeps every word after an opening brace a
                // gap until a word with a closing brace is reached.
                if (split[i].startsWith("{") || split[i].indexOf("}") > 0 || isMarqueen) {

                    des = split[i];

                    // Trace: "{cat}." becomes "cat". In "{big red}", "{big" becomes "big" and
                    // opens the span, and "red}" becomes "red" and closes it, so each word gets
                    // its own gap.
                    if (des.startsWith("{") && des.indexOf("}") > 0) {
                        des = des.substring(1, des.indexOf("}"));
                    } else if (des.startsWith("{")) {
                        des = des.replace("{", "");

                        isMarqueen = true;
                    } else if (des.indexOf("}") > 0) {
                        des = des.substring(0, des.indexOf("}"));

                        isMarqueen = false;
                    }
                    // Removes commas, periods and exclamation marks left inside a gap word; a
                    // middle word such as "red," inside an open span becomes "red".
                    des = des.replaceAll("[,\\.\\!]", "");

                    // Adding the answer before setId makes rightAnswer.size() the 1-based gap
                    // number, so the first gap gets id 120 and the second gets 240.
                    rightAnswer.add(des);// 答案的填写

                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    linearparams = new LinearLayout.LayoutParams(SmartScale.dipTOPx(this, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.setLayoutParams(linearparams);
                    ll.setGravity(Gravity.CENTER);
                    ll.setPadding(innerMargin, innerPadding, innerMargin, innerPadding);
                    View view = View.inflate(this, R.layout.tpo_line, null);
                    editview = new TextView(this);
                    editview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                    editview.setId(rightAnswer.size() * myViewId);
                    editview.setSingleLine(true);
                    // Caps the box text at 15 characters.
                    editview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    editview.setGravity(Gravity.CENTER);
                    editview.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(this, answerLength),
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    view.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(this, answerLength),
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    editview.setTextColor(Color.BLACK);
                    editview.setFocusableInTouchMode(true);
                    editview.setFocusable(true);
                    // Focusability together with MARQUEE ellipsis and unlimited repeats lets long
                    // text scroll inside the fixed 130 dp width.
                    editview.setMarqueeRepeatLimit(-1);
                    editview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // Pre-fills only when the server result has an entry at this gap's zero-based
                    // index, rightAnswer.size() - 1. With three result messages, a fourth gap
                    // stays empty with the default background. The text comes from content here,
                    // while showStudentAnswer uses getAnswer().
                    if (mReportInfo != null && mReportInfo.resultMessages.size() > 0
                            && rightAnswer.size() - 1 < mReportInfo.resultMessages.size()) {
                        if (!mReportInfo.resultMessages.get(rightAnswer.size() - 1).isAnswerCorrect()) {
                            editview.setBackgroundColor(getResources().getColor(R.color.tpo_write_color));
                        } else {
                            editview.setBackgroundColor(0xFFFFFFFF);
                        }
                        editview.setText(mReportInfo.resultMessages.get(rightAnswer.size() - 1).content);// 正确率和答案回显
                    }
                    ll.addView(editview);
                    ll.addView(view);

                    mLayout.addView(ll);
                    view.postInvalidate();
                } else {
                    textview = new TextView(this);
                    textview.setGravity(Gravity.CENTER);
                    textview.setPadding(innerMargin, innerPadding, innerMargin, innerPadding);
                    textview.setText(split[i]);
                    textview.setTextColor(Color.BLACK);
                    textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                    mLayout.addView(textview);
                }
            }
        }
        linearLayout.addView(mLayout);

        return linearLayout;
    }

    /**
     * Acts on the server's completeStatus for the step after this question. Any value other than
     * -1 to 4 does nothing.
     */
    private void next() {
        if (mReportInfo == null || mReportInfo == null) {
            ToastUtil.show(this, "数据有误请重新进入该页面!");
            return;
        }
        switch (mReportInfo.completeStatus) {
            // -1 only shows a toast and keeps the report open.
            case -1:
                Toast.makeText(this, R.string.next_question_is_locked, Toast.LENGTH_SHORT).show();
                break;
            // 0 opens the exercise for nextUnitId and nextUnitSeq with the Chinese content and URL
            // of the next unit.
            case 0:
                CompletionModuleHandler.startCompletionExerciseActivity(
                        this,
                        mUserPlanId,
                        mDateSequence,
                        mReportInfo.nextUnitId,
                        mReportInfo.nextUnitSeq,
                        mReportInfo.contentCh,
                        mReportInfo.url);
                this.finish();
                break;
            // 1 opens the report for the next unit without finishing, so this report stays in the
            // back stack.
            case 1:
                CompletionModuleHandler.startCompletionReportActivity(
                        this,
                        mUserPlanId,
                        mDateSequence,
                        mReportInfo.nextUnitId,
                        mReportInfo.nextUnitSeq);
                break;
            // 2 passes nextDateSeq on together with the current mDateSequence.
            case 2:
                // 进入下一天
                ModuleManager.startSaveScorePlanGoNextDayActivity(
                        this,
                        mReportInfo.planTitle,
                        mDateSequence,
                        mReportInfo.startDate,
                        mReportInfo.nextModuleType,
                        mUserPlanId,
                        mReportInfo.nextDateSeq);
                this.finish();
                break;
            // 3 and 4 make the same call with the same arguments.
            case 3:
                // 学习完成
                ModuleManager.startSaveScorePlanCompletedActivity(
                        this,
                        mReportInfo.planTitle,
                        mDateSequence,
                        mReportInfo.startDate,
                        mReportInfo.nextModuleType);
                this.finish();
                break;
            case 4:
                // 当前计划学习完成
                ModuleManager.startSaveScorePlanCompletedActivity(
                        this,
                        mReportInfo.planTitle,
                        mDateSequence,
                        mReportInfo.startDate,
                        mReportInfo.nextModuleType);
                this.finish();
                break;
        }
    }


    /**
     * Looks up each view once from the activity's content view. It must be built after
     * setContentView, or every field would be null. The casts must match the view types in the
     * layout.
     */
    private class ViewHolder {
        public TextView resultLabel;
        public TextView title;
        public TextView rateText;
        public TextView aveSpeedText;
        public LinearLayout content;
        public TextView again;
        public TextView next;
        public ImageView jiangbeiIcon;
        public RelativeLayout resultLayout;
        public ImageView qiziIcon;
        public String saveFilePath;
        public UISwitchButton switchBtn;
        public View back;
        public DataContainerView dataContainerViewSaveScoreCompletion;

        public ViewHolder(Activity activity) {
            back = activity.findViewById(R.id.back);
            title = (TextView) activity.findViewById(R.id.title);
            jiangbeiIcon = (ImageView) activity.findViewById(R.id.jiangbeiIcon);
            resultLayout = (RelativeLayout) activity.findViewById(R.id.resultLayout);
            qiziIcon = (ImageView) activity.findViewById(R.id.qiziIcon);
            rateText = (TextView) activity.findViewById(R.id.rateText);
            aveSpeedText = (TextView) activity.findViewById(R.id.aveSpeedText);
            resultLabel = (TextView) activity.findViewById(R.id.resultLabel);
            switchBtn = (UISwitchButton) activity.findViewById(R.id.switchBtn);
            content = (LinearLayout) activity.findViewById(R.id.content);
            again = (TextView) activity.findViewById(R.id.again);
            next = (TextView) activity.findViewById(R.id.next);
            dataContainerViewSaveScoreCompletion = (DataContainerView) activity.findViewById(R.id.dataContainerViewSaveScoreCompletion);
        }
    }
}
