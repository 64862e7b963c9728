/*
 * Runs a vocabulary drill that fetches a zip of question XML and audio, extracts and parses it
 * into the shared GloableParameters lists, then pages through one question view per item. For
 * types 2 and 4, it plays each item's audio and hides the options until playback ends. Download
 * progress is kept in a preference under key: 1 when started here, 3 when finished, 0 after
 * failure or cancel. Completion comes through the downloader callback or an EventBus DownEntity,
 * and either path leads to MyTask, which parses or unzips and then calls showInit. In resource 0
 * mode the items are shuffled, a countdown activity runs before the timer, and wrong answers are
 * collected for commitVocabularyResult. In resource 1 mode only the items flagged in the wrongdate
 * extra are replayed, with no timer.
 */
package com.alnoria.toefl.baofen.listen.YinYiHuBian;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.database.Recorddownload;
import com.alnoria.toefl.entity.BFVocabularyResultEntity;
import com.alnoria.toefl.entity.DownEntity;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.entity.YYHBResultDetail;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocalReport;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.DecompressionZIP;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.ViewPageAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomViewPager;
import com.alnoria.toefl.widgets.MyProgressDialog;
import com.alnoria.toefl.widgets.SaveScoreRetryView;
import com.alnoria.toefl.widgets.ViewPagerScroller;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保分
 */
public class BaofenYYHBExerciseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_title_setence_audio_tybj;
    private TextView tv_title, time_count, tv_word_index;
    private LinearLayout ll_title_word_audio, ll_title_setence_audio, ll_title_setence_audio_tybj, vocabulary_ll_words;
    private RelativeLayout rl;
    private TextView tv_title_word;
    private TextView tv_type;
    private CustomViewPager vp;
    private ViewPageAdapter viewPageAdapter;
    /**
     * One page view per question, built in addWordData in the same order as the active global
     * list, so pageindex indexes both.
     */
    private List<View> list;
    private MediaPlayer mp;
    private RequestQueue requestQueue;
    ImageView iv_title_setence_audio, iv_title_word_audio, animImage;
    ViewPagerScroller scroller;
    /**
     * Index of the current question; only handler2 advances it. It indexes list and whichever
     * global list listenvocalresource selects.
     */
    private int pageindex = 0;
    /**
     * Set to 1 by handler3 about 200 ms after playback starts, not at start; executeMediaPlayer
     * begins playback only while it is 0.
     */
    private int state = 0;// 播放音频的状态0代表未播放，1代表正在播放
    private String titleString;
    /**
     * Last question index handled by dealWithClick. It starts at -1 so question 0 is handled, and
     * a repeat call with the same index is ignored.
     */
    private int flag_current_index = -1;
    /**
     * Elapsed seconds, incremented once per handler tick and sent as spendTime.
     */
    private int startTime;
    private int dateSeq, userPlanId, unitSqe, groupId, type;
    /**
     * In resource 0 mode, gains "id:questionNumber," per wrong answer; for example id 57 answered
     * wrong on the fourth page appends "57:4,".
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * answer is filled by setTitle for types 3 and 5 only. url is the zip address from the intent,
     * and its last path segment names both the zip and the extraction folder.
     */
    private String answer, url;

    /**
     * From the "resource" extra. 0 drills GloableParameters.lisVocalList with countdown and timer;
     * 1 drills GloableParameters.lis_voca_wordsInfoList with neither.
     */
    int listenvocalresource;
    /**
     * Question count set by addWordData; it is the denominator of the rate string.
     */
    private int totalSize;
    private LayoutInflater mLayoutInflater;
    private HistoryDao dao;
    /**
     * Folder the zip is extracted into and that audio paths are resolved against.
     */
    String filePath;
    private String saveFilePath;
    /**
     * Animation currently on the audio icon, shared by handler3, stop and dealMP.
     */
    private AnimationDrawable ad;
    public static BaofenYYHBExerciseActivity instance;
    /**
     * Whether the timer text is shown; the count keeps running while it is hidden.
     */
    private boolean flag = true;
    /**
     * Set only when the countdown activity returns completed; it makes back and the back button
     * ask for confirmation.
     */
    private boolean isHaveData;
    /**
     * Preference and event key for this zip, for example type 2 and group 15 give "tybc15state".
     */
    String key = "";
    private View down_loading;
    private SaveScoreRetryView failure;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_baofen_yyhb_exercise);
        instance = this;
        // Needed for onEvent to receive DownEntity posts; onDestroy unregisters.
        EventBus.getDefault().register(this);//加入订阅者
    }

    @Override
    protected void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_title_setence_audio_tybj = (ImageView) findViewById(R.id.iv_title_setence_audio_tybj);
        iv_title_setence_audio = (ImageView) findViewById(R.id.iv_title_setence_audio);
        iv_title_word_audio = (ImageView) findViewById(R.id.iv_title_word_audio);
        tv_title = (TextView) findViewById(R.id.tv_title);
        time_count = (TextView) findViewById(R.id.time_count);
        tv_word_index = (TextView) findViewById(R.id.tv_word_index);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_title_word = (TextView) findViewById(R.id.tv_title_word);
        ll_title_setence_audio_tybj = (LinearLayout) findViewById(R.id.ll_title_setence_audio_tybj);
        vocabulary_ll_words = (LinearLayout) findViewById(R.id.vocabulary_ll_words);
        ll_title_word_audio = (LinearLayout) findViewById(R.id.ll_title_word_audio);
        ll_title_setence_audio = (LinearLayout) findViewById(R.id.ll_title_setence_audio);
        rl = (RelativeLayout) findViewById(R.id.rl);

        vp = (CustomViewPager) findViewById(R.id.vp);
        failure = (SaveScoreRetryView) findViewById(R.id.retry);
        down_loading = findViewById(R.id.down_loading);
    }

    @Override
    protected void setListener() {
        ll_title_setence_audio.setOnClickListener(this);
        ll_title_word_audio.setOnClickListener(this);
        ll_title_setence_audio_tybj.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        time_count.setOnClickListener(this);

        // Retry restarts the whole check, download and extract flow.
        failure.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downAudio();
            }
        });
    }

    @Override
    protected void init() {
        // Must run first, because url, type and typeWord are read on the following lines.
        receMsg();
        saveFilePath = FileOperate.createAudioFolder(Constant.LIS_VOC);
        // Worked example: url ".../u1.zip" with type 2 gives substring "/u1", so filePath is
        // saveFilePath + "/tybc/u1", the zip name without its extension.
        filePath = Tools.getFilePathRA(saveFilePath + "/" + typeWord + url.substring(url.lastIndexOf("/"), url.lastIndexOf(".zip")));
        dao = new HistoryDao(this);
        tv_type.setText(titleString + "");
        tv_title.setText("Unit " + unitSqe);
        downAudio();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Cancels a download still in flight and deletes its partial zip before leaving.
                dealDownFile();
                // Confirmation is needed only once a timed resource 0 drill has started.
                if (listenvocalresource == 0 && isHaveData) {
                    showDialog();
                } else {
                    finish();
                }
                break;
            case R.id.time_count:
                // Toggles only the text; handler keeps counting and refreshes the text while flag
                // is true.
                if (flag) {
                    flag = false;
                    time_count.setText("");
                } else {
                    flag = true;
                    time_count.setText(TimeUtil.getConsumeTime(startTime));
                }
                break;
            case R.id.ll_title_setence_audio_tybj:
                // stop resets state to 0 first; otherwise executeMediaPlayer would ignore the call
                // while the previous clip is in state 1.
                stop();
                switch (listenvocalresource) {
                    case 1:
                        // listenvocalresource picks the list pageindex indexes; the sentence audio
                        // file name is resolved inside filePath.
                        executeMediaPlayer(filePath + "/" + GloableParameters.lis_voca_wordsInfoList.get(pageindex).getSentence_subject_audio(), iv_title_setence_audio_tybj, 2);
                        break;
                    default:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lisVocalList.get(pageindex).getSentence_subject_audio(), iv_title_setence_audio_tybj, 2);
                        break;
                }
                break;
            case R.id.ll_title_word_audio:
                // Restores the other button's static icon, since only one clip plays at a time.
                iv_title_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
                stop();
                switch (listenvocalresource) {
                    case 1:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lis_voca_wordsInfoList.get(pageindex).getWord_subject_audio(), iv_title_word_audio, 1);
                        break;
                    default:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lisVocalList.get(pageindex).getWord_subject_audio(), iv_title_word_audio, 1);
                        break;
                }
                break;
            case R.id.ll_title_setence_audio:
                stop();
                iv_title_word_audio.setImageResource(R.drawable.audio_icon_word_2);
                switch (listenvocalresource) {
                    case 1:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lis_voca_wordsInfoList.get(pageindex).getSentence_subject_audio(), iv_title_setence_audio, 2);
                        break;
                    default:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lisVocalList.get(pageindex).getSentence_subject_audio(), iv_title_setence_audio, 2);
                        break;
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Local flag, separate from the timer-display field of the same name.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealDownFile();
            // super.onKeyDown is skipped here so the default back handling does not run; the
            // dialog decides whether to finish.
            if (listenvocalresource == 0 && isHaveData) {
                showDialog();
                flag = false;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Reads the launch extras with 0 as the default for ints; typeWord stays null for a type
     * outside 2 to 5.
     */
    private void receMsg() {
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        type = getIntent().getIntExtra("type", 0);
        unitSqe = getIntent().getIntExtra("unitSqe", 0);
        titleString = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        groupId = getIntent().getIntExtra("groupId", 0);
        listenvocalresource = getIntent().getIntExtra("resource", 0);
        // downAudio repeats this mapping into its own local variable.
        switch (type) {
            case 2:
                typeWord = "tybc";
                break;
            case 3:
                typeWord = "kcby";
                break;
            case 4:
                typeWord = "tybj";
                break;
            case 5:
                typeWord = "kjby";
                break;
        }
    }

    /**
     * addWordData must precede setTitle because it sets totalSize. initViewPagerScroll creates the
     * scroller that handler2 later adjusts.
     */
    private void showInit() {
        rl.setVisibility(View.VISIBLE);
        addWordData();
        setTitle();
        initViewPagerScroll();
        // Type 2 shows the word area with both audio buttons. Types 3 and 5 show the title word
        // and hide the separate sentence button. Type 4 is the only type that leaves
        // ll_title_setence_audio_tybj visible.
        switch (type) {
            case 2:
                tv_type.setText("听音辨词");
                tv_title_word.setVisibility(View.GONE);
                ll_title_setence_audio_tybj.setVisibility(View.GONE);
                vocabulary_ll_words.setVisibility(View.VISIBLE);
                iv_title_word_audio.setImageResource(R.drawable.audio_icon_word_2);
                iv_title_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
                break;
            case 3:
                tv_type.setText("看词辨音");
                vocabulary_ll_words.setVisibility(View.GONE);
                ll_title_setence_audio_tybj.setVisibility(View.GONE);
                tv_title_word.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_type.setText("听音辨句");
                vocabulary_ll_words.setVisibility(View.GONE);
                tv_title_word.setVisibility(View.GONE);
                iv_title_setence_audio_tybj.setImageResource(R.drawable.audio_icon_sentence_3);
                break;
            case 5:
                tv_type.setText("看句辨音");
                vocabulary_ll_words.setVisibility(View.GONE);
                ll_title_setence_audio_tybj.setVisibility(View.GONE);
                tv_title_word.setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199 matches the countdown request in addWordData. startTime is reset so spendTime
        // excludes the countdown, and the timer and first clip start only now.
        if (requestCode == 199 && resultCode == CountTimeActivity.COMPLETED && listenvocalresource == 0) {
            startTime = 0;
            handler.postDelayed(runnable, 1000);
            playTitle();
            isHaveData = true;
        }
    }

    private void addWordData() {
        // Rebuilds the pages from the global list chosen by listenvocalresource.
        list = new ArrayList<View>();
        if (listenvocalresource == 0) {
            time_count.setVisibility(View.VISIBLE);
            if (GloableParameters.lisVocalList != null && GloableParameters.lisVocalList.size() != 0) {
                totalSize = GloableParameters.lisVocalList.size();
                for (int i = 0; i < GloableParameters.lisVocalList.size(); i++) {
                    BaofenYYHBView vocabularWordView = new BaofenYYHBView(this, i, GloableParameters.lisVocalList.size(), groupId, type);
                    View view = vocabularWordView.getView();
                    list.add(view);
                }
                // Cleared here because, in resource 0 mode, dealWithClick appends each wrongly
                // answered entity. Its size later gives the wrong count in the rate.
                GloableParameters.lis_voca_wordsInfoList.clear();
                if (!isFinishing()) {
                    // Skipped if the activity is already finishing, so no countdown opens over a
                    // closing screen.
                    startActivityForResult(new Intent(this, CountTimeActivity.class), 199);
                }
                viewPageAdapter = new ViewPageAdapter((ArrayList<View>) list);
                vp.setAdapter(viewPageAdapter);
                // Listening types keep the first page hidden until its clip finishes and playComp
                // shows it.
                if (type == 2 || type == 4) {
                    (list.get(pageindex)).setVisibility(View.GONE);
                }
            }
        } else {
            time_count.setVisibility(View.GONE);
            totalSize = GloableParameters.lis_voca_wordsInfoList.size();
            for (int i = 0; i < GloableParameters.lis_voca_wordsInfoList.size(); i++) {
                BaofenYYHBView vocabularWordView = new BaofenYYHBView(this, i, GloableParameters.lis_voca_wordsInfoList.size(), groupId, type);
                View view = vocabularWordView.getView();
                list.add(view);
            }
            viewPageAdapter = new ViewPageAdapter((ArrayList<View>) list);
            vp.setAdapter(viewPageAdapter);
            if (type == 2 || type == 4) {
                (list.get(pageindex)).setVisibility(View.GONE);
            }
            // With no countdown in resource 1 mode, the first clip plays at once.
            playTitle();
        }

    }

    // 每秒刷新计时
    Runnable runnable = new Runnable() {

        // Reposts itself every second until removeCallbacks removes it; each message increments
        // startTime.
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Counts even while the text is hidden, so toggling the display never loses time.
            startTime = startTime + 1;
            if (flag) {
                time_count.setText(TimeUtil.getConsumeTime(startTime));
            } else {
                time_count.setText("");
            }
        }
    };

    /**
     * Pauses the timer by dropping the pending tick; showDialog calls it, and its cancel button
     * reposts runnable.
     */
    void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts when state is 1, which handler3 sets 200 ms after playback starts, or while a player
     * exists. One-shot lets the animation end after its current cycle.
     */
    void stop() {
        // A player that exists but is no longer playing is not released here, only dropped by
        // setting mp to null.
        if (state == 1 || mp != null) {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.reset();
                mp.release();
                if (ad != null) {
                    ad.setOneShot(true);
                }
            }
            state = 0;
            mp = null;
        }
    }

    private int typeDetail;
    String typeWord;

    /**
     * type 1 uses the word animation and icon; any other value uses the sentence ones. The call
     * does nothing while state is 1.
     */
    void executeMediaPlayer(String path, final ImageView iv, final int type) {
        File file = new File(path);
        // Missing file: dealMP resets only when a player still exists, so the icon may keep its
        // current image.
        if (!file.exists()) {
            ToastUtil.showToast(this, "该音频不存在……,无法播放");
            dealMP(type, iv);
            state = 0;
        } else {
            if (state == 0) {
                try {
                    mp = new MediaPlayer();
                    mp.setDataSource(path);
                    // prepare() loads the file synchronously on the calling thread before start().
                    mp.prepare();
                    mp.start();
                    animImage = iv;
                    typeDetail = type;
                    if (type == 1) {
                        animImage.setImageResource(R.drawable.listenvoca_word_anim);
                    } else {
                        animImage.setImageResource(R.drawable.listenvoca_setence_anim);
                    }
                    // After 200 ms, handler3 starts the icon animation on the main thread and sets
                    // state to 1.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                handler3.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    // On completion, dealMP releases the player, restores the static icon and
                    // reveals the options.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            dealMP(type, iv);
                        }
                    });
                } catch (IllegalArgumentException e) {
                    // Each failure path shows the same toast and resets through dealMP and state.
                    ToastUtil.showToast(this, "音频播放失败");
                    e.printStackTrace();
                    dealMP(type, iv);
                    state = 0;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "音频播放失败");
                    dealMP(type, iv);
                    state = 0;
                } catch (IOException e) {
                    ToastUtil.showToast(this, "音频播放失败");
                    e.printStackTrace();
                    dealMP(type, iv);
                    state = 0;
                }
            }
        }
    }

    /**
     * Sets the drawable again and casts it to AnimationDrawable, so both listenvoca_* resources
     * must be animation drawables. It loops until stop or dealMP sets one-shot.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (typeDetail == 1) {
                animImage.setImageResource(R.drawable.listenvoca_word_anim);
            } else {
                animImage.setImageResource(R.drawable.listenvoca_setence_anim);
            }
            ad = (AnimationDrawable) animImage.getDrawable();
            ad.start();

            // state becomes 1 only here, which is what lets executeMediaPlayer refuse overlapping
            // starts afterwards.
            state = 1;
            ad.setOneShot(false);
            ad.setVisible(true, true);
        }

    };

    /**
     * Does nothing unless both mp and iv are non-null. It finishes a clip: release, end the
     * animation loop, reveal the page, restore the static icon.
     */
    private void dealMP(int type, ImageView iv) {
        if (mp != null && iv != null) {
            mp.release();
            mp = null;
            state = 0;
            if (ad != null) {
                ad.setOneShot(true);
            }
            playComp();
            if (type == 1) {
                iv.setImageResource(R.drawable.audio_icon_word_2);
            } else {
                iv.setImageResource(R.drawable.audio_icon_sentence_3);
            }
        }
    }

    /**
     * Shows the current page and re-enables the audio buttons that playTitle disabled for types 2
     * and 4.
     */
    private void playComp() {
        list.get(pageindex).setVisibility(View.VISIBLE);
        switch (type) {
            case 2:
                ll_title_word_audio.setClickable(true);
                ll_title_setence_audio.setClickable(true);
                break;
            case 4:
                ll_title_setence_audio_tybj.setClickable(true);
                break;
        }
    }

    /**
     * Applies one answer for the current page. The flag_current_index guard ignores repeats for
     * the same question, then it stops audio and resets all three icons.
     */
    synchronized void dealWithClick(LinearLayout ll_right, String selectAnswer, String answer, int wordsSize, int flag_current_index) {
        if (!(this.flag_current_index == flag_current_index)) {
            this.flag_current_index = flag_current_index;
            stop();
            if (iv_title_word_audio != null)
                iv_title_word_audio.setImageResource(R.drawable.audio_icon_word_2);
            if (iv_title_setence_audio != null)
                iv_title_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            if (iv_title_setence_audio_tybj != null)
                iv_title_setence_audio_tybj.setImageResource(R.drawable.audio_icon_sentence_3);

            // In resource 1 mode, a wrong answer sets rightOrWrong 0 on the replayed item. In
            // resource 0 mode, it sets 1, adds the entity to the wrong list and records it in sb.
            if (!answer.equals(selectAnswer)) {
                if (listenvocalresource == 1) {
                    GloableParameters.lis_voca_wordsInfoList.get(pageindex).setRightorWrong(0);
                } else {
                    ListenVocabulEntity entity = GloableParameters.lisVocalList.get(pageindex);
                    entity.setRightorWrong(1);
                    GloableParameters.lisVocalList.set(pageindex, entity);
                    GloableParameters.lis_voca_wordsInfoList.add(entity);
                    sb.append(entity.getId() + ":" + (pageindex + 1) + ",");
                }

            } else {
                // A correct answer in resource 0 mode marks the entity 0; nothing is recorded for
                // resource 1.
                if (listenvocalresource == 0) {
                    ListenVocabulEntity entity = GloableParameters.lisVocalList.get(pageindex);
                    entity.setRightorWrong(0);
                    GloableParameters.lisVocalList.set(pageindex, entity);
                }
            }

            // Last question: no auto-advance. In resource 0 mode ll_right is revealed instead.
            if (pageindex == (wordsSize - 1)) {
                if (listenvocalresource == 0) {
                    ll_right.setVisibility(View.VISIBLE);
                }

            } else {
                // Switches on GloableParameters.type, not this activity's type field, and only its
                // values 1 and 3 disable buttons.
                switch (GloableParameters.type) {
                    case 1:
                        ll_title_word_audio.setClickable(false);
                        ll_title_setence_audio.setClickable(false);
                        break;
                    case 3:
                        ll_title_setence_audio_tybj.setClickable(false);
                        break;
                }
                // After one second, handler2 moves to the next page on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1000);
                        handler2.sendEmptyMessage(0);
                    }
                }.start();
            }
        }
    }

    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Advances the question, scrolls the pager to it, switches the scroller from its
            // initial 100 ms to 300 ms, then refreshes the title and plays the new clip.
            pageindex++;
            vp.setScanScroll(false);
            vp.setCurrentItem(pageindex);
            scroller.setDuration(300);
            setTitle();
            playTitle();
        }
    };

    /**
     * Only listening types 2 and 4 auto-play. The page stays hidden and the buttons disabled until
     * dealMP calls playComp; types 3 and 5 do nothing here.
     */
    private void playTitle() {
        switch (type) {
            case 2:
                (list.get(pageindex)).setVisibility(View.GONE);
                ll_title_word_audio.setClickable(false);
                ll_title_setence_audio.setClickable(false);
                switch (listenvocalresource) {
                    case 1:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lis_voca_wordsInfoList.get(pageindex).getWord_subject_audio(), iv_title_word_audio, 1);
                        break;
                    default:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lisVocalList.get(pageindex).getWord_subject_audio(), iv_title_word_audio, 1);
                        break;
                }
                break;
            case 4:
                (list.get(pageindex)).setVisibility(View.GONE);
                ll_title_setence_audio_tybj.setClickable(false);
                switch (listenvocalresource) {
                    case 1:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lis_voca_wordsInfoList.get(pageindex).getSentence_subject_audio(), iv_title_setence_audio_tybj, 2);
                        break;
                    default:
                        executeMediaPlayer(filePath + "/" + GloableParameters.lisVocalList.get(pageindex).getSentence_subject_audio(), iv_title_setence_audio_tybj, 2);
                        break;
                }
                break;
        }
    }

    /**
     * Counter example: pageindex 4 with totalSize 20 shows " 5/20". For types 3 and 5 it also
     * loads the expected answer and subject text.
     */
    private void setTitle() {
        tv_word_index.setText(" " + (pageindex + 1) + "/" + totalSize);
        if (type == 3 || type == 5) {
            if (listenvocalresource == 1) {
                // Size-checked so a pageindex beyond the resource 1 list leaves the previous title
                // and answer.
                if (GloableParameters.lis_voca_wordsInfoList != null && GloableParameters.lis_voca_wordsInfoList.size() > pageindex) {
                    answer = GloableParameters.lis_voca_wordsInfoList.get(pageindex).getRight_answers();
                    tv_title_word.setText(GloableParameters.lis_voca_wordsInfoList.get(pageindex).getSubject());
                }
            } else {
                answer = GloableParameters.lisVocalList.get(pageindex).getRight_answers();
                tv_title_word.setText(GloableParameters.lisVocalList.get(pageindex).getSubject().trim());
            }
        }
    }

    /**
     * 提交音义互辨练习结果.
     */
    void commitVocabularyResult() {
        // Without a network it only shows a toast. Otherwise it posts the score to the word
        // endpoint for types 2 and 3 and the sentence endpoint for other types.
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        if (!(NetWork.netIsAvailable(this))) {
            ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
        } else {
            String postPath = "";
            if (type == 2 || type == 3) {
                postPath = Constant.YYHB_POST_LIANCI;
            } else {
                postPath = Constant.YYHB_POST_LIANJU;
            }

            MyProgressDialog.waitFor("提交成绩中，请稍候！", this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("userPlanId", userPlanId + "");
            map.put("dateSeq", dateSeq + "");
            // Correct count over total; for example 20 questions with 3 wrong entries gives
            // "17/20".
            map.put("rate", (totalSize - GloableParameters.lis_voca_wordsInfoList.size()) + "/" + totalSize);
            map.put("groupId", groupId + "");
            map.put("spendTime", startTime + "");
            map.put("questionResult", sb.toString());
            // Every value is sent as a JSON string, since the map holds strings.
            JSONObject object = new JSONObject(map);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, postPath,
                    object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        int status = jsonObject.getInt("status");
                        // Status 0 opens the report screen with the same rate and the parsed
                        // result, then finishes; any other status shows the server message.
                        if (status == 0) {// 提交练习结果成功
                            Gson gson = new Gson();
                            BFVocabularyResultEntity listData = gson.fromJson(jsonObject.toString(), BFVocabularyResultEntity.class);
                            Intent intent = new Intent(BaofenYYHBExerciseActivity.this, BaofenYYHBReportActivity.class);
                            intent.putExtra("dateSeq", dateSeq);
                            intent.putExtra("userPlanId", userPlanId);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("unitSqe", unitSqe);
                            intent.putExtra("type", type);
                            intent.putExtra("url", url);
                            intent.putExtra("rate", (totalSize - GloableParameters.lis_voca_wordsInfoList.size()) + "/" + totalSize);
                            intent.putExtra("info", listData.getResult());
                            intent.putExtra("from", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(BaofenYYHBExerciseActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs for both status branches and after a JSON error, so the progress dialog
                    // always closes on a response.
                    MyProgressDialog.hitePD();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.showToast(BaofenYYHBExerciseActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    MyProgressDialog.hitePD();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Each request carries the user token and a fromType header.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("token", GloableParameters.userInfo.getToken());
                    map.put("fromType", "android");
                    return map;
                }
            };
            // 10 second timeout, one retry, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            requestQueue.add(request);
        }
    }

    private void executeJumpData(int flag, String group_level, int groupId,
                                 int type, String rate, String speed, boolean is_reward_coupon) {
        if (flag == 0) {
            switch (type) {
                case 1:
                    dao.add(GloableParameters.userInfo.getId(), System.currentTimeMillis(), "音义互辨",
                            "练词" + "/" + "听音辨词" + "/" + tv_title.getText().toString());
                    break;
                case 2:

                    dao.add(GloableParameters.userInfo.getId(), System.currentTimeMillis(), "音义互辨",
                            "练词" + "/" + "看词辨音" + "/" + tv_title.getText().toString());
                    break;
                case 3:
                    dao.add(GloableParameters.userInfo.getId(), System.currentTimeMillis(), "音义互辨",
                            "练句" + "/" + "听音辨句" + "/" + tv_title.getText().toString());
                    break;
                case 4:
                    dao.add(GloableParameters.userInfo.getId(), System.currentTimeMillis(), "音义互辨",
                            "练句" + "/" + "看句辨音" + "/" + tv_title.getText().toString());
                    break;
            }
        }
        Intent intent = new Intent(this, ListenVocalReport.class);
        intent.putExtra("vaca_answer_flag", flag);
        intent.putExtra("id", groupId);
        intent.putExtra("type", type);
        intent.putExtra("rate", rate);
        intent.putExtra("unit", tv_title.getText().toString());
        intent.putExtra("speed", speed);
        intent.putExtra("group_level", group_level);
        intent.putExtra("is_reward_coupon", is_reward_coupon);
        intent.putExtra("resource", 1);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops audio whenever the activity leaves the foreground.
        stop();
    }

    /**
     * Swaps ViewPager's private mScroller, by reflection, for a ViewPagerScroller with an
     * accelerating interpolator and a 100 ms duration.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new ViewPagerScroller(vp.getContext(), new AccelerateInterpolator());
            scroller.setDuration(100);
            // If the field lookup fails, every exception is ignored and the default scroller stays
            // in place.
            mScroller.set(vp, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void downAudio() {
        // Retry view hidden and loading view shown while the download state is checked.
        failure.setVisibility(View.GONE);
        down_loading.setVisibility(View.VISIBLE);

        // Local copy that shadows the field; it maps type the same way receMsg does.
        String typeWord = null;
        switch (type) {
            case 2:
                typeWord = "tybc";
                break;
            case 3:
                typeWord = "kcby";
                break;
            case 4:
                typeWord = "tybj";
                break;
            case 5:
                typeWord = "kjby";
                break;
        }
        key = typeWord + groupId + "state";
        // Preference 3 means a finished download. The zip is then reused, and it is re-downloaded
        // only if the file is gone.
        if (ToolsPreferences.isContainKey(key) && ToolsPreferences.getPreferences(key, 0) == 3) {
            // Zip path example: url ".../u1.zip" with type 2 gives saveFilePath + "/tybc/u1.zip".
            File file = new File(saveFilePath + "/" + typeWord + url.substring(url.lastIndexOf("/")));
            if (!file.exists()) {
                down(typeWord, key);
            } else {
                // In resource 1 mode, an already filled wrong list skips extraction; otherwise
                // MyTask parses or unzips.
                if (listenvocalresource == 1) {
                    if (GloableParameters.lis_voca_wordsInfoList != null && GloableParameters.lis_voca_wordsInfoList.size() != 0) {
                        showInit();
                    } else {
                        MyTask task = new MyTask(0);
                        task.execute();
                    }
                } else {
                    MyTask task = new MyTask(0);
                    task.execute();
                }
            }
        } else if (ToolsPreferences.isContainKey(key) && ToolsPreferences.getPreferences(key, 0) != 0) {
            // A nonzero value other than 3 means another download for this key is running; its
            // completion arrives through onEvent.
            down_loading.setVisibility(View.VISIBLE);
            Logger.i("ceshi", "等待");
        } else {
            Logger.i("ceshi", "开始下载");
            down(typeWord, key);
        }
    }

    private String tempTypeWord, tempKey;

    /**
     * Saves typeWord and key so onRequestPermissionsResult can resume the download after the
     * permission prompt.
     */
    private void down(String typeWord, String key) {
        tempTypeWord = typeWord;
        tempKey = key;
        down_loading.setVisibility(View.VISIBLE);
        // Marks the key in progress before asking permission, so other screens see 1 and wait.
        ToolsPreferences.setPreferences(key, 1);
        if (PermissionHelper.checkPermission(BaofenYYHBExerciseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            download(typeWord, key);
        } else {
            PermissionHelper.askPermission(BaofenYYHBExerciseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    private void download(final String typeWord, final String key) {
        // Callback codes from ob[0]: 1 success, 2 failure, 3 hands over the HttpHandler.
        DownLoadUtils.downFileBaofen(url, Constant.LIS_VOC + "/" + typeWord, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int type = (int) ob[0];
                switch (type) {
                    case 1:
                        // Success records state 3 in both the preference and Recorddownload, then
                        // shows the data or extracts it.
                        ToolsPreferences.setPreferences(key, 3);
                        Recorddownload.save(key, 3, filePath);
                        if (listenvocalresource == 1) {
                            if (GloableParameters.lis_voca_wordsInfoList != null && GloableParameters.lis_voca_wordsInfoList.size() != 0) {
                                showInit();
                                down_loading.setVisibility(View.GONE);
                            } else {
                                MyTask task = new MyTask(1);
                                task.execute();
                            }
                        } else {
                            MyTask task = new MyTask(1);
                            task.execute();
                        }

                        break;
                    case 2:
                        // Failure resets the state to 0 so a retry or later visit downloads again,
                        // and shows the retry view.
                        Recorddownload.save(key, 0, filePath);
                        ToolsPreferences.setPreferences(key, 0);
                        failure.setRetryCompleted();
                        down_loading.setVisibility(View.GONE);
                        failure.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // Kept so dealDownFile can stop this transfer.
                        http = (HttpHandler<File>) ob[1];
                        break;
                }
                return null;
            }
        });
        // Records state 1 right after the download is started.
        Recorddownload.save(key, 1, filePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Granted resumes the saved download; denial shows the permission message and
                // leaves the loading view up.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download(tempTypeWord, tempKey);
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    private void showDialog() {
        // The timer is paused while the dialog is open. Confirming stops audio and finishes;
        // cancelling resumes the tick unless timeIsStop is set.
        removeCallbacks();
        MyDialog.showDgLisVocSave(BaofenYYHBExerciseActivity.this, "退出", "退出将不保存练习进度,", "是否确认退出?",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop();
                        finish();
                        MyDialog.dlgHomeWork.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!timeIsStop) {
                            handler.postDelayed(runnable, 1000);
                        }
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels an in-flight download through dealDownFile.
        EventBus.getDefault().unregister(this);
        dealDownFile();
    }

    boolean timeIsStop;
    private HttpHandler<File> http;

    /**
     * Receives every posted DownEntity and ignores those for another key. Status 3 loads the
     * downloaded zip like downAudio; status 0 shows the retry view.
     */
    public void onEvent(DownEntity entity) {
        Logger.i("ceshi", "111111");
        if (entity == null || !key.equals(entity.getKey())) {
            return;
        }

        if (entity.getStatus() == 3) {
            Logger.i("ceshi", "下载成功");
            // Uses the typeWord field set in receMsg to rebuild the zip path.
            File file = new File(saveFilePath + "/" + typeWord + url.substring(url.lastIndexOf("/")));
            if (!file.exists()) {
                down(typeWord, key);
            } else {
                if (listenvocalresource == 1) {
                    if (GloableParameters.lis_voca_wordsInfoList != null && GloableParameters.lis_voca_wordsInfoList.size() != 0) {
                        showInit();
                    } else {
                        MyTask task = new MyTask(1);
                        task.execute();
                    }
                } else {
                    MyTask task = new MyTask(1);
                    task.execute();
                }

            }
        } else if (entity.getStatus() == 0) {
            // A failed shared download shows the network toast and the retry view.
            Logger.i("ceshi", "下载失败");
            failure.setRetryCompleted();
            ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            down_loading.setVisibility(View.GONE);
            failure.setVisibility(View.VISIBLE);
        }
    }

    private void dealDownFile() {
        Logger.i("ceshi", "1");
        // Acts only when the key is in state 1 or 4 and this screen holds the transfer handle.
        if ((ToolsPreferences.getPreferences(key, 0) == 1 || ToolsPreferences.getPreferences(key, 0) == 4) && http != null) {
            // Reset to 0 so the next visit starts a fresh download instead of waiting.
            ToolsPreferences.setPreferences(key, 0);
            Logger.i("ceshi", "2");
            try {
                http.stop();
                // Deletes the partial zip so it is not later taken as complete.
                File file = new File(saveFilePath + "/" + typeWord + url.substring(url.lastIndexOf("/")));
                if (file.exists()) {
                    file.delete();
                    Logger.i("ceshi", "3");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压程序
     */
    private class MyTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Runs off the main thread: parses the extracted XML, unzipping first when nothing is
         * found, then prepares the global lists. onPostExecute reacts to 0 or 1.
         */
        private int status;

        public MyTask(int status) {
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            down_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // 0 means data is ready; 1 means extraction or parsing failed.
            int isSuccess = 0;
            try {
                // Reuses an existing extraction first; the zip is unzipped only when parsing
                // yields nothing.
                GloableParameters.lisVocalList = FileOperate.getFileDirXML(filePath, type);
                if (GloableParameters.lisVocalList != null && GloableParameters.lisVocalList.size() != 0) {
                    if (listenvocalresource == 1) {
                        // Adds an item when the wrongdate entry at the same index has isCorrect 2.
                        // The parsed list is not shuffled in this mode, so indexes stay aligned.
                        List<YYHBResultDetail.ResultMessagesEntity> wrongList = (List<YYHBResultDetail.ResultMessagesEntity>) getIntent().getSerializableExtra("wrongdate");
                        for (int i = 0; i < wrongList.size(); i++) {
                            if (wrongList.get(i).getIsCorrect() == 2) {
                                GloableParameters.lis_voca_wordsInfoList.add(GloableParameters.lisVocalList.get(i));
                            }
                        }
                    } else {
                        // resource 0 mode shuffles the items and passes each through
                        // getRandomEntity with type - 1.
                        GloableParameters.lisVocalList = DataProcess.randomList(GloableParameters.lisVocalList);
                        for (int i = 0; i < GloableParameters.lisVocalList.size(); i++) {
                            GloableParameters.lisVocalList.set(i, DataProcess.getRandomEntity(GloableParameters.lisVocalList.get(i), type - 1));
                        }
                    }

                } else {
                    // Unzips saveFilePath/typeWord/name.zip into filePath, then parses and
                    // processes the result the same way.
                    DecompressionZIP.UnZipFolder(Tools.getFilePathRA(saveFilePath + "/" + typeWord + url.substring(url.lastIndexOf("/"), url.length())), filePath);
                    GloableParameters.lisVocalList = FileOperate.getFileDirXML(filePath, type);
                    if (listenvocalresource == 1) {
                        List<YYHBResultDetail.ResultMessagesEntity> wrongList = (List<YYHBResultDetail.ResultMessagesEntity>) getIntent().getSerializableExtra("wrongdate");
                        for (int i = 0; i < wrongList.size(); i++) {
                            if (wrongList.get(i).getIsCorrect() == 2) {
                                GloableParameters.lis_voca_wordsInfoList.add(GloableParameters.lisVocalList.get(i));
                            }
                        }
                    } else {
                        GloableParameters.lisVocalList = DataProcess.randomList(GloableParameters.lisVocalList);
                        for (int i = 0; i < GloableParameters.lisVocalList.size(); i++) {
                            GloableParameters.lisVocalList.set(i, DataProcess.getRandomEntity(GloableParameters.lisVocalList.get(i), type - 1));
                        }
                    }
                    // Still empty after unzipping counts as failure.
                    if (GloableParameters.lisVocalList == null || GloableParameters.lisVocalList.size() == 0) {
                        isSuccess = 1;
                    }
                }
            } catch (Exception e) {
                // Any exception, including a missing wrongdate extra, reports failure.
                e.printStackTrace();
                e.toString();
                isSuccess = 1;
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 0 builds the drill; 1 shows the failure toast and the retry view, which restarts
            // downAudio.
            switch (result) {
                case 0:
                    showInit();
                    down_loading.setVisibility(View.GONE);
                    break;
                case 1:
                    ToastUtil.showToast(BaofenYYHBExerciseActivity.this, "文件解压失败");
                    down_loading.setVisibility(View.GONE);
                    failure.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

}
