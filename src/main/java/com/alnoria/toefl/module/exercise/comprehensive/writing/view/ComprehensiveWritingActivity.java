/*
 * Runs a timed writing exercise: it loads a question's text by id, plays its audio, and lets the
 * user write an essay on a second page that is then sent to the server. onCreate reads the intent
 * extras, builds the two pages and the player, and starts an asynchronous fetch whose success
 * fills the reading page and the options popup. Opening the write tab starts a one-second loop
 * (runnable posts to handler) that adds to countTime; onPause and onResume stop and restart it,
 * and submission stops it for good. A word count kept by the text watcher limits submission to
 * 150–500 words, and a successful submit opens the waiting screen and finishes.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.view;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.engine.AudioProgressEngine;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingResp;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingService;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingSubmitReq;
import com.alnoria.toefl.module.explain.ExplainActivity;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.CompositionInfosActivity;
import com.alnoria.toefl.view.activities.correct.SampleAnswer;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ComprehensiveWritingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ComprehensiveWritingActivity.class.getSimpleName();
    EditText et_content;
    TextView tv_number;
    TextView tv_content;
    /**
     * Word count of the essay, refreshed on every text change and read by onClick to decide
     * whether submission is allowed.
     */
    protected int wordsNum;
    TextView xm_pg_rl_tv_right;
    ArrayList<View> mListViews;
    DisplayMetrics displayMetrics;
    /**
     * Screen width in pixels, set in onCreate; it must be set before init calls initUnderLine,
     * because every underline position is derived from it.
     */
    int screenWidth = 0;
    private AudioProgressEngine audioProgressEngineImpl;
    private String OriginName;
    private int origin;
    private boolean advancedExerciseFragment;
    private int questions_id;
    private int custom_exercise_id;
    protected int from;
    private ComprehensiveWritingResp writingResp;
    private PopupWindow popShareWindow;
    private LinearLayout fl_pp_ll_close;
    private LinearLayout ll_answer;
    private LinearLayout ll_mingshi;
    private LinearLayout ll_share;
    private PiGaiData pigaiData;
    private Context mContext;
    private Intent intent;
    /**
     * Plan day id from the intent, sent with the submission; it is 0 when the extra is absent.
     */
    protected int dayId;
    @Bind(R.id.iv_bottom_line)
    ImageView ivBottomLine;
    @Bind(R.id.tv_read)
    TextView tvRead;
    @Bind(R.id.tv_tiankong)
    TextView tvTiankong;
    @Bind(R.id.ll_title_two)
    LinearLayout llTitleTwo;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.video_pb_seekbar)
    SeekBar videoPbSeekbar;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.diving)
    View diving;
    @Bind(R.id.ll_listening)
    LinearLayout llListening;
    @Bind(R.id.viewPager)
    MyViewPager viewPager;
    /**
     * Left inset that centres the underline image under one tab; it is computed in initUnderLine
     * and added to every slide animation.
     */
    int offset;
    private boolean isbf;
    private ProgressDialog progressDialog;
    /**
     * The default path is replaced in onCreate by the netPath extra before init hands it to the
     * player, and it becomes null if that extra is missing.
     */
    String netPath = "/1.mp3";
    View view;
    View view1;
    /**
     * True only while the writing timer should tick: it is set when the write tab opens and
     * cleared on submit. onPause checks it to decide whether it stopped a running timer.
     */
    private boolean canRunTime = false;
    /**
     * Set by onPause when it stopped a running timer, so that onResume knows to restart it.
     */
    private boolean fromStop = false;
    /**
     * Elapsed seconds on the write page, one per handler message; it is sent as the spend time on
     * submit.
     */
    int countTime = 0;
    int finalTime = 1500;
    private int currentPagerPosition = 0;
    /**
     * Whether the title shows the elapsed time; tapping the timer flips it.
     */
    private boolean flag = true;

    /**
     * Created with the activity on the main thread, so messages are handled there and may touch
     * views. Each message is one tick that increments countTime even while the display is hidden,
     * so showing it again gives the true elapsed time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countTime++;
            if (flag) {
                mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(countTime));
            } else {
                mTitleHolder.timeCount.setText("");
            }
        }
    };

    /**
     * Each run posts one tick and schedules itself a second later, forming a loop that lasts until
     * its callbacks are removed. For example, after three runs countTime is 3 and the title shows
     * TimeUtil.getConsumeTime(3).
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };


    /**
     * Stops the timer loop; the try keeps teardown going if removal throws.
     */
    public void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Restarts the loop only when onPause stopped a timer that was running, so the clock does
        // not start before the write tab has been opened.
        if (fromStop && canRunTime) {
            handler.postAtTime(runnable, 1000);
        }
        super.onResume();
    }

    String startTime;

    /**
     * Builds the two pager pages from separate layouts: the reading page holds tv_content, and the
     * writing page holds the editor, the word counter and the submit button. mContext must already
     * be set, because both inflations use it.
     */
    protected void findView() {
        this.displayMetrics = getResources().getDisplayMetrics();
        audioProgressEngineImpl = BeanFactory.getImpl(AudioProgressEngine.class);
        mListViews = new ArrayList<>();
        view = View.inflate(mContext, R.layout.layout_ydcl, null);
        view1 = View.inflate(mContext, R.layout.layout_xzw, null);
        et_content = (EditText) view1.findViewById(R.id.et_content);
        tv_number = (TextView) view1.findViewById(R.id.tv_number);
        xm_pg_rl_tv_right = (TextView) view1.findViewById(R.id.xm_pg_rl_tv_right);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        // The order of this list fixes the page indices (0 is reading, 1 is writing), which
        // onPageSelected and click both rely on.
        mListViews.add(view);
        mListViews.add(view1);
        viewPager.setScrollble(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        // getCurrentFocus can return null when nothing has focus; the catch turns
                        // that null pointer into a log line so the page switch still completes.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            Logger.w(TAG, "" + e);
                        }
                        readView();
                        break;
                    case 1:
                        tiankongView();
                        break;
                    default:
                        break;
                }

                // slide the tab underline from the previous tab to the selected one
                Animation animation = new TranslateAnimation(currentPagerPosition * screenWidth / 2 + offset,
                        screenWidth * arg0 / 2 + offset, 0, 0);
                // Example: on a 1080-pixel screen with offset 170, moving from page 0 to page 1
                // slides the line from x 170 to 710, and fill-after keeps it at 710 once the 300
                // ms run ends.
                animation.setDuration(300);
                animation.setFillAfter(true);
                ivBottomLine.startAnimation(animation);
                // Saved so that the next slide starts where this one ended.
                currentPagerPosition = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        myPagerAdapter = new MyPagerAdapter(mListViews);
        viewPager.setAdapter(myPagerAdapter);
    }

    /**
     * Title bar holder bound from the custom title layout. Its click handler only flips flag and
     * the visible text and leaves the count itself untouched.
     */
    public class TitleHolder extends CustomTitleViewHolder {
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;

        @OnClick(R.id.time_count)
        public void click(View view) {
            if (flag) {
                flag = false;
                timeCount.setText("");
            } else {
                flag = true;
                timeCount.setText(TimeUtil.getConsumeTime(countTime));
            }
        }

        public TitleHolder(View rootView) {
            super(rootView);
        }
    }

    private TitleHolder mTitleHolder;

    /**
     * Runs only from the fetch's success callback, because it needs OriginName and pigaiData. It
     * sets the second tab's and the submit button's text, then shows the question text; a null
     * content appears as the text "null" because of the string concatenation.
     */
    private void initAllView() {
        tvTiankong.setText("写作文");
        xm_pg_rl_tv_right.setText("提交");
        mTitleHolder.grammerTitle.setText(OriginName);
        xm_pg_rl_tv_right.setOnClickListener(this);
        xm_pg_rl_tv_right.setBackgroundResource(R.drawable.selector_btn_click);
        //         设置tv_content的内容
        tv_content.setText(pigaiData.getContent()+"");
        // The popup must be built before checkView, which sets the visibility of ll_answer and
        // ll_mingshi, both created there.
        initSharePopWindow();
        checkView();
    }

    /**
     * Centres the underline under the first of num equal tabs. Example: a 1080-pixel screen with
     * num 2 gives tabs 540 wide, and a 200-pixel image gives offset (540 - 200) / 2 = 170. The
     * zero-length fill-after animation moves the line there at once.
     */
    private void initUnderLine(int num) {
        Matrix matrix = new Matrix();
        final Bitmap underline = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_xian);

        offset = (screenWidth / num - underline.getWidth()) / 2;
        ivBottomLine.setImageMatrix(matrix);
        Animation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setDuration(0);
        animation.setFillAfter(true);
        ivBottomLine.startAnimation(animation);
    }

    /**
     * Styles the tabs with the writing tab selected; readView is its mirror image, so any style
     * change must be made in both.
     */
    private void tiankongView() {
        tvRead.setBackgroundResource(R.drawable.tab_btn_lianci_2);
        tvTiankong.setBackgroundResource(R.drawable.tab_btn_lianju_1);
        tvTiankong.setTextColor(getResources().getColor(R.color.white));
        tvRead.setTextColor(getResources().getColor(R.color.yinyihubian_text));
    }

    private void readView() {
        tvRead.setBackgroundResource(R.drawable.tab_btn_lianci_1);
        tvTiankong.setBackgroundResource(R.drawable.tab_btn_lianju_2);
        tvRead.setTextColor(getResources().getColor(R.color.white));
        tvTiankong.setTextColor(getResources().getColor(R.color.yinyihubian_text));

    }

    @OnClick({R.id.iv_play, R.id.tv_read, R.id.tv_tiankong})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                // The analytics category depends on the AdvancedExerciseFragment intent flag.
                if (advancedExerciseFragment) {
                    MobclickAgent.onEvent(this, "综合写作练习", "听音频");
                } else {
                    MobclickAgent.onEvent(this, "综合写作批改", "听音频");
                }

                audioProgressEngineImpl.play(netPath, Constant.ZHXZPG, ivPlay, R.drawable.retell_play_audio_selector,
                        R.drawable.retell_pause_audio_selector);
                break;
            case R.id.tv_read:
                llListening.setVisibility(View.VISIBLE);
                readView();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    Logger.w(TAG, "" + e);
                }
                // Switching without a smooth scroll still fires onPageSelected, which repeats the
                // tab styling and slides the underline.
                viewPager.setCurrentItem(0, false);

                break;
            case R.id.tv_tiankong:
                // Audio is paused and the player strip hidden while the user writes.
                audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
                llListening.setVisibility(View.GONE);
                tiankongView();
                viewPager.setCurrentItem(1, false);

                // Removing before posting keeps a single loop. Without it, every extra tap on the
                // write tab would add another chain, and countTime would grow by two or more per
                // second.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
                canRunTime = true;
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Removing the queued runnable keeps the loop from running on, and holding the activity,
        // after it is destroyed.
        super.onDestroy();
        removeCallbacks();
    }

    /**
     * Runs at the end of onCreate, after screenWidth and the pages exist. It places the underline,
     * prepares the submit dialog, wires the editor and hands the audio path to the player.
     */
    protected void init() {
        DisplayMetrics dm = new DisplayMetrics();
        initUnderLine(2);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交");
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the editor sends a user who is not logged in to the login screen; the
                // comparison needs userInfo and its token to be non-null.
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    startActivity(new Intent(ComprehensiveWritingActivity.this, LoginActivity.class).putExtra("FROM", "geren"));
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Logger.i(TAG, "onTextChanged,start==" + start + ",before==" + before + ",count==" + count);
                Logger.i(TAG, "s==onTextChanged==" + s.toString());
                // The count is recomputed from the whole text on each change, so pasting or
                // deleting a block still leaves wordsNum exact.
                wordsNum = ArithmeticUtils.getWordsNum(s.toString());
                tv_number.setText("单词数：" + wordsNum);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i(TAG, "beforeTextChanged,start==" + start + ",after==" + after + ",count==" + count);
                Logger.i(TAG, "s==beforeTextChanged==" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i(TAG, "afterTextChanged");
            }
        });
        audioProgressEngineImpl.initMyPlayer(netPath, tvTime, Constant.ZHXZPG, videoPbSeekbar,
                ivPlay, R.drawable.retell_play_audio_selector, R.drawable.retell_pause_audio_selector, null);
    }

    @Override
    protected void onPause() {
        // The timer is stopped only if it was running, and fromStop then lets onResume restart it;
        // the audio is paused every time the screen leaves the foreground.
        super.onPause();
        if (canRunTime) {
            fromStop = true;
            handler.removeCallbacks(runnable);
        }
        audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
    }

    /**
     * Sends the essay with question, exercise and plan-day ids, the start and end times and the
     * seconds spent. On success it opens the waiting screen, closes CompositionInfosActivity if
     * open, and finishes. On failure the dialog goes away and a toast tells of it: the timer stays
     * stopped and the user can submit again.
     */
    private void commitHomeWork(String content) {
        final ComprehensiveWritingService service = ServiceApi.getInstance().getServiceContract(ComprehensiveWritingService.class);
        ComprehensiveWritingSubmitReq req = new ComprehensiveWritingSubmitReq();
        req.setContent(content);
        req.setQuestion_id(questions_id);
        req.setExerciseId(custom_exercise_id);
        req.setEndTime(TimeUtil.getCurrentTimeString());
        req.setPlanDayId(dayId);
        // startTime was taken in onCreate, so the reported span includes time spent on the reading
        // page, while spend_time counts only ticks on the writing page.
        req.setStartTime(startTime);
        // Seconds counted by the timer; for example, 25 minutes of writing sends 1500.
        req.setSpend_time(countTime);
        service.submitExercise(req, new Callback<ComprehensiveWritingResp>() {
            @Override
            public void success(ComprehensiveWritingResp comprehensiveWritingResp, Response response) {
                progressDialog.dismiss();
                intent = new Intent(mContext, WaittingPigaiActiviy.class);
                intent.putExtra("TYPE", 2);
                intent.putExtra("TITLE", OriginName);
                startActivity(intent);
                try {
                    // The static instance may refer to a screen still in the back stack; that
                    // screen is closed too, so neither remains there.
                    if (CompositionInfosActivity.instance != null) {
                        CompositionInfosActivity.instance.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftButton(true, R.drawable.ic_back);
        setRightButton(true, R.drawable.selector_nav_more);
        setTabTitle(R.layout.include_grammer_title);
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        mContext = this;
        screenWidth = CcUtils.getScreenWidthorHeight(this, "w");
        findView();
        intent = getIntent();
        // Missing int extras fall back to 0, so a launch without questions_id requests question 0.
        origin = intent.getIntExtra("ORIGIN", 0);
        advancedExerciseFragment = intent.getBooleanExtra("AdvancedExerciseFragment", false);
        OriginName = intent.getStringExtra("OriginName");
        questions_id = intent.getIntExtra("questions_id", 0);
        custom_exercise_id = intent.getIntExtra("custom_exercise_id", 0);
        from = intent.getIntExtra("from", 0);
        dayId = intent.getIntExtra("dayId", 0);
        // This must come before init, which passes netPath to the player.
        netPath = intent.getStringExtra("netPath");
        startTime = TimeUtil.getCurrentTimeString();
        ComprehensiveWritingService service = ServiceApi.getInstance().getServiceContract(ComprehensiveWritingService.class);
        // The fetch is asynchronous: until success runs, writingResp and pigaiData stay null, the
        // reading page is empty and the options popup does not exist. Failure does nothing, so
        // they stay that way.
        service.getExerciseInfo(questions_id, new Callback<ComprehensiveWritingResp>() {
            @Override
            public void success(ComprehensiveWritingResp comprehensiveWritingResp, Response response) {
                writingResp = comprehensiveWritingResp;
                pigaiData = new PiGaiData();
                pigaiData.setId(comprehensiveWritingResp.getQuestion_id() + "");
                pigaiData.setContent(comprehensiveWritingResp.getContent());
                pigaiData.setAnalysis(comprehensiveWritingResp.getAnalysis());
                pigaiData.setSequence_number(comprehensiveWritingResp.getQuestion_sequence_number() + "");
                pigaiData.setAudio_url(comprehensiveWritingResp.getAudio_url());
                initAllView();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        // init runs before the fetch result arrives, so it must not depend on writingResp or
        // pigaiData.
        init();
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        // Before the fetch succeeds there is nothing to show, so the tap is ignored.
        if (writingResp == null) {
            return;
        }
        final Intent intent = new Intent(mContext, ExplainActivity.class);
        intent.putExtra("isHasAnalysisAudio", false);
        intent.putParcelableArrayListExtra("analysisText", writingResp.getAnalysisText());
        intent.putParcelableArrayListExtra("analysisVideo", writingResp.getAnalysisVideo());
        startActivity(intent);
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        backPress();
    }

    /**
     * Pauses the audio and asks for confirmation before leaving. Only the confirm button finishes
     * the activity, and both buttons close the shared dialog held in MyDialog.dlgHomeWork;
     * returning true reports the back press as handled.
     */
    protected boolean backPress() {
        audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
        MyDialog.showDgLisVocSave(
                this,
                "提示",
                "正在输入作文,确定放弃?",
                null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.cancel();
                        finish();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, in initAllView.
        switch (view.getId()) {
            case R.id.xm_pg_rl_tv_right:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                // The bounds are inclusive: 149 and 501 words are rejected, while 150 and 500 are
                // sent.
                if (wordsNum < 150) {
                    Toast.makeText(getApplicationContext(), "低于150单词无法提交", Toast.LENGTH_SHORT).show();
                } else if (wordsNum > 500) {
                    Toast.makeText(getApplicationContext(), "高于500单词无法提交", Toast.LENGTH_SHORT).show();
                } else {
                    audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
                    progressDialog.show();
                    MobclickAgent.onEvent(this, "综合写作练习", "保存");
                    String strUrl = Constant.tpoZhxzResultList + "/save_exercise";
                    // The timer stops before the request so that the sent spend time is final, and
                    // clearing canRunTime keeps onPause and onResume from restarting it.
                    handler.removeCallbacks(runnable);
                    canRunTime = false;
                    // The text is trimmed before sending, whereas wordsNum was counted from the
                    // untrimmed text.
                    commitHomeWork(et_content.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_comprehensive_writing;
    }

    /**
     * The right title button is hidden when there is no data or when both analysis and sample
     * answer are null. Each popup row follows its own field.
     */
    private void checkView() {
        if (pigaiData == null) {
            getRightButton().setVisibility(View.GONE);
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
                getRightButton().setVisibility(View.GONE);
            } else {
                getRightButton().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the full-screen options popup. Its rows read pigaiData only when tapped, so they act
     * on the fetched question.
     */
    private void initSharePopWindow() {
        View popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
        ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);
        popShareWindow = new PopupWindow(popShareView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT, true);
        // A non-null background is what lets a focusable PopupWindow close on an outside touch or
        // a back press on older Android releases.
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());

        fl_pp_ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
            }
        });
        ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
                intent = new Intent(ComprehensiveWritingActivity.this, SampleAnswer.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", pigaiData);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_mingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
                // The analysis value is passed to the player screen under the key mId1.
                startActivity(new Intent(ComprehensiveWritingActivity.this, CCPlayerActivity.class).putExtra("mId1", pigaiData.getAnalysis()));
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Anchors the popup below the right title button.
     */
    private void showSharePop() {
        popShareWindow.showAsDropDown(getRightButton());
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

    private MyPagerAdapter myPagerAdapter;

    /**
     * Pager adapter over a fixed list of prebuilt views: pages are never recreated, only added to
     * and removed from the pager, so the essay text survives page switches.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        public void setDataChanged(List<View> mListViews) {
            this.mListViews = mListViews;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            // The view itself is returned as the page key, so isViewFromObject can compare by
            // identity.
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state; the pages are rebuilt by findView.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
