/*
 * Runs a fill-in-the-blank exercise built from a lesson folder: it parses the folder's XML file,
 * plays its audio and renders passage text in which each word wrapped in braces becomes a blank. A
 * two-page pager holds a read-only page and an editable blank page while status is 1; on submit
 * the typed answers are graded against the brace words, posted as JSON and the screen switches to
 * status 2. In status 2 only one page remains, showing the student's answers with wrong ones
 * highlighted, and a switch toggles to the correct words. The rightAnswer and tpoWrite lists are
 * shared by rendering, grading and result display, so they must be rebuilt in step with the views.
 * Redo restores both pages and rebuilds empty blanks.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.engine.AudioProgressEngine;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.entity.TpoWrite;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.FlowLayout;
import com.alnoria.toefl.widgets.MyScrollView;
import com.alnoria.toefl.widgets.MyViewPager;
import com.alnoria.toefl.widgets.UISwitchButton;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds two page views inflated from one layout: view (page 0, material or results) and view1
 * (page 1, editable blanks); status selects between answering (1) and results (2).
 */
public class WriteTiankongActivity extends BaseActivity {
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_tv_right)
    TextView xm_pg_rl_tv_right;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_right)
    ImageView xm_pg_rl_iv_right;

    @ViewInject(R.id.viewPager)
    MyViewPager viewPager;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.tv_read)
    TextView tv_read;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.tv_tiankong)
    TextView tv_tiankong;

    /**
     * Sets the layout before ViewUtils.inject so the annotated fields can be looked up in the
     * inflated view tree.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_write_tiankong);
        ViewUtils.inject(this);
    }

    /**
     * Handles the title bar's back and share icons; the share icon is hidden while answering and
     * visible in results mode.
     */
    @OnClick({R.id.xm_pg_rl_iv_back, R.id.xm_pg_rl_iv_right})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_rl_iv_right:
                share();
                break;
        }
    }

    private void share() {
        String shareContent = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能,http://www.baidu.com";
        UmShare.share(this, shareContent, R.drawable.ic_launcher);
    }

    /**
     * Sets the default title and the right-hand text button; initData overwrites the title with
     * the group's sequence number.
     */
    private void initTitle() {
        xm_pg_rl_tv_right.setVisibility(View.VISIBLE);
        xm_pg_rl_tv_right.setText("提交");
        xm_pg_tv_title.setText("TPO1");
    }

    private static final String TAG = "WriteTiankongActivity";
    private TpoXmlInfo tpoXmlInfo;
    private AudioProgressEngine audioProgressEngineImpl;
    private String xmlName;

    private String filderName;
    private List<String> blockquoteSample;
    private List<String> blockquoteMaterial;
    private Intent intent;
    private RetellEntity retellEntity;
    private ProgressDialog progressDialog;
    private WriteTiankongActivity mActivity;
    /**
     * Screen metrics captured in findView; the underline animation uses the screenWidth field, not
     * this one.
     */
    DisplayMetrics displayMetrics;

    ArrayList<View> mListViews;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.iv_bottom_line)
    ImageView iv_bottom_line;
    private MyPagerAdapter myPagerAdapter;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.iv_play)
    ImageView iv_play;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.video_pb_seekbar)
    SeekBar video_pb_seekbar;
    @ViewInject(parentId = R.id.il_tpo_xiezuo, value = R.id.tv_time)
    TextView tv_time;
    /**
     * Replaced in initData by the lesson folder path plus the audio file name from the parsed XML.
     */
    String netPath = "/1.mp3";
    View view, view1;
    LinearLayout ll_content;
    LinearLayout ll_content_tiankong;
    MyScrollView sv, sv1;
    @ViewInject(parentId = R.id.il_tpo_complete, value = R.id.ll_answer)
    LinearLayout ll_answer;
    @ViewInject(parentId = R.id.il_tpo_complete, value = R.id.tv_answer)
    TextView tv_answer;
    @ViewInject(parentId = R.id.il_tpo_complete, value = R.id.iv_answer)
    UISwitchButton iv_answer;
    @ViewInject(R.id.il_tpo_xiezuo)
    View il_tpo_xiezuo;
    @ViewInject(R.id.il_tpo_complete)
    View il_tpo_complete;
    @ViewInject(parentId = R.id.il_tpo_complete, value = R.id.rl_answer_bg)
    RelativeLayout rl_answer_bg;

    /**
     * Horizontal start of the tab underline, computed in initUnderLine so the line sits centered
     * under its tab.
     */
    int offset;
    private int currentPagerPosition = 0;

    /**
     * Builds both pager pages and their content containers before wiring the pager; initData runs
     * last because it fills those containers, and any exception it throws closes the screen.
     */
    @Override
    protected void findView() {
        mActivity = this;
        displayMetrics = getResources().getDisplayMetrics();
        audioProgressEngineImpl = BeanFactory.getImpl(AudioProgressEngine.class);
        mListViews = new ArrayList<>();
        view = View.inflate(mActivity, R.layout.tpo_write_viewpager_item, null);
        view1 = View.inflate(mActivity, R.layout.tpo_write_viewpager_item, null);
        sv1 = (MyScrollView) view1.findViewById(R.id.sv);
        ll_content_tiankong = (LinearLayout) view1.findViewById(R.id.ll_content);
        sv = (MyScrollView) view.findViewById(R.id.sv);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        mListViews.add(view);
        mListViews.add(view1);
        // On each page change the tab styling is switched and the underline slides from the old
        // tab to the new one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // getCurrentFocus can return null when nothing holds focus; the catch logs
                        // that case instead of crashing.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            Logger.w(TAG, "" + e);
                        }
                        readView();
                        break;
                    case 1:
                        tiankong();
                        break;
                }

                // Each tab spans half the screen width; with screenWidth 1080 and offset 170,
                // moving from page 0 to page 1 slides the line from x=170 to x=710.
                TranslateAnimation animation = new TranslateAnimation(currentPagerPosition * screenWidth / 2 + offset, screenWidth * position / 2 + offset, 0, 0);
                animation.setDuration(300);
                // setFillAfter keeps the line at its end position after the 300 ms animation.
                animation.setFillAfter(true);
                iv_bottom_line.startAnimation(animation);

                // Stored so the next animation starts from the tab the line currently sits under.
                currentPagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The adapter keeps a reference to mListViews itself, so later clears and adds on that
        // list change what getCount reports.
        myPagerAdapter = new MyPagerAdapter(mListViews);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setScrollble(true);
        try {
            initTitle();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Reads the lesson entity and folder path from the intent, loads the XML and audio, then
     * chooses results mode if earlier answers exist or answering mode otherwise.
     */
    private void initData() {
        intent = getIntent();
        retellEntity = (RetellEntity) getIntent().getSerializableExtra("readInfo");
        xm_pg_tv_title.setText(retellEntity.getGroup_sequence_number());

        filderName = intent.getStringExtra("Audio");
        // Scans the folder for a file ending in .xml; if more than one matches, the last one in
        // the listing is used.
        File file = new File(filderName);
        File[] listFiles = file.listFiles();
        for (int i = 0; i < listFiles.length; i++) {
            File file2 = listFiles[i];
            if (file2.getName().endsWith(".xml"))
                xmlName = file2.getName();
        }
        tpoXmlInfo = ParseXmlUtils.parseTpoWrite(new File(filderName + "/" + xmlName));
        netPath = filderName + "/" + tpoXmlInfo.getAudioUrl();
        Logger.i(TAG, "tpoXmlInfo==" + tpoXmlInfo.toString());
        Logger.i(TAG, "netPath==" + netPath);
        // The cache key is Constant.TPOWRITE plus the folder's last path segment including its
        // leading slash, e.g. folder /x/tpo1 gives TPOWRITE + "/tpo1"; play uses the same key.
        audioProgressEngineImpl.initMyPlayer(netPath, tv_time, Constant.TPOWRITE + filderName.substring(filderName.lastIndexOf("/")), video_pb_seekbar, iv_play, R.drawable.retell_play_audio_selector,
                R.drawable.retell_pause_audio_selector, null);

        blockquoteSample = tpoXmlInfo.getBlockquoteSample();
        blockquoteMaterial = tpoXmlInfo.getBlockquoteMaterial();
        // Earlier answers exist, so the screen opens straight into results mode; tpoWrite must be
        // assigned before commit because split with code 3 reads one entry per blank.
        if (retellEntity.getTpoWrite().size() > 0) {
            tpoWrite = retellEntity.getTpoWrite();
            status = 2;
            showAnswer();
            float rate = Float.parseFloat(retellEntity.getRate());
            // Formats with Locale.US so the decimal separator is always a dot, which the following
            // substring search depends on.
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            String result = df.format(rate);
            String substring = result.substring(result.lastIndexOf(".") + 1);
            // Drops a zero fraction: a rate of 75 formats as "75.00" and is shown as "75", while
            // 33.333 stays "33.33".
            if (Integer.parseInt(substring) == 0)
                result = result.substring(0, result.lastIndexOf("."));
            setRateBg(rate);
            tv_answer.setText("正确率：" + result + "%");
            commit();
            showStuAnswer();

        } else {
            // Answering mode: the share icon is hidden, the material is shown as plain text on
            // page 0 and editable blanks are built on page 1.
            xm_pg_rl_iv_right.setVisibility(View.GONE);
            xm_pg_rl_tv_right.setPadding(SmartScale.dipTOPx(mActivity, 10), SmartScale.dipTOPx(mActivity, 10), SmartScale.dipTOPx(mActivity, 10), SmartScale.dipTOPx(mActivity, 10));
            ll_content.removeAllViews();
            for (int i = 0; i < blockquoteMaterial.size(); i++)
                ll_content.addView(split(blockquoteMaterial.get(i), 1));
            initTianKong();
        }
    }

    // 初始化移动坐标
    private void initUnderLine(int temp) {
        Matrix matrix = new Matrix();
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_xian);
        offset = (screenWidth / temp - bitmap1.getWidth()) / 2;
        iv_bottom_line.setImageMatrix(matrix);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, offset, 0, 0);
        translateAnimation.setDuration(0);
        translateAnimation.setFillAfter(true);
        iv_bottom_line.startAnimation(translateAnimation);
    }


    /**
     * Handles audio, both tab buttons and the right title button, whose meaning depends on status.
     */
    @OnClick({R.id.iv_play, R.id.tv_read, R.id.tv_tiankong, R.id.xm_pg_rl_tv_right,})
    public void onClickeds(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                MobclickAgent.onEvent(this, "综合填空", "听音频");
                audioProgressEngineImpl.play(netPath, Constant.TPOWRITE + filderName.substring(filderName.lastIndexOf("/")), iv_play, R.drawable.retell_play_audio_selector,
                        R.drawable.retell_pause_audio_selector);
                break;
            // The keyboard is hidden before leaving the blank page so it does not stay open over
            // the read-only text.
            case R.id.tv_read:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    Logger.w(TAG, "" + e);
                }
                read();
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tiankong:
                viewPager.setCurrentItem(1);
                tiankong();
                break;
            // In status 1 this submits; in status 2 the same button redoes the exercise.
            case R.id.xm_pg_rl_tv_right:
                if (status == 1) {
                    MobclickAgent.onEvent(this, "综合填空", "提交");
                    audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        Logger.w(TAG, "" + e);
                    }
                    // A token equal to Constant.NOT_LOGIN means no signed-in user, so the login
                    // screen opens and nothing is graded or sent.
                    if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
                        startActivity(new Intent(this, LoginActivity.class));
                        return;
                    }
                    // Grading runs before the network check, so tpoWrite is rebuilt on every tap;
                    // isAskNet only blocks a second request while one is pending.
                    String answer = getStuAnswer();
                    if (!isAskNet)
                        commitAnswer(answer);
                } else if (status == 2) {
                    // Redo restores both pages, re-enables swiping, returns the switch to student
                    // answers and rebuilds the blanks empty, since initTianKong makes new
                    // EditTexts.
                    MobclickAgent.onEvent(this, "综合填空", "重做");
                    mListViews.clear();
                    mListViews.add(view);
                    mListViews.add(view1);
                    myPagerAdapter.setDataChanged(mListViews);
                    viewPager.setCurrentItem(0);
                    viewPager.setScrollble(true);
                    status = 1;
                    iv_answer.setChecked(false);
                    showTpoAudio();
                    initTianKong();
                    sv.scrollTo(0, 0);
                }
                break;
        }
    }

    /**
     * Re-renders page 0 with the material text so it replaces any result views left there.
     */
    private void read() {
        hideTianKong();
        readView();
        ll_content.removeAllViews();
        for (int i = 0; i < blockquoteMaterial.size(); i++)
            ll_content.addView(split(blockquoteMaterial.get(i), 1));

    }

    private void readView() {
        tv_read.setBackgroundResource(R.drawable.tab_btn_lianci_1);
        tv_tiankong.setBackgroundResource(R.drawable.tab_btn_lianju_2);
        tv_read.setTextColor(getResources().getColor(R.color.white));
        tv_tiankong.setTextColor(getResources().getColor(R.color.yinyihubian_text));
    }

    private void tiankong() {
        tiankongView();
        showTianKong();
    }

    private void tiankongView() {
        tv_read.setBackgroundResource(R.drawable.tab_btn_lianci_2);
        tv_tiankong.setBackgroundResource(R.drawable.tab_btn_lianju_1);
        tv_tiankong.setTextColor(getResources().getColor(R.color.white));
        tv_read.setTextColor(getResources().getColor(R.color.yinyihubian_text));
    }

    /**
     * Switches to results mode: page 0 is rebuilt from the sample text with code 3, which refills
     * rightAnswer and reads tpoWrite, and the pager is cut to one page with swiping turned off.
     */
    private void commit() {
        hideTianKong();
        // Cleared first because split with code 3 appends each blank's word and uses the list size
        // to pick the tpoWrite entry and view id.
        rightAnswer.clear();
        ll_content.removeAllViews();
        for (int i = 0; i < blockquoteSample.size(); i++)
            ll_content.addView(split(blockquoteSample.get(i), 3));
        sv.scrollTo(0, 0);
        mListViews.clear();
        mListViews.add(view);
        myPagerAdapter.setDataChanged(mListViews);
        viewPager.setCurrentItem(0);
        viewPager.setScrollble(false);
    }

    /**
     * Rebuilds page 1 with fresh empty EditTexts; clearing rightAnswer first keeps EditText ids
     * starting at 0 so they line up with rightAnswer indexes.
     */
    private void initTianKong() {
        hideTianKong();
        ll_content_tiankong.removeAllViews();
        rightAnswer.clear();
        for (int i = 0; i < blockquoteSample.size(); i++)
            ll_content_tiankong.addView(split(blockquoteSample.get(i), 2));
    }

    private void showTianKong() {
    }

    private void hideTianKong() {
    }

    /**
     * The switch starts unchecked, meaning the student's own answers are shown; toggling swaps the
     * text in the same result views.
     */
    @Override
    protected void setListener() {
        iv_answer.setChecked(false);
        iv_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    showRightAnswer();
                else
                    showStuAnswer();
            }
        });
    }

    @Override
    protected void init() {
        new DisplayMetrics();
        initUnderLine(2);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交");
    }

    /**
     * Shows the result panel in place of the audio panel and relabels the right button for redo.
     */
    private void showAnswer() {
        il_tpo_complete.setVisibility(View.VISIBLE);
        il_tpo_xiezuo.setVisibility(View.GONE);
        xm_pg_rl_tv_right.setText("重做");
    }

    /**
     * Reverses showAnswer and then re-renders the material page, returning the header and page 0
     * to answering mode.
     */
    private void showTpoAudio() {
        xm_pg_rl_tv_right.setText("提交");
        xm_pg_rl_iv_right.setVisibility(View.GONE);
        xm_pg_rl_tv_right.setPadding(SmartScale.dipTOPx(mActivity, 10), SmartScale.dipTOPx(mActivity, 10), SmartScale.dipTOPx(mActivity, 10), SmartScale.dipTOPx(mActivity, 10));
        il_tpo_xiezuo.setVisibility(View.VISIBLE);
        il_tpo_complete.setVisibility(View.GONE);
        read();
    }

    /**
     * Width in dp of each blank, used for its container, text view and underline.
     */
    private int answerLength = 130;
    /**
     * Result views get ids 120, 240, 360 and so on; showStuAnswer and showRightAnswer find blank i
     * at (i + 1) * 120.
     */
    private int myViewId = 120;

    /**
     * Audio is paused whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
    }

    /**
     * Splits content on single spaces into word views inside a FlowLayout; code 1 shows braced
     * words as plain text, code 2 makes them editable blanks and code 3 makes read-only result
     * views filled from tpoWrite.
     */
    public View split(String content, int code) {
        String[] split = content.split(" ");
        int tpo_margin = SmartScale.dipTOPx(this, 15);
        LinearLayout itemContent = new LinearLayout(mActivity);
        itemContent.setOrientation(LinearLayout.VERTICAL);
        itemContent.setFocusable(true);
        FlowLayout mLayout = new FlowLayout(mActivity);
        int tpo_layoutPadding = SmartScale.dipTOPx(this, 0);
        mLayout.setPadding(tpo_layoutPadding, tpo_layoutPadding, tpo_layoutPadding, SmartScale.dipTOPx(this, 10));
        mLayout.setHorizontalSpacing(tpo_layoutPadding);
        mLayout.setVerticalSpacing(SmartScale.dipTOPx(this, 10));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(tpo_margin, tpo_margin, tpo_margin, 0);
        mLayout.setLayoutParams(params);
        int tpo_padding_V = SmartScale.dipTOPx(this, 1);
        int tpo_padding_H = SmartScale.dipTOPx(this, 1);
        for (int i = 0; i < split.length; i++) {
            if (split[i].startsWith("{")) {
                // The blank's word is the text between the first character and the last closing
                // brace, so a token like "{cat}." yields "cat" and anything after the brace is
                // dropped.
                String text = split[i].substring(1, split[i].lastIndexOf("}"));
                if (code == 1) {
                    TextView mTextView = new TextView(mActivity);
                    mTextView.setGravity(Gravity.CENTER);
                    mTextView.setPadding(tpo_padding_H, tpo_padding_V, tpo_padding_H, tpo_padding_V);
                    mTextView.setText(text);
                    mTextView.setTextColor(Color.BLACK);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    mLayout.addView(mTextView);
                } else if (code == 2) {
                    // Appending before setting the id gives the n-th blank the id n - 1, which
                    // getStuAnswer uses to find it in view1.
                    rightAnswer.add(text);
                    final LinearLayout view = new LinearLayout(mActivity);
                    view.setOrientation(LinearLayout.VERTICAL);
                    view.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(mActivity, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));
                    view.setGravity(Gravity.CENTER);
                    view.setPadding(tpo_padding_H, tpo_padding_V, tpo_padding_H, tpo_padding_V);
                    View line = View.inflate(mActivity, R.layout.tpo_line, null);
                    EditText mTV = new EditText(mActivity);
                    mTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    mTV.setId(rightAnswer.size() - 1);
                    mTV.setSingleLine(true);
                    // Limits each typed answer to 15 characters, or the answer's length if longer.
                    mTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Math.max(15, text.length()))});
                    mTV.setGravity(Gravity.CENTER);
                    mTV.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(mActivity, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));
                    line.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(mActivity, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));
                    mTV.setBackgroundResource(0);
                    view.addView(mTV);
                    view.addView(line);
                    mLayout.addView(view);
                    line.postInvalidate();
                } else if (code == 3) {
                    rightAnswer.add(text);
                    final LinearLayout view = new LinearLayout(mActivity);
                    view.setOrientation(LinearLayout.VERTICAL);
                    view.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(mActivity, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));
                    view.setGravity(Gravity.CENTER);
                    view.setPadding(tpo_padding_H, tpo_padding_V, tpo_padding_H, tpo_padding_V);
                    View line = View.inflate(mActivity, R.layout.tpo_line, null);
                    TextView mTV = new TextView(mActivity);
                    mTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // After the append, size times 120 gives ids 120, 240 and so on, matching the
                    // lookups in showStuAnswer and showRightAnswer.
                    mTV.setId(rightAnswer.size() * myViewId);
                    mTV.setSingleLine(true);
                    mTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    mTV.setGravity(Gravity.CENTER);
                    mTV.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(mActivity, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));
                    line.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(mActivity, answerLength), LinearLayout.LayoutParams.WRAP_CONTENT));
                    mTV.setTextColor(Color.BLACK);
                    mTV.setFocusableInTouchMode(true);
                    mTV.setFocusable(true);
                    // A repeat limit of -1 with marquee ellipsizing lets a focused answer longer
                    // than the field scroll instead of being cut.
                    mTV.setMarqueeRepeatLimit(-1);
                    mTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // Only answers marked 2 (wrong) get the highlight color; the entry is picked
                    // by the blank's position, so tpoWrite needs at least as many entries as there
                    // are blanks.
                    if (2 == tpoWrite.get(rightAnswer.size() - 1).getIs_correct()) {
                        mTV.setBackgroundColor(getResources().getColor(R.color.tpo_write_color));
                    } else
                        mTV.setBackgroundColor(Color.WHITE);
                    mTV.setText(tpoWrite.get(rightAnswer.size() - 1).getAnswer() + "");
                    view.addView(mTV);
                    view.addView(line);
                    mLayout.addView(view);
                    line.postInvalidate();
                }
            } else {
                // Plain words get one view each; the FlowLayout wraps them, and horizontal spacing
                // is zero because the only gap comes from the 1 dp padding.
                TextView mTextView = new TextView(mActivity);
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setPadding(tpo_padding_H, tpo_padding_V, tpo_padding_H, tpo_padding_V);
                mTextView.setText(split[i]);
                mTextView.setTextColor(Color.BLACK);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                mLayout.addView(mTextView);
            }

        }
        itemContent.addView(mLayout);
        return itemContent;
    }

    /**
     * 1 means answering, 2 means results; the right title button and commit's page layout both
     * depend on it.
     */
    private int status = 1;
    /**
     * Correct words in blank order, refilled by split with codes 2 and 3 and by getRightAnswer
     * only when empty.
     */
    private List<String> rightAnswer = new ArrayList<>();

    /**
     * Grades every blank against rightAnswer by trimmed, case-sensitive equality, rebuilds
     * tpoWrite with the answer, mark (1 right, 2 wrong) and section index, and returns the
     * percentage formatted like initData's.
     */
    private String getStuAnswer() {
        for (int i = 0; i < blockquoteSample.size(); i++)
            getRightAnswer(blockquoteSample.get(i));
        tpoWrite.clear();
        int count = 0;
        for (int i = 0; i < rightAnswer.size(); i++) {
            TpoWrite tpoWrite2 = new TpoWrite();
            // EditText ids are 0-based blank indexes from split with code 2; a missing view is
            // stored as an empty wrong answer so tpoWrite still has one entry per blank.
            EditText et = (EditText) view1.findViewById(i);
            if (et != null) {
                String answer = et.getText().toString().trim();
                tpoWrite2.setAnswer(answer);
                if (rightAnswer.get(i).equals(answer)) {
                    count++;
                    tpoWrite2.setIs_correct(1);
                } else
                    tpoWrite2.setIs_correct(2);
                tpoWrite2.setSection_number(i);
                tpoWrite.add(tpoWrite2);
            } else {
                tpoWrite2.setAnswer("");
                tpoWrite2.setIs_correct(2);
                tpoWrite2.setSection_number(i);
                tpoWrite.add(tpoWrite2);
            }
        }
        // For example 3 correct out of 4 gives 75.0, formatted "75.00" and trimmed to "75"; 1 of 3
        // gives "33.33".
        float rate = (float) (count * 1.0 / rightAnswer.size() * 100);
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String result = df.format(rate);
        String substring = result.substring(result.lastIndexOf(".") + 1);
        if (Integer.parseInt(substring) == 0)
            result = result.substring(0, result.lastIndexOf("."));
        return result;
    }

    /**
     * Fills rightAnswer from one sample paragraph only while it is empty, so calling it after
     * initTianKong has filled the list adds nothing.
     */
    private void getRightAnswer(String content) {
        String[] split = content.split(" ");
        if (rightAnswer.size() <= 0)
            for (int t = 0; t < split.length; t++) {
                if (split[t].startsWith("{")) {
                    String text = split[t].substring(1, split[t].lastIndexOf("}"));
                    rightAnswer.add(text);
                }
            }
    }

    /**
     * One entry per blank in order; filled from the lesson entity for earlier answers or by
     * getStuAnswer on submit, and sent as the request's results.
     */
    private List<TpoWrite> tpoWrite = new ArrayList<>();

    /**
     * Writes each stored answer into its result view; a mark of 1 gets a white background and any
     * other value the highlight color.
     */
    private void showStuAnswer() {
        isNeed = true;
        Logger.i(TAG, "" + rightAnswer.size());
        for (int i = 0; i < rightAnswer.size(); i++) {
            TextView et = (TextView) view.findViewById((i + 1) * myViewId);
            if (tpoWrite.get(i).getAnswer() != null)
                et.setText(tpoWrite.get(i).getAnswer());
            else
                et.setText("");
            if (1 == tpoWrite.get(i).getIs_correct()) {
                et.setBackgroundColor(Color.WHITE);
            } else {
                et.setBackgroundColor(getResources().getColor(R.color.tpo_write_color));
            }
        }
    }

    /**
     * True while the student's answers are shown, false while the correct words are shown.
     */
    private boolean isNeed = true;

    /**
     * Replaces the result views' text with the correct words; backgrounds keep the colors set for
     * the student's answers.
     */
    private void showRightAnswer() {
        isNeed = false;
        Logger.i(TAG, "rightAnswer.size()==" + rightAnswer.size());
        for (int i = 0; i < rightAnswer.size(); i++) {
            TextView et = (TextView) view.findViewById((i + 1) * myViewId);
            et.setText(rightAnswer.get(i));
        }
    }

    /**
     * Set while a submit request is pending so repeated taps on submit send nothing new.
     */
    private boolean isAskNet = false;

    /**
     * Sends the graded answers for this group as JSON; on success the screen moves to results mode
     * exactly as initData does for a group answered before.
     */
    private void commitAnswer(final String rate) {
        isAskNet = true;
        progressDialog.show();
        // 提交本组各空的作答与正确率，成功后进入结果模式（同已做过的组）
        Map<String, Object> body = new HashMap<String, Object>();
        // The request body holds the group id, the formatted rate string and the tpoWrite list,
        // which Gson serializes as an array of objects.
        body.put("question_id", retellEntity.getGroup_id());
        body.put("rate", rate);
        body.put("results", tpoWrite);
        final String json = new Gson().toJson(body);
        // A Volley POST whose body, content type and headers are overridden below; the user's
        // token goes in the Authorization header.
        GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.POST, Constant.tpoCommit,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both outcomes clear isAskNet and close the dialog so another submit is
                        // possible; on error the status stays 1 and the typed answers remain.
                        isAskNet = false;
                        progressDialog.dismiss();
                        // The rate string is parsed again for the background, so it must be plain
                        // digits with an optional dot, as getStuAnswer produces.
                        retellEntity.setRate(rate);
                        status = 2;
                        showAnswer();
                        setRateBg(Float.parseFloat(rate));
                        tv_answer.setText("正确率：" + rate + "%");
                        commit();
                        showStuAnswer();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isAskNet = false;
                        progressDialog.dismiss();
                        ToastUtil.showTimeOut(WriteTiankongActivity.this);
                    }
                }) {
            @Override
            public byte[] getBody() {
                // Encoded with the platform default charset, while the declared content type names
                // UTF-8.
                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Authorization", GloableParameters.userInfo.getToken());
                return map;
            }
        });
    }

    /**
     * Picks one of four result backgrounds: below 50, 50 up to and including 80, above 80 but
     * below 100, and exactly 100; e.g. 80 gives the second and 85 the third.
     */
    private void setRateBg(float myRate) {
        if (myRate < 50)
            rl_answer_bg.setBackgroundResource(R.drawable.results_mini_1);
        else if (myRate <= 80)
            rl_answer_bg.setBackgroundResource(R.drawable.results_mini_2);
        else if (myRate < 100)
            rl_answer_bg.setBackgroundResource(R.drawable.results_mini_3);
        else
            rl_answer_bg.setBackgroundResource(R.drawable.results_mini_4);
    }

    /**
     * Pager adapter over a list of ready-made views; each page's view is its own key object.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Swaps the list and notifies the pager so it recounts pages, as when commit drops to one
         * page or redo restores two.
         */
        public void setDataChanged(List<View> mListViews) {
            this.mListViews = mListViews;
            notifyDataSetChanged();
        }

        /**
         * Removes the view at the given position from the pager using the adapter's current list.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Page count follows the list's current size, so it changes as soon as the shared list is
         * changed.
         */
        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the existing view at child index 0 and returns it, so isViewFromObject can match by
         * identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        /**
         * Identity check works because instantiateItem returns the page view itself as the key.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns null, so the pager saves no adapter state and restoreState receives nothing to
         * apply.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
