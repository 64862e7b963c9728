/*
 * Shows the report for one fill-in-the-blank unit: a score banner, the passage rebuilt with one
 * blank per braced word, and a switch that toggles between the student's answers and the correct
 * ones. init reads the intent extras and calls loadData. loadData takes its results either from a
 * TiankongResult passed in the intent or from a server request keyed by the question id in the
 * unit's local XML. On both paths the XML is parsed before any view is built. rightAnswer,
 * tpoWrites and the blank view ids stay aligned by index. If the next unit's XML is missing, its
 * zip is downloaded first, and navigation waits for an EventBus success message.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.CompletionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.entity.TpoWrite;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.module.handler.CompletionModuleHandler;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.FlowLayout;
import com.alnoria.toefl.widgets.UISwitchButton;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 完型填空 二级界面
 */
public class TiankongReportActivity extends BaseActivity implements View.OnClickListener{

    private View back;//返回
    private ImageView jiangbeiIcon;//奖杯
    private RelativeLayout resultLayout;//奖杯背景
    private ImageView qiziIcon;//小片子
    private TextView resultLabel;//结果
    private UISwitchButton switchBtn;//查看正确答案
    /**
     * Set only when the caller passes a TiankongResult under FROMDETAILCOMMIT; when it is null,
     * loadData takes the server path.
     */
    private TiankongResult tiankongResult;//读取报告数据的实体
    /**
     * Mirrors the switch state toggled in onClick; false means the blanks show the student's
     * answers.
     */
    private boolean checked = false;

    public static final String ARG_QUESTION_SEQUENCE_NUMBER = "arg_question_sequence_number";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_DOWNLOAD_FILE_URL = "arg_download_file_url";

    private int dayId;
    private int exerciseId;
    /**
     * Name of the current unit's folder: the last path segment of the download URL without its
     * extension.
     */
    private String outputFolderName;
    private int mCurrentSequenceNumber;
    private String mCurrentQuestionTitle;
    private String mDownloadFileUrl;
    private String saveFilePath;
    /**
     * Width in dp shared by every blank TextView, its wrapper and its underline.
     */
    private static final int answerLength = 130; //答案篇幅的长度
    /**
     * Multiplier for blank view ids: the nth blank (counting from 1) gets id n*120, so the third
     * blank is 360. showRightAnswer and showStuAnswer find blank i with (i + 1) * 120.
     */
    private static final int myViewId= 120;
    /**正确答案*/
    private List<String> rightAnswer = new ArrayList<>();
    private TextView finish;
    private TextView redoWrong;
    private TextView redoAll;
    private String nextUrl;
    /**
     * Next unit state as handled by goToNext and startNextActivity: -1 shows a last-unit toast, 0
     * a locked toast, 1 opens the exercise, 2 opens the report.
     */
    private int nextStatus;
    private LinearLayout content;
    private TpoXmlInfo tpoXmlInfo;
    /**
     * Passage paragraphs from the XML; fillDataToView builds one view per entry and needs this to
     * be non-null.
     */
    private List<String> blockquoteSample;
    private TextView title;
    private TiankongReport mReportInfo;
    /**
     * Student result per blank, in blank order, taken from the intent result or the server
     * response; split and showStuAnswer read entry i for blank i+1.
     */
    private TpoWrite[] tpoWrites;
    private String nextTitle;
    private int nextSequence;
    private ProgressDialog progressDialog;
    /**
     * Stops downloadNextZip from starting a second download until onEvent sees the success
     * message.
     */
    private boolean downloading = false;

    /**
     * Body of the result response. A status of 1 is a failure whose message is shown as a toast;
     * otherwise question_results and the next_* fields feed the screen, and sequence_number is the
     * current unit, so the next unit is sequence_number + 1.
     */
    public class TiankongReport{
        /**题目id*/
        public int question_id;
        /**正确率*/
        public String rate;
        /**分等级*/
        public int group_level;
        /**平均耗时*/
        public String avg_spend;

        /**下一题题目id*/
        public int next_question_id;
        /**下一题状态*/
        public int next_question_status;
        /**下一题资源地址*/
        public String next_zip_url;
        /**下一题题目标题*/
        public String next_question_title;

        /** 状态码 == 1 即为失败*/
        public int status;
        public String message;

        /**返回下所有单词的信息和答案以及做对做错状态*/
        public TpoWrite[] question_results;
        /**当前单元的序号*/
        public int sequence_number;
    }
    /**
     * Intent extra key under which a submitted TiankongResult is handed to this screen.
     */
    public static final String FROMDETAILCOMMIT = "FROMDETAILCOMMIT";
    public static final String TPOWRITE = "TPOWRITE";
    public static final String SAMPLETEXT = "SAMPLETEXT";
    public static final String RATE = "RATE";
    public static final String AVGSPEED = "AVGSPEED";
    /**
     * Registering here lets onEvent receive download messages; onDestroy unregisters, so the two
     * calls must stay paired.
     */
    @Override
    protected void loadViewLayout() {
        //1、注册事件分发 2、加载布局文件
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_tiankongreport);
    }

    @Override
    protected void findView() {
        back = findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        jiangbeiIcon = (ImageView) findViewById(R.id.jiangbeiIcon);
        resultLayout = (RelativeLayout) findViewById(R.id.resultLayout);
        qiziIcon = (ImageView) findViewById(R.id.qiziIcon);
        resultLabel = (TextView) findViewById(R.id.resultLabel);
        // Stays empty until setTiankongResult writes the rate and time.
        resultLabel.setText("");
        switchBtn = (UISwitchButton) findViewById(R.id.switchBtn);
        content = (LinearLayout) findViewById(R.id.content);
        finish = (TextView) findViewById(R.id.tv_finish);

        redoWrong = (TextView) findViewById(R.id.tv_redo_wrong);
        redoAll = (TextView) findViewById(R.id.tv_redo_all);
        // The redo-wrong button is hidden and gets no click listener in setListener.
        redoWrong.setVisibility(View.GONE);
        switchBtn.setChecked(false);

        // One dialog is created here and reused: downloadNextZip shows it and onEvent dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在下载");
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        switchBtn.setOnClickListener(this);
        finish.setOnClickListener(this);
        redoAll.setOnClickListener(this);
        // On each state change, whether from a tap or from setChecked in onClick or
        // loadDataFromXml, the text in the blanks is swapped between correct and student answers.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    showRightAnswer();
                }else {
                    showStuAnswer();
                }
            }
        });
    }

    @Override
    protected void init() {
        //通过 getIntent() 方法拿到 Intent 对象，再通过 getIntExtra() 得到指定 Intent 对象的值
        revMsg();
        title.setText(mCurrentQuestionTitle);
        loadData();
    }

    private void revMsg() {
        //通过 getIntent() 方法拿到 Intent 对象，再通过 getIntExtra()
        dayId = getIntent().getIntExtra("dayId",0);
        exerciseId = getIntent().getIntExtra("questions_id",0);
        mCurrentSequenceNumber = getIntent().getExtras().getInt(ARG_QUESTION_SEQUENCE_NUMBER,-1);
        mCurrentQuestionTitle = getIntent().getStringExtra(ARG_TITLE);
        mDownloadFileUrl = getIntent().getStringExtra(ARG_DOWNLOAD_FILE_URL);
    }

    private void loadData() {
        // For example, .../files/unit3.zip gives unit3; substring throws if no '.' follows the
        // last '/'.
        int startIndex = mDownloadFileUrl.lastIndexOf("/");
        int endIndex = mDownloadFileUrl.lastIndexOf(".");
        outputFolderName = mDownloadFileUrl.substring(startIndex + 1 , endIndex);
        //创建一个进行文件存储的路径
        saveFilePath = FileOperate.createAudioFolder(Constant.TPOWRITE);

        // A result handed over from the exercise lets the screen draw at once; otherwise the
        // report is fetched from the server.
        tiankongResult = (TiankongResult) getIntent().getExtras().getSerializable(FROMDETAILCOMMIT);
        if (tiankongResult != null){
            nextUrl = tiankongResult.next_zip_url;
            nextStatus = tiankongResult.next_question_status;
            tpoWrites = tiankongResult.writeList;
            nextTitle = tiankongResult.next_question_title;
            nextSequence = tiankongResult.next_sequence_number;
            // false selects the this-time wording of the result label rather than the best-result
            // one.
            setTiankongResult(tiankongResult.rate, tiankongResult.group_level, tiankongResult.avg_speed, false);

            // The XML is parsed on both paths because fillDataToView needs blockquoteSample and
            // the server request needs the question id.
            loadDataFromXml();
            fillDataToView();
        }else {
            loadDataFromXml();
            // Views are built only in the success callback, after the response arrives.
            loadDataFromServer();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // loadData rereads only the extras it fetches itself; the title, URL and ids set by revMsg
        // keep their values from the first intent.
        setIntent(intent);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                //退出当前Activity
                finish();
                break;
            case R.id.tv_redo_all:
                // Restarts the same unit with the current title, URL, sequence and ids, then
                // closes this report.
                CompletionModuleHandler.skip2ExerciseCompletionExerciseActivity(this,mCurrentQuestionTitle,mDownloadFileUrl,mCurrentSequenceNumber,dayId,exerciseId);
                finish();
                break;
            case R.id.tv_finish:
                finish();
                break;
            case R.id.switchBtn:
                // Flipping the field and pushing it to the switch fires the checked-change
                // listener, which redraws the blanks.
                checked = !checked;
                switchBtn.setChecked(checked);
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in loadViewLayout.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showRightAnswer() {
        // Blank i has id (i + 1) * myViewId, the id split gives it right after appending its
        // answer, so the two lists must have been built by the same fillDataToView pass.
        for (int i = 0; i < rightAnswer.size(); i++) {
            TextView et = (TextView) content.findViewById((i + 1) * myViewId);
            //在对应控件上显示正确答案
            et.setText(rightAnswer.get(i));
        }
    }

    private void showStuAnswer() {
        // A null answer clears the blank; is_correct equal to 1 gives a white background and any
        // other value the highlight color.
        for (int i = 0;tpoWrites != null && i < tpoWrites.length; i++) {
            TextView et = (TextView) content.findViewById((i + 1) * myViewId);
            if (et!=null) {
                if (tpoWrites[i].getAnswer()!=null) {
                    et.setText(tpoWrites[i].getAnswer());
                }else {
                    et.setText("");
                }
                if (1 == tpoWrites[i].getIs_correct()) {
                    et.setBackgroundColor(Color.WHITE);

                } else {
                    et.setBackgroundColor(getResources().getColor(R.color.tpo_write_color));
                }
            }
        }

    }

    private void loadDataFromXml() {
        //先从本地去拿数据
        int sequence = getIntent().getExtras().getInt(ARG_QUESTION_SEQUENCE_NUMBER);
        // If the switch was on, turning it off runs the listener, which puts the student's answers
        // back before the views are rebuilt.
        switchBtn.setChecked(false);
        // A null parse result leaves tpoXmlInfo null and keeps the previous blockquoteSample.
        tpoXmlInfo = loadFromXml(sequence);
        if(tpoXmlInfo != null) {
            blockquoteSample = tpoXmlInfo.getBlockquoteSample();
        }
    }

    private void loadDataFromServer() {
        //获取结果
        ServiceApi.getInstance().getServiceContract(CompletionServiceContract.class)
                .getComprehensiveResult(tpoXmlInfo.getQuestionId(), new Callback<TiankongReport>() {
                    @Override
                    public void success(TiankongReport tiankongReport, Response response) {
                        mReportInfo = tiankongReport;
                        // On failure only the message is shown; the views and the next-unit fields
                        // stay as they were.
                        if (mReportInfo.status == 1){
                            ToastUtil.show(TiankongReportActivity.this,mReportInfo.message);
                        }else {
                            tpoWrites = mReportInfo.question_results;
                            nextUrl = mReportInfo.next_zip_url;
                            nextStatus = mReportInfo.next_question_status;
                            nextTitle = mReportInfo.next_question_title;
                            // The response gives the current unit's number, so the next is one
                            // higher; for example, 4 gives 5.
                            nextSequence = mReportInfo.sequence_number +1;
                            // true selects the best-result wording of the label.
                            setTiankongResult(mReportInfo.rate, mReportInfo.group_level, mReportInfo.avg_spend, true);

                            fillDataToView();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or server errors are turned into a readable message; nothing on
                        // screen changes.
                        ToastUtil.showToast(TiankongReportActivity.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    private void fillDataToView() {

        //1、把多余的rightAnswer清空
        content.removeAllViews();
        // split appends to rightAnswer and derives blank ids from its size, so it must be emptied
        // first; otherwise a rebuild would add answers after the old ones, and ids would no longer
        // start at 120.
        rightAnswer.clear();
        int size = blockquoteSample.size();
        for (int i = 0; i < size; i++){
            content.addView(split(blockquoteSample.get(i)));
        }
    }

    //从XML文件中获取题目内容
    private TpoXmlInfo loadFromXml(int sequence){
        //从XML里面拿到我们想要的数据
        File file = new File(saveFilePath + "/" + outputFolderName + "/1.xml");
        // Reads the unit's passage from <saveFilePath>/<outputFolderName>/1.xml.
        return ParseXmlUtils.parseTpoWrite(file);
    }
    /**
     * 跟新设置结果
     * @param rate 正确率
     * @param groupLevel 当前正确率分组
     * @param avgspeed 耗时
     */
    private void setTiankongResult(String rate, int groupLevel,String avgspeed,boolean isBestResult){
        // The best-result string is used for server data and the this-time string for a fresh
        // submission; both take the rate and the time.
        resultLabel.setText(isBestResult?String.format(getString(R.string.result_tip_blanks), rate, avgspeed):
                String.format(getString(R.string.this_time_result_tip_blanks), rate, avgspeed));
        // Levels 1 to 4 share the first trophy and step the flag and background images from 4 down
        // to 1; level 0 uses the second trophy with set 4; any other value leaves the images
        // unchanged.
        if (groupLevel == 1) {
            jiangbeiIcon.setImageResource(R.drawable.grammar_jiangbei_1);
            qiziIcon.setImageResource(R.drawable.grammer_qizi_4);
            resultLayout.setBackgroundResource(R.drawable.jieguo_4);
        } else if (groupLevel == 2) {
            jiangbeiIcon.setImageResource(R.drawable.grammar_jiangbei_1);
            qiziIcon.setImageResource(R.drawable.grammar_qizi_3);
            resultLayout.setBackgroundResource(R.drawable.jieguo_3);
        } else if (groupLevel == 3) {
            jiangbeiIcon.setImageResource(R.drawable.grammar_jiangbei_1);
            qiziIcon.setImageResource(R.drawable.grammar_qizi_2);
            resultLayout.setBackgroundResource(R.drawable.jieguo_2);
        } else if (groupLevel == 4) {
            jiangbeiIcon.setImageResource(R.drawable.grammar_jiangbei_1);
            qiziIcon.setImageResource(R.drawable.grammar_qizi_1);
            resultLayout.setBackgroundResource(R.drawable.jieguo_1);
        }else if (groupLevel == 0) {
            jiangbeiIcon.setImageResource(R.drawable.grammer_jiangbei_2);
            qiziIcon.setImageResource(R.drawable.grammer_qizi_4);
            resultLayout.setBackgroundResource(R.drawable.jieguo_4);

        }
    }

    /***返回的控件进行空格隔开重新布局的显示方法*/
    public View split(String content) {
        //首先用空格来进行分割
        String[] split = content.split(" ");
        // Builds one paragraph: a vertical wrapper around a FlowLayout of word views, with 15dp
        // margins on the sides and top and 10dp between rows. As a side effect, each blank appends
        // its correct answer to rightAnswer.
        int layoutMargin = SmartScale.dipTOPx(TiankongReportActivity.this, 15);

        LinearLayout linearLayout = new LinearLayout(TiankongReportActivity.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusable(true);

        FlowLayout mLayout = new FlowLayout(TiankongReportActivity.this);
        int layoutPadding = SmartScale.dipTOPx(TiankongReportActivity.this,0);
        mLayout.setPadding(layoutPadding,layoutPadding,layoutPadding,SmartScale.dipTOPx(TiankongReportActivity.this,10));
        mLayout.setHorizontalSpacing(layoutPadding);//横向间距
        mLayout.setVerticalSpacing(SmartScale.dipTOPx(TiankongReportActivity.this,10));//纵向间距
        //初始化LinearLayout.LayoutParams ，重新定义其中的属性，使得每行文字都有行间距
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);//这个属性在mParams中进行设置
        mLayout.setLayoutParams(mParams);


        int textPaddingV = SmartScale.dipTOPx(TiankongReportActivity.this,1);
        int textPaddingH = SmartScale.dipTOPx(TiankongReportActivity.this,1);
        boolean beginAnswer = false;
        for (int i=0;i < split.length;i++){
            // Splitting on single spaces yields empty tokens wherever spaces repeat; those are
            // skipped.
            if (TextUtils.isEmpty(split[i].trim())){
                continue;
            }
            // A token becomes a blank if it opens with '{', contains '}' after its first
            // character, or falls inside an open span. For "{in spite of}," the tokens "{in",
            // "spite" and "of}," each become a separate blank: "in", "spite", "of".
            if (split[i].startsWith("{") || split[i].indexOf("}") > 0 || beginAnswer){
                String answer = split[i];
                // Handles a whole "{word}" token: only the text between the braces is kept, so
                // "{dog}." gives "dog".
                if (answer.startsWith("{") && answer.indexOf("}") > 0){
                    answer = answer.substring(1,answer.indexOf("}"));
                }else if(answer.startsWith("{")){
                    answer = answer.replace("{","");
                    beginAnswer = true;
                }else if(answer.indexOf("}") > 0){
                    answer = answer.substring(0,answer.indexOf("}"));
                    beginAnswer = false;
                }
                // Commas, periods and exclamation marks are stripped from the stored answer.
                rightAnswer.add(answer.replaceAll("[,\\.\\!]", ""));

                LinearLayout linearLayout1 = new LinearLayout(TiankongReportActivity.this);
                linearLayout1.setOrientation(LinearLayout.VERTICAL);
                linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(TiankongReportActivity.this,answerLength),LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout1.setGravity(Gravity.CENTER);
                linearLayout1.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
                View line = View.inflate(TiankongReportActivity.this,R.layout.tpo_line,null);

                TextView editText = new TextView(TiankongReportActivity.this);
                //文字的字体大小
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                // rightAnswer was just appended to, so its size is this blank's 1-based position;
                // the first blank gets 120.
                editText.setId(rightAnswer.size() * myViewId);
                // Blanks are single-line and show at most 15 characters, with marquee scrolling
                // repeated without limit for longer text.
                editText.setSingleLine(true);
                //TextView中添加了几个属性
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                editText.setGravity(Gravity.CENTER);
                editText.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(TiankongReportActivity.this,answerLength),LinearLayout.LayoutParams.WRAP_CONTENT));

                line.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(TiankongReportActivity.this,answerLength),LinearLayout.LayoutParams.WRAP_CONTENT));
                editText.setTextColor(Color.BLACK);
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);

                editText.setMarqueeRepeatLimit(-1);
                editText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                // The student's answer is filled in only when tpoWrites has an entry at this
                // blank's index; extra blanks stay empty with the default background.
                if(tpoWrites != null && tpoWrites.length > 0 && (rightAnswer.size() - 1) < tpoWrites.length) {
                    // Here is_correct equal to 2 is highlighted and every other value is white.
                    if (2 == tpoWrites[rightAnswer.size() - 1].getIs_correct()) {
                        editText.setBackgroundColor(getResources().getColor(R.color.tpo_write_color));
                    } else {
                        editText.setBackgroundColor(Color.WHITE);
                    }
                    String studentAnswer = tpoWrites[rightAnswer.size() - 1].getAnswer();
                    editText.setText(studentAnswer != null ? studentAnswer : "");
                }

                linearLayout1.addView(editText);
                linearLayout1.addView(line);
                mLayout.addView(linearLayout1);
                line.postInvalidate();
            }else {
                // Ordinary words are shown as plain centered 15dp text between the blanks.
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(textPaddingH,textPaddingV,textPaddingH,textPaddingV);
                textView.setText(split[i]);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                mLayout.addView(textView);
            }
        }
        linearLayout.addView(mLayout);
        return linearLayout;
    }
    /**
     * 跳转到下一单元
     */
    private void startNextActivity() {
        // Status 1 replaces this screen with the next exercise; status 2 opens the next report and
        // keeps this one on the back stack; other values do nothing.
        if (nextStatus == 1){
            CompletionModuleHandler.startFreeExerciseCompletionExerciseActivity(this,nextTitle,nextUrl,nextSequence);
            finish();
        }else if (nextStatus == 2){
            CompletionModuleHandler.startFreeExerciseCompletionReportActivity(this,
                    nextTitle, nextUrl, nextSequence);
        }

    }

    /**
     * 跳转下一题
     */
    private void goToNext() {
        // The next unit is opened directly when its XML is already on disk; otherwise its zip is
        // downloaded first.
        if (nextStatus == -1){
            ToastUtil.showToast(this,"当前已是最后一单元!");
        }else if (nextStatus == 0){
            ToastUtil.showToast(this, getString(R.string.next_question_is_locked));
        }else {
            if (isExist()){
                startNextActivity();
            }else {
                downloadNextZip();
            }
        }

    }
    private void downloadNextZip(){
        // The dialog is shown on every call, but a new download starts only when none is running.
        progressDialog.show();
        if(!downloading) {
            downloading = true;
            // The target file is the URL's last segment, slash included, appended to the save
            // folder.
            String filePath = Tools.getFilePathRA(saveFilePath + nextUrl.substring(nextUrl.lastIndexOf("/")));
            FileDownloadTask fileDownloadTask = new FileDownloadTask(TiankongReportActivity.this, true);
            fileDownloadTask.downloadTpoWrite(nextUrl, filePath, Constant.TPOWRITE);
        }
    }
    //判断文件是否存在，存在的话就直接进行跳转
    private boolean isExist() {
        // Derives the folder name from nextUrl in the same way loadData does from the current URL;
        // for example, .../unit4.zip checks unit4/1.xml.
        int endIndex = nextUrl.lastIndexOf(".");
        int startIndex = nextUrl.lastIndexOf("/");
        String folder = nextUrl.substring(startIndex + 1, endIndex);
        File file = new File(saveFilePath + "/" + folder + "/1.xml");
        return file.exists();
    }

    //EventBus接收广播的方法,下载成功之后就进行相应的跳转
    public void onEvent(String msg) {
        // Only the success message clears the flag, dismisses the dialog and moves to the next
        // unit; any other string is ignored.
        if ("下载成功".equals(msg)) {
            downloading = false;
            progressDialog.dismiss();
            startNextActivity();
        }
    }
}
