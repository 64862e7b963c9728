/*
 * Shows one listening passage: it reads the launch extras, fetches the passage's questions from
 * the server and, only after that reply arrives, sets up the original-audio player, the transcript
 * list and a ViewPager with one question fragment per question. Show types 1 and 2 are review
 * modes that preload earlier results from the "result" extra and can drop questions; any other
 * value is fresh practice. Answers collect in the userAnswer SparseArray through
 * addQuestionResult, and ListenEntity events on EventBus drive replay, stop, page jumps and
 * closing. Submitting builds one result per question, computes a percentage, posts the report and
 * opens ListenReportActivity. Re-hear clips are downloaded and played through correctEngine, with
 * myAudioPlayStatus as their on/off state, while the main recording goes through
 * audioProgressEngineImpl.
 */
package com.alnoria.toefl.module.exercise.listeningcomprehension;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.TPOListenServiceContract;
import com.alnoria.toefl.engine.AudioProgressEngine;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.ListenEntity;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.entity.Listening;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.tpo.listen.listenUtils.EssayAdapter;
import com.alnoria.toefl.view.activities.tpo.newread.MyAnswerCardAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own click listener for every button and as the page-change listener of the
 * question pager, so onClick and onPageSelected hold the screen's control flow.
 */
public class ListenDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Intent intent;
    /**
     * Sent as a string when fetching the passage and as an int when posting the report, then
     * forwarded to the report screen.
     */
    private int fromType;//用来区分是从哪进的TPO听力模块
    private Context mContext;
    private LinearLayout ll_tpo_listen_bottom_sb;
    /**
     * In this class it is only read from the intent and forwarded to the report screen.
     */
    private int groupId;//用来获取题组
    private int passageId;
    /**
     * Read from "square_type", defaulting to 1; it is passed to each question fragment and to the
     * report screen.
     */
    private int type;
    /**
     * Position of the page currently shown, updated in onPageSelected; the video button and the
     * video intent read this question's audio list.
     */
    private int index = 0;
    //各种View
    private LinearLayout ll_do;
    private TextView tv_listen_detail_submit, tv_listen_detail_essay, tv_listen_detail_video, tv_listen_detail_analy;//提交、原文、答疑、情景回顾
    private ListView lv_listen_detail;
    private ImageView iv_listen_detail_play_btn, iv_listen_detail_img;
    private TextView tv_hint;
    private TextView tv_listen_detail_playtime_start, tv_listen_detail_playtime_end, tv_listen_detail_currentpage;
    private ViewPager vp_listen_detail;
    private SeekBar sb_listen_detail_seekbar;
    private RelativeLayout content_container;
    private LinearLayout listen_tpo_ll_top;
    private TextView tv_listen_detail_start_btn;//开始练习按钮
    private EssayAdapter adapter;
    private TPOQuestion mTPOQuestion;
    private Listening conversation;
    private String xmlFilePath;
    private CorrectEngine correctEngine;
    /**
     * Results keyed by page position when set through addQuestionResult; in review modes initView
     * keys the preloaded ones by section number; postNet reads keys 0..n-1.
     */
    private SparseArray<ListenTypePostEntity.QuestionResults> userAnswer;//保留用户答案的集合
    private int questionId;
    public List<String> userChooseAnswer = new ArrayList<>();
    private String filePath, audioFolder;
    private String groupName;
    private static final int DURATION = 500;
    /**
     * True until practice starts or a review mode is entered; while true, toggling the transcript
     * animates the intro picture instead of swapping the answer area.
     */
    private boolean flag_is_need_animation = true;//用来控制是使用动画还是使用visiable
    /**
     * Whether the swipe hint may be shown; cleared on the last page and when the set has a single
     * question.
     */
    private boolean flag_is_show_left_right_guid;
    /**
     * Page positions whose analysis has already been opened, so onPageSelected keeps the analysis
     * button disabled when the user returns to them.
     */
    private Map<Integer, Boolean> flag_is_show_anylas = new HashMap<>();
    /**
     * Starts as filePath and is replaced by the path of the last downloaded re-hear clip; the play
     * button plays whatever it holds and then resets it to filePath.
     */
    private String currentPath;//当前音频的路径，用来判断是原音频还是学生音频
    private ProgressDialog progressStudentAudio;
    private String title;
    /**
     * Remembered so that a download can resume in onRequestPermissionsResult once storage
     * permission is granted.
     */
    String tempAudioPath;
    /**
     * Intent and fragment-argument key; value 1 keeps only questions whose saved result has
     * is_correct 2, value 2 keeps every question, any other value is normal practice.
     */
    public static final String SHOW_TYPE = "showType";
    private AudioProgressEngine audioProgressEngineImpl;
    private int mShowType;
    /**
     * Forwarded to the report screen only.
     */
    private int moduleType = 1;//TPO模块值为1
    /**
     * Page opened first in review modes, read from "firstPosition" with default 0.
     */
    private int mFirstPosition;
    /**
     * Earlier results from the "result" extra, with every '|' already removed from their answers.
     */
    private List<ListenTypePostEntity.QuestionResults> mAnswerArray = new ArrayList<>();
    private List<ListenDetailSubjectFragment> fragementAll = new ArrayList<>();
    private int mFrom;
    /**
     * Sent as custom_exercise_id in the posted report.
     */
    private int exerciseId;
    /**
     * Image of the re-hear button that started the current clip; playback callbacks switch its
     * icon between playing and idle.
     */
    private ImageView iv;
    private int rightCountAll;
    //0表示未开始播放，1表示播放
    private int myAudioPlayStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_listen_detail);
    }

    @Override
    protected void findView() {
        ll_tpo_listen_bottom_sb = (LinearLayout) findViewById(R.id.ll_tpo_listen_bottom_sb);
        ll_do = (LinearLayout) findViewById(R.id.ll_do);
        tv_listen_detail_submit = (TextView) findViewById(R.id.tv_listen_detail_submit);
        lv_listen_detail = (ListView) findViewById(R.id.lv_listen_detail);
        iv_listen_detail_play_btn = (ImageView) findViewById(R.id.iv_listen_detail_play_btn);
        iv_listen_detail_img = (ImageView) findViewById(R.id.iv_listen_detail_img);
        tv_listen_detail_essay = (TextView) findViewById(R.id.tv_listen_detail_essay);
        tv_listen_detail_playtime_start = (TextView) findViewById(R.id.tv_listen_detail_playtime_start);
        tv_listen_detail_playtime_end = (TextView) findViewById(R.id.tv_listen_detail_playtime_end);
        tv_listen_detail_currentpage = (TextView) findViewById(R.id.tv_listen_detail_currentpage);
        tv_listen_detail_video = (TextView) findViewById(R.id.tv_listen_detail_video);
        tv_listen_detail_analy = (TextView) findViewById(R.id.tv_listen_detail_analy);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        vp_listen_detail = (ViewPager) findViewById(R.id.vp_listen_detail);
        sb_listen_detail_seekbar = (SeekBar) findViewById(R.id.sb_listen_detail_seekbar);
        tv_listen_detail_start_btn = (TextView) findViewById(R.id.tv_listen_detail_start_btn);
        content_container = (RelativeLayout) findViewById(R.id.content_container);
        listen_tpo_ll_top = (LinearLayout) findViewById(R.id.listen_tpo_ll_top);
    }


    @Override
    protected void setListener() {
        tv_listen_detail_submit.setOnClickListener(this);
        iv_listen_detail_play_btn.setOnClickListener(this);
        tv_listen_detail_currentpage.setOnClickListener(this);
        tv_listen_detail_essay.setOnClickListener(this);
        tv_listen_detail_video.setOnClickListener(this);
        tv_listen_detail_analy.setOnClickListener(this);
        tv_listen_detail_start_btn.setOnClickListener(this);
        vp_listen_detail.setOnPageChangeListener(this);
    }

    @Override
    protected void init() {
        receiveMsg();
        showLoading(getString(R.string.loading));
        ServiceApi.getInstance().getServiceContract(TPOListenServiceContract.class)
                .getListenContent(passageId, String.valueOf(fromType), new Callback<TPOQuestion>() {
                    @Override
                    public void success(TPOQuestion entity, Response response) {
                        mTPOQuestion = entity;
                        stopLoading();
                        initView();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        stopLoading();
                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                        ToastUtil.showToast(ListenDetailActivity.this, message);
                    }
                });
    }


    @Override
    protected void onPause() {
        // The engine is created in initView, which has not run if the content request has not
        // returned yet.
        if (audioProgressEngineImpl != null) {
            audioProgressEngineImpl.pause(R.drawable.selector_tpo_listen_play_button);
        }
        super.onPause();
    }

    /**
     * 初始化view
     */
    protected void initView() {
        // Non-cancelable dialog shown while a re-hear clip downloads; the download callback or a
        // permission denial dismisses it.
        progressStudentAudio = new ProgressDialog(this);
        progressStudentAudio.setMessage("正在下载音频...");
        progressStudentAudio.setCancelable(false);
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        audioProgressEngineImpl = BeanFactory.getImpl(AudioProgressEngine.class);
        //tpo模式的播放器
        //添加audioFolder
        audioProgressEngineImpl.initMyPlayer(filePath, tv_listen_detail_playtime_start,
                tv_listen_detail_playtime_end, "TPO/" + audioFolder,
                sb_listen_detail_seekbar, iv_listen_detail_play_btn, R.drawable.selector_tpo_listen_play_button,
                R.drawable.selector_tpo_listen_pause_button, null);
        currentPath = filePath;

        // index is still 0 here, so the video button reflects the first question; this requires
        // the question list to be non-empty.
        List<String> audios = mTPOQuestion.getTpo_question().get(index).getAudio();
        //原文中那个视频没有，就不显示
        if (audios != null && audios.size() > 0) {
            tv_listen_detail_video.setVisibility(View.VISIBLE);
            tv_listen_detail_video.setTextColor(getResources().getColor(R.color.square_default_text_color));
        } else {
            tv_listen_detail_video.setVisibility(View.GONE);
        }


        //默认加载阅读原文
        String rightContent = mTPOQuestion.getMaterial().replaceAll("\n\n\n", "\n");

        List<String> leftList = Arrays.asList(rightContent.split("\n"));
        // Both branches set up the same adapter with no dividers, so type does not change the
        // transcript view.
        if (type == 1) {
            adapter = new EssayAdapter(ListenDetailActivity.this, leftList);
            lv_listen_detail.setAdapter(adapter);
            //去掉分割线
            lv_listen_detail.setDividerHeight(0);
        } else {
            adapter = new EssayAdapter(ListenDetailActivity.this, leftList);
            lv_listen_detail.setAdapter(adapter);
            lv_listen_detail.setDividerHeight(0);
        }
        // The picture is only loaded when a URL exists; R.drawable.tu serves as the placeholder.
        if (!TextUtils.isEmpty(mTPOQuestion.getPicture()))
            ImageLoader.getInstance().displayImage(mTPOQuestion.getPicture(), iv_listen_detail_img, ImageLoaderUtil.getOptions(R.drawable.tu));
        // Swiping may be hinted by default; addFragment clears this again for a one-question set.
        flag_is_show_left_right_guid = true;

        //三种模式展示
        if (mShowType == 1 || mShowType == 2) {
            tv_listen_detail_analy.setEnabled(false);
            tv_listen_detail_analy.setTextColor(getResources().getColor(R.color.tv_gray));
            tv_hint.setVisibility(View.VISIBLE);
            iv_listen_detail_img.setVisibility(View.GONE);
            tv_listen_detail_start_btn.setVisibility(View.GONE);
            ll_do.setVisibility(View.VISIBLE);
            flag_is_need_animation = false;
            int count = mAnswerArray.size();
            //  从后面往前面删除
            for (int i = count - 1; i >= 0; i--) {
                ListenTypePostEntity.QuestionResults item = mAnswerArray.get(i);
                int sectionNumber = item.getSection_number();
                //如果是做错的题目
                if (item.getIs_correct() == 2)//错题已经移除,存储用户答案
                {
                    // Stored under the result's section number rather than its page position.
                    userAnswer.put(sectionNumber, item);
                } else if (2 == mShowType)//全部题目
                {
                    userAnswer.put(sectionNumber, item);

                } else {
                    // Reached only in show type 1 for results whose is_correct is not 2, shrinking
                    // the question list the pager will use.
                    mTPOQuestion.getTpo_question().remove(i);
                }
            }


        } else {
            iv_listen_detail_img.setVisibility(View.VISIBLE);
            tv_listen_detail_start_btn.setVisibility(View.VISIBLE);
            tv_listen_detail_analy.setEnabled(true);
            tv_listen_detail_analy.setTextColor(getResources().getColor(R.color.square_default_text_color));
        }
        addFragment();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_listen_detail_play_btn://录音音频按钮
                //1.停学生的
                stopPlay();
                myAudioPlayStatus = 0;
                if (currentPath != null) {
                    // Plays currentPath, which may be the last downloaded re-hear clip; the reset
                    // to filePath means later presses play the original recording.
                    audioProgressEngineImpl.playTPOListen(currentPath, "TPO", iv_listen_detail_play_btn, R.drawable.selector_tpo_listen_play_button,
                            R.drawable.selector_tpo_listen_pause_button);
                    currentPath = filePath;
                }
                break;
            case R.id.tv_listen_detail_essay://原文
                // Collapse branch. Before practice starts it hides the answer area, animates the
                // picture back in and shows the start button again. After practice starts it
                // restores the answer area and, if allowed, the swipe hint.
                if (lv_listen_detail.getVisibility() == View.VISIBLE)//要收缩
                {
                    lv_listen_detail.setVisibility(View.GONE);
                    tv_listen_detail_essay.setText(" 原文");

                    if (flag_is_need_animation) {

                        ll_do.setVisibility(View.GONE);
                        moveDownAnimation(mContext, DURATION, iv_listen_detail_img, content_container, tv_listen_detail_start_btn, listen_tpo_ll_top);
                        tv_listen_detail_start_btn.setVisibility(View.VISIBLE);

                    } else {
                        //如果不需要动画，消失的时候只判断这个题型支不支持左右滑动
                        if (flag_is_show_left_right_guid) {
                            tv_hint.setVisibility(View.VISIBLE);
                        }
                        ll_do.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Expand branch: the transcript takes the space, and the answer area is hidden
                    // in both modes.
                    tv_listen_detail_essay.setText(" 收起");
                    lv_listen_detail.setVisibility(View.VISIBLE);


                    if (flag_is_need_animation) {
                        tv_listen_detail_start_btn.setVisibility(View.GONE);
                        moveTopAnimation(mContext, DURATION, iv_listen_detail_img, listen_tpo_ll_top, content_container);
                    } else {
                        if (flag_is_show_left_right_guid) {
                            tv_hint.setVisibility(View.GONE);
                        }
                    }
                    ll_do.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_listen_detail_currentpage:
                //答题卡
                showAnswerCard();
                break;
            case R.id.tv_listen_detail_analy://情景回顾
                // With the offscreen limit equal to the page count, instantiateItem returns the
                // live fragment already created for the current page rather than a new one.
                FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) vp_listen_detail.getAdapter();
                final ListenDetailSubjectFragment fragment = (ListenDetailSubjectFragment) adapter.instantiateItem(vp_listen_detail, vp_listen_detail.getCurrentItem());
                //情景回顾,当前页数
                fragment.showAnalysis();
                fragment.scrolTo();
                // 已点击过情景回顾的题目都在容器中
                flag_is_show_anylas.put(vp_listen_detail.getCurrentItem(), true);
                tv_listen_detail_analy.setEnabled(false);
                tv_listen_detail_analy.setTextColor(getResources().getColor(R.color.tv_gray));
                break;
            case R.id.tv_listen_detail_video://录音视频按钮
                // Stops both the re-hear clip and the main player before leaving for the video
                // screen.
                stopPlay();
                if (audioProgressEngineImpl != null) {
                    audioProgressEngineImpl.pause(R.drawable.selector_tpo_listen_play_button);
                }
                MobclickAgent.onEvent(this, "TPO", "讲解");
                Intent intent = new Intent(this, CCPlayerActivity.class);
                // The button is only visible when this list is non-empty (set in initView and
                // onPageSelected), so get(0) has an element; up to three non-empty ids go out as
                // mId1 to mId3.
                List<String> audios = mTPOQuestion.getTpo_question().get(index).getAudio();
                if (audios != null) {
                    if (!TextUtils.isEmpty(audios.get(0)))
                        intent.putExtra("mId1", audios.get(0));
                    if (audios.size() >= 2 && !TextUtils.isEmpty(audios.get(1)))
                        intent.putExtra("mId2", audios.get(1));
                    if (audios.size() >= 3 && !TextUtils.isEmpty(audios.get(2)))
                        intent.putExtra("mId3", audios.get(2));
                }
                startActivity(intent);
                break;
            case R.id.tv_listen_detail_submit:
                // Audio is stopped before submitting so nothing keeps playing behind the report
                // screen.
                stopPlay();
                if (audioProgressEngineImpl != null) {
                    audioProgressEngineImpl.pause(R.drawable.selector_tpo_listen_play_button);
                }
                submitScore();
                break;
            case R.id.tv_listen_detail_start_btn:
                // Switches from the intro picture to the answer area; clearing the flag stops
                // later transcript toggles from animating.
                tv_listen_detail_start_btn.setVisibility(View.GONE);
                ll_do.setVisibility(View.VISIBLE);
                iv_listen_detail_img.setVisibility(View.GONE);
                flag_is_need_animation = false;
                if (flag_is_show_left_right_guid) {
                    tv_hint.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key stops both players and empties the shared answer maps, then the base class
        // handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlay();
            clearCatch();
            if (audioProgressEngineImpl != null) {
                audioProgressEngineImpl.pause(R.drawable.selector_tpo_listen_play_button);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean backPress() {
        stopPlay();
        clearCatch();
        if (audioProgressEngineImpl != null) {
            audioProgressEngineImpl.pause(R.drawable.selector_tpo_listen_play_button);
        }
        return super.backPress();
    }

    /**
     * Copies all launch extras into fields; missing ints fall back to 0 except square_type, which
     * falls back to 1, and missing strings stay null.
     */
    private void receiveMsg() {
        // 跳转一个新Activity后调用此方法
        Intent intent = getIntent();
        if (intent != null) {
            // 获取跳转过来传递的值并判断是哪一边的数据
            type = intent.getIntExtra("square_type", 1);
            fromType = intent.getIntExtra("fromType", 0);
            //这个原音频的文件路径
            filePath = intent.getStringExtra(Constant.tpoMediaPath);
            audioFolder = intent.getStringExtra("audioFolder");
            groupId = intent.getIntExtra("group_id", 0);
            passageId = intent.getIntExtra("passage_id", 0);
            groupName = intent.getStringExtra("group_name");
            questionId = intent.getIntExtra("questions_id", 0);
            mFrom = intent.getIntExtra("from", 0);
            mShowType = intent.getIntExtra(SHOW_TYPE, 0);
            exerciseId = intent.getIntExtra("custom_exercise_id", 0);
            title = intent.getStringExtra("title");
            setTitle(title);
            //处理用户答案.
            userAnswer = new SparseArray<>();
            if (intent.hasExtra("result")) {
                ArrayList<ListenTypePostEntity.QuestionResults> answerArray = intent.getParcelableArrayListExtra("result");
                //处理字符串
                for (int i = 0; i < answerArray.size(); i++) {
                    ListenTypePostEntity.QuestionResults re = answerArray.get(i);
                    String answer = re.getAnswer();
                    if (!TextUtils.isEmpty(answer) && answer.contains("|"))
                        re.setAnswer(answerStrignToList(re.getAnswer()));
                    mAnswerArray.add(re);
                }

            }
            mFirstPosition = intent.getIntExtra("firstPosition", 0);
        }
    }

    /**
     * Drops every '|' character: "A|B|D" gives "ABD", and an empty string gives an empty string.
     */
    private String answerStrignToList(String answer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answer.length(); i++) {
            if (answer.charAt(i) == '|')
                continue;
            sb.append(answer.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Inverse of answerStrignToList: "ABD" gives "A|B|D". The trailing pipe is deleted at the end,
     * so the input must be non-empty; postNet checks this before calling.
     */
    private String listToAnswerString(String userAnswer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userAnswer.length(); i++) {
            sb.append(userAnswer.charAt(i));
            sb.append("|");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /*
    * 用户答案的合理性会在外部传入
    * */
    public void addQuestionResult(int position, ListenTypePostEntity.QuestionResults bean) {
        userAnswer.put(position, bean);
    }

    /**
     * Returns the live map itself, so callers see and change the same answers postNet later
     * submits.
     */
    public SparseArray<ListenTypePostEntity.QuestionResults> getQuestionResults() {
        return userAnswer;
    }


    /**
     * Does nothing when the question list is null or empty, leaving the pager without an adapter.
     * The offscreen limit equals the question count, so every page fragment stays alive and keeps
     * its state across swipes.
     */
    private void addFragment() {
        if (mTPOQuestion.getTpo_question() != null && mTPOQuestion.getTpo_question().size() != 0) {
            //如果不是错题或者全部题目界面l,因为做错和查看全部的条目是传成对象的，其它两种传值是传的String
            if (mShowType != 1 && mShowType != 2) {

                final List<TpoQuestionOption> options = mTPOQuestion.getTpo_question();
                // A single-question set is also the last page, so the submit bar shows at once and
                // the swipe hint is hidden.
                if (options.size() == 1) {
                    ll_tpo_listen_bottom_sb.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    flag_is_show_left_right_guid = false;
                }
                MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), options);
                vp_listen_detail.setAdapter(adapter);
                tv_listen_detail_currentpage.setText(" 1/" + options.size());
                vp_listen_detail.setOffscreenPageLimit(options.size());
            } else {
                final List<TpoQuestionOption> options = mTPOQuestion.getTpo_question();
                MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), options);

                vp_listen_detail.setAdapter(adapter);
                tv_listen_detail_currentpage.setText(" 1/" + options.size());
                vp_listen_detail.setOffscreenPageLimit(options.size());
                // Jumping to a non-zero page fires onPageSelected, which then rewrites the counter
                // that was just set to "1/".
                vp_listen_detail.setCurrentItem(mFirstPosition);
            }

            setDrawable(R.drawable.selector_tpo_tab);

        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first or the icon would not show.
     */
    private void setDrawable(int res) {
        Drawable drawable2 = getResources().getDrawable(res);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tv_listen_detail_currentpage.setCompoundDrawables(drawable2, null, null, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // index is updated before anything reads it, because the video button check below uses the
        // new page's audio list.
        index = position;
        //改变播放提示等
        stopPlay();

        List<TpoQuestionOption> questionOptions = mTPOQuestion.getTpo_question();
        if (mShowType != 1 && mShowType != 2) {
            //如果容器中有当前对应的数据，就不显示情景回顾
            if (flag_is_show_anylas.containsKey(position) && flag_is_show_anylas.get(position)) {
                tv_listen_detail_analy.setTextColor(getResources().getColor(R.color.tv_gray));
                tv_listen_detail_analy.setEnabled(false);
            } else {
                tv_listen_detail_analy.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv_listen_detail_analy.setEnabled(true);
            }
            // Only the last page shows the submit bar; with 5 questions, position 4 shows it and
            // hides the swipe hint.
            if (position == questionOptions.size() - 1) {
                ll_tpo_listen_bottom_sb.setVisibility(View.VISIBLE);
                tv_hint.setVisibility(View.GONE);
                //在滑到最后一页时，不要滑动提示
                flag_is_show_left_right_guid = false;
            } else {
                ll_tpo_listen_bottom_sb.setVisibility(View.GONE);
                tv_hint.setVisibility(View.VISIBLE);
                flag_is_show_left_right_guid = true;
            }

            //原文中那个视频没有，就不显示
            List<String> audios = mTPOQuestion.getTpo_question().get(index).getAudio();
            if (audios != null && audios.size() > 0) {
                tv_listen_detail_video.setVisibility(View.VISIBLE);
            } else {
                tv_listen_detail_video.setVisibility(View.GONE);
            }

        } else {
            ll_tpo_listen_bottom_sb.setVisibility(View.GONE);
            //原文中那个视频没有，就不显示
            List<String> audios = mTPOQuestion.getTpo_question().get(index).getAudio();
            if (audios != null && audios.size() > 0) {
                tv_listen_detail_video.setVisibility(View.VISIBLE);
            } else {
                tv_listen_detail_video.setVisibility(View.GONE);
            }
        }

        // position + 1 is added as ints before the string joins, so position 2 of 5 reads "3/5".
        tv_listen_detail_currentpage.setText(position + 1 + "/" + questionOptions.size());
        tv_listen_detail_currentpage.setTextColor(getResources().getColor(R.color.square_default_text_color));
        tv_listen_detail_currentpage.setEnabled(true);
        tv_listen_detail_currentpage.setVisibility(View.VISIBLE);
        setDrawable(R.drawable.selector_tpo_tab);
        tv_listen_detail_analy.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 展示答题卡
     */
    private void showAnswerCard() {
        //答题卡
        if (mShowType == 1 || mShowType == 2) {
            // Review modes pass null as the submit handler; tapping an item jumps to that page and
            // closes the shared dialog.
            MyDialog.showAnswerCard(this, new MyAnswerCardAdapter(this, mTPOQuestion.getTpo_question().size(), mTPOQuestion, userAnswer, false), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    vp_listen_detail.setCurrentItem(i);
                    MyDialog.dlgHomeWork.cancel();
                }
            }, null);
        } else {
            MyDialog.showAnswerCard(this, new MyAnswerCardAdapter(this, mTPOQuestion.getTpo_question().size(), mTPOQuestion, userAnswer, false), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    vp_listen_detail.setCurrentItem(i);
                    MyDialog.dlgHomeWork.cancel();

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPlay();
                    if (audioProgressEngineImpl != null) {
                        audioProgressEngineImpl.pause(R.drawable.selector_tpo_listen_play_button);
                    }
                    // When the stored token equals this fixed literal, the user is sent to
                    // LoginActivity instead of submitting.
                    if (GloableParameters.userInfo.getToken().equals("jalrodex")) {
                        startActivity(new Intent(ListenDetailActivity.this, LoginActivity.class));
                    } else {
                        submitScore();
                    }
                }
            });
        }
    }

    /**
     * Pauses the main player, remembers the button image and path, and shows the progress dialog.
     * It downloads at once when read-storage permission is granted; otherwise it asks, and
     * onRequestPermissionsResult resumes the download.
     */
    void playAudio(String audioPath, ImageView iv) {
        if (audioProgressEngineImpl != null) {
            audioProgressEngineImpl.pause(R.drawable.selector_tpo_listen_play_button);
        }
        this.iv = iv;

        progressStudentAudio.show();
        this.tempAudioPath = audioPath;
        if (PermissionHelper.checkPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            download(audioPath);
        } else {
            PermissionHelper.askPermission((Activity) mContext, "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    private void download(String audioPath) {
        // Saves into the "TPO/reHear" folder; the callback's first value is a code: 1 means done
        // with the file path second, 2 means a network failure.
        DownLoadUtils.downFile(audioPath, "TPO/reHear", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // The dialog is dismissed for every code, so it never stays up after a callback.
                progressStudentAudio.dismiss();
                int code = (int) ob[0];
                switch (code) {
                    case 1:
                        //下载音频结束
                        if (ListenDetailActivity.this == null || ListenDetailActivity.this.isFinishing()) {
                            break;
                        }
                        //播放下载好的音频
                        String filePath = (String) ob[1];
                        playAndStopAudio(filePath);

                        break;
                    case 2:
                        ToastUtil.showToast(ListenDetailActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                        break;
                    default:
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
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The path stored by playAudio is used because the permission answer arrives
                    // in a separate callback.
                    download(tempAudioPath);
                } else {
                    progressStudentAudio.dismiss();
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 播放下载的音频，正在播放时则停止
     */
    private void playAndStopAudio(String path) {
        currentPath = path;

        if (myAudioPlayStatus == 0) {
            myAudioPlayStatus = 1;
            iv.setImageResource(R.drawable.listen_3);
            correctEngine.playAudio(path, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (5 == code) {
                        myAudioPlayStatus = 0;
                        iv.setImageResource(R.drawable.selector_tpo_listen_relisten_play);
                    }
                    return null;
                }
            });
        } else {

            stopPlay();
        }
    }

    private void stopPlay() {
        // Acts only while a clip is playing; the status is cleared before the asynchronous stop so
        // a second call does nothing. Callback code 4 restores the idle icon on iv, which
        // playAndStopAudio has already set.
        if (1 == myAudioPlayStatus) {
            myAudioPlayStatus = 0;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (4 == code) {
                        iv.setImageResource(R.drawable.selector_tpo_listen_relisten_play);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Empties the shared answer, right and wrong maps held on GloableParameters.
     */
    private void clearCatch() {
        GloableParameters.tpoConAnswerMap.clear();
        GloableParameters.tpoConRightMap.clear();
        GloableParameters.tpoConWrongMap.clear();
    }

    /**
     * Builds a fresh fragment per page from an arguments bundle. size is fixed when the adapter is
     * made, so initView removes filtered questions before constructing it.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private List<TpoQuestionOption> mOptions;
        private int size;

        public MyAdapter(FragmentManager fm, List<TpoQuestionOption> options) {
            super(fm);
            mOptions = options;
            size = mOptions.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            bundle.putInt("size", size);
            bundle.putInt("type", type);
            bundle.putInt("section_number", mOptions.get(position).getSection_number());
            bundle.putString(Constant.tpoMediaPath, filePath);
            bundle.putInt(SHOW_TYPE, mShowType);
            bundle.putString(Constant.xmlContent, xmlFilePath);
            bundle.putString("audioFolder", audioFolder);
            // Each fragment gets its own question object plus the shared media path, folder and
            // show type.
            bundle.putSerializable("entity", mOptions.get(position));
            bundle.putSerializable("title", getIntent().getStringExtra("title"));
            ListenDetailSubjectFragment fragment = new ListenDetailSubjectFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return size;
        }
    }

    /**
     * Status codes: -1 plays a re-hear clip, -2 closes this screen, -4 stops all audio, -5 does
     * nothing, and any other value is taken as a page index to jump to.
     */
    public void onEvent(ListenEntity entity) {
        if (entity != null) {
            if (entity.getStatus() == -1) {
                playAudio(entity.getAudioPath(), entity.getIv());
            } else if (entity.getStatus() == -2) {
                finish();
            } else if (entity.getStatus() == -4) {
                stopPlay();
                if (audioProgressEngineImpl != null) {
                    audioProgressEngineImpl.pause(R.drawable.selector_tpo_listen_play_button);
                }
            } else if (entity.getStatus() == -5) {
                // 用于子界面跳转到到查看全部
            } else {
                vp_listen_detail.setCurrentItem(entity.getStatus());
            }
        }
    }

    /**
     * 点击提交时走这里
     */
    private void submitScore() {

        // Offline, only a toast shows and nothing is sent.
        if (!NetWork.netIsAvailable(this)) {
            ToastUtil.showToast(ListenDetailActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            return;
        } else {
            postNet();
        }
    }

    /*
    *
    * 发送成绩
    * */
    private void postNet() {
        MyProgressDialog.waitFor("提交成绩，请稍候！", ListenDetailActivity.this);
        userAnswer.size();
        //封装实体bean
        ListenTypePostEntity listenTypePostEntity = new ListenTypePostEntity();
        //用来计算正确率
        int totalSize = mTPOQuestion.getTpo_question().size();
        List<ListenTypePostEntity.QuestionResults> questionResultses = new ArrayList<>();
        int rigthCounnt = 0;
        //处理用户答案
        for (int i = 0; i <= totalSize - 1; i++) {
            //题目类型
            String question_types = mTPOQuestion.getTpo_question().get(i).getCardinality();
            ListenTypePostEntity.QuestionResults results = userAnswer.get(i);
            if (results != null) {
                //如果有答案整理答案，计算答对的数量
                if (results.getIs_correct() == 1)//用户回答正确
                    rigthCounnt++;
                // Multi-answer types go back to the pipe form: "ACD" is sent as "A|C|D", while
                // answers that already contain a pipe are left alone.
                if (("complex".equals(question_types) || "multiple".equals(question_types) || "directMultiple".equals(question_types))
                        && !TextUtils.isEmpty(results.getAnswer()) && !results.getAnswer().contains("|"))
                    results.setAnswer(listToAnswerString(results.getAnswer()));
                questionResultses.add(results);
            } else {
                //如果用户没有答此题，则拼接上未答的题目
                ListenTypePostEntity.QuestionResults results1 = new ListenTypePostEntity.QuestionResults();
                results1.setSection_number(i);
                results1.setIs_correct(2);
                questionResultses.add(results1);
            }
        }
        // The count becomes a double before dividing, so 3 right of 7 gives 0.428... and rate 42.
        // With no questions the result is NaN, which the int cast turns into 0.
        double doubleRate = rigthCounnt / Double.parseDouble("" + mTPOQuestion.getTpo_question().size());
        int rate = (int) (100 * doubleRate);
        //给实体类赋值
        listenTypePostEntity.setQuestion_id(mTPOQuestion.getQuestion_id());
        listenTypePostEntity.setQuestion_results(questionResultses);
        listenTypePostEntity.setRate(rate);
        listenTypePostEntity.custom_exercise_id = exerciseId;
        listenTypePostEntity.setStartTime(getStartTime());
        listenTypePostEntity.setEndTime(TimeUtil.getCurrentTimeString());
        listenTypePostEntity.setPlanDayId(mFrom);
        //上传成绩
        ServiceApi.getInstance().getServiceContract(TPOListenServiceContract.class)
                .postListenTypeReport(fromType, listenTypePostEntity, new Callback<TpoWrong>() {
                    @Override
                    public void success(TpoWrong entity, Response response) {
                        // Only a success flag opens the report. The -2 event then reaches this
                        // activity's own onEvent, which finishes it; a false flag leaves the user
                        // here with the dialog hidden.
                        if (entity.isSuccess()) {
                            Intent intent = new Intent(ListenDetailActivity.this, ListenReportActivity.class);
                            intent.putExtra("micro_resource", 0);
                            intent.putExtra(Constant.tpoMediaPath, filePath);
                            intent.putExtra(Constant.xmlContent, xmlFilePath);
                            intent.putExtra("square_type", type);
                            intent.putExtra("audioFolder", audioFolder);
                            intent.putExtra("group_id", groupId);
                            intent.putExtra("passage_id", passageId);
                            intent.putExtra("fromType", fromType);
                            intent.putExtra("moduleType", moduleType);
                            intent.putExtra("title", title);
                            intent.putExtra("from", mFrom);
                            startActivity(intent);
                            ListenEntity list = new ListenEntity();
                            list.setStatus(-2);// 用于关闭播放的界面
                            EventBus.getDefault().post(list);
                        }
                        MyProgressDialog.hitePD();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                        ToastUtil.showToast(ListenDetailActivity.this, message);
                        MyProgressDialog.hitePD();
                    }
                });
    }

    //实现View的缩小移动动画
    private void moveTopAnimation(final Context context, final int duration, final View beScaleView, final View... args) {
        //1.变小
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(duration);
        beScaleView.setAnimation(scaleAnimation);
        //2.向上移动
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -SmartScale.dipTOPx(context, 190));
        translateAnimation.setDuration(duration);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                beScaleView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        args[0].setAnimation(translateAnimation);
        args[1].setAnimation(translateAnimation);
    }

    /**
     * 移动动画,从上移动到下面
     * duration影响先向下移动再变大的平均速度，越小移动速度越大，两个动画是同时进行的
     */
    private void moveDownAnimation(final Context context, final int duration, final View beScaleView, final View... args) {
        //1.先把要显示的view变大
        beScaleView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(duration);
        beScaleView.setAnimation(scaleAnimation);
        //2.向下移动
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -SmartScale.dipTOPx(context, 190), 0);
        translateAnimation.setDuration(duration);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                args[1].setVisibility(View.VISIBLE);
                args[0].setVisibility(View.VISIBLE);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        args[2].setAnimation(translateAnimation);
        args[0].setAnimation(translateAnimation);
    }

}
