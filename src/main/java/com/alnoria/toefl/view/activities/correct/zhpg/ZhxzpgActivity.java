/*
 * Runs one integrated-writing exercise screen. It loads the question by id, shows a reading page
 * and a writing page in a two-page pager, plays the lecture audio and counts time, then submits
 * the essay. initData's request fills pigaiData, and only then does initAllView set the
 * mode-specific title, button text and share options; init starts the audio, after an optional
 * download, and the once-a-second timer chain. Three modes set by intent extras (isbf,
 * advancedExerciseFragment, or neither) choose the submit URL and what follows success. In the
 * default mode a saved essay leads to a coupon lookup, payment dialogs and an order, with results
 * arriving through the onEvent methods; isAskNet, isSave and isBack, shared by submission, back
 * handling and those callbacks, block duplicate requests and silence UI once the screen is
 * leaving.
 */
package com.alnoria.toefl.view.activities.correct.zhpg;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.baofen.pigai.SampleAnalysisBean;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.engine.AudioProgressEngine;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiCoupon;
import com.alnoria.toefl.entity.User;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.module.IDownloadModuleHandler;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingResp;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingService;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PigaiEvent;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.CompositionInfosActivity;
import com.alnoria.toefl.view.activities.correct.SampleAnswer;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MyViewPager;
import com.alnoria.toefl.widgets.SaveScoreLoadingView;
import com.alnoria.toefl.widgets.SaveScoreRetryView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import org.json.JSONObject;
import org.json.JSONException;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.view.activities.correct.CorrectRequest;

public class ZhxzpgActivity extends BaseActivity implements OnClickListener {
	private final static String TAG = "ZhxzpgActivity";
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.xm_pg_rl_iv_back)
    ImageView xm_pg_rl_iv_back;
    @ViewInject(R.id.xm_pg_rl_iv_right)
    ImageView xm_pg_rl_iv_right;
    @ViewInject (R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(R.id.ll_time_title)
    LinearLayout ll_time_title;
    /**
     * Not injected: it lives in the writing-page layout, so findView looks it up in view1 after
     * inflating that page. setListener must run after findView, since it attaches this activity as
     * the field's listener; initAllView gives it the mode's label.
     */
    TextView xm_pg_rl_tv_right;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.iv_play)
    ImageView iv_play;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.tv_time)
    TextView tv_time;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.video_pb_seekbar)
    SeekBar video_pb_seekbar;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.tv_read)
    TextView tv_read;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.tv_tiankong)
    TextView tv_tiankong;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.ll_title_two)
    LinearLayout ll_title_two;
    @ViewInject(R.id.il_tpo_xiezuo)
    View il_tpo_xiezuo;
    @ViewInject(R.id.rl_xiezuowen)
    RelativeLayout rl_xiezuowen;
    @ViewInject(R.id.tv_xiezuowen)
    TextView tv_xiezuowen;
    @ViewInject(R.id.rl_load)
    FrameLayout rl_load;
    @ViewInject(R.id.loadingView)
    SaveScoreLoadingView loadingView;
    @ViewInject(R.id.retry_view)
    SaveScoreRetryView retry_view;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.ll_listening)
    LinearLayout ll_listening;
    @ViewInject(R.id.viewPager)
    MyViewPager viewPager;
    /**
     * Obtained from BeanFactory in findView and shared by the play, pause and initMyPlayer calls,
     * all keyed by Constant.ZHXZPG.
     */
    private AudioProgressEngine audioProgressEngineImpl;

    /**
     * The pager's two pages in order: index 0 is the reading page (view, holding tv_content) and
     * index 1 is the writing page (view1, holding et_content and tv_number). MyPagerAdapter keeps
     * this same list, so every setCurrentItem(0) and setCurrentItem(1) in the tab and back
     * handlers depends on this order.
     */
    ArrayList<View> mListViews;
    View view;
    View view1;
    TextView tv_content;
    EditText et_content;
    private MyPagerAdapter myPagerAdapter;
    TextView tv_number;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.iv_bottom_line)
    ImageView iv_bottom_line;
    /**
     * Left margin that centres the underline image inside one tab; set by initUnderLine and added
     * to every tab position in the page-change animation.
     */
    int offset;
    DisplayMetrics displayMetrics;
    /**
     * From the IS_NEED_DOWNLOAD extra; when true, init fetches the audio first and starts the
     * player and timer only once the download succeeds.
     */
    private boolean isNeedDownload = false;
    private View popShareView;
    private PopupWindow popShareWindow;
    private LinearLayout fl_pp_ll_close, ll_mingshi, ll_share, ll_answer;
    /*写作文需要*/
    @ViewInject (R.id.time_count)
    TextView time_count;
    /**
     * Sent as user_plan_id in every submission body; 0 when the extra is absent.
     */
    private int userPlanId;
    /**
     * The answer_id returned by a default-mode submission; joined with myTypeId to name the answer
     * in every order request.
     */
    private String myAnswerId;
    /**
     * Set in loadViewLayout; onPause stops the timer and onResume restarts it only while this is
     * true.
     */
    private boolean canRunTime = false;
    /**
     * Becomes true in the first onPause and is never reset, so onResume restarts the timer on
     * every resume after the first pause.
     */
    private boolean fromStop = false;
    /**
     * Ticks since the timer started, counted in both display phases; sent as spend_time on
     * submission.
     */
    int timeCount = 0;
    /**
     * Countdown start that init shows before the first tick. The handler shows and decrements it
     * on each tick until it drops below zero, after which the display switches to timeCount.
     */
    int finalTime = 1500;
    int startTime = 0;
    /**
     * Each message is one timer tick. While finalTime is 0 or more the display counts down and
     * timeCount counts along; once finalTime reaches -1 the display counts up from timeCount.
     * Example: tick 1 shows 1500 and leaves finalTime 1499, timeCount 1; tick 1501 shows 0 and
     * leaves finalTime -1, timeCount 1501; tick 1502 shows 1501. The no-argument constructor binds
     * it to the creating thread's looper, the main thread, so time_count may be updated here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (finalTime < 0) {
                time_count.setText(TimeUtil.getConsumeTime(timeCount++));
            } else {
                time_count.setText(TimeUtil.getConsumeTime(finalTime--));
                timeCount++;
            }
        }

    };
    /**
     * Reposts itself every 1000 ms, so one post starts a chain that removeCallbacks or the end of
     * this activity stops. Each run drops any other pending post, so only one chain keeps going.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // instance is cleared in onDestroy and replaced when another screen of this class
            // loads, so a chain left running for an old screen stops here instead of ticking its
            // timer.
            if (instance != ZhxzpgActivity.this) {
                return;
            }
            handler.sendEmptyMessage(0);
            handler.removeCallbacks(this);
            handler.postDelayed(runnable, 1000);
        }
    };
    protected int wordsNum;
    /**
     * Audio location passed to download, initMyPlayer and play; initData replaces this default
     * with the netPath extra before init uses it.
     */
    String netPath = "/1.mp3";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhxzpg);
        ViewUtils.inject(this);
        instance = this;
        canRunTime = true;
    }

    @Override
    protected void onResume() {
        // postAtTime takes an absolute uptime in milliseconds, so 1000 is a moment already past
        // and the runnable runs on the next turn of the looper, then reposts itself each second.
        // The fromStop check leaves the first start of the chain to init.
        if (fromStop && canRunTime) {
            handler.postAtTime(runnable, 1000);
        }
        super.onResume();
    }

    /**
     * Header buttons: the back arrow runs the same backPress logic as the system back key, and the
     * right icon opens the share popup, which checkView shows only when an analysis or a sample
     * answer is known.
     */
    @OnClick({R.id.xm_pg_rl_iv_back, R.id.xm_pg_rl_iv_right})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                backPress();
                break;
            case R.id.xm_pg_rl_iv_right:
                showSharePop();
                break;

        }
    }

    private void initTitle() {
        tv_tiankong.setText("写作文");
        xm_pg_tv_title.setText("综合写作1");
    }

    @Override
    protected void findView() {
        // mActivity is the inflation context for both pages below.
        mActivity = this;
        displayMetrics = getResources().getDisplayMetrics();
        audioProgressEngineImpl = BeanFactory.getImpl(AudioProgressEngine.class);
        mListViews = new ArrayList<View>();
        view = View.inflate(mActivity, R.layout.layout_ydcl, null);
        view1 = View.inflate(mActivity, R.layout.layout_xzw, null);
        // Looked up in view1 rather than injected, because this layout is inflated here apart from
        // the activity's content view.
        et_content = (EditText) view1.findViewById(R.id.et_content);
        tv_number = (TextView) view1.findViewById(R.id.tv_number);
        xm_pg_rl_tv_right = (TextView) view1.findViewById(R.id.xm_pg_rl_tv_right);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        mListViews.add(view);
        mListViews.add(view1);
        viewPager.setScrollble(false);
        // Keeps tab styling and the underline in step with the page shown. Page 0 also hides the
        // soft keyboard, since the reading page has no input.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // getCurrentFocus can return null when nothing holds focus; the resulting
                        // exception is caught and logged, so a page change is never blocked by the
                        // keyboard call.
                        try {
                            InputMethodManager imm =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(ZhxzpgActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            Logger.w(TAG, "" + e);
                        }
                        readView();
                        break;
                    case 1:
                        tiankongView();
                        break;
                }
                // The underline slides from the old tab to the new one, each tab being half the
                // screen wide. Example: screenWidth 1080 and offset 220 move it from x 220 on page
                // 0 to x 760 on page 1.
                TranslateAnimation animation = new TranslateAnimation(currentPagerPosition * screenWidth / 2 + offset, screenWidth * position / 2 + offset, 0, 0);
                animation.setDuration(300);
                animation.setFillAfter(true);
                iv_bottom_line.startAnimation(animation);
                // Saved so the next animation starts where this one ended; fillAfter keeps the
                // line drawn at the end point in between.
                currentPagerPosition = position;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The adapter receives the same list object, so the pager has exactly these two pages.
        myPagerAdapter = new MyPagerAdapter(mListViews);
        viewPager.setAdapter(myPagerAdapter);
    }

    /**
     * Sent as custom_exercise_id in every submission; 0 when the extra is absent.
     */
    private int custom_exercise_id;
    /**
     * The intent extras are read first. The view setup waits for the exercise request, so
     * pigaiData is built and initAllView runs only after a successful response. On failure only a
     * network message is shown.
     */
    private void initData() {
        // intent is kept in a field because initAllView reads the CAOGAO extras from it later.
        intent = getIntent();
        origin = intent.getIntExtra("ORIGIN", 0);
        isNeedDownload = intent.getBooleanExtra("IS_NEED_DOWNLOAD", false);
        advancedExerciseFragment = intent.getBooleanExtra("AdvancedExerciseFragment",
                false);
        isbf = intent.getBooleanExtra("isbf", false);
        userPlanId = intent.getIntExtra("userPlanId", 0);
        OriginName = intent.getStringExtra("OriginName");
        questions_id = intent.getIntExtra("questions_id", 0);
        custom_exercise_id = intent.getIntExtra("custom_exercise_id", 0);
        from = intent.getIntExtra("from", 0);
        // init relies on this having run first: right after calling initData it passes netPath to
        // the download or the player.
        netPath = intent.getStringExtra("netPath");
        ServiceApi.getInstance()
                .getServiceContract(ComprehensiveWritingService.class)
                .getExerciseInfo(questions_id,
                        new Callback<ComprehensiveWritingResp>() {
                            @Override
                            public void success(
                                    ComprehensiveWritingResp comprehensiveWritingResp,
                                    Response response) {

                                // Only id, content, sequence number and audio URL come from this
                                // reply; in isbf mode netService adds the analysis and sample
                                // answer later. The id is stored as text and parsed back to an int
                                // for submission and netService.
                                pigaiData = new PiGaiData();
                                pigaiData = new PiGaiData();
                                pigaiData.setId(
                                        "" + comprehensiveWritingResp.getQuestion_id());
                                pigaiData.setContent(comprehensiveWritingResp.getContent());
                                pigaiData.setSequence_number(
                                        "" + comprehensiveWritingResp.getQuestion_sequence_number());
                                pigaiData.setAudio_url(comprehensiveWritingResp.getAudio_url());

                                // Until this runs, pigaiData stays null, so submission falls back
                                // to questions_id and the preference key in init uses questions_id
                                // as well.
                                initAllView();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure pigaiData stays null and the mode-specific setup in
                                // initAllView does not happen.
                                ToastUtil.showPg(getApplicationContext(), "当前无网络或者网络不给力，请检查网络或稍候再试");
                            }
                        });
    }

    /**
     * Applies the mode chosen by the intent extras. isbf and the default mode hide the plain title
     * and show the timer header, while advanced practice does the reverse. The submit button reads
     * 保存, 提交 or 批改 to match the URL onClick will use. Needs pigaiData set, which the success
     * callback in initData ensures before calling this.
     */
    private void initAllView() {
        if (isbf) {
            xm_pg_tv_title.setVisibility(View.GONE);
            ll_time_title.setVisibility(View.VISIBLE);
            xm_pg_rl_tv_right.setText("保存");
            xm_pg_tv_title.setText(pigaiData.getTitle());
            title.setText(pigaiData.getTitle());
        } else if (advancedExerciseFragment) {
            tv_tiankong.setText("写作文");
            xm_pg_rl_tv_right.setText("提交");
            xm_pg_tv_title.setVisibility(View.VISIBLE);
            ll_time_title.setVisibility(View.GONE);
            xm_pg_tv_title.setText(OriginName);
            title.setText(OriginName);
        } else {
            xm_pg_tv_title.setVisibility(View.GONE);
            ll_time_title.setVisibility(View.VISIBLE);
            xm_pg_rl_tv_right.setText("批改");
            xm_pg_tv_title.setText(OriginName);
            title.setText(OriginName);
        }
        xm_pg_rl_tv_right.setBackgroundResource(R.drawable.selector_btn_click);
        tv_content.setText("" + pigaiData.getContent());
        coaGao = intent.getStringExtra("CAOGAO");
        coaGaoToPg = intent.getStringExtra("CAOGAOTOPIGAI");
        // The popup must be built before checkView, because checkView toggles ll_mingshi and
        // ll_answer, which initSharePopWindow creates.
        initSharePopWindow();
        checkView();
        // Only isbf mode fetches the analysis and sample answer; its success calls checkView again
        // to update the share icon.
        if (isbf) {
            netService(Integer.parseInt(pigaiData.getId()));
        }
        // Outside advanced practice the two-tab header is hidden, and the rl_xiezuowen overlay is
        // the only way into the writing page: tv_xiezuowen hides it and backPress brings it back.
        if (!advancedExerciseFragment) {
            ll_title_two.setVisibility(View.GONE);
            rl_xiezuowen.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Computes offset so the underline image sits centred in one of size equal tabs, then moves it
     * there at once. Example: screenWidth 1080, size 2 and a 100-pixel image give (540 - 100) / 2
     * = 220. The zero-length animation with fillAfter does the positioning; the Matrix is an
     * identity matrix.
     */
    private void initUnderLine(int size) {
        Matrix matrix = new Matrix();
        Bitmap bmpTabLine = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_xian);
        offset = ((screenWidth / size) - bmpTabLine.getWidth()) / 2;
        iv_bottom_line.setImageMatrix(matrix);
        TranslateAnimation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setDuration(0);
        animation.setFillAfter(true);
        iv_bottom_line.startAnimation(animation);
    }

    /**
     * Tab index where the underline currently sits; read and updated by the page-change listener.
     */
    private int currentPagerPosition = 0;

    /**
     * Styles the writing tab as selected and the reading tab as idle; readView is its mirror
     * image.
     */
    private void tiankongView() {
        tv_read.setBackgroundResource(R.drawable.tab_btn_lianci_2);
        tv_tiankong
                .setBackgroundResource(R.drawable.tab_btn_lianju_1);
        tv_tiankong.setTextColor(getResources().getColor(R.color.white));
        tv_read.setTextColor(getResources().getColor(R.color.yinyihubian_text));
    }

    private void readView() {
        tv_read.setBackgroundResource(R.drawable.tab_btn_lianci_1);
        tv_tiankong
                .setBackgroundResource(R.drawable.tab_btn_lianju_2);
        tv_read.setTextColor(getResources().getColor(R.color.white));
        tv_tiankong.setTextColor(getResources().getColor(R.color.yinyihubian_text));
    }

    /**
     * Tab and audio controls from the header include. Switching pages uses setCurrentItem without
     * smooth scroll, which still fires onPageSelected with its styling and underline animation
     * when the page changes.
     */
    @OnClick({R.id.tv_tiankong, R.id.tv_read, R.id.iv_play, R.id.tv_xiezuowen, R.id.tv_time})
    public void onClickeds(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                // Only the analytics label differs by mode; play toggles the given play and pause
                // drawables on iv_play.
                if (advancedExerciseFragment) {
                    MobclickAgent.onEvent(this, "综合写作练习", "听音频");
                } else {
                    MobclickAgent.onEvent(this, "综合写作批改", "听音频");
                }
                audioProgressEngineImpl.play(netPath, Constant.ZHXZPG, iv_play,
                        R.drawable.retell_play_audio_selector, R.drawable.retell_pause_audio_selector);
                break;
            case R.id.tv_read:
                // Returning to reading shows the audio bar again and hides the keyboard, guarding
                // against a null focus holder.
                ll_listening.setVisibility(View.VISIBLE);
                readView();
                try {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ZhxzpgActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    Logger.w(TAG, "" + e);
                }
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tv_tiankong:
                // Audio is paused whenever the writing page opens, and the audio bar is hidden
                // with it.
                audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
                ll_listening.setVisibility(View.GONE);
                tiankongView();
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.tv_xiezuowen:
                // Entry from the overlay: besides the writing-tab steps it hides the overlay,
                // which backPress later restores.
                rl_xiezuowen.setVisibility(View.GONE);
                ll_listening.setVisibility(View.GONE);
                audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
                tiankongView();
                viewPager.setCurrentItem(1, false);
                break;
        }
    }

    @Override
    protected void setListener() {
        xm_pg_rl_tv_right.setOnClickListener(this);
    }

    /**
     * Order matters here: initData is started first so that netPath holds the extra before the
     * audio calls below, although pigaiData is filled only later by the asynchronous reply. The
     * countdown text is shown at once. The timer chain starts one second after an immediate player
     * setup, or after a successful download.
     */
    @Override
    protected void init() {
        initData();
        DisplayMetrics dm = new DisplayMetrics();
        // Two tabs, reading and writing.
        initUnderLine(2);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交");
        // Tapping the editor while logged out opens the login screen.
        et_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    startActivity(new Intent(ZhxzpgActivity.this, LoginActivity.class).putExtra("FROM", "geren"));
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Logger.i(TAG, "onTextChanged,start==" + start + ",before==" + before
                        + ",count==" + count);
                Logger.i(TAG, "s==onTextChanged==" + s.toString());
                // The count is shown in tv_number and drives the 150 to 500 word rule checked in
                // onClick and backPress.
                wordsNum=ArithmeticUtils.getWordsNum(s.toString());
                tv_number.setText("单词数：" + wordsNum);
                // Any edit clears isSave, so the changed text is submitted again instead of taking
                // onClick's shortcut to the coupon lookup.
                isSave = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Logger.i(TAG, "beforeTextChanged,start==" + start + ",after==" + after
                        + ",count==" + count);
                Logger.i(TAG, "s==beforeTextChanged==" + s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i(TAG, "afterTextChanged");
            }

        });
        // Shows the countdown start before the first tick arrives.
        time_count.setText(TimeUtil.getConsumeTime(finalTime));

        // Download mode covers the screen with the loading view until the audio is fetched.
        if (isNeedDownload) {
            rl_load.setVisibility(View.VISIBLE);
            retry_view.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            ModuleManager.getInstance(this)
                    .getModuleHandler(22, IDownloadModuleHandler.class)
                    .download(netPath, new OnFileDownloadCompletedListener() {
                        @Override
                        public void onFileDownloadCompleted(String downloadUrl,
                                                            boolean success, String errorMessage) {
                            // On success the timer starts, the player is set up on netPath, the
                            // state preference becomes 3 and the overlay goes away. On failure the
                            // state becomes 0 and the retry view replaces the spinner.
                            if (success) {
                                handler.postDelayed(runnable, 1000);
                                audioProgressEngineImpl.initMyPlayer(netPath,tv_time, Constant.ZHXZPG, video_pb_seekbar, iv_play,
                                        R.drawable.retell_play_audio_selector,R.drawable.retell_pause_audio_selector, null);
                                // The key is Constant.ZHXZPG, then pigaiData's id if the exercise
                                // reply has already arrived or questions_id otherwise, then state.
                                ToolsPreferences.setPreferences(4,
                                        Constant.ZHXZPG + (pigaiData == null ? "" + questions_id : pigaiData.getId()) + "state", 3);
                                rl_load.setVisibility(View.GONE);
                                retry_view.setVisibility(View.GONE);
                                loadingView.setVisibility(View.GONE);
                            } else {
                                ToolsPreferences.setPreferences(4,
                                        Constant.ZHXZPG + (pigaiData == null ? "" + questions_id : pigaiData.getId()) + "state", 0);
                                rl_load.setVisibility(View.VISIBLE);
                                retry_view.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
            // Retry repeats the download with the spinner shown and mirrors the first attempt's
            // outcomes; it can be pressed again after each failure.
            retry_view.setOnRetryListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_load.setVisibility(View.VISIBLE);
                    retry_view.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    ModuleManager.getInstance(ZhxzpgActivity.this)
                            .getModuleHandler(65,
                                    IDownloadModuleHandler.class)
                            .download(netPath, new OnFileDownloadCompletedListener() {
                                @Override
                                public void onFileDownloadCompleted(String downloadUrl, boolean success, String errorMessage) {
                                    // Called before checking the result, so the retry view learns
                                    // that the attempt ended either way.
                                    retry_view.setRetryCompleted();
                                    if (success) {
                                        ToolsPreferences.setPreferences(4,
                                                Constant.ZHXZPG + (pigaiData == null ? "" + questions_id : pigaiData.getId()) + "state", 3);
                                        rl_load.setVisibility(View.GONE);
                                        retry_view.setVisibility(View.GONE);
                                        loadingView.setVisibility(View.GONE);
                                        handler.postDelayed(runnable, 1000);
                                        audioProgressEngineImpl.initMyPlayer(netPath,tv_time, Constant.ZHXZPG, video_pb_seekbar,
                                                iv_play,R.drawable.retell_play_audio_selector, R.drawable.retell_pause_audio_selector,
                                                null);
                                    } else {
                                        ToolsPreferences.setPreferences(4,
                                                Constant.ZHXZPG + (pigaiData == null ? "" + questions_id : pigaiData.getId()) + "state", 0);
                                        rl_load.setVisibility(View.VISIBLE);
                                        retry_view.setVisibility(View.VISIBLE);
                                        loadingView.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
            });
        } else {
            // Without a download, the player is set up at once and the first tick comes one second
            // later.
            handler.postDelayed(runnable, 1000);
            audioProgressEngineImpl.initMyPlayer(netPath,tv_time, Constant.ZHXZPG, video_pb_seekbar, iv_play,
                    R.drawable.retell_play_audio_selector,R.drawable.retell_pause_audio_selector, null);
        }
    }

    /**
     * Stops the timer chain and pauses the audio whenever the screen leaves the foreground;
     * fromStop lets onResume start the chain again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (canRunTime) {
            fromStop = true;
            handler.removeCallbacks(runnable);
        }
        audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
    }

    /**
     * 提交作文：练习保存后去等待页；批改提交后记下答卷 id，再查批改券决定怎样付费；
     * 离开页面时的自动提交只保存。失败按网络错误处理（onEvent(Integer) 1）。
     */
    private void commitHomeWork(String stringUrl, String text) {
        // Set before the request and cleared in its callback, so onClick ignores further submits
        // while one is in flight.
        isAskNet = true;
        JSONObject body = new JSONObject();
        try {
            // pigaiData may still be null if the exercise reply has not arrived; then the intent's
            // questions_id is sent.
            body.put("question_id", pigaiData == null ? questions_id : Integer.parseInt(pigaiData.getId()));
            body.put("content", text);
            // timeCount is the number of timer ticks so far, one per second while the chain runs.
            body.put("spend_time", timeCount);
            body.put("user_plan_id", userPlanId);
            body.put("custom_exercise_id", custom_exercise_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback treats a null obj[0] as failure and otherwise reads it as the response body
        // text.
        CorrectRequest.post(stringUrl, body, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAskNet = false;
                // Failure is reported through EventBus as Integer 1, which onEvent(Integer)
                // handles by dismissing the dialog and, unless the screen is leaving, restarting
                // the timer and showing a toast.
                if (obj[0] == null) {
                    EventBus.getDefault().post(1);
                    return null;
                }
                // Marks the current text as stored, so a later default-mode submit jumps straight
                // to the coupon lookup and backPress does not auto-submit it again.
                isSave = true;
                // An auto-submit from backPress ends here: the activity is already finishing, so
                // no dialog or next screen is shown.
                if (isBack) {
                    return null;
                }
                // Practice and isbf saves go straight to the waiting screen; the default mode
                // first needs the answer id and the user's coupons.
                if (advancedExerciseFragment) {
                    progressDialog.dismiss();
                    commitSuccessViewLx();
                } else if (isbf) {
                    progressDialog.dismiss();
                    commitSuccessView1();
                } else {
                    try {
                        // optString yields an empty string when answer_id is absent. Example: a
                        // reply whose answer_id is 812 makes later order requests name 812_5.
                        myAnswerId = new JSONObject((String) obj[0]).optString("answer_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The result comes back as onEvent(List<PigaiCoupon>), which dismisses
                    // progressDialog.
                    PigaiEvent.getInstance().getMyCoupon(instance, GloableParameters.userInfo.getToken(),
                            Constant.PRODUCT_ID_XIEZUO, progressDialog);
                }
                return null;
            }
        });
    }

    protected int from = 0;
    /**
     * Reused for each screen this activity starts; initAllView reads the CAOGAO extras from the
     * launching intent before any reassignment.
     */
    private Intent intent;
    /**
     * Practice mode: save URL, a confirm-on-back dialog, no coupon flow, and the two-tab header
     * stays visible.
     */
    private boolean advancedExerciseFragment;
    private String coaGaoToPg;
    private String coaGao;
    /**
     * isbf mode: answers go to Constant.addWritingingResult, and the analysis and sample answer
     * are fetched for the share popup.
     */
    private boolean isbf;
    private int questions_id;
    /**
     * Question data built from the exercise reply and extended by netService; null until that
     * reply arrives.
     */
    private PiGaiData pigaiData;
    /**
     * Passed on as ORIGIN to the payment and waiting screens only when non-zero.
     */
    private int origin;
    /**
     * Title shown in the practice and default modes, and the waiting screen's title after a
     * practice save.
     */
    private String OriginName;
    private ZhxzpgActivity mActivity;

    /**
     * Routes the system back key through backPress, so leaving follows the same mode rules as the
     * header arrow.
     */
    @Override
    public void onBackPressed() {
        backPress();
    }

    //capture event 捕获page/dialog回退事件
    @Override
    protected boolean backPress() {
        // Pauses the audio first. Practice mode always asks before finishing. Otherwise, back from
        // the writing page returns to the reading page with the overlay, and back from the reading
        // page finishes. capture is true only when the dialog took over.
        boolean capture = false;
        audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
        if (advancedExerciseFragment) {
            MyDialog.showDgLisVocSave(ZhxzpgActivity.this, "提示", "正在输入作文,确定放弃?",
                    null, new OnClickListener() {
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
            capture = true;
        } else {
            // In these modes the overlay is hidden while the writing page, entered through it, is
            // showing, so its visibility tells which way back should lead.
            if (rl_xiezuowen.getVisibility() != View.VISIBLE) {
                rl_xiezuowen.setVisibility(View.VISIBLE);
                ll_listening.setVisibility(View.VISIBLE);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ZhxzpgActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    Logger.w(TAG, "" + e);
                }
                viewPager.setCurrentItem(0, false);
            } else {
                // Leaving in the default mode auto-submits an unsaved essay that meets the word
                // rule, if the user is logged in. Example: 320 words with isSave false submits;
                // 149 or 501 words, or a not-logged-in token, leaves without sending.
                if (!isbf && !isSave && !advancedExerciseFragment &&wordsNum >= 150 && wordsNum <= 500 && !Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
                    // isBack makes the request callback stop right after recording the save, since
                    // finish follows at once.
                    isBack = true;
                    commitHomeWork(Constant.tpoZhxzCommitResultList, et_content.getText().toString().trim());
                }
                finish();
            }
        }
        return capture;
    }

    /**
     * Set only by the auto-submit on leaving; it silences success handling and network-error
     * toasts once the screen is closing.
     */
    private boolean isBack = false;

    /**
     * Submit flow: the word count must be from 150 to 500 inclusive, the user must be logged in,
     * and no request may be in flight. Example: 149 words shows the low-count toast, 150 passes,
     * 501 shows the high-count toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_tv_right://提交
                try {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ZhxzpgActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    Logger.w(TAG, "" + e);
                }
                if (wordsNum < 150) {
                    Toast.makeText(getApplicationContext(), "低于150单词无法提交",
                            Toast.LENGTH_SHORT).show();
                } else if (wordsNum > 500) {
                    Toast.makeText(getApplicationContext(), "高于500单词无法提交",
                            Toast.LENGTH_SHORT).show();
                } else {
                    audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
                    if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                        startActivity(new Intent(this, LoginActivity.class).putExtra("FROM", "tijiao"));
                    } else {
                        // isAskNet blocks a second tap until commitHomeWork's callback clears it.
                        if (!isAskNet) {
                            progressDialog.show();
                            String mUrl = "";
                            if (isbf) {
                                mUrl = Constant.addWritingingResult;
                            } else if (advancedExerciseFragment) {
                                MobclickAgent.onEvent(this, "综合写作练习", "保存");
                                mUrl = Constant.tpoZhxzResultList + "/save_exercise";
                            } else {
                                MobclickAgent.onEvent(this, "综合写作批改", "批改");
                                mUrl = Constant.tpoZhxzCommitResultList;
                            }
                            // The timer stops during submission; the cancel buttons of the payment
                            // dialogs and the network-error event restart it.
                            handler.removeCallbacks(runnable);
                            // A saved essay outside save mode skips resubmission and goes straight
                            // to the coupon lookup. Its result comes back through
                            // onEvent(List<PigaiCoupon>).
                            if (isSave && !isbf) {
                                PigaiEvent.getInstance().getMyCoupon(instance, GloableParameters.userInfo.getToken(),
                                        Constant.PRODUCT_ID_XIEZUO, progressDialog);
                                return;
                            }
                            commitHomeWork(mUrl, et_content.getText().toString().trim());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers to the onEvent methods only while the screen is registered, so coupon,
     * order and error results posted while it is stopped do not reach it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);//注册eventBus
    }

    /**
     * Unregisters in the callback matching onStart, so the bus holds no reference to a stopped
     * screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);//反注册eventBus
    }

    /**
     * True while a submission request is outstanding.
     */
    private boolean isAskNet = false;
    /**
     * Created in init; shown during submit and order requests and dismissed by the onEvent
     * handlers or by the non-default success paths.
     */
    private ProgressDialog progressDialog;
    /**
     * True once the server has accepted the current text; any edit clears it.
     */
    private boolean isSave = false;

    /**
     * Chooses how to pay for a correction. Coupons with id 2 are checked first: one with a count
     * above 1 opens useFuwuDg for 2 at once, and a count of exactly 1 is remembered. Then each id
     * 1 coupon's usable count is the smaller of its count and its max. Priority: id 1 usable above
     * one, then the single id 2, then id 1 usable once, then id 1 usable zero times, which means
     * full price. An empty list means full price; a non-empty list with neither id opens no
     * dialog.
     */
    public void onEvent(List<PigaiCoupon> useableCouponList) {
        PigaiCoupon pigaiCoupon = null;
        progressDialog.dismiss();
        // The flags are fields, so each lookup resets them before deciding.
        myQuan = myQuan1 = myQuan2 = myQuan3 = false;
        if (useableCouponList.size() > 0) {
            for (int i = 0; i < useableCouponList.size(); i++) {
                if ("2".equals(useableCouponList.get(i).getCouponId())
                        && useableCouponList.get(i).getCouponCount() > 1) {
                    useFuwuDg(useableCouponList.get(i), 2);
                    return;
                } else if ("2".equals(useableCouponList.get(i).getCouponId())
                        && useableCouponList.get(i).getCouponCount() ==1) {
                    myQuan=true;
                    pigaiCoupon = useableCouponList.get(i);
                }
            }
            int myCount = 0;
            for (int i = 0; i < useableCouponList.size(); i++) {
                if ("1".equals(useableCouponList.get(i).getCouponId())) {
                    // Usable count is min(max, count): count 3 with max 2 gives 2, and count 1
                    // with max 2 gives 1.
                    if (useableCouponList.get(i).getMaxCount() > useableCouponList.get(i).getCouponCount()) {
                        myCount = useableCouponList.get(i).getCouponCount();
                    } else {
                        myCount = useableCouponList.get(i).getMaxCount();
                    }
                    if (myCount > 1) {
                        myQuan1 = true;
                    } else if (myCount == 1) {
                        myQuan2 = true;
                    } else {
                        myQuan3 = true;
                    }
                    // When several id 1 coupons exist, the last one is kept, while the flags
                    // accumulate across all of them.
                    pigaiCoupon2 = useableCouponList.get(i);
                }
            }
            // Example: a single id 2 coupon plus an id 1 coupon with count 3 and max 2 set both
            // myQuan and myQuan1; myQuan1 wins, and useQuanDg offers 2 coupons, leaving 120 - 2 *
            // 40 = 40 to pay.
            if (myQuan1) {
                useQuanDg(pigaiCoupon2, 2);
            } else if (myQuan) {
                useFuwuDg(pigaiCoupon, 1);
            } else if (myQuan2) {
                useQuanDg(pigaiCoupon2, 1);
            } else if (myQuan3) {
                useMoney();
            }
        } else {
            useMoney();
        }
    }

    /**
     * Outcome flags of the last coupon lookup: myQuan means one id 2 coupon; myQuan1, myQuan2 and
     * myQuan3 mean id 1 coupons usable more than once, exactly once, and zero times.
     */
    private boolean myQuan = false, myQuan1 = false, myQuan2 = false, myQuan3 = false;
    /**
     * The id 1 coupon chosen by the last lookup, passed to useQuanDg.
     */
    private PigaiCoupon pigaiCoupon2;
    /**
     * Suffix joined to myAnswerId in every order request.
     */
    private String myTypeId = "_5";

    /**
     * Full-price dialog: confirming shows progress and creates an order with no coupon, whose
     * result returns as onEvent(OrderDetailResult); cancelling closes the dialog and restarts the
     * timer.
     */
    private void useMoney() {
        MyDialog.showPg(instance, "提示", "作文已保存，名师写作批改1次需要120元，确定要支付吗？", "",
                "支付", new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(
                                instance,
                                GloableParameters.userInfo.getToken(),
                                Constant.PRODUCT_ID_XIEZUO,
                                myAnswerId + myTypeId, null);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.cancel();
                        handler.postAtTime(runnable, 1000);
                    }
                });
    }

    /**
     * The shown price is 120 minus 40 per coupon, so myCount 1 shows 80 and myCount 2 shows 40.
     * The coupon is sent as id_count, for example 1_2; cancelling restarts the timer.
     */
    private void useQuanDg(final PigaiCoupon event, final int myCount) {
        MyDialog.showPg(instance, "提示", "作文已保存，名师写作批改1次需要" + 120
                        + "元，可以使用" + myCount + "张价值40元的精英计划券，还需支付" + (120 - myCount * 40) + "元", "", "支付",
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(
                                instance,
                                GloableParameters.userInfo.getToken(),
                                Constant.PRODUCT_ID_XIEZUO,
                                myAnswerId + myTypeId, event.getCouponId() + "_" + myCount);
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.cancel();
                        handler.postAtTime(runnable, 1000);
                    }
                });
    }

    /**
     * Count 2 only asks whether to use the coupons; count 1 states that 60 remains to pay and
     * labels the button for payment. The message shows how many coupons the user holds, and the
     * coupon is sent as id_count, for example 2_1.
     */
    private void useFuwuDg(final PigaiCoupon event, final int count) {
        String myDes = "作文已保存，你有" + event.getCouponCount() + "张小马名师批改券，一次可使用"
                + count + "张，";
        String mDes = "要使用吗？";
        String mDes1 = "使用";
        switch (count) {
            case 1:
                mDes = "还需支付60元";
                mDes1 = "支付";
                break;
            case 2:
                mDes = "要使用吗？";
                mDes1 = "使用";
                break;

        }
        MyDialog.showPg(instance, "提示", myDes + mDes, "", mDes1,
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(
                                instance,
                                GloableParameters.userInfo.getToken(),
                                Constant.PRODUCT_ID_XIEZUO,
                                myAnswerId + myTypeId, event.getCouponId() + "_" + count);
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.cancel();
                        handler.postAtTime(runnable, 1000);
                    }
                });
    }

    /**
     * Order result: status 0 is success. Then orderStatus 1 goes straight to the waiting screen,
     * and any other orderStatus opens PayPigaiActivity with the order, plus ORIGIN when non-zero.
     * Any other status shows a failure toast. Progress and any open payment dialog are closed
     * first.
     */
    public void onEvent(OrderDetailResult orderInfo) {
        progressDialog.dismiss();
        if (MyDialog.dlgHomeWork != null) {
            MyDialog.dlgHomeWork.cancel();
        }
        if (orderInfo.status == 0) {

            if (orderInfo.result.orderInfo.orderStatus == 1) {
                commitSuccessView();
            } else {
                Intent intent = new Intent(this, PayPigaiActivity.class);
                intent.putExtra("ORDER_INFO", orderInfo.result);
                if (origin != 0) {
                    intent.putExtra("ORIGIN", origin);
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }

            }
        } else {
            ToastUtil.showPg(getApplicationContext(), "提交订单失败！");
        }
    }

    /**
     * Integer results: 1 and -1 are network failures, which restart the timer and show a toast
     * unless the screen is leaving; 2 reports a failed order; other values only dismiss the
     * dialog.
     */
    public void onEvent(Integer event) {
        progressDialog.dismiss();
        switch (event) {
            case 1:
                if (!isBack) {
                    handler.postAtTime(runnable, 1000);
                    ToastUtil.showPg(instance, "当前无网络或者网络不给力，请检查网络或稍候再试");
                }
                break;
            case -1:
                if (!isBack) {
                    handler.postAtTime(runnable, 1000);
                    ToastUtil.showPg(instance, "当前无网络或者网络不给力，请检查网络或稍候再试");
                }
                break;
            case 2:
                ToastUtil.showPg(instance, "订单创建失败，请稍后重试！");
                break;
            default:
                break;
        }

    }

    /**
     * Waiting screen for an isbf save (TYPE 3) plus a history entry; this screen stays open. A
     * failure while writing history is logged and does not stop the flow.
     */
    public void commitSuccessView1() {
        intent = new Intent(instance, WaittingPigaiActiviy.class);
        intent.putExtra("TYPE", 3);
        intent.putExtra("TITLE", "综合写作" + pigaiData.getSequence_number());
        startActivity(intent);
        try {
            HistoryDao dao = new HistoryDao(instance);
            dao.add(GloableParameters.userInfo.getId(), System.currentTimeMillis(),
                    "写作批改", "综合写作/NO." + pigaiData.getSequence_number());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "" + e);
        }
    }

    /**
     * Waiting screen for a completed correction order (TYPE 1, with ORIGIN when non-zero), plus
     * the same history entry as the isbf path.
     */
    public void commitSuccessView() {
        intent = new Intent(instance, WaittingPigaiActiviy.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("TITLE", "综合写作" + pigaiData.getSequence_number());
        if (origin != 0) {
            intent.putExtra("ORIGIN", origin);
            startActivity(intent);
        } else {
            startActivity(intent);
        }
        try {
            HistoryDao dao = new HistoryDao(instance);
            dao.add(GloableParameters.userInfo.getId(), System.currentTimeMillis(),
                    "写作批改", "综合写作/NO." + pigaiData.getSequence_number());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "" + e);
        }
    }

    /**
     * Waiting screen for a practice save (TYPE 2, titled OriginName). It then closes
     * CompositionInfosActivity if one is open, and finally this screen.
     */
    public void commitSuccessViewLx() {
        intent = new Intent(instance, WaittingPigaiActiviy.class);
        intent.putExtra("TYPE", 2);
        intent.putExtra("TITLE", OriginName);
        startActivity(intent);
        try {
            if (CompositionInfosActivity.instance != null) {
                CompositionInfosActivity.instance.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "" + e);
        }
        finish();
    }

    /**
     * Removes any pending tick and clears instance, so a tick still running sees a different
     * instance and stops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        instance = null;
    }

    /**
     * Set in loadViewLayout and cleared in onDestroy; the timer checks it, and dialogs and
     * PigaiEvent calls use it as their context.
     */
    public static ZhxzpgActivity instance = null;

    /**
     * Serves a fixed list of views that are already inflated. It adds them to the pager and
     * removes them again rather than creating new ones, and each view doubles as its own page key.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        /**
         * Keeps the caller's list object itself, so it shares it with the activity's mListViews.
         */
        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Replaces the list and notifies the pager, so getCount and the pages follow the new list.
         */
        public void setDataChanged(List<View> mListViews) {
            this.mListViews = mListViews;

            notifyDataSetChanged();
        }

        /**
         * Removes the view at that position from the pager; the view stays in the list for reuse.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Page count is the list size, two for this screen.
         */
        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the stored view and returns it as the key, which isViewFromObject compares by
         * identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns null, so the pager keeps no adapter state across saves.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    /**
     * Fetches the teacher analysis and sample answer for isbf mode and merges them into pigaiData,
     * sending the user's token with the question id. A failed request leaves the share options as
     * they were.
     */
    private void netService(int questionId) {
        final String UUID = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class)
                .getTpoWriting(UUID, questionId, new Callback<SampleAnalysisBean>() {
                    @Override
                    public void success(SampleAnalysisBean result, Response response) {
                        try {
                            // Guards against a null pigaiData; since initAllView runs only after
                            // it exists, normally the existing object is extended.
                            if (pigaiData == null) {
                                pigaiData = new PiGaiData();
                            }
                            // An empty analysis leaves the field unset, so checkView keeps the
                            // teacher-analysis row hidden.
                            if (!TextUtils.isEmpty(result.getResult().getAnalysis())) {
                                pigaiData.setAnalysis(result.getResult().getAnalysis());
                            }
                            // The teacher's avatar and nickname go into a User stored on pigaiData
                            // along with the sample text.
                            if (result.getResult().getSample() != null) {
                                User user1 = new User();
                                user1.setAvatar(result.getResult().getSample().getTeacherAvatar());
                                user1.setNickname(result.getResult().getSample().getTeacherNickname());
                                pigaiData.setUser(user1);
                                pigaiData.setSimpleAnswer(result.getResult().getSample().getContent());
                            }
                            // Refreshes the share icon and rows now that more data may be known;
                            // any exception in this block is printed and leaves the previous
                            // state.
                            checkView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * Shows the share icon only when there is something behind it. Example: analysis present and
     * sample absent shows the icon and the analysis row and hides the answer row; both absent, or
     * no pigaiData at all, hides the icon.
     */
    private void checkView() {
        if (pigaiData == null) {
            xm_pg_rl_iv_right.setVisibility(View.GONE);
            return;
        } else {
            if (pigaiData.getAnalysis() != null) {
                ll_mingshi.setVisibility(View.VISIBLE);
            } else {
                ll_mingshi.setVisibility(View.GONE);

            }
            if (pigaiData.getSimpleAnswer() != null) {
                ll_answer.setVisibility(View.VISIBLE);
            } else {
                ll_answer.setVisibility(View.GONE);
            }
            if (pigaiData.getAnalysis() == null && pigaiData.getSimpleAnswer() == null) {
                xm_pg_rl_iv_right.setVisibility(View.GONE);
            } else {
                xm_pg_rl_iv_right.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the full-screen, focusable popup once. initAllView calls it before checkView so that
     * the rows exist, and each row hides the popup before acting.
     */
    private void initSharePopWindow() {
        popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
        ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);
        popShareWindow = new PopupWindow(popShareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());
        fl_pp_ll_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
            }
        });
        // Opens SampleAnswer with the whole pigaiData as a serializable extra.
        ll_answer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
                intent = new Intent(ZhxzpgActivity.this, SampleAnswer.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", pigaiData);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Opens CCPlayerActivity with the analysis value as mId1.
        ll_mingshi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
                startActivity(new Intent(ZhxzpgActivity.this, CCPlayerActivity.class).putExtra("mId1", pigaiData.getAnalysis()));
            }
        });

        ll_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Shows the popup built by initSharePopWindow, anchored below the back arrow.
     */
    private void showSharePop() {
        popShareWindow.showAsDropDown(xm_pg_rl_iv_back);
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }
}
