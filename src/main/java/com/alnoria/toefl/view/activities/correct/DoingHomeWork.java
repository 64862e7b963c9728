/*
 * Records a spoken answer to a speaking question, replays it, and submits it either as saved
 * homework or for paid teacher grading. initData reads the launch extras and, depending on
 * title_type, takes the question from the intent or from a JSON file on disk, then builds the
 * record timer; if no question results, the screen closes. The record button moves the status
 * field through 1 record, 2 recording, 3 recorded and 4 replaying, using CorrectEngine callbacks,
 * and audioLength is taken from TimeCount whenever recording stops. Submitting uploads the file
 * and posts the answer JSON to an endpoint chosen by title_type and MaryHome; grading then queries
 * coupons. The onEvent handlers, registered with EventBus only between onStart and onStop, receive
 * a coupon list, an order result or an error code, and open a payment dialog, the pay screen or
 * the waiting screen.
 */
package com.alnoria.toefl.view.activities.correct;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.pigai.SampleAnalysisBean;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.engine.AudioProgressEngine;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.AnswerMessages;
import com.alnoria.toefl.entity.MyHistory;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiCoupon;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.entity.User;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.IDownloadModuleHandler;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.Dialogs;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.PigaiEvent;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RoundProgressBar;
import com.alnoria.toefl.widgets.SaveScoreLoadingView;
import com.alnoria.toefl.widgets.SaveScoreRetryView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import com.alnoria.toefl.utils.JsonParse;

/**
 * One onClick switch, keyed on view id, handles the record button, restart, commit, delete, back,
 * share and the popup items. iv_play is the exception and goes through the annotated onClickeds
 * instead.
 */
public class DoingHomeWork extends BaseActivity implements OnClickListener {
    private static final String TAG = "DoingHomeWork";
    /**
     * 录音view
     */
    private RecordView xm_pg_rl_iv_record;
    /**
     * 录音view
     */
    private ImageView xm_pg_rl_iv_record_anim;
    private RelativeLayout do_home_work;
    private ImageView xm_pg_rl_iv_right;
    private ImageView xm_pg_rl_iv_back;
    private RelativeLayout xm_pg_rl_bottom;
    private RelativeLayout not_corrected;
    private TextView tv_check;
    private TextView xm_pg_tv_top_title;
    private TextView xm_pg_tv_content;
    private TextView xm_pg_tv_restart;
    private TextView xm_pg_rl_tv_time;
    private TextView xm_pg_tv_commit;
    private TextView commit_fail;
    private TextView xm_pg_tv_done;
    private RoundProgressBar rb_percent;
    ProgressBar pb_small;
    private TextView tv_goto_question;

    /**
     * Copied from the question by isCheckNotCorrected. The 查看批改 click compares it with "1" and "2"
     * to choose between fetching the reviewed result and opening CorrectedSpeakInfo.
     */
    private String correctType;

    /**
     * Holds the launch intent while initData and loadSpeakingData read extras. It is reassigned
     * for every screen this one later starts, so after the first such click it no longer holds the
     * launch extras.
     */
    private Intent intent;
    /**
     * 正在批改
     */
    private LinearLayout waiting_correct;

    /**
     * The included answer row (include_delete), which holds the avatar, length, remark, time and
     * 删除 button. commitSuccessView shows it after a submit succeeds, and deleteHomeWork hides it
     * once the server confirms the deletion.
     */
    private View view;

    /**
     * 头像
     */
    private ImageView header_image;
    /**
     * 语音动画
     */
    private ImageView audio_anim;
    private TextView audio_length;

    private TextView delete;
    /**
     * 姓名
     */
    private TextView name;
    /**
     * 语音评论
     */
    private TextView description;
    /**
     * 添加时间
     */
    private TextView add_time;

    /**
     * 提交录音的最短时长(秒)
     */
    private final int CORRECTSPEECHESLENGTH = 30;

    private boolean isDoHomeWork = false;

    /**
     * 精华分类 id
     */
    public int myid = -1;
    /**
     * 精华分类 名称
     */
    public String jhClassName = "";

    /**
     * Countdown for the current recording. Its elapsed time gives audioLength when recording
     * stops, its finish callback stops the recorder automatically at the limit, and
     * commitSuccessView reads it again for the row's length label.
     */
    private TimeCount timeCount;

    /**
     * The question on screen. If it is still null when initData reaches its check, the screen
     * finishes. Almost every later method dereferences it, so they rely on initData having
     * returned normally.
     */
    private SpeakingQuestions questions;
    private MyHistory notCorrected;
    /**
     * Answer id used by the 删除 button. It is set from a waiting history entry or from the
     * answer_id of a successful sendHomeWork, and is cleared after the server confirms the
     * deletion.
     */
    private String myQuestionId;
    /**
     * Earlier answers attached to a jinghua question. Their count drives the 已练 label, and the
     * first one with status "0" sends the user to the waiting screen.
     */
    List<MyHistory> myHistory;
    /**
     * 录音保存路径
     */
    private String audioPath;
    /**
     * 录音保存时长
     */
    private int audioLength;
    /**
     * True when the answer already exists on the server, either because answerMessages was passed
     * in or because commitZuoye succeeded. Grading then skips the upload and only queries coupons,
     * and the record button first needs the downloaded audio. Restart sets it back to false.
     */
    boolean isSave = false;
    /**
     * Set by returnBack when it auto-submits for grading while leaving. It keeps commitPg from
     * showing the progress dialog and silences the network toasts in showCommitFailedView unless
     * isSave is also true.
     */
    boolean isBack = false;
    /**
     * 文件是否下载成功
     */
    private boolean isDownSuccess;

    private LinearLayout fl_pp_ll_close;
    private LinearLayout ll_answer;
    private LinearLayout ll_mingshi;
    private LinearLayout ll_share;
    private View popShareView;
    private PopupWindow popShareWindow;

    Bundle bundle;
    /**
     * Speaker animation taken from audio_anim's background. correctEngine starts it and stops it
     * for the answer row's playback.
     */
    private AnimationDrawable animAudio;
    /**
     * 进度Dg
     */
    private ProgressDialog progressDialog;
    /**
     * 语音下载链接
     */
    private String netPath;
    /**
     * 我的答案 id
     */
    private String myAnswerId;
    /**
     * 模块界面跳转模块标志
     */
    private int origin;
    /**
     * Static handle to the live screen, set in loadViewLayout and cleared in onDestroy. PigaiEvent
     * and MyDialog calls receive it as their context.
     */
    public static DoingHomeWork instance;
    /**
     * Chooses the share argument passed from commitHomeWork to requestNetForCommitWork: "1" when
     * true, "0" otherwise.
     */
    boolean isCheck = false;
    /**
     * Playback state of the answer row's audio: 0 is idle and 1 is playing. It is separate from
     * status, which tracks the record button.
     */
    private int myAudioPlayStatus = 0;
    /**
     * Together with clicktime, a 500 ms double-tap guard: a tap within 500 ms of the previous one
     * only refreshes clicktime. For example, with taps at 1000 and 1300 ms the second is ignored,
     * while a third tap at 1900 ms comes 600 ms after the last and is handled.
     */
    private long lasttime;
    private long clicktime;

    /**
     * 综合口语考试,语音数据
     */
    AudioProgressEngine audioProgressEngineImpl;
    @ViewInject(R.id.iv_play)
    ImageView iv_play;
    @ViewInject(R.id.retry_view)
    SaveScoreRetryView retry_view;
    @ViewInject(R.id.loadingView)
    SaveScoreLoadingView loadingView;
    @ViewInject(R.id.rl_load)
    FrameLayout rl_load;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.video_pb_seekbar)
    SeekBar video_pb_seekbar;
    @ViewInject(R.id.tv_reading)
    TextView tv_reading;
    @ViewInject(R.id.ll_zhky)
    LinearLayout ll_zhky;
    @ViewInject(R.id.xm_pg_tv_content1)
    TextView xm_pg_tv_content1;
    @ViewInject(R.id.sv_content)
    ScrollView sv_content;
    /**
     * 模块界面跳转类型标志
     */
    private int title_type;

    /**
     * Remark sent with homework commits and shown in the answer row. It is cleared on restart and
     * after a successful submit.
     */
    String descriptionShare;
    /**
     * Read from the "from" extra. It decides which exercise-id key commitJiJingHomeWork sends: 0
     * sends custom_exercise_id, 1 history_exercise_id, 2 live_exercise_id, and any other value
     * sends none.
     */
    private int mFrom;
    private String remark;

    /**
     * Injection has to follow setContentView so the annotated ids resolve against the inflated
     * layout. The static instance is published here, before any PigaiEvent call can use it.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.doinghomework);
        GlobalApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        instance = this;
    }

    /**
     * Looks up the main panel's views, then findViewDelete finds the answer row. setListener and
     * init dereference these fields, so both lookups must have run first.
     */
    @Override
    protected void findView() {
        xm_pg_rl_iv_right = (ImageView) findViewById(R.id.xm_pg_rl_iv_right);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_rl_iv_record = (RecordView) findViewById(R.id.xm_pg_rl_iv_record);
        xm_pg_rl_iv_record_anim = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_anim);
        do_home_work = (RelativeLayout) findViewById(R.id.do_home_work);
        xm_pg_rl_bottom = (RelativeLayout) findViewById(R.id.xm_pg_rl_bottom);
        not_corrected = (RelativeLayout) findViewById(R.id.not_corrected);
        tv_check = (TextView) findViewById(R.id.tv_check);
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
        xm_pg_tv_content = (TextView) findViewById(R.id.xm_pg_tv_content);
        xm_pg_tv_restart = (TextView) findViewById(R.id.xm_pg_tv_restart);
        xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_rl_tv_time);
        xm_pg_tv_commit = (TextView) findViewById(R.id.xm_pg_tv_commit);
        commit_fail = (TextView) findViewById(R.id.commit_fail);
        xm_pg_tv_done = (TextView) findViewById(R.id.xm_pg_tv_done);
        rb_percent = (RoundProgressBar) findViewById(R.id.rb_percent);
        pb_small = (ProgressBar) findViewById(R.id.pb_small);
        tv_goto_question = (TextView) findViewById(R.id.tv_goto_question);
        findViewDelete();
    }

    /**
     * The row's children are searched inside include_delete rather than the whole layout, so ids
     * such as delete and name resolve to the row's own widgets.
     */
    private void findViewDelete() {
        waiting_correct = (LinearLayout) findViewById(R.id.waiting_correct);
        view = (View) findViewById(R.id.include_delete);
        header_image = (ImageView) view
                .findViewById(R.id.header_image);
        audio_anim = (ImageView) view
                .findViewById(R.id.audio_anim);
        audio_length = (TextView) view
                .findViewById(R.id.audio_length);
        delete = (TextView) view.findViewById(R.id.delete);
        name = (TextView) view.findViewById(R.id.name);
        description = (TextView) view
                .findViewById(R.id.description);
        add_time = (TextView) view.findViewById(R.id.add_time);
        audio_play = (LinearLayout) view.findViewById(R.id.audio_play);
    }

    /**
     * Sends these views to onClick. The popup's entries are wired separately in
     * initSharePopWindow, because they live in a layout inflated there.
     */
    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_tv_commit.setOnClickListener(this);
        xm_pg_tv_restart.setOnClickListener(this);
        xm_pg_rl_iv_record.setOnClickListener(this);
        xm_pg_rl_iv_right.setOnClickListener(this);
        tv_goto_question.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        audio_play.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    /**
     * Hides both the waiting panel and the recording panel; initView then shows do_home_work
     * again, so only the recording panel is visible afterwards.
     */
    private void initDoAndDeleteHomeWorkView() {
        waiting_correct.setVisibility(View.GONE);
        do_home_work.setVisibility(View.GONE);
    }

    /**
     * Order matters here. initAnim reads audio_anim, which findViewDelete found earlier.
     * initSharePopWindow has to create ll_answer and ll_mingshi before initData's
     * initSimpleAnserAndMingShi sets their visibility. correctEngine is created before initData,
     * whose paths and callbacks call it.
     */
    @Override
    protected void init() {
        initAnim();
        initProgressDg();
        initSharePopWindow();
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        initView();
        initData();
    }

    /**
     * 初始化名师讲解/答题范例按钮
     */
    private void initSimpleAnserAndMingShi() {
        // Each popup entry is shown only when its data is non-null, so a non-null empty string
        // still shows it. netService calls this again once it has stored the analysis and sample
        // fetched from the server.
        if (questions.getAnalysis() != null) {
            ll_mingshi.setVisibility(View.VISIBLE);
        } else {
            ll_mingshi.setVisibility(View.GONE);
        }
        if (questions.getSimpleAnswer() != null) {
            ll_answer.setVisibility(View.VISIBLE);
        } else {
            ll_answer.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化动画
     */
    private void initAnim() {
        // The cast assumes audio_anim's background is an animation drawable; playAndStopAudio and
        // the stop paths drive it through correctEngine.
        animAudio = (AnimationDrawable) audio_anim.getBackground();
    }

    private void initData() {
        intent = getIntent();

        // Read before the title_type branch because initZhkyData consults it for type 8 to decide
        // whether the prompt audio still has to be downloaded.
        isNeedDownload = intent.getBooleanExtra("IS_NEED_DOWNLOAD", false);
        /**
         * 模块界面跳转模块名
         */
        origin = intent.getIntExtra("ORIGIN", 0);
        /**
         * 模块界面跳转类型标志
         */
        title_type = intent.getIntExtra("TITLE_TYPE", -1);
        /**
         * 综合口语进入我的作业跳转标识符
         */
        MaryHome = intent.getStringExtra("MaryHome");

        // A non-null AnswerMessages means an answer already exists. isSave follows it, and
        // initRecorder then loads that answer's audio instead of starting a fresh recording.
        answerMessages = (AnswerMessages) intent.getSerializableExtra("AnswerMessages");
        // group_id only names the local question file read by loadSpeakingData when no question
        // comes in the intent.
        groupId = getIntent().getIntExtra("group_id", 0);
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        mFrom = getIntent().getIntExtra("from", 0);
        if (answerMessages != null)
            isSave = true;
        else
            isSave = false;
        // Any other title_type leaves questions null, and the screen then closes below.
        // Callers must pass 1, 2, 3, 4, 6 or 8.
        if (title_type == 4) {
            xm_pg_tv_commit.setText("保存");
            ll_zhky.setVisibility(View.VISIBLE);
            loadSpeakingData(2);
        } else if (title_type == 1 || title_type == 6) {
            ll_zhky.setVisibility(View.GONE);
            initJiJingData();
        } else if (title_type == 2) {
            ll_zhky.setVisibility(View.GONE);
            initJingHuaData();
        } else if (title_type == 3 || title_type == 8) {
            if (title_type == 8)
                xm_pg_tv_commit.setText("保存");
            else
                xm_pg_tv_commit.setText("批改");
            ll_zhky.setVisibility(View.VISIBLE);
            loadSpeakingData(1);

        }
        // Runs before the null check, so the timer is built even when the screen is about to
        // close. It depends on title_type, MaryHome and answerMessages, all of which were set
        // above.
        initRecorder();
        if (questions == null) {
            ToastUtil.showPg(this, "题目加载失败");
            finish();
            return;
        }
        initSimpleAnserAndMingShi();
        // the question's answer state (its list row's type) is known now: 查看批改 only for an answer kept
        if (questions != null) {
            isCheckNotCorrected();
        }
    }

    /**
     * 从本地获取综合口语数据
     *
     * @param code 1:老版综合口语 2:新版集综口语
     */
    private void loadSpeakingData(final int code) {
        // The integrated lists (ZhkylistActivity, ZhkyLianxilist1Activity) and the plan's module
        // hand the question over in the parseSpeakingQuestions extra, with no group_id.
        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");
        if (questions != null) {
            initZhkyData(code);
            return;
        }
        // Otherwise the question file is at <ORALLANGUAGE folder>/<groupId>/<groupId>.
        String oralFile = FileOperate.createAudioFolder(DownloadManager.ORALLANGUAGE);
        String oralGroupFolder = oralFile + "/" + groupId;
        String targetOralContentFile = oralGroupFolder + "/" + groupId;
        // The file holds a JSON envelope, and only status 0 builds a question. Numeric fields
        // become strings, so question_id 57 is stored as "57". A read or parse error is only
        // printed, which leaves questions null and makes initData finish the screen.
        try {
            String content = new String(FileOperate.fileToBytes(targetOralContentFile));
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.optInt("status") == 0) {
                JSONObject result = jsonObject.optJSONObject("result");
                questions = new SpeakingQuestions();
                questions.setContent(result.optString("content"));
                questions.setSequence_number(String.valueOf(result.optInt("question_sequence_number")));
                questions.setType(String.valueOf(result.optInt("question_type")));
                questions.setAudioUrl(result.optString("audio_url"));
                questions.setId(String.valueOf(result.optInt("question_id")));
                questions.setAnalysis(result.optString("analysis"));
                questions.setMaterial(result.optString("material"));
            }

            // initZhkyData is posted to the UI thread. When the caller is already on that thread,
            // Activity.runOnUiThread runs it immediately, so the view updates happen before
            // initData goes on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (questions != null) {
                        initZhkyData(code);
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始老版综和口语/精华卷综合口语
     */
    private void initZhkyData(int code) {
        // The sequence number is kept for the history entry written by commitSuccessView1 and
        // commitSuccessView2.
        sequenceNumber = questions.getSequence_number();
        xm_pg_tv_content.setText(questions.getContent());
        //获取网络URL
        netPath = questions.getAudioUrl();
        //是阅读任务的显示文本内容
        if (("1").equals(questions.getType())) {
            xm_pg_tv_content1.setVisibility(View.VISIBLE);
            xm_pg_tv_content1.setText(questions.getMaterial());
        } else {
            tv_reading.setVisibility(View.GONE);
            xm_pg_tv_content1.setVisibility(View.GONE);
        }
        switch (code) {
            case 1:
                // For title_type 8 the prompt audio may first need to be fetched by module handler
                // 22 while an overlay shows loading. On success the preference ZHKYPG+id+"state"
                // is set to 3, the overlay closes, and the samples and player are loaded. On
                // failure the preference is set to 0 and the retry view appears.
                if (title_type == 8) {
                    xm_pg_tv_top_title.setText(questions.getTitle());
                    if (isNeedDownload) {
                        rl_load.setVisibility(View.VISIBLE);
                        retry_view.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        ModuleManager.getInstance(this).getModuleHandler(22, IDownloadModuleHandler.class)
                                .download(netPath, new OnFileDownloadCompletedListener() {
                                    @Override
                                    public void onFileDownloadCompleted(String downloadUrl, boolean success, String errorMessage) {
                                        if (success) {
                                            ToolsPreferences.setPreferences(3, Constant.ZHKYPG + questions.getId() + "state", 3);
                                            rl_load.setVisibility(View.GONE);
                                            retry_view.setVisibility(View.GONE);
                                            loadingView.setVisibility(View.GONE);
                                            netService(Integer.parseInt(questions.getId()));
                                            initZhAudio(Constant.ZHKYPG);
                                        } else {
                                            ToolsPreferences.setPreferences(3, Constant.ZHKYPG + questions.getId() + "state", 0);
                                            rl_load.setVisibility(View.VISIBLE);
                                            retry_view.setVisibility(View.VISIBLE);
                                            loadingView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                        // A retry repeats the same download with the same two outcomes, and first
                        // tells retry_view that the attempt has ended so it can leave its busy
                        // state.
                        retry_view.setOnRetryListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rl_load.setVisibility(View.VISIBLE);
                                retry_view.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                ModuleManager.getInstance(DoingHomeWork.this).getModuleHandler(22, IDownloadModuleHandler.class)
                                        .download(netPath, new OnFileDownloadCompletedListener() {
                                            @Override
                                            public void onFileDownloadCompleted(String downloadUrl, boolean success, String errorMessage) {
                                                retry_view.setRetryCompleted();
                                                if (success) {
                                                    ToolsPreferences.setPreferences(3, Constant.ZHKYPG + questions.getId() + "state", 3);
                                                    rl_load.setVisibility(View.GONE);
                                                    retry_view.setVisibility(View.GONE);
                                                    loadingView.setVisibility(View.GONE);
                                                    netService(Integer.parseInt(questions.getId()));
                                                    initZhAudio(Constant.ZHKYPG);
                                                } else {
                                                    ToolsPreferences.setPreferences(3, Constant.ZHKYPG + questions.getId() + "state", 0);
                                                    rl_load.setVisibility(View.VISIBLE);
                                                    retry_view.setVisibility(View.VISIBLE);
                                                    loadingView.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                            }
                        });
                    } else {
                        // When no download is needed the audio is taken as present, so the samples
                        // request and the player set-up run straight away.
                        netService(Integer.parseInt(questions.getId()));
                        initZhAudio(Constant.ZHKYPG);
                    }
                } else {
                    // Title type 3 shows "综合口语" plus the sequence number and sets up the player
                    // without fetching samples, so the popup entries reflect only the question's
                    // own fields.
                    xm_pg_tv_top_title.setText("综合口语" + questions.getSequence_number());
                    initZhAudio(Constant.ZHKYPG);
                }
                break;
            case 2:
                // Code 2 uses the OriginName extra as the title and the ZHKYLXPG audio folder; the
                // practice list passes none, and its question is named as in the lists.
                xm_pg_tv_top_title.setText(OriginName != null ? OriginName : "综合口语" + questions.getSequence_number());
                initZhAudio(Constant.ZHKYLXPG);
                break;
        }
    }

    private void initJiJingData() {
        // Unlike the other loaders, this dereferences the extra without a null check, so callers
        // using title_type 1 or 6 must pass parseSpeakingQuestions.
        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");
        sequenceNumber = questions.getSequence_number();
        xm_pg_tv_top_title.setText(questions.getTitle());
        xm_pg_tv_content.setText(questions.getContent());
        // MaryHome homework and type 6 save (保存) and other types grade (批改); only type 6 also
        // fetches the analysis and sample from the server.
        if ("MaryHome".equals(MaryHome)) {
            xm_pg_tv_commit.setText("保存");
        } else {
            if (title_type == 6) {
                xm_pg_tv_commit.setText("保存");
                netService(Integer.parseInt(questions.getId()));
            } else {
                xm_pg_tv_commit.setText("批改");
            }
        }

    }

    /**
     * 设置分享图标是否显示
     */
    private void initJingHuaData() {
        /**
         * 设置分享图标隐藏
         */
        xm_pg_rl_iv_right.setVisibility(View.GONE);
        /**
         * 获取精华题目
         */
        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");
        Logger.v(TAG, "initJingHuaData" + " questions" + " = " + questions);
        if (questions != null) {
            // myid chooses the category title, with 1 to 5 mapping to the five class names. Any
            // other value leaves both the title and jhClassName as they were, and jhClassName
            // starts out as "".
            myid = intent.getExtras().getInt("myid");
            switch (myid) {
                case 1:
                    jhClassName = "人物类";
                    xm_pg_tv_top_title.setText("人物类");
                    break;
                case 2:
                    jhClassName = "物品类";
                    xm_pg_tv_top_title.setText("物品类");
                    break;
                case 3:
                    jhClassName = "地点类";
                    xm_pg_tv_top_title.setText("地点类");
                    break;
                case 4:
                    jhClassName = "事件类";
                    xm_pg_tv_top_title.setText("事件类");
                    break;
                case 5:
                    jhClassName = "其他类";
                    xm_pg_tv_top_title.setText("其他类");
                    break;
            }
            xm_pg_tv_content.setText(questions.getContent());
            // Unlike the other types, the jinghua sequence number comes from the "number" extra
            // rather than from the question object.
            sequenceNumber = intent.getStringExtra("number");
            myHistory = questions.getMyHistory();
            if (myHistory != null && myHistory.size() > 0) {
                xm_pg_tv_done.setTextColor(Color.WHITE);
                xm_pg_tv_done.setText("已练" + myHistory.size());
                xm_pg_tv_done.setBackgroundResource(R.drawable.tpo_btn_do_zdy);

                // Looks for the first history entry with status "0", meaning an answer that is
                // still waiting. Finding one opens the waiting screen and finishes this one, yet
                // the row fields are still filled from that entry before the loop breaks.
                for (int i = 0; i < myHistory.size(); i++) {
                    if ("0".equals(myHistory.get(i).getStatus())) {

                        isDoHomeWork = true;
                        notCorrected = myHistory.get(i);
                        notCorrectedHomeWork();
                        myQuestionId = notCorrected.getId();
                        // The local path reuses the server file name. The answer URL's tail from
                        // its last "/", slash included, is appended to the pigai folder, so
                        // ".../x/b.mp3" becomes the pigai folder followed by "/b.mp3".
                        audioPath = FileOperate.createAudioFolder("pigai") + notCorrected.getAnswer().substring(notCorrected.getAnswer().lastIndexOf("/"));

                        // A remark that is null, empty or the literal text "null" counts as absent
                        // and hides the description line.
                        if (notCorrected.getRemark() != null
                                && !"".equals(notCorrected.getRemark())
                                && !"null".equals(notCorrected.getRemark())) {
                            description.setVisibility(View.VISIBLE);
                            description.setText(""
                                    + notCorrected.getRemark());
                        } else {
                            description.setVisibility(View.GONE);
                            description.setText("");
                        }
                        add_time.setText(""
                                + TimeUtil.getTimeMdhm(notCorrected
                                .getCreated_at()));

                        break;
                    } else {
                        isDoHomeWork = false;
                    }
                }
            } else {
                xm_pg_tv_done.setTextColor(Color.BLACK);
                xm_pg_tv_done.setText("未练习");
                xm_pg_tv_done.setBackgroundResource(R.drawable.tpo_btn_not);
            }
        }
    }

    /**
     * In MaryHome the 查看批改 panel is always hidden. Otherwise it is hidden only for a correctType
     * of null or "0", and "1" or "2" leave it at the layout's own visibility.
     */
    private void isCheckNotCorrected() {
        if ("MaryHome".equals(MaryHome)) {
            not_corrected.setVisibility(View.GONE);
            setName("DoingHomeWork");
        } else {
            correctType = questions.getCorrectType();
            // a plan's question (ModuleManager) carries no answer state: nothing kept to look at
            if (correctType == null || correctType.equals("0")) {
                not_corrected.setVisibility(View.GONE);
                setName("DoingHomeWork");
            }

        }
    }

    private void hideQuestion() {
        xm_pg_tv_content.setVisibility(View.GONE);
        sv_content.setVisibility(View.GONE);
    }

    private void hideCommitView() {
        commit_fail.setVisibility(View.GONE);
    }

    /**
     * Code 205 hides the failure line and shows the 已完成 toast, and type 4 gets its own resubmit
     * message. Otherwise the dialog is closed and the network toast is shown, unless the screen is
     * leaving silently (isBack without isSave).
     */
    private void showCommitFailedView(int code) {
        if (code == 205) {
            commit_fail.setVisibility(View.GONE);
            ToastUtil.showPg(this, "你已经完成这个题目啦~");
        } else if (title_type == 4) {
            ToastUtil.showPg(this, "录音提交失败，请重新提交");
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (isSave || !isBack)
                ToastUtil.showPg(this,
                        "当前无网络或者网络不给力，请检查网络或稍候再试");
        }
    }

    /**
     * Unlike the coded version, this never dismisses progressDialog; every caller in this class
     * dismisses it first.
     */
    private void showCommitFailedView() {
        if (title_type == 4) {
            ToastUtil.showPg(this, "录音提交失败，请重新提交");
        } else {
            if (isSave || !isBack)
                ToastUtil.showPg(this,
                        "当前无网络或者网络不给力，请检查网络或稍候再试");
        }

    }

    private void initView() {
        hideCommitView();
        initDoAndDeleteHomeWorkView();
        do_home_work.setVisibility(View.VISIBLE);

        // The record button starts with the record icon, which matches the initial status of 1.
        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_record_1);
    }

    /**
     * A single dialog is shared by the commit, delete, coupon and order flows; each flow shows it
     * and its callbacks dismiss it.
     */
    private void initProgressDg() {
        progressDialog = new ProgressDialog(this);
    }

    /**
     * 初始化录音计数View计时器
     */
    private void initRecorder() {

        xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_0);
        // Types 3, 4 and 8 get a 60 s limit and the rest 45 s. Each countdown runs one second
        // longer than its label: 50000+11000 = 61000 ms for "60s" and 35000+11000 = 46000 ms for
        // "45s".
        if (title_type == 3 || title_type == 4 || title_type == 8) {
            xm_pg_rl_tv_time.setText("60s");
            timeCount = new TimeCount(50000 + 11000, 1000, xm_pg_rl_tv_time, 1);
        } else {
            xm_pg_rl_tv_time.setText("45s");
            timeCount = new TimeCount(35000 + 11000, 1000, xm_pg_rl_tv_time, 1);
        }
        // When the countdown runs out, recording stops as though the user had tapped stop: status
        // becomes 3, the play icon shows, and restart and commit appear.
        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... ob) {
                /**调用接口停止录音*/
                audioPath = correctEngine.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... ob) {
                        Logger.i(TAG, "test===");
                        status = 3;
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                        recordViewShow();
                        //停止录音显示动画
                        timeCount.stopRecorderView(xm_pg_rl_tv_time,
                                xm_pg_rl_iv_record_anim);
                        return null;
                    }
                });

                /**录音时间长度*/
                audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
                return null;
            }
        });
        // Only for a logged-in user outside MaryHome is an existing answer loaded. The record
        // button jumps to the replay state, restart is dimmed and disabled, and the answer's audio
        // starts downloading.
        if (!"MaryHome".equals(MaryHome) && !Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            try {

                if (answerMessages != null) {
                    myAnswerId = answerMessages.getAnswer_id();
                    // A non-numeric length throws here, and the catch below then skips the rest of
                    // the set-up while myAnswerId stays assigned.
                    audioLength = Integer.parseInt(answerMessages.getAnswer_audio_length());
                    netPath = answerMessages.getAnswer_conent();
                    xm_pg_rl_tv_time.setText(audioLength + "s");
                    status = 3;
                    xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                    recordViewShow();
                    xm_pg_tv_restart.setAlpha(0.3f);
                    xm_pg_tv_restart.setEnabled(false);
                    downAudio();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when storage permission is granted and isDownSuccess is already true.
     * Without permission it asks for it and returns false, and onRequestPermissionsResult starts
     * the download once the user grants it.
     */
    private boolean downAudio() {
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            this.downloadFile();
            return isDownSuccess;
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            return false;
        }
    }


    private void downloadFile() {
        // While pb_small is visible, onClick ignores the record button. Callback code 1 stores the
        // local path in audioPath, and code 2 shows the network toast and leaves audioPath
        // unchanged.
        pb_small.setVisibility(View.VISIBLE);
        DownLoadUtils.downFile(netPath, "pigai", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                pb_small.setVisibility(View.GONE);
                int code = (Integer) ob[0];
                // 1: 下载成功  2: 下载失败
                switch (code) {
                    case 1:
                        // 下载成功
                        isDownSuccess = true;
                        audioPath = (String) ob[1];
                        break;
                    case 2:
                        // 下载失败
                        isDownSuccess = false;
                        ToastUtil.showToast(DoingHomeWork.this,
                                "当前无网络或者网络不给力，请检查网络或稍候再试");
                        break;
                }
                return null;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Only a grant for the read-storage request starts the download; a denial shows
                // the permission-denied notice naming 存储.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    private void recordViewShow() {
        xm_pg_tv_restart.setVisibility(View.VISIBLE);
        xm_pg_tv_commit.setVisibility(View.VISIBLE);
    }

    private void recordViewHide() {
        xm_pg_tv_restart.setVisibility(View.GONE);
        xm_pg_tv_commit.setVisibility(View.GONE);
    }

    /**
     * 停止录音并且更新动画
     */
    @Override
    protected void onPause() {
        // Leaving the screen stops any recording or replay through stopRecorderAudioAnim and
        // pauses the prompt player, so nothing keeps recording or playing in the background.
        super.onPause();
        stopRecorderAudioAnim();
        zhkyPause();
    }

    /**
     * 停止播放,更新动画
     */
    private void stopAudioAndAnim() {
        // Used before a delete. The first stop callback halts the answer row's animation; the
        // second resets the record button and replay timer only when a replay timer exists. status
        // is set to 3 either way.
        myAudioPlayStatus = 0;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            // 停止示范语音播放回调
            @Override
            public Object callBack(Object... ob) {
                int code = (Integer) ob[0];
                if (4 == code) {
                    // 停止示范语音背景音乐
                    correctEngine.stopAudioAnim(animAudio);
                }
                return null;
            }
        });
        status = 3;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            // 停止录音播放回调
            @Override
            public Object callBack(Object... ob) {
                int code = (Integer) ob[0];
                // the replay timer exists only once the recording has been replayed
                if (4 == code && timeCountPlayAudio != null) {
                    xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                    timeCountPlayAudio.cancel();
                    timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
                }
                return null;
            }
        });
    }

    /**
     * 录音播放状态
     */
    private int status = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_record:
                // Taps are ignored while a download is in progress, and a guest user is sent to
                // login instead.
                if (pb_small.getVisibility() != View.VISIBLE) {
                    if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                        startActivity(new Intent(DoingHomeWork.this, LoginActivity.class).putExtra("FROM", "geren"));
                    } else {
                        // With a saved answer, recording or replay goes ahead only once its audio
                        // has been downloaded; until then each tap tries the download again.
                        if (isSave) {
                            if (downAudio()) {
                                lasttime = System.currentTimeMillis();
                                if (lasttime - clicktime < 500) {
                                    clicktime = System.currentTimeMillis();
                                } else {
                                    clicktime = System.currentTimeMillis();
                                    Logger.i("DoingHomeWork", "xm_pg_rl_iv_record点击");
                                    zhkyPause();
                                    recorderAndPlay();
                                }
                            } else {
                                downAudio();
                            }
                        } else {
                            lasttime = System.currentTimeMillis();
                            if (lasttime - clicktime < 500) {
                                clicktime = System.currentTimeMillis();
                            } else {
                                clicktime = System.currentTimeMillis();
                                Logger.i("DoingHomeWork", "xm_pg_rl_iv_record点击");
                                zhkyPause();
                                recorderAndPlay();
                            }
                        }
                    }
                }
                break;
            case R.id.xm_pg_tv_restart:

                /**重录音置空,用户再次提交*/
                isSave = false;
                zhkyPause();
                if (4 == title_type) {
                    MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "重录");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "口语批改", "重录");
                }
                restartRecoder();
                break;
            case R.id.xm_pg_tv_commit:
                setName("DoingHomeWork");
                if (4 == title_type) {
                    MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "提交");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音提交");
                }
                // The 30 s minimum applies to every commit path. audioLength stays 0 until a
                // recording stops or a saved answer is loaded, so committing before that only
                // shows this toast.
                if (audioLength < CORRECTSPEECHESLENGTH) {
                    ToastUtil.showPg(DoingHomeWork.this, "提交的口语不能少于" + CORRECTSPEECHESLENGTH + "秒哦");
                    return;
                }
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    startActivity(new Intent(DoingHomeWork.this, LoginActivity.class).putExtra("FROM", "tijiao"));
                } else {
                    zhkyPause();
                    // A replay that is still running is stopped before the answer goes out.
                    if (4 == status) {
                        status = 3;
                        correctEngine.stopAudio(new CallBackInterfaceZdy() {
                            // 停止播放回调
                            @Override
                            public Object callBack(Object... ob) {
                                int code = (Integer) ob[0];
                                if (4 == code) {
                                    xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                                    timeCountPlayAudio.cancel();
                                    timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
                                }
                                return null;
                            }
                        });
                    }
                    // MaryHome homework uploads and saves through commitHomeWork(2), type 4
                    // practice through commitHomeWork(4), and every other case goes through
                    // commitPg for paid grading.
                    if ("MaryHome".equals(MaryHome)) {//我的作业 保存
                        commitHomeWork(2);
                    } else if (title_type == 4) {
                        commitHomeWork(4);
                    } else { //口语批改
                        commitPg();
                    }
                }
                break;
            case R.id.delete:
                stopAudioAndAnim();
                // isDeleteHomeWork blocks a second delete while the request is running;
                // deleteHomeWork's callback clears it.
                if (!isDeleteHomeWork) {
                    isDeleteHomeWork = true;
                    progressDialog.setMessage("正在删除"
                    );
                    progressDialog.show();
                    deleteHomeWork(myQuestionId);
                }
                break;
            case R.id.xm_pg_rl_iv_back:
                returnBack();
                break;
            case R.id.xm_pg_rl_iv_right:
                stopRecorderAudioAnim();
                zhkyPause();
                showSharePop();
                break;
            case R.id.audio_play:
                lasttime = System.currentTimeMillis();
                if (lasttime - clicktime < 500) {
                    clicktime = System.currentTimeMillis();
                } else {
                    clicktime = System.currentTimeMillis();
                    playAndStopAudio();
                }
                break;
            case R.id.tv_goto_question://提交完成后，回原题界面
                if (4 == title_type) {
                    MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "再练一次");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "口语批改", "继续做题");
                }
                finish();

                break;
            case R.id.tv_check://查看批改
                // For correctType "1", types 1 and 2 fetch the reviewed result from their own
                // endpoint. For "2", CorrectedSpeakInfo opens with CONTENT_TYPE 2 for type 1, 1
                // for type 2 and 0 otherwise, plus the parsed answer id.
                if (correctType.equals("1")) {//经审核过的批改内容
                    if (title_type == 1) {//吉精
                        requestNetForNotCorrectedInfo(Constant.JIJINGANSWERPOST);
                    } else if (title_type == 2) {
                        requestNetForNotCorrectedInfo(Constant.JINGHUAANSWERSGET);
                    }
                } else if (correctType.equals("2")) {//老师答题提交的 未审核批改内容
                    int type = 0;
                    if (title_type == 1) {
                        type = 2;
                    } else if (title_type == 2) {
                        type = 1;
                    }
                    intent = new Intent(DoingHomeWork.this,
                            CorrectedSpeakInfo.class);
                    intent.putExtra("CONTENT_TYPE", type);
                    intent.putExtra("ANSWER_ID", Integer.parseInt(questions.getAnswer_id()));
                    intent.putExtra("FROM", "INFORMATION");
                    startActivity(intent);
                }
                break;
            case R.id.ll_answer://答题示范
                if (4 == title_type) {
                    MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "答题范例");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "口语批改", "答题范例");
                }
                hideSharePop();
                intent = new Intent(DoingHomeWork.this, AnswerParadigm.class);
                bundle = new Bundle();
                // The example screen receives the whole question under PIGAIDATA, including any
                // sample that netService attached.
                bundle.putSerializable("PIGAIDATA", questions);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.fl_pp_ll_close:
                hideSharePop();
                break;
            case R.id.ll_mingshi://名师讲解
                setName("CCPlayerActivity");
                if (4 == title_type) {
                    MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "名师讲解");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "口语批改", "名师讲解");
                }
                hideSharePop();
                Logger.v(TAG, "Analysis 视频 = " + questions.getAnalysis());
                startActivity(new Intent(DoingHomeWork.this, CCPlayerActivity.class).putExtra("mId1", questions.getAnalysis()));
                break;
            case R.id.ll_share:
                hideSharePop();
                intent = new Intent(DoingHomeWork.this, FriendShare.class);
                bundle = new Bundle();
                bundle.putSerializable("parseSpeakingQuestions", questions);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 提交作业
     *
     * @param myStatus
     */
    private void commitHomeWork(final int myStatus) {
        if (!isCommitHomeWork) {
            progressDialog.setMessage("正在提交作业...");
            progressDialog.show();
            isCommitHomeWork = true;
            if (myStatus == 2) {
                // The upload name is the file name without its extension, so ".../pigai/abc.amr"
                // is sent as "abc". In the callback, ob[1] equal to 1 means success and ob[2] is
                // the remote URL.
                correctEngine.uploadFile(audioPath, "Audio", audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... ob) {
                        int isSuccess = (Integer) ob[1];
                        if (1 == isSuccess) {
                            String netPath = (String) ob[2];
                            if (isCheck) {
                                requestNetForCommitWork(netPath, "1", descriptionShare);
                            } else {
                                requestNetForCommitWork(netPath, "0", descriptionShare);
                            }
                        } else {
                            isCommitHomeWork = false;
                            progressDialog.dismiss();
                            showCommitFailedView();
                        }
                        return null;
                    }
                }, -1);
            } else if (myStatus == 4) {
                correctEngine.uploadFile(audioPath, "Audio", audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... ob) {
                        int isSuccess = (Integer) ob[1];
                        if (1 == isSuccess) {
                            String netPath = (String) ob[2];
                            if (isCheck) {
                                requestNetForCommitWork(netPath, "1", descriptionShare);
                            } else {
                                requestNetForCommitWork(netPath, "0", descriptionShare);
                            }
                        } else {
                            isCommitHomeWork = false;
                            progressDialog.dismiss();
                            showCommitFailedView();
                        }
                        return null;
                    }
                }, -1);
            }
        }
    }

    /**
     * 播放及停止播放控制
     */
    private void playAndStopAudio() {
        // A value of 0 starts playback and the speaker animation, and 1 stops it. The animation
        // stops when the stop callback reports 4. End of playback (code 5) resets the state,
        // the animation and the record button.
        if (myAudioPlayStatus == 0) {
            // The animation starts before playback, and myAudioPlayStatus is set at once, so a
            // second tap (after the 500 ms guard) takes the stop branch even before playback
            // reports back.
            correctEngine.playAudioAnim(animAudio);
            myAudioPlayStatus = 1;
            Logger.v(TAG, "animAudio = " + animAudio);
            Logger.v(TAG, "audioPath = " + audioPath);
            correctEngine.playAudio(audioPath, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (5 == code) {
                        myAudioPlayStatus = 0;
                        correctEngine.stopAudioAnim(animAudio);
                        xm_pg_rl_iv_record
                                .setBackGroundId(R.drawable.sound_play_1);
                    }
                    return null;
                }
            });
        } else if (1 == myAudioPlayStatus) {
            myAudioPlayStatus = 0;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                // 停止回调
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (4 == code) {
                        correctEngine.stopAudioAnim(animAudio);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 加载我的作业，删除作业
     */
    private boolean isDeleteHomeWork = false;
    /**
     * Busy flag shared by commitHomeWork and commitPg. Each network callback resets it, as does
     * the offline path in requestNetForCommitWork.
     */
    private boolean isCommitHomeWork = false;
    boolean isNeedDownload = false;
    /**
     * Holds "MaryHome" when the screen is opened from the homework flow. Commits then save
     * homework, the 查看批改 panel is hidden, and leaving asks for confirmation.
     */
    private String MaryHome;
    private CorrectEngine correctEngine;
    private int groupId;
    private int custom_exercise_id;
    private String OriginName;
    public String sequenceNumber;
    private LinearLayout audio_play;
    /**
     * Created on each replay, so it is null until the first one. Stop paths that cancel it rely on
     * status having reached 4 before.
     */
    private TimeCount timeCountPlayAudio;
    AnswerMessages answerMessages;

    private void deleteHomeWork(String id) {
        // DELETE_HOME_WORK + the answer's id; the answer row goes once the server has removed it
        CorrectRequest.delete(Constant.DELETE_HOME_WORK + id, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isDeleteHomeWork = false;
                progressDialog.dismiss();
                // A null first value means the request failed. The row stays, and the busy flag
                // has already been cleared so the user can try again.
                if (obj[0] == null) {
                    ToastUtil.showPg(DoingHomeWork.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                } else {
                    view.setVisibility(View.GONE);
                    myQuestionId = null;
                }
                return null;
            }
        });
    }

    /**
     * 重录，重置所有状态为初始值
     */
    private void restartRecoder() {
        // Returns everything to status 1. It hides commit and restart, resets the time label to
        // the type's limit, stops a running replay, and deletes the local recording before
        // clearing audioPath.
        descriptionShare = null;
        hideCommitView();
        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_record_1);
        xm_pg_rl_iv_record_anim.setVisibility(View.GONE);
        xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_0);
        if (title_type == 3
                || title_type == 4 || title_type == 8) {
            xm_pg_rl_tv_time.setText("60s");
        } else {
            xm_pg_rl_tv_time.setText("45s");
        }
        if (status == 4) {
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                // 停止回调
                @Override
                public Object callBack(Object... ob) {
                    timeCountPlayAudio.cancel();
                    return null;
                }
            });
        }
        status = 1;
        recordViewHide();
        correctEngine.delete(audioPath);
        audioPath = null;
    }

    /**
     * 状态切换
     */
    private void recorderAndPlay() {

        // Each tap moves status one step: 1 to 2 starts recording, 2 to 3 stops it, 3 to 4 replays
        // it, and 4 to 3 stops the replay.
        if (1 == status) {
            if (4 == title_type) {
                MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "录音开始");
            } else {
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音开始");
            }
            // 开始录音
            status = 2;
            xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_stop_1);
            correctEngine.startRecorder(xm_pg_rl_iv_record, xm_pg_rl_iv_record_anim, "pigai", new CallBackInterfaceZdy() {
                // 开始录音回调
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    // The countdown starts only when the recorder callback reports code 11, so the
                    // time limit is counted from the recorder's own start.
                    if (11 == code) {
                        timeCount.start();
                    }
                    return null;
                }
            });

        } else if (2 == status) {
            if (4 == title_type) {
                MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "录音停止");
            } else {
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音停止");
            }
            // 录音停止
            status = 3;
            xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
            recordViewShow();
            audioPath = correctEngine.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                // 停止录音回调
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    // Code 12 from the stop callback resets the time label and the tape animation
                    // and cancels the countdown.
                    if (12 == code) {
                        timeCount.stopRecorderView(xm_pg_rl_tv_time,
                                xm_pg_rl_iv_record_anim);
                        timeCount.cancel();
                    }
                    return null;
                }
            });
            // The length is measured straight after stopRecorder, from the timer's elapsed time,
            // using the same minus-one rule as the auto-stop path.
            audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
            Logger.v(TAG, "时长 = " + timeCount.getAudioTimeLength());

        } else if (3 == status) {
            if (4 == title_type) {
                MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "录音重播开始");
            } else {
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音重播开始");
            }
            // 录音播放
            status = 4;
            xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_stop_1);

            // The replay countdown lasts audioLength + 1 seconds, which undoes the minus one
            // applied at measurement; a 30 s answer gives 31000 ms.
            timeCountPlayAudio = new TimeCount((audioLength + 1) * 1000, 1000,
                    xm_pg_rl_tv_time, 2);
            correctEngine.playAudio(audioPath, new CallBackInterfaceZdy() {
                // 播放我的录音回调
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    // Code 5 marks the end of playback and returns to status 3. Code 1 marks the
                    // start, which launches the progress ring and the replay countdown.
                    if (5 == code) {
                        if (4 == title_type) {
                            MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "录音重播停止");
                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音重播停止");
                        }
                        status = 3;
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                    } else if (1 == code) {
                        correctEngine.playAnim(rb_percent);
                        timeCountPlayAudio.start();
                    }
                    return null;
                }
            });

        } else if (4 == status) {
            // 录音停止播放
            status = 3;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                // 停止回调
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (4 == code) {
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 精华部分
     *
     * @param netPath
     * @param share
     * @param remark
     */
    private void commitJingHuaHomeWork(String netPath, String share, String remark) {
        // Body for jinghua answers, with new_version 2: question id, uploaded URL, remark, length
        // and user id. It is posted to JINGHUAANSWERSPOST through sendHomeWork.
        JSONObject params = new JSONObject();
        try {
            params.put("new_version", 2);
            params.put("jinghua_question_id", questions.getId());
            Logger.v(TAG, "id = " + questions.getId());

            params.put("content", netPath);
            Logger.v(TAG, "content = " + netPath);

            params.put("remark", remark);
            Logger.v(TAG, "remark = " + remark);
            params.put("audio_length", audioLength);
            Logger.v(TAG, "audio_length = " + audioLength);
            params.put("user_id", GloableParameters.userInfo.getId());
            Logger.v(TAG, "user_id = " + GloableParameters.userInfo.getId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.toString();
        Logger.v(TAG, "content is = " + netPath);
        String string = Constant.JINGHUAANSWERSPOST;
        sendHomeWork(string, params);
    }

    /**
     * @param netPath 老版和综和口语一/综合口语二
     */
    private void commitZhkyHomeWork(String netPath) {
        // Body for integrated answers: question id, audio URL, length and the custom_exercise_id
        // extra (0 when absent).
        JSONObject params = new JSONObject();
        try {
            params.put("new_version", 2);
            params.put("question_id", questions.getId());
            Logger.v(TAG, "id = " + questions.getId());

            params.put("audio_url", netPath);
            Logger.v(TAG, "audio_url = " + netPath);
            params.put("audio_length", audioLength);
            Logger.v(TAG, "audio_length = " + audioLength);
            params.put("custom_exercise_id", custom_exercise_id);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.toString();
        String commitPractice;
        // Type 4 posts to the practice endpoint and type 3 to the result-list endpoint; both go
        // through sendHomeWork.
        if (title_type == 4) {
            commitPractice = Constant.tpoZhkyLxCommit;
        } else {
            commitPractice = Constant.tpoZhkyCommitResultList;
        }
        sendHomeWork(commitPractice, params);
    }

    /**
     * 吉精部分
     *
     * @param netPath
     * @param remark
     */
    private void commitJiJingHomeWork(String netPath, String share, String remark) {
        JSONObject params = new JSONObject();
        try {
            /**问题ID*/
            params.put("jijing_question_id", questions.getId());
            Logger.v(TAG, "jijing_question_id = "
                    + questions.getId());
            /**提交的音频*/
            params.put("content", netPath);
            Logger.v(TAG, "content = " + netPath);

            /**备注*/
            params.put("remark", remark);
            params.put("new_version", 2);
            Logger.v(TAG, "remark = " + remark);
            if (mFrom == 0) {
                params.put("custom_exercise_id", questions.getCustomExerciseId());
            } else if (1 == mFrom) {//传history_exercise_id
                params.put("history_exercise_id", questions.getCustomExerciseId());
            } else if (2 == mFrom) {//传live_exercise_id
                params.put("live_exercise_id", questions.getCustomExerciseId());
            }
            /**录音时长*/
            params.put("audio_length", audioLength);
            Logger.v(TAG, "audio_length = " + audioLength);
            /**用户ID*/
            params.put("user_id", GloableParameters.userInfo.getId());
            Logger.v(TAG, "user_id = " + GloableParameters.userInfo.getId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.toString();
        String jijingCommit;
        jijingCommit = Constant.JIJINGANSWERPOST;
        // MaryHome homework goes to JIJINGANSWERSCOMMIT, and everything else to JIJINGANSWERPOST,
        // the same endpoint commitZuoye uses.
        if ("MaryHome".equals(MaryHome)) {
            jijingCommit = Constant.JIJINGANSWERSCOMMIT;
        } else {
            jijingCommit = Constant.JIJINGANSWERPOST;
        }
        sendHomeWork(jijingCommit, params);
    }

    /**
     * 交上录音：成功后显示已练，失败时显示提交失败。
     */
    private void sendHomeWork(String url, JSONObject params) {
        CorrectRequest.post(url, params, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isCommitHomeWork = false;
                progressDialog.dismiss();
                // A null first callback value means the post failed. The busy flag and dialog are
                // already cleared above, so the user can submit again.
                if (obj[0] == null) {
                    showCommitFailedView();
                } else {
                    // the answer kept: its row's 删除 deletes it by this id
                    try {
                        // The answer_id from the response becomes the id the row's 删除 button
                        // deletes; a body that is not JSON leaves the previous id and still shows
                        // success.
                        myQuestionId = new JSONObject((String) obj[0]).optString("answer_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    commitSuccessView();
                }
                return null;
            }
        });
    }

    /**
     * 提交成功界面
     */
    private void commitSuccessView() {
        /**关闭上个界面*/
        if (CorrectedSpeakInfosActivity.instance != null) {
            CorrectedSpeakInfosActivity.instance.finish();
        }
        // When history exists, the label repeats the history size without counting the new answer,
        // since nothing adds it to myHistory; otherwise it shows 已练1.
        if (myHistory != null && myHistory.size() > 0) {
            xm_pg_tv_done.setText("已练" + myHistory.size());
            xm_pg_tv_done.setBackgroundResource(R.drawable.tpo_btn_do_zdy);
            xm_pg_tv_done.setTextColor(Color.WHITE);
        } else {
            xm_pg_tv_done.setTextColor(Color.WHITE);
            xm_pg_tv_done.setText("已练1");
            xm_pg_tv_done.setBackgroundResource(R.drawable.tpo_btn_do_zdy);
        }
        view.setVisibility(View.VISIBLE);
        // Uses the same minus-one rule as audioLength, so a 45000 ms timer reads "44s".
        audio_length.setText(timeCount.getAudioTimeLength() / 1000 - 1 + "s");
        if (descriptionShare != null
                && !"".equals(descriptionShare)
                && !"null".equals(descriptionShare)) {
            description.setVisibility(View.VISIBLE);
            description.setText("" + descriptionShare);
        } else {
            description.setVisibility(View.GONE);
            description.setText("");
        }
        add_time.setText("" + TimeUtil.getTimeMdhmLoacal(TimeUtil.getCurrentDate()));
        descriptionShare = null;
    }

    /**
     * Set when the screen hands off to the waiting screen; returnBack then skips its automatic
     * grading submit.
     */
    private boolean isSuccess = false;

    /**
     * A question that already has an answer waiting for grading goes to the waiting screen with
     * TYPE 1, and this screen closes.
     */
    private void notCorrectedHomeWork() {
        isSuccess = true;
        intent = new Intent(this, WaittingPigaiActiviy.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("TITLE", questions.getTitle());
        startActivity(intent);
        finish();
    }

    /**
     * A full-screen focusable popup holding the example, teacher-video and share entries, whose
     * clicks go to onClick. The BitmapDrawable background is the usual way to let outside touches
     * and back dismiss a PopupWindow.
     */
    private void initSharePopWindow() {
        popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
        ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        ll_mingshi.setOnClickListener(this);
        ll_answer.setOnClickListener(this);
        fl_pp_ll_close.setOnClickListener(this);
        popShareWindow = new PopupWindow(popShareView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void showSharePop() {
        popShareWindow.showAsDropDown(xm_pg_rl_iv_back);
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

    private boolean netIsAvailable;

    /**
     * Checks connectivity again on every call and caches the result in netIsAvailable.
     */
    public boolean getNetworkState() {
        netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
        return netIsAvailable;
    }

    /**
     * Dispatches by title_type: 1 goes to jijing, 2 to jinghua, and 3 and 4 to the integrated
     * commit. Other types post nothing.
     */
    private void requestNetForCommitWork(String netPath, String share, String remark) {
        if (getNetworkState()) {
            if (title_type == 1) {
                commitJiJingHomeWork(netPath, share, remark);
            } else if (title_type == 2) {
                commitJingHuaHomeWork(netPath, share, remark);
            } else if (title_type == 3) {
                commitZhkyHomeWork(netPath);
            } else if (title_type == 4) {
                commitZhkyHomeWork(netPath);
            }

        } else {
            // When offline it clears the busy flag and dialog, then shows the toast here and,
            // unless leaving silently, showCommitFailedView's own message as well.
            isCommitHomeWork = false;
            progressDialog.dismiss();
            ToastUtil.showPg(this,
                    "当前无网络或者网络不给力，请检查网络或稍候再试");
            showCommitFailedView();
        }
    }

    private void startNotCorrectInfo(PiGaiData piGaiInfo) {
        intent = new Intent(this, NotCorrectSpeakInfo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PIGAIDATA", piGaiInfo);
        // Forwards title_type together with the parsed result so the detail screen gets the same
        // type flag.
        intent.putExtra("TITLE_TYPE", title_type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void getNotCorrectedInfo(String url) {
        final ProgressDialog dialog = Dialogs.createProgress(DoingHomeWork.this,
                "请稍候...");
        // 以 "/" 结尾的地址后面直接接答卷 id
        String path = url.endsWith("/") ? url + questions.getAnswer_id() : url + "?answer_id=" + questions.getAnswer_id();
        // With answer id 88, a url ending in "/" becomes url + "88" and any other url +
        // "?answer_id=88". A null body or a parse failure lands in the catch and shows the network
        // toast, and the dialog is dismissed first either way.
        CorrectRequest.get(path, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                dialog.dismiss();
                try {
                    startNotCorrectInfo(JsonParse.parseCorrectedInfoSpeechesData((String) obj[0]));
                } catch (Exception e) {
                    ToastUtil.showPg(DoingHomeWork.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                }
                return null;
            }
        });
    }

    /**
     * When offline this does nothing and shows no message.
     */
    private void requestNetForNotCorrectedInfo(String url) {
        if (getNetworkState())
            getNotCorrectedInfo(url);
    }

    private void getSpeechSamples(String id) {
        Dialogs.createProgress(DoingHomeWork.this,
                "请稍候...");

        String Url = "";
        if (title_type == 1) {
            Url = Constant.JIJING_SAMPLES + "?jijing_question_id=" + id;
        } else if (title_type == 2) {
            Url = Constant.JINGHUASAMPLES + "?jinghua_question_id=" + id;
        }
        Logger.v(TAG, "type = " + title_type + "   id=" + id + "URl = " + Url);

    }

    private void startAnswerParadigm(PiGaiData data) {
        intent = new Intent(this, AnswerParadigm.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PIGAIDATA", data);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void requestNetForSpeechSamples(String id) {
        if (getNetworkState())
            getSpeechSamples(id);
        else {
            ToastUtil.showPg(this,
                    "当前无网络或者网络不给力，请检查网络或稍候再试");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always runs returnBack and then falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If the waiting panel or the 查看批改 panel is showing, the screen just closes. Otherwise
     * recording and playback stop; type 4 and MaryHome ask before discarding the answer, and the
     * other types may grade it automatically on the way out.
     */
    private boolean returnBack() {
        if (not_corrected.getVisibility() == View.VISIBLE
                || waiting_correct.getVisibility() == View.VISIBLE) {
            finish();
            return false;
        } else {
            stopRecorderAudioAnim();
            zhkyPause();
            if (title_type == 4 || "MaryHome".equals(MaryHome)) {
                MyDialog.showDgLisVocSave(this, "提示", "正在做题，确定放弃？", null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        finish();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
                return true;
            } else {
                // The automatic submit needs a type other than 8, 6 or 4, a recording, no earlier
                // hand-off, a logged-in user and at least 30 s. For example, a 35 s type 1
                // recording that is not yet saved calls commitPg, then finish follows at once, so
                // the upload callbacks arrive after finishing.
                if (title_type != 8 && title_type != 6 && title_type != 4 && audioPath != null && !isSuccess) {
                    if (!"MaryHome".equals(MaryHome) && !Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken()) && audioLength >= CORRECTSPEECHESLENGTH) {
                        isBack = true;
                        if (!isSave)
                            commitPg();
                    }
                }
                finish();
                return false;
            }


        }
    }

    /**
     * 停留在当前页面，停止录音及动画
     */
    private void stopRecorderAudioAnim() {
        // Same stop steps as in recorderAndPlay for states 2 and 4, but without analytics events.
        // Any answer-row playback is also stopped below.
        if (2 == status) {
            status = 3;
            xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
            recordViewShow();
            audioPath = correctEngine.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                // 停止录音回调
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (12 == code) {
                        timeCount.stopRecorderView(xm_pg_rl_tv_time,
                                xm_pg_rl_iv_record_anim);
                        timeCount.cancel();
                    }
                    return null;
                }
            });
            audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
        } else if (4 == status) {
            // 录音停止播放
            status = 3;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                // 停止回调
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (4 == code) {
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
                    }
                    return null;
                }
            });
        }
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            // 停止回调
            @Override
            public Object callBack(Object... ob) {
                int code = (Integer) ob[0];
                if (4 == code) {
                    correctEngine.stopAudioAnim(animAudio);
                }
                return null;
            }
        });
    }

    /**
     * Builds the prompt-audio player tied to tv_time, the seekbar and iv_play, with the play and
     * pause selectors and the given folder name (ZHKYPG or ZHKYLXPG).
     */
    private void initZhAudio(String filepath) {
        audioProgressEngineImpl = BeanFactory.getImpl(AudioProgressEngine.class);
        audioProgressEngineImpl.initMyPlayer(netPath, tv_time, filepath, video_pb_seekbar, iv_play, R.drawable.retell_play_audio_selector, R.drawable.retell_pause_audio_selector, null);
    }

    @OnClick(R.id.iv_play)
    public void onClickeds(View v) {
        // Any recording or replay stops first. Types 8 and 3 then play from ZHKYPG and type 4 from
        // ZHKYLXPG, the same folders initZhkyData gave initZhAudio; other types play nothing.
        switch (v.getId()) {
            case R.id.iv_play:
                stopRecorderAudioAnim();
                if (title_type == 8 || title_type == 3) {
                    audioProgressEngineImpl.play(netPath, Constant.ZHKYPG, iv_play, R.drawable.retell_play_audio_selector, R.drawable.retell_pause_audio_selector);
                } else if (title_type == 4) {
                    audioProgressEngineImpl.play(netPath, Constant.ZHKYLXPG, iv_play, R.drawable.retell_play_audio_selector, R.drawable.retell_pause_audio_selector);
                }
                break;
        }
    }


    /**
     * The player exists only for integrated types, hence the null check before pausing.
     */
    private void zhkyPause() {
        if (audioProgressEngineImpl != null) {
            audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
        }
    }

    /**
     * 提交评改任务
     */
    public void commitPg() {

        progressDialog.setMessage("正在加载...");
        // The dialog stays hidden during the automatic submit from returnBack, because the screen
        // is closing.
        if (!isBack)
            progressDialog.show();
        if (!isCommitHomeWork) {
            isCommitHomeWork = true;
            if (isSave) {//判断提交到服务器的语音

                isCommitHomeWork = false;
                PigaiEvent.getInstance()
                        .getMyCoupon(instance,
                                GloableParameters.userInfo.getToken(),
                                Constant.PRODUCT_ID_KOUYU,
                                progressDialog
                        );
            } else {
                correctEngine.uploadFile(audioPath, "Audio", audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... ob) {
                        int isSuccess = (Integer) ob[1];
                        if (1 == isSuccess) {
                            String netPath = (String) ob[2];
                            commitZuoye(netPath);
                        } else {
                            isCommitHomeWork = false;
                            progressDialog.dismiss();
                            showCommitFailedView();
                        }
                        return null;
                    }
                },-1);
            }
        }
    }

    /**
     * 提交作业
     *
     * @param path 录音地址
     */
    private void commitZuoye(String path) {
        JSONObject params = new JSONObject();
        try {
            params.put("new_version", 2);
            params.put("question_id", questions.getId());
            params.put("content", path);
            params.put("audio_length", audioLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 先存下录音，记下答卷 id，再查批改券决定怎样付费
        CorrectRequest.post(Constant.JIJINGANSWERPOST, params, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isCommitHomeWork = false;
                if (obj[0] == null) {
                    progressDialog.dismiss();
                    showCommitFailedView();
                    return null;
                }
                // Marking the answer saved means a retry skips the upload and only queries coupons
                // again, now using myAnswerId from this response.
                isSave = true;
                try {
                    myAnswerId = new JSONObject((String) obj[0]).optString("answer_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PigaiEvent.getInstance().getMyCoupon(instance, GloableParameters.userInfo.getToken(),
                        Constant.PRODUCT_ID_KOUYU, progressDialog);
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are handled only while the screen is started; anything posted after onStop is not
        // delivered to these handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps title_type to an order type: 1 becomes 2, 2 becomes 1, 3 becomes 4, and any other type
     * 0. Coupon id "2" with a count above 0 wins. Otherwise the first id "1" entry uses
     * min(maxCount, couponCount); a positive value offers the coupon dialog, and 0 goes to full
     * payment.
     */
    public void onEvent(List<PigaiCoupon> event) {
        progressDialog.dismiss();
        int myType = 0;
        switch (title_type) {
            case 1:
                myType = 2;
                break;
            case 2:
                myType = 1;
                break;
            case 3:
                myType = 4;
                break;
        }
        if (event.size() > 0) {
            for (int i = 0; i < event.size(); i++) {
                if ("2".equals(event.get(i).getCouponId())) {
                    if (event.get(i).getCouponCount() > 0) {
                        useFuwuDg(event, i, myType);
                        return;
                    }
                }
            }
            for (int j = 0; j < event.size(); j++) {
                if ("1".equals(event.get(j).getCouponId())) {
                    int myCount;
                    // Example: couponCount 3 and maxCount 1 give myCount 1 and open the coupon
                    // dialog, while couponCount 0 gives 0 and opens the full-price dialog.
                    if (event.get(j).getMaxCount() > event.get(j).getCouponCount()) {
                        myCount = event.get(j).getCouponCount();
                    } else {
                        myCount = event.get(j).getMaxCount();
                    }
                    if (myCount > 0) {
                        useQuanDg(event.get(j), myCount, myType);
                        return;
                    } else {
                        useMoney(myType);
                        return;
                    }
                }
            }
            useMoney(myType);
        } else {
            useMoney(myType);
        }
    }

    /**
     * The order names the answer as "<myAnswerId>_<type>", for example "123_2", and passes no
     * coupon.
     */
    private void useMoney(final int type) {
        MyDialog.showPg(instance, "提示",
                "录音已保存，名师口语批改1次需要60元，确定要支付吗？", "",
                "支付", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(
                                instance,
                                GloableParameters.userInfo.getToken(),
                                Constant.PRODUCT_ID_KOUYU,
                                myAnswerId + "_" + type, null);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    /**
     * Same order as useMoney, with the coupon given as "<couponId>_<count>", for example "1_1".
     */
    private void useQuanDg(final PigaiCoupon event, final int myCount,
                           final int type) {
        MyDialog.showPg(instance, "提示",
                "录音已保存，名师口语批改1次需要60元，可使用1张价值40元的精英计划券，还需支付20元",
                "",
                "支付", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(
                                instance,
                                GloableParameters.userInfo.getToken(),
                                Constant.PRODUCT_ID_KOUYU,
                                myAnswerId + "_" + type,
                                event.getCouponId() + "_" + myCount);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    /**
     * Uses exactly one of the listed coupons, so the coupon argument is always "<couponId>_1".
     */
    private void useFuwuDg(final List<PigaiCoupon> event, final int i,
                           final int type) {
        MyDialog.showPg(
                instance,
                "提示",
                "录音已保存，你有" + event.get(i).getCouponCount()
                        + "张小马名师批改券，一次可使用1张，要使用吗？", "", "使用",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(
                                instance,
                                GloableParameters.userInfo.getToken(),
                                Constant.PRODUCT_ID_KOUYU,
                                myAnswerId + "_" + type,
                                event.get(i).getCouponId() + "_" + 1);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    /**
     * Status 0 with orderStatus 1 goes straight to the success path. Any other orderStatus opens
     * the pay screen, forwarding ORIGIN and myid only when ORIGIN is nonzero.
     */
    public void onEvent(OrderDetailResult orderInfo) {
        // Both the progress dialog and any open choice dialog close before the result is shown.
        progressDialog.dismiss();
        if (MyDialog.dlgHomeWork != null) {
            MyDialog.dlgHomeWork.cancel();
        }

        if (orderInfo.status == 0) {
            if (orderInfo.result.orderInfo.orderStatus == 1) {
                commitSuccessView2();
            } else {
                Intent intent = new Intent(
                        this,
                        PayPigaiActivity.class);
                intent.putExtra("ORDER_INFO",
                        orderInfo.result);
                if (origin != 0) {
                    intent.putExtra("ORIGIN", origin);
                    intent.putExtra("myid", myid);
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }
            }
        } else {
            ToastUtil.showPg(
                    getApplicationContext(),
                    "提交订单失败！");
        }
    }

    /**
     * Codes -1 and 1 show the network toast and 2 the order-failed toast; any other code only
     * closes the dialog.
     */
    public void onEvent(Integer event) {
        progressDialog.dismiss();
        switch (event) {
            case -1:
                ToastUtil.showPg(
                        instance,
                        "当前无网络或者网络不给力，请检查网络或稍候再试");
                break;
            case 1:
                ToastUtil.showPg(
                        instance,
                        "当前无网络或者网络不给力，请检查网络或稍候再试");
                break;
            case 2:
                ToastUtil.showPg(
                        instance, "订单创建失败，请稍后重试！");
                break;
        }
    }

    /**
     * Writes the same history entry as commitSuccessView2, but opens the waiting screen with TYPE
     * 3.
     */
    public void commitSuccessView1() {
        switch (title_type) {
            case 1:
                new HistoryDao(this).add(
                        GloableParameters.userInfo.getId(),
                        new Date().getTime(),
                        "口语批改",
                        "独立口语/"
                                + questions.getTitle()
                                + "/NO."
                                + sequenceNumber);
                break;
            case 2:
                questions.setTitle(jhClassName);
                new HistoryDao(this).add(
                        GloableParameters.userInfo.getId(),
                        new Date().getTime(),
                        "口语批改",
                        "精华/"
                                + jhClassName
                                + "/NO."
                                + sequenceNumber);
                break;
            case 3:
                questions.setTitle("综合口语" + sequenceNumber);
                new HistoryDao(this).add(
                        GloableParameters.userInfo.getId(),
                        new Date().getTime(),
                        "口语批改",
                        "综合口语/"
                                + "NO."
                                + sequenceNumber);
                break;
        }

        isSuccess = true;
        intent = new Intent(this, WaittingPigaiActiviy.class);
        intent.putExtra("TYPE", 3);
        intent.putExtra("TITLE", questions.getTitle());
        if (origin != 0) {
            intent.putExtra("ORIGIN", origin);
            intent.putExtra("myid", myid);
            startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Records a history entry built from the type: type 1 uses the question title, 2 the class
     * name, and 3 the sequence number, so number 5 gives "综合口语/NO.5". Types 2 and 3 also retitle
     * the question for the waiting screen, which opens with TYPE 1 while this screen stays open.
     */
    public void commitSuccessView2() {
        switch (title_type) {
            case 1:
                new HistoryDao(this).add(
                        GloableParameters.userInfo.getId(),
                        new Date().getTime(),
                        "口语批改",
                        "独立口语/"
                                + questions.getTitle()
                                + "/NO."
                                + sequenceNumber);
                break;
            case 2:
                questions.setTitle(jhClassName);
                new HistoryDao(this).add(
                        GloableParameters.userInfo.getId(),
                        new Date().getTime(),
                        "口语批改",
                        "精华/"
                                + jhClassName
                                + "/NO."
                                + sequenceNumber);
                break;
            case 3:
                questions.setTitle("综合口语" + sequenceNumber);
                new HistoryDao(this).add(
                        GloableParameters.userInfo.getId(),
                        new Date().getTime(),
                        "口语批改",
                        "综合口语/"
                                + "NO."
                                + sequenceNumber);
                break;
        }
        // isSuccess keeps a later back press from submitting the same answer for grading again.
        isSuccess = true;
        intent = new Intent(this, WaittingPigaiActiviy.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("TITLE", questions.getTitle());
        if (origin != 0) {
            intent.putExtra("ORIGIN", origin);
            intent.putExtra("myid", myid);
            startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    private void closeActivity() {
        try {
            if (CorrectedSpeakInfosActivity.instance != null) {
                CorrectedSpeakInfosActivity.instance.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine's timer is released, and instance is cleared so the static field no longer
        // points at the destroyed screen.
        correctEngine.destoryTimer();
        instance = null;
    }

    /**
     * 集精/精华查询答题范例请求数据
     *
     * @param questionId 答题范例数据索引
     */
    private void netService(int questionId) {
        // Fetches the analysis and sample for types 6 (getJijing) and 8 (getTpoSpeaking); other
        // types send nothing. On success, a non-empty analysis and any sample (teacher avatar,
        // nickname and content) are stored on questions and the popup entries are refreshed. A
        // failure leaves them as they were.
        String token = GloableParameters.userInfo.getToken();
        switch (title_type) {
            case 6:
                ServiceApi.getInstance().getServiceContract(PigaiService.class).getJijing(token, questionId,
                        new retrofit.Callback<SampleAnalysisBean>() {
                            @Override
                            public void success(SampleAnalysisBean sampleBean, Response response) {
                                if (!TextUtils.isEmpty(sampleBean.getResult().getAnalysis())) {
                                    questions.setAnalysis(sampleBean.getResult().getAnalysis());
                                }
                                if (sampleBean.getResult().getSample() != null) {
                                    User user = new User();
                                    user.setAvatar(sampleBean.getResult().getSample().getTeacherAvatar());
                                    user.setNickname(sampleBean.getResult().getSample().getTeacherNickname());
                                    questions.setUser(user);
                                    questions.setSimpleAnswer(sampleBean.getResult().getSample().getContent());
                                }
                                initSimpleAnserAndMingShi();
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });
                break;
            case 8:
                ServiceApi.getInstance().getServiceContract(PigaiService.class).getTpoSpeaking(token, questionId,
                        new retrofit.Callback<SampleAnalysisBean>() {
                            @Override
                            public void success(SampleAnalysisBean sampleBean, Response response) {
                                if (!TextUtils.isEmpty(sampleBean.getResult().getAnalysis())) {
                                    questions.setAnalysis(sampleBean.getResult().getAnalysis());
                                }
                                if (sampleBean.getResult().getSample() != null) {
                                    User user = new User();
                                    user.setAvatar(sampleBean.getResult().getSample().getTeacherAvatar());
                                    user.setNickname(sampleBean.getResult().getSample().getTeacherNickname());
                                    questions.setUser(user);
                                    questions.setSimpleAnswer(sampleBean.getResult().getSample().getContent());
                                }
                                initSimpleAnserAndMingShi();
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });
                break;
        }
    }

    @Override
    protected boolean backPress() {
        // The base class's back handling goes through returnBack as well, and true reports the
        // press as handled.
        returnBack();
        return true;
    }
}
