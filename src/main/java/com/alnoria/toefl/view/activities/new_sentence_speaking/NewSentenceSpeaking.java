/*
 * Runs a sentence-speaking exercise with one ViewPager page per question. init lists the local
 * prompt MP3 files on a worker thread, then getData fetches the group's questions, and refreshView
 * builds one fragment per question. On each page the user plays the prompt, which unlocks
 * recording for that page, and then records an answer against a timer. Each finished recording is
 * stored in exerciseAudio and uploaded, and the returned URL is saved on that page's
 * SentenceQuestion. Submitting sends every question's URL and opens the report screen. The pages
 * share state through currentposition, status, flags and the maps keyed by page index plus one.
 */
package com.alnoria.toefl.view.activities.new_sentence_speaking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.xiaomajni.bean.Voice;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.NewSentenceSpeakServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.ReadAfterTable;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.entity.SentenceQuestion;
import com.alnoria.toefl.entity.SentenceSpeakingModule;
import com.alnoria.toefl.entity.SentenceSubmitInfo;
import com.alnoria.toefl.entity.SentenceSubmitModule;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.upyun.UploadTask;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.TimeCount;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterListActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewSentenceSpeaking extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "NewSentenceSpeaking";
    /**
     * Static handle behind getInstance; onDestroy clears it only while it still points to this
     * activity, so destroying an older instance does not clear a newer one.
     */
    private static NewSentenceSpeaking instance;
    private ProgressBar pb;
    private TextView retellnew_word_index;
    private ViewPager vp;
    ImageView btn_play;
    /**
     * True while the prompt is playing: set when the playback callback reports code 0 and cleared
     * on pause, on page change and on stop. The play button reads it to decide between stopping
     * and starting playback.
     */
    private boolean isChangePlay;
    // 当前页
    private int currentposition = 0;
    /**
     * Path of the first page's prompt, set in refreshView and passed to getTime; later pages pass
     * their path directly instead.
     */
    private String audio;
    //计时器
    private TimeCount timeCount;
    private TextView tv_time;
    // 播放的进度
    private TextView progressTextView;
    CorrectEngine audioProgressEngineImpl;
    private ReadAfterTable table;
    /**
     * Either "30s" or "120s". It picks the recording timer (31000 or 121000) when recording starts
     * and is shown in tv_time. onPageSelected updates it only for pages without a passOrNot entry.
     */
    private String limitTime = "30s";

    private MyDialog dialog;
    /**
     * Fragments created in refreshView, indexed by page position from 0; the adapter hands out
     * these same instances instead of creating new ones.
     */
    private List<NewSentenceSpeakFragment> fragementAll = new ArrayList<>();
    /**
     * 0, 1 or 2; submit uses it to choose which id field receives custom_exercise_id.
     */
    protected int from;
    private int custom_exercise_id;
    HashMap<Integer, Voice> wordScore = new HashMap<>();
    private RecordView xm_pg_rl_iv_record;// 录音
    /**
     * Set to 2 just before the recorder starts and to 1 once the recorder callback fires; stop
     * callbacks with code 12 return it to 0. The record button treats any nonzero value as a
     * request to stop.
     */
    private int status = 0;// 0.：未录音；1：录音；2：录音完成；
    private ImageView xm_pg_rl_iv_record_anim;
    // 屏蔽事件
    private LinearLayout ll_forbid_click;
    private ImageView iv_recording;
    private String OriginName;

    /**
     * Time of the last record-button tap, used to drop taps that come less than 1000 ms after the
     * previous one.
     */
    private long clicktime = 0;
    private JalrodexProgressDialog pd;
    // 每题的录音路径
    private HashMap<Integer, String> exerciseAudio;
    private HashMap<Integer, String> colorText;
    private HashMap<Integer, Integer> passOrNot;

    private TextView tv_submit;

    /**
     * Filled by getData. upload sets each question's URL, and submit reads the URLs back.
     */
    private List<SentenceQuestion> mSentenceQuestions = new ArrayList<>();

    /**
     * Local prompt files, one per page index. Their count drives the page counter, the offscreen
     * limit and the last-page check, while the adapter's count comes from mSentenceQuestions.
     */
    private List<String> mMp3Pahts = new ArrayList<>();

    private RetellEntity rt;

    /**
     * Per-page flag that allows recording. It starts false for every file and becomes true once
     * playback of that page's prompt reports code 0.
     */
    private List<Boolean> flags = new ArrayList<>();
    private String fileName;
    private int groupId;
    private int dayId;

    /**
     * Returns the most recently created instance, set in onCreate; it is null before any has been
     * created and after that instance is destroyed.
     */
    public static NewSentenceSpeaking getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list after publishing the static instance.
        instance = this;
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sententce_speak);
    }

    public int getRecordStatus() {
        return status;
    }

    @Override
    protected void findView() {
        // The dialog cannot be cancelled by touch or by the back key, so it stays up until a
        // submit callback dismisses it.
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        retellnew_word_index = (TextView) findViewById(R.id.retellnew_word_index);//页位置显示
        vp = (ViewPager) findViewById(R.id.vp);
        btn_play = (ImageView) findViewById(R.id.btn_play);
        pb = (ProgressBar) findViewById(R.id.pb);
        xm_pg_rl_iv_record_anim = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_anim);
        tv_time = (TextView) findViewById(R.id.tv_time);
        xm_pg_rl_iv_record = (RecordView) findViewById(R.id.xm_pg_rl_iv_record);
        ll_forbid_click = (LinearLayout) findViewById(R.id.ll_forbid_click);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        progressTextView = (TextView) findViewById(R.id.progress_text);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_record.setOnClickListener(this);
        vp.setOnPageChangeListener(this);
        btn_play.setOnClickListener(this);
        ll_forbid_click.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
        // Returns the pager to the page that was shown before leaving.
        vp.setCurrentItem(currentposition);
        //从本页面出去,再回来只需要更新录音状态
        if (currentposition == 0 && passOrNot != null && passOrNot.containsKey(1)) {
            xm_pg_rl_iv_record.setEnabled(false);
            iv_recording.setVisibility(View.VISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);

            // Reads key 0, whereas recordings are stored under keys starting at 1; the check below
            // then shows the key-1 recording.
            fragementAll.get(0).showHasRecord(exerciseAudio.get(0));
            if (exerciseAudio != null && exerciseAudio.containsKey(1)) {
                fragementAll.get(0).showHasRecord(exerciseAudio.get(1));
            }

            if (passOrNot != null && passOrNot.containsKey(1)) {
                fragementAll.get(currentposition).showColorText(colorText.get(1), passOrNot.get(1));
            }
        } else {
            xm_pg_rl_iv_record.setEnabled(false);
            iv_recording.setVisibility(View.VISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void init() {
        table = new ReadAfterTable();
        dialog = new MyDialog(this);
        audioProgressEngineImpl = BeanFactory.getImpl(CorrectEngine.class);
        // Reads the launch extras. Missing integers default to 0, so an absent "from" is handled
        // as a custom exercise when submitting.
        groupId = getIntent().getIntExtra("group_id", 0);
        OriginName = getIntent().getStringExtra("OriginName");// 显示标题
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);// 自定义用户id
        from = getIntent().getIntExtra("from", 0);// 进入方式0:自定义1：考试2：直播
        fileName = getIntent().getStringExtra("key");
        dayId = getIntent().getIntExtra("dayId", 0);
        setTitle(OriginName);

        // The prompt folder is the SENTENCE_RETELL audio folder plus "/" plus the "key" extra.
        String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_RETELL);
        final String mp3Folder = sentenceSuperFolder + "/" + fileName;
        showLoading("正在加载");
        // Listing the folder runs off the UI thread. getData is posted back to the UI thread only
        // after the listing, so mMp3Pahts, the maps and flags are ready before the questions
        // arrive and refreshView runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> mp3s = FileOperate.getFileDirContainCHinese(mp3Folder);
                // On a null listing the maps stay null and mMp3Pahts stays empty, so refreshView
                // later shows the audio-not-found toast and builds no pages.
                if (mp3s != null) {
                    mMp3Pahts.addAll(mp3s);
                    // 默认没背诵过
                    passOrNot = new HashMap<>(mMp3Pahts.size());
                    exerciseAudio = new HashMap<>(mMp3Pahts.size());
                    colorText = new HashMap<>(mMp3Pahts.size());
                    for (int i = 0; i < mMp3Pahts.size(); i++) {
                        flags.add(false);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });

            }
        }).start();
    }

    private void getData() {
        ServiceApi.getInstance().getServiceContract(NewSentenceSpeakServiceContract.class).get(groupId, new Callback<SentenceSpeakingModule>() {
            @Override
            public void success(SentenceSpeakingModule apiResponse, Response response) {
                // Appends the server's questions. Their order sets page order and must match
                // mMp3Pahts, because page i uses question i and file i.
                List<SentenceQuestion> questions = apiResponse.getResult();
                mSentenceQuestions.addAll(questions);
                // The loading indicator is stopped on both success and failure; on failure no
                // pages are built and only a network toast appears.
                stopLoading();
                refreshView();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                stopLoading();
                ToastUtil.showToast(NewSentenceSpeaking.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            }
        });
    }

    public boolean isRecording() {
        // True for both 1 and 2, so it also covers the short gap between tapping record and the
        // recorder reporting that it has started.
        return status == 0 ? false : true;
    }

    private void refreshView() {
        // Without local prompt files nothing is built, even when the server returned questions.
        if (mMp3Pahts.isEmpty()) {
            ToastUtil.showToast(this, R.string.audio_file_not_found);
            return;
        }
        // The counter's total is the number of local files, not the number of questions.
        retellnew_word_index.setText("1/" + mMp3Pahts.size());
        // Fragments must exist before the adapter is set, because getItem fetches them from
        // fragementAll by position.
        for (int i = 0; i < mSentenceQuestions.size(); i++) {
            NewSentenceSpeakFragment newSentenceSpeakFragment = new NewSentenceSpeakFragment();
            fragementAll.add(newSentenceSpeakFragment);
        }
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), mSentenceQuestions);
        vp.setAdapter(adapter);
        // With a limit equal to the page count, no page is destroyed while swiping, so the
        // fragment calls in upload and onPageSelected reach pages that are still alive.
        vp.setOffscreenPageLimit(mMp3Pahts.size());
        audio = mMp3Pahts.get(currentposition);
        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
        // Placeholder timer; each press of record cancels it and builds a new one according to
        // limitTime.
        timeCount = new TimeCount(31000, 1000, tv_time, 1);
        audioProgressEngineImpl.getTime(progressTextView, audio);
    }

    private SentenceQuestion parserObj(JSONObject jsonObject) {
        // Missing numeric keys become 0 and missing strings become "" through optInt and
        // optString. The URL is set only when "userAudioUrl" is present, so otherwise it keeps its
        // default.
        SentenceQuestion s = new SentenceQuestion();
        s.setGroupId(jsonObject.optInt("groupId"));
        s.setQuestionId(jsonObject.optInt("questionId"));
        s.setQuestionSeq(jsonObject.optInt("questionSeq"));
        s.setEn(jsonObject.optString("en"));
        if (jsonObject.has("userAudioUrl")) {
            s.setUrl(jsonObject.optString("userAudioUrl"));
        }
        return s;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isChangePlay = false;
        // Stops any recording in progress. Only callback code 12 resets the timer, status and
        // record button; other codes change nothing.
        audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... args) {
                switch ((int) args[0]) {
                    case 12:
                        timeCount.stopRecorderView(tv_time, xm_pg_rl_iv_record_anim);
                        timeCount.cancel();
                        status = 0;
                        btn_play.setEnabled(true);
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
        // Resets the play button and progress bar. With isChangePlay false, the next play tap
        // starts playback instead of stopping it.
        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
        pb.setProgress(0);
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // The play button toggles: while playing, it stops the audio; otherwise it plays
                // the current page's prompt.
                if (isChangePlay) {
                    //处于播放状态
                    audioProgressEngineImpl.stopAudio(new CallBackInterfaceZdy() {

                        @Override
                        public Object callBack(Object... args) {
                            isChangePlay = false;
                            switch ((int) args[0]) {
                                // Only code 4 restores the play image; every code clears
                                // isChangePlay and the progress bar.
                                case 4:
                                    btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
                                    break;
                            }
                            pb.setProgress(0);
                            return null;
                        }
                    });
                    if (pb != null) {
                        pb.setProgress(0);
                    }
                } else {
                    audioProgressEngineImpl.playAudioWithProgress(
                            mMp3Pahts.get(currentposition), pb, btn_play, progressTextView, new CallBackInterfaceZdy() {
                                @Override
                                public Object callBack(Object... args) {
                                    switch ((int) args[0]) {
                                        // Code 0 switches to the pause image and unlocks recording
                                        // for currentposition as it is when the callback runs.
                                        case 0:
                                            btn_play.setImageResource(R.drawable.retell_pause_audio_new_selector);
                                            isChangePlay = true;
                                            // 允许再次被录音
                                            flags.set(currentposition, true);
                                            break;
                                        // Code 1 restores the play image and swaps the disabled
                                        // placeholder for the enabled record button.
                                        case 1:
                                            btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
                                            isChangePlay = false;
                                            xm_pg_rl_iv_record.setEnabled(true);
                                            iv_recording.setVisibility(View.INVISIBLE);
                                            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);

                                            break;
                                        default:

                                            break;
                                    }
                                    return null;
                                }
                            });
                }
                break;
            case R.id.xm_pg_rl_iv_record:
                long lasttime = System.currentTimeMillis();
                // Taps closer than 1000 ms are ignored but still move clicktime. For example, taps
                // at 0, 600 and 1400 ms: the first is handled, while 600 (600 ms after 0) and 1400
                // (800 ms after 600) are both ignored.
                if (lasttime - clicktime < 1000) {
                    clicktime = System.currentTimeMillis();
                } else {
                    clicktime = System.currentTimeMillis();
                    if (status == 0) {// 未录音->录音
                        // A new timer is built on every start, so a page with a "120s" limit gets
                        // 121000 and any other gets 31000.
                        if (limitTime.equals("30s")) {
                            timeCount.cancel();
                            timeCount = new TimeCount(31000, 1000, tv_time, 1);
                        } else {
                            timeCount.cancel();
                            timeCount = new TimeCount(121000, 1000, tv_time, 1);
                        }
                        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {

                            @Override
                            public Object callBack(Object... arg0) {
                                // When the timer runs out, the recording is stopped, stored under
                                // the page key and uploaded. Unlike a manual stop, this path does
                                // not ask the fragment to delete an earlier recording for the
                                // page.
                                String userRecordPath = audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {

                                    @Override
                                    public Object callBack(Object... args) {
                                        btn_play.setEnabled(true);
                                        ll_forbid_click.setVisibility(View.GONE);
                                        status = 0;
                                        timeCount.stopRecorderView(tv_time);
                                        status = 0;
                                        xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
                                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);

                                        return null;
                                    }
                                });
                                exerciseAudio.put(currentposition + 1, userRecordPath);
                                upload(userRecordPath);
                                return null;
                            }
                        });
                        // Status becomes 2 before the recorder confirms it has started, so a quick
                        // second tap goes to the stop branch. Playback is disabled while
                        // recording.
                        status = 2;
                        btn_play.setEnabled(false);
                        tv_time.setText(limitTime);

                        MobclickAgent.onEvent(this, "复述", "录音");
                        // Recordings go to the "record" subfolder of SENTENCE_SPEAK. The timer
                        // starts, the submit button hides and status becomes 1 only when the
                        // recorder's callback fires, whatever code it reports.
                        audioProgressEngineImpl.startRecorder(xm_pg_rl_iv_record, xm_pg_rl_iv_record_anim, DownloadManager.SENTENCE_SPEAK + "/record",
                                new CallBackInterfaceZdy() {

                                    @Override
                                    public Object callBack(Object... args) {
                                        switch ((int) args[0]) {
                                            default:
                                                xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_2);
                                                tv_submit.setVisibility(View.GONE);
                                                timeCount.start();
                                                status = 1;
                                                break;
                                        }
                                        return null;
                                    }
                                });
                    } else {// 录音->录音完成
                        // Manual stop: the timer is cancelled at once, and the stop callback with
                        // code 12 restores the idle state with status 0.
                        status = 2;
                        timeCount.cancel();
                        timeCount.stopRecorderView(tv_time);
                        final String userRecordPath = audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {

                            @Override
                            public Object callBack(Object... args) {
                                switch ((int) args[0]) {
                                    case 12:
                                        btn_play.setEnabled(true);
                                        ll_forbid_click.setVisibility(View.GONE);
                                        status = 0;
                                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                                        xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                                return null;
                            }
                        });
                        // An earlier recording for this page is handed to the fragment for
                        // deletion before its path is replaced by the new one.
                        if (exerciseAudio.get(currentposition + 1) != null && exerciseAudio.get(currentposition + 1).length() > 0) {
                            fragementAll.get(currentposition).deleteAudio(exerciseAudio.get(currentposition + 1));
                        }
                        exerciseAudio.put(currentposition + 1, userRecordPath);
                        upload(userRecordPath);
                    }
                }

                break;

            case R.id.tv_submit:
                processingScores();
                break;

            case R.id.xm_pg_rl_iv_back:
                // Returns passOrNot, which is a serializable HashMap, in a bundle under "retell"
                // as the activity result, then closes.
                Intent i = new Intent(NewSentenceSpeaking.this, ReadAfterListActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("retell", passOrNot);
                i.putExtra("retell", b);
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The submit button shows only on the last page, counted by the number of prompt files.
        if (position == mMp3Pahts.size() - 1) {
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_submit.setVisibility(View.INVISIBLE);
        }
        // Changing page stops any recording, with the same code-12 reset that onPause uses.
        audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... args) {
                switch ((int) args[0]) {
                    case 12:
                        timeCount.stopRecorderView(tv_time, xm_pg_rl_iv_record_anim);
                        timeCount.cancel();
                        status = 0;
                        btn_play.setEnabled(true);
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
        pb.setProgress(0);
        // Updated after the stop call above; the logic below works with the new page.
        currentposition = position;
        // A page that already has a passOrNot entry shows its stored recording. Otherwise the
        // limit follows the prompt length: 25000 gives "30s" and a 31000 timer, while 45000 gives
        // "120s" and a 121000 timer.
        if (passOrNot != null && passOrNot.containsKey(position + 1)) {
            iv_recording.setVisibility(View.GONE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));
            iv_recording.setImageResource(R.drawable.recording_disable);
        } else {
            iv_recording.setVisibility(View.INVISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            iv_recording.setImageResource(R.drawable.recording_disable);
            if (audioProgressEngineImpl.getAudioLength(mMp3Pahts.get(currentposition)) <= 30000) {
                limitTime = "30s";
            } else {
                limitTime = "120s";
            }
            tv_time.setText(limitTime);
        }
        // 是否可以录音
        if (flags.get(currentposition)) {
            xm_pg_rl_iv_record.setEnabled(true);
            iv_recording.setVisibility(View.INVISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
        } else {
            xm_pg_rl_iv_record.setEnabled(false);
            iv_recording.setVisibility(View.VISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
        }

        isChangePlay = false;
        // Adds leading spaces, unlike the "1/N" text set in refreshView.
        retellnew_word_index.setText("   " + (position + 1) + "/" + mMp3Pahts.size());
        audioProgressEngineImpl.getTime(progressTextView, mMp3Pahts.get(currentposition));
    }

    /**
     * Stored by setCheckedStatue and read by checkedStatue; nothing else in this class reads it.
     */
    private int checkedPosition = 0;

    /**
     * 点击earphone的时候记录位置
     */
    public int checkedStatue() {
        return checkedPosition;
    }

    /**
     * 点击earphone的时候设置状态
     */
    public void setCheckedStatue(int s) {
        checkedPosition = s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fragementAll is empty when loading never reached refreshView, so get throws; the catch
        // lets the rest of the cleanup run.
        try {
            fragementAll.get(currentposition).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A recording that is still running is stopped, and its timer cancelled, with a callback
        // that does nothing.
        if (status == 1) {
            status = 2;

            timeCount.cancel();
            audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... args) {
                    return null;
                }
            });
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 保存复述的相关信息
     */
    private void saveInfo() {
        // Writes only the current page, and only when passOrNot has an entry for it. The key is
        // position plus one, the same key used to read the path and the coloured text.
        if (passOrNot != null && passOrNot.containsKey(currentposition + 1)) {
            table.addRecordScore(groupId, currentposition + 1, exerciseAudio.get(currentposition + 1), colorText.get(currentposition + 1),
                    passOrNot.get(currentposition + 1), 2);
        }
    }

    /**
     * 处理评分
     */
    private void processingScores() {

        // Users who are not logged in are sent to login tagged "retell"; with no network, only a
        // toast is shown. Otherwise the answers are submitted.
        if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("FROM", "retell"));
        } else if (!NetWork.netIsAvailable(this)) {
            ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
        } else {// 登陆
            submit();
        }
    }

    private void submit() {
        pd.show();
        SentenceSubmitModule module = new SentenceSubmitModule();
        module.setGroupId(groupId);
        List<SentenceSubmitInfo> result = new ArrayList<SentenceSubmitInfo>();
        // One entry per question, in page order. A question without an uploaded URL is sent with
        // "", so pages that were skipped or failed to upload still appear.
        for (int i = 0; i < mSentenceQuestions.size(); i++) {
            SentenceQuestion s = mSentenceQuestions.get(i);
            SentenceSubmitInfo info = new SentenceSubmitInfo();
            info.setAudioUrl(TextUtils.isEmpty(s.getUrl()) ? "" : s.getUrl());
            info.setQuestionId(s.getQuestionId());
            info.setQuestionSeq(s.getQuestionSeq());
            result.add(info);
        }
        module.setResults(result);
        // Any value other than 0, 1 or 2 sets none of the three ids.
        if (from == 0) {
            module.setCustom_exercise_id(custom_exercise_id);// 自定义练习
        } else if (1 == from) {
            module.setHistory_exercise_id(custom_exercise_id);// 历史真题
        } else if (2 == from) {
            module.setLive_exercise_id(custom_exercise_id);// 直播
        }
        module.setStartTime(getStartTime());
        module.setEndTime(TimeUtil.getCurrentTimeString());
        module.setPlanDayId(dayId);
        ServiceApi.getInstance().getServiceContract(NewSentenceSpeakServiceContract.class).submit(module, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                // On success, the report screen receives the questions with their URLs and the
                // local recording paths, and this screen finishes.
                pd.dismiss();
                Intent intent = new Intent();
                intent.setClass(NewSentenceSpeaking.this, NewSentenceSpeakingReportActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("custom_exercise_id", custom_exercise_id);// 自定义用户id
                intent.putExtra("from", from);// 进入方式0:自定义1：考试2：直播
                intent.putExtra("OriginName", OriginName);// 显示标题
                intent.putParcelableArrayListExtra("sentenceInfos", new ArrayList<>(mSentenceQuestions));
                intent.putExtra("exerciseAudio", exerciseAudio);
                intent.putExtra("key", fileName);
                startActivity(intent);
                finish();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the dialog closes and the screen stays open, so submitting can be
                // tried again.
                pd.dismiss();
                Toast.makeText(NewSentenceSpeaking.this, "成绩提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 上传音频文件
    private void upload(final String userRecordPath) {
        // The page is captured once, so a page change during upload does not redirect the result.
        final int position = currentposition;
        final UploadTask uploadTask = new UploadTask(userRecordPath, "Audio", UUID.randomUUID().toString(), new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... args) {
                // args[1] is the result code and args[2] the URL; only code 1 stores the URL on
                // the question.
                int code = (Integer) args[1];
                String url = (String) args[2];
                if (1 == code) {
                    // Takes the page where recording began, captured when the upload starts. The
                    // URL and the fragment updates below follow that page.
                    SentenceQuestion s = mSentenceQuestions.get(position);
                    s.setUrl(url);
                } else {
                    Logger.i(TAG, "upload wav fail");
                }
                // Closes the shared static dialog if one is open, whatever the upload result.
                if (MyDialog.dialog != null) {
                    MyDialog.dialog.cancel();
                }

                // The fragment is marked as having a recording even when the upload failed; only
                // the question's URL depends on success.
                fragementAll.get(position).ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                fragementAll.get(position).ll_my_record.setEnabled(true);
                fragementAll.get(position).showHasRecord(userRecordPath);
                // Uses the page shown when the callback runs, not the captured one, to decide
                // whether submit appears.
                if (currentposition == fragementAll.size() - 1) {
                    tv_submit.setVisibility(View.VISIBLE);
                }
                return null;
            }
        }, -1);
        uploadTask.execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen first saves the current page's result to the table.
        saveInfo();
    }

    /**
     * Supplies the pre-built fragments and gives each its question as the "data" argument. The
     * page count comes from the question list, which can differ from the number of prompt files.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private List<SentenceQuestion> sentenceQuestions;

        public MyAdapter(FragmentManager fm, List<SentenceQuestion> sentenceQuestions) {
            super(fm);
            this.sentenceQuestions = sentenceQuestions;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", sentenceQuestions.get(position));
            NewSentenceSpeakFragment newSentenceSpeakFragment = fragementAll.get(position);
            newSentenceSpeakFragment.setArguments(bundle);
            return newSentenceSpeakFragment;
        }

        @Override
        public int getCount() {
            return sentenceQuestions.size();
        }
    }

    private void showDialog() {
        // Confirmation dialog shown on back: the confirm button finishes the activity and the
        // other just closes the dialog, and both cancel the shared dialog.
        MyDialog.showDgLisVocSave(this, "退出", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MyDialog.dlgHomeWork.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    @Override
    protected boolean backPress() {
        showDialog();
        return true;
    }

}
