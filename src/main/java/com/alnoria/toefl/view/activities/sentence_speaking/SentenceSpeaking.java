/*
 * Runs a sentence read-aloud exercise: the learner plays each downloaded sentence recording,
 * records their own reading, and submits the uploaded recordings for a report. init lists the MP3
 * files on a worker thread, then getData fetches the questions for groupId, and refreshView builds
 * one fragment per question for the ViewPager. The record button toggles between starting and
 * stopping the recorder through the status field. Every stop, whether by hand or by the timer,
 * stores the local path in exerciseAudio and passes it to upload. An upload that succeeds writes
 * the remote URL into the question, and submit later sends every question's URL.
 */
package com.alnoria.toefl.view.activities.sentence_speaking;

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
import com.alnoria.toefl.api.SentenceSpeakServiceContract;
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

/**
 * 句子跟读
 */
public class SentenceSpeaking extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "SentenceSpeaking";
    private MyDialog dialog;
    /**
     * Holds the most recently created activity, assigned in onCreate, so other classes can reach
     * it through getInstance.
     */
    private static SentenceSpeaking instance;
    public static SentenceSpeaking getInstance() {
        return instance;
    }
    /**
     * Zero-based index of the page shown in the ViewPager; it indexes mMp3Pahts and fragementAll
     * directly. The per-page maps are keyed by currentposition + 1.
     */
    private int currentposition = 0;
    /**
     * Either "30s" or "120s", set in onPageSelected from the length of the current sentence audio.
     * The record button compares it with "30s" to choose between a 31000 and a 121000 timer.
     */
    private String limitTime = "30s";
    /**
     * One prebuilt fragment per question, created in refreshView; MyAdapter hands these same
     * instances to the pager, so upload and page handling can reach a page's fragment by index.
     */
    private List<SentenceSpeakFragment> fragementAll = new ArrayList<>();
    /**
     * These three maps are created once the MP3 folder listing has been read, so they are null
     * until then. Readers check passOrNot before using them.
     */
    private HashMap<Integer, Integer> passOrNot; //得多少分
    private HashMap<Integer, String> colorText;
    private ReadAfterTable table;
    HashMap<Integer, Voice> wordScore = new HashMap<>();
    /**
     * Recorder state: 0 is idle, 2 means a start or stop is in progress, and 1 is set once the
     * engine confirms recording has begun. Any non-zero value sends a record click into the stop
     * branch.
     */
    private int status = 0;
    /**
     * Time of the last record-button click, used to drop clicks that come less than 1000 ms apart.
     */
    private long clicktime = 0;
    private ViewPager vp;
    ImageView btn_play;
    private ProgressBar pb;
    private ImageView xm_pg_rl_iv_record_anim;
    private TextView tv_time;
    private RecordView xm_pg_rl_iv_record;
    private LinearLayout ll_forbid_click;
    private TextView tv_submit;
    private JalrodexProgressDialog pd;
    /**
     * Questions returned by the server, in page order; upload writes each uploaded recording URL
     * back into the matching entry, and submit reads them.
     */
    private List<SentenceQuestion> mSentenceQuestions = new ArrayList<>();
    /**
     * Local sentence audio paths from the downloaded folder. Their count drives the page
     * indicator, the offscreen limit and the last-page check, while the adapter count comes from
     * mSentenceQuestions.
     */
    private List<String> mMp3Pahts = new ArrayList<>();
    CorrectEngine audioProgressEngineImpl; //音频识别引擎
    private TextView progressTextView; //音频进度显示文本框
    private int groupId;
    private String OriginName;
    private int custom_exercise_id;
    /**
     * Keyed by page index + 1, for example page 0 maps to key 1. Each value is the local path of
     * the latest recording for that page.
     */
    private HashMap<Integer, String> exerciseAudio; //句子录音结果
    /**
     * Read from the intent: 0, 1 or 2 chooses which exercise-id field submit fills with
     * custom_exercise_id.
     */
    protected int from;
    private TextView retellnew_word_index; //题目序号显示文本框
    private RetellEntity rt;
    private String audio;
    /**
     * True while the original sentence audio is playing, so the play button acts as a stop button;
     * page changes and onPause reset it.
     */
    private boolean isChangePlay;
    private TimeCount timeCount;
    private ImageView iv_recording;
    private String fileName;
    private int dayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout hooks run, so getInstance and the application's activity
        // list see this screen from creation.
        instance = this;
        GlobalApplication.getInstance().addActivity(this);
    }


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sententce_speak);
    }

    @Override
    protected void findView() {
        // Shown during submission; it cannot be cancelled by touch or by back, so the user waits
        // for the server's success or failure callback.
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        retellnew_word_index = (TextView) findViewById(R.id.retellnew_word_index);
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
        // The overlay is shown while recording to swallow taps on the screen; onClick has no case
        // for its id, so its clicks do nothing.
        ll_forbid_click.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Restores the pager to the saved page. For page 0 with a stored score, it shows the saved
     * recording and colored text in the first fragment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        vp.setCurrentItem(currentposition);
        // Only page 0 is restored here; other pages are refreshed when onPageSelected runs. Both
        // branches leave the record button visible and the recording icon hidden.
        if (currentposition == 0 && passOrNot != null && passOrNot.containsKey(1)) { //有存储值
            iv_recording.setVisibility(View.INVISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            fragementAll.get(0).showHasRecord(exerciseAudio.get(1));
            if (exerciseAudio != null && exerciseAudio.containsKey(1)) {
                fragementAll.get(0).showHasRecord(exerciseAudio.get(1));
            }
            if (passOrNot != null && passOrNot.containsKey(1))
                fragementAll.get(currentposition).showColorText(colorText.get(1), passOrNot.get(1));
        } else {
            iv_recording.setVisibility(View.INVISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the exercise parameters from the intent, then loads the local audio list before asking
     * the server for questions. getData must run after the list is filled, because refreshView
     * checks it for emptiness.
     */
    @Override
    protected void init() {
        table = new ReadAfterTable();
        dialog = new MyDialog(this);

        audioProgressEngineImpl = BeanFactory.getImpl(CorrectEngine.class);
        groupId = getIntent().getIntExtra("group_id", 0);//得到groupid
        OriginName = getIntent().getStringExtra("OriginName");
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        from = getIntent().getIntExtra("from", 0);
        fileName = getIntent().getStringExtra("key");
        dayId = getIntent().getIntExtra("dayId", 0);

        setTitle(OriginName);
        String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_SPEAK);
        // The folder for this lesson is the sentence-speaking audio root plus the "key" extra, so
        // a missing key yields a folder path ending in "null".
        final String mp3Folder = sentenceSuperFolder + "/" + fileName;
        showLoading("正在加载");
        // Runs the directory listing off the UI thread. The three maps are created only after the
        // listing, which is why readers check passOrNot for null.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<String> mp3s = FileOperate.getFileDirContainCHinese(mp3Folder);
                if (mp3s != null) {
                    mMp3Pahts.addAll(mp3s);
                }
                // Initial capacity equals the number of MP3 files; the maps start empty and grow
                // as pages are recorded or scored.
                passOrNot = new HashMap<Integer, Integer>(mMp3Pahts.size());
                exerciseAudio = new HashMap<Integer, String>(mMp3Pahts.size());
                colorText = new HashMap<>(mMp3Pahts.size());
                // Switches back to the UI thread so the network request and the view building that
                // follows touch views safely.
                SentenceSpeaking.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches the question list for groupId. On success it appends the results and builds the
     * pages; on failure it only hides the loading indicator and shows a network toast, leaving the
     * pager empty.
     */
    private void getData() {
        ServiceApi.getInstance().getServiceContract((SentenceSpeakServiceContract.class))
                .get(groupId, new Callback<SentenceSpeakingModule>() {
                    @Override
                    public void success(SentenceSpeakingModule sentenceSpeakingModule, Response response) {
                        List<SentenceQuestion> questions = sentenceSpeakingModule.getResult();
                        // addAll appends, so a second successful call would duplicate questions
                        // and pages.
                        mSentenceQuestions.addAll(questions);
                        stopLoading();
                        refreshView();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        stopLoading();
                        ToastUtil.showToast(SentenceSpeaking.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    }
                });
    }

    /**
     * Builds the pages once both the questions and the MP3 list are ready. When the folder yields
     * no files, it shows a toast and closes the screen instead.
     */
    private void refreshView() {
        if (mMp3Pahts.isEmpty()) {
            ToastUtil.showToast(this, "当前课程的音频文件不存在,请重新下载");
            finish();
            return;
        }
        retellnew_word_index.setText("1" + "/" + mMp3Pahts.size());
        // One fragment per question, not per MP3 file, so the pager shows as many pages as the
        // server returned.
        for (int i = 0; i < mSentenceQuestions.size(); i++) {
            SentenceSpeakFragment sentenceSpeakFragment = new SentenceSpeakFragment();
            fragementAll.add(sentenceSpeakFragment);
        }
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), mSentenceQuestions);
        vp.setAdapter(adapter);
        // Setting the limit to the MP3 count keeps every page within range of the current one, so
        // the prebuilt fragments stay attached while swiping.
        vp.setOffscreenPageLimit(mMp3Pahts.size());
        // currentposition is 0 here; an empty MP3 folder has already been handled above.
        audio = mMp3Pahts.get(currentposition);
        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
        // Page 0 always starts with the short 31000 timer, because limitTime is only recalculated
        // in onPageSelected.
        timeCount = new TimeCount(31000, 1000, tv_time, 1);
        audioProgressEngineImpl.getTime(progressTextView, audio);
    }

    /**
     * Builds a question from JSON, with optInt and optString supplying 0 or "" for missing keys.
     * The URL is set only when "userAudioUrl" is present, so otherwise the question keeps its
     * default URL.
     */
    private SentenceQuestion parserObj(JSONObject jsonObject) {
        SentenceQuestion sentenceQuestion = new SentenceQuestion();
        sentenceQuestion.setGroupId(jsonObject.optInt("groupId"));
        sentenceQuestion.setQuestionId(jsonObject.optInt("questionId"));
        sentenceQuestion.setQuestionSeq(jsonObject.optInt("questionSeq"));
        sentenceQuestion.setEn(jsonObject.optString("en"));
        if (jsonObject.has("userAudioUrl")) {
            sentenceQuestion.setUrl(jsonObject.optString("userAudioUrl"));
        }
        return sentenceQuestion;
    }

    /**
     * Leaving the screen stops any recording and playback state: the play icon and progress reset,
     * and isChangePlay is cleared so the next tap plays again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isChangePlay=false;
        audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record,new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... objects) {
                int state = (int) objects[0];
                // Only when the engine reports state 12 does it stop the timer view and cancel the
                // countdown.
                if (12==state) {
                    timeCount.stopRecorderView(tv_time, xm_pg_rl_iv_record_anim);
                    timeCount.cancel();
                }
                return null;
            }
        });
        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
        pb.setProgress(0);
        MobclickAgent.onPause(this);
    }

    /**
     * Handles play or stop of the sentence audio, starting or stopping the user recording,
     * submission, and the back action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // When nothing is playing it plays the current page's MP3. Callback code 0
                // switches to the pause icon and sets isChangePlay; code 1 restores the play icon
                // and clears it.
                if(!isChangePlay) {
                    audioProgressEngineImpl.playAudioWithProgress(mMp3Pahts.get(currentposition),
                            pb, btn_play, progressTextView, new CallBackInterfaceZdy() {
                                @Override
                                public Object callBack(Object... objects) {
                                    int what = (int) objects[0];
                                    switch (what) {
                                        case 0:
                                            btn_play.setImageResource(R.drawable.retell_pause_audio_new_selector);
                                            isChangePlay = true;
                                            break;
                                        case 1:
                                            btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
                                            isChangePlay = false;
                                            break;
                                    }
                                    return null;
                                }
                            });
                }else{
                    audioProgressEngineImpl.stopAudio(new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... objects) {
                            isChangePlay = false;
                            int state = (int) objects[0];
                            // The play icon is restored only for state 4, while isChangePlay and
                            // the progress bar are reset for any reported state.
                            if (4==state)
                                btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
                            pb.setProgress(0);
                            return null;
                        }
                    });
                    if (pb != null) {
                        pb.setProgress(0);
                    }
                }
                break;
            case R.id.xm_pg_rl_iv_record:
                long lasttime = System.currentTimeMillis();
                // A click within 1000 ms of the previous one is ignored and also refreshes
                // clicktime. Clicks at 0, 600 and 1200 ms are all dropped, because each is under
                // 1000 ms after the one before.
                if (lasttime - clicktime < 1000) {
                    clicktime = System.currentTimeMillis();
                    return;
                }
                clicktime = System.currentTimeMillis();
                // Start path: it replaces any running timer with a fresh one sized from limitTime
                // before the recorder starts.
                if (status == 0) { //开始录音，防止用户多次点击
                    // For example, limitTime "120s" gives TimeCount(121000, 1000, ...), and "30s"
                    // gives TimeCount(31000, 1000, ...).
                    if (!limitTime.equals("30s")) { //长句子录音
                        timeCount.cancel();
                        timeCount = new TimeCount(121000, 1000, tv_time, 1);
                    } else { //短句子录音
                        timeCount.cancel();
                        timeCount = new TimeCount(31000, 1000, tv_time, 1);
                    }
                    // When the countdown ends it stops the recorder itself. It then stores the
                    // returned path for the current page and uploads it, as a manual stop would.
                    timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... objects) {
                            final String userRecordPath = audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                                @Override
                                public Object callBack(Object... objects) {
                                    btn_play.setEnabled(true);
                                    ll_forbid_click.setVisibility(View.GONE);
                                    status = 0;
                                    timeCount.stopRecorderView(tv_time);
                                    status = 0; //录音结束
                                    xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
                                    xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                                    return null;
                                }
                            });
                            // Uses currentposition at the moment the timer fires; it does not
                            // delete an earlier recording for the page, unlike the manual stop
                            // branch.
                            exerciseAudio.put(currentposition + 1, userRecordPath);
                            upload(userRecordPath);
                            return null;
                        }
                    });
                    // Status 2 blocks a second start until the engine callback sets 1. Play is
                    // disabled and the overlay is shown so other controls cannot be used while
                    // recording.
                    status = 2;
                    btn_play.setEnabled(false);
                    ll_forbid_click.setVisibility(View.VISIBLE);
                    tv_time.setText(limitTime);
                    MobclickAgent.onEvent(this,"复述","录音");
                    // Recordings go under the sentence-speaking record folder. The callback starts
                    // the countdown and hides submit only after the engine reports the recorder is
                    // running.
                    audioProgressEngineImpl.startRecorder(xm_pg_rl_iv_record, xm_pg_rl_iv_record_anim, DownloadManager.SENTENCE_SPEAK + "/record", new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... objects) {
                            int state = (int) objects[0];
                            xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_2);
                            tv_submit.setVisibility(View.GONE);
                            timeCount.start();
                            status = 1;
                            return null;
                        }
                    });
                } else { //结束录音
                    // Stop path, reached for status 1 or 2. The timer is cancelled first so its
                    // finish listener cannot stop the recorder a second time.
                    status = 2;
                    timeCount.cancel();
                    timeCount.stopRecorderView(tv_time);
                    final String userRecordPath = audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... objects) {
                            int state = (int) objects[0];
                            if (12 == state) {
                                btn_play.setEnabled(true);
                                ll_forbid_click.setVisibility(View.GONE);
                                status = 0; //录音结束
                                xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                                xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
                            }
                            return null;
                        }

                    });
                    // When the page already has a recording, the fragment deletes that old file
                    // before the map entry is replaced with the new path.
                    if (exerciseAudio.get(currentposition + 1) != null && exerciseAudio.get(currentposition + 1).length() > 0) {
                        fragementAll.get(currentposition).deleteAudio(exerciseAudio.get(currentposition + 1));
                    }
                    exerciseAudio.put(currentposition + 1, userRecordPath);
                    upload(userRecordPath);
                }
                break;
            case R.id.tv_submit:
                processingScores();
                break;
            // Hands the score map back to the caller.
            case R.id.xm_pg_rl_iv_back:
                Intent intent = new Intent(SentenceSpeaking.this, ReadAfterListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("retell", passOrNot);
                intent.putExtra("retell", bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called on every page change. It stops any recording, resets playback UI, then updates
     * currentposition and the controls for the new page.
     */
    @Override
    public void onPageSelected(int position) {
        // Submit is shown only on the last page, counted by MP3 files; for example, with 5 files
        // it appears at position 4.
        if (position == mMp3Pahts.size() - 1) {
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_submit.setVisibility(View.INVISIBLE);
        }
        // Stops a recording left running on the previous page; it uses the same state-12 check as
        // onPause.
        audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record,new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... objects) {
                int state = (int) objects[0];
                if (12==state) {
                    timeCount.stopRecorderView(tv_time, xm_pg_rl_iv_record_anim);
                    timeCount.cancel();
                }
                return null;
            }
        });
        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
        pb.setProgress(0);
        currentposition = position;
        xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
        // A page with a stored score shows its saved recording. Otherwise limitTime is
        // recalculated from the original audio length.
        if (passOrNot != null && passOrNot.containsKey(position + 1)) { //有存储值
            iv_recording.setVisibility(View.GONE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));
            iv_recording.setImageResource(R.drawable.recording_disable);
        } else {
            iv_recording.setVisibility(View.INVISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            iv_recording.setImageResource(R.drawable.recording_disable);
            long audioLength = audioProgressEngineImpl.getAudioLength(mMp3Pahts.get(currentposition));
            // A length of 30000 or less keeps the 30s limit; a length of 45000 exceeds 30000 and
            // gives "120s".
            if (audioLength <= 30000)
                limitTime = "30s";
            else {
                limitTime = "120s";
            }
            tv_time.setText(limitTime);
        }
        isChangePlay = false;
        // Page numbers shown to the user are 1-based: position 2 of 5 files displays "3/5".
        retellnew_word_index.setText("   " + (position + 1) + "/" + mMp3Pahts.size());
        audioProgressEngineImpl.getTime(progressTextView, mMp3Pahts.get(currentposition));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Releases the current fragment's playback and stops the recorder if recording was under way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When refreshView finished early or the page list is empty, fragementAll.get throws; the
        // catch keeps destruction going.
        try{
            fragementAll.get(currentposition).stop();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Only status 1 (recording confirmed) stops the recorder; its callback ignores the result,
        // since the screen is going away.
        if (status == 1) {
            status = 2;
            timeCount.cancel();
            audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... objects) {
                    return null;
                }
            });
        }
    }

    /**
     * Writes the current page's recording path, colored text and score to the read-after table,
     * only when a score exists for that page.
     */
    private void saveInfo() {
        if (passOrNot != null && passOrNot.containsKey(currentposition + 1)) {
            table.addRecordScore(groupId, currentposition + 1, exerciseAudio.get(currentposition + 1), colorText.get(currentposition + 1), passOrNot.get(currentposition + 1), 2);
        }
    }

    /**
     * 提交分数
     */
    private void processingScores() {
        // A user without a login token is sent to the login screen tagged "retell" instead of
        // submitting.
        if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("FROM", "retell"));
        } else {
            // Without a network connection it shows a toast and returns before the progress dialog
            // appears.
            if (!NetWork.netIsAvailable(this)) {
                ToastUtil.showToast(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                return;
            }
            submit();
        }
    }

    /**
     * Sends one entry per question, with its uploaded audio URL, id and sequence, plus the
     * exercise id, start and end time and plan day. On success it opens the report screen and
     * closes this one.
     */
    private void submit() {
        pd.show();
        SentenceSubmitModule submitModule = new SentenceSubmitModule();
        submitModule.setGroupId(groupId);
        List<SentenceSubmitInfo> sentenceInfos = new ArrayList<>();
        for (int i = 0; i < mSentenceQuestions.size(); i++) {
            SentenceQuestion sentenceQuestion = mSentenceQuestions.get(i);
            SentenceSubmitInfo sentenceSubmitInfo = new SentenceSubmitInfo();
            // A question whose upload never succeeded is sent with an empty URL rather than null.
            sentenceSubmitInfo.setAudioUrl(TextUtils.isEmpty(sentenceQuestion.getUrl()) ? "" : sentenceQuestion.getUrl());
            sentenceSubmitInfo.setQuestionId(sentenceQuestion.getQuestionId());
            sentenceSubmitInfo.setQuestionSeq(sentenceQuestion.getQuestionSeq());
            sentenceInfos.add(sentenceSubmitInfo);
        }
        submitModule.setResults(sentenceInfos);

        // Only from values 0, 1 and 2 fill an exercise-id field; any other value sends none.
        if (from == 0) {
            submitModule.setCustom_exercise_id(custom_exercise_id);
        } else if (1 == from) {
            submitModule.setHistory_exercise_id(custom_exercise_id);
        } else if (2 == from) {
            submitModule.setLive_exercise_id(custom_exercise_id);
        }

        submitModule.setStartTime(getStartTime());
        submitModule.setEndTime(TimeUtil.getCurrentTimeString());
        submitModule.setPlanDayId(dayId);
        ServiceApi.getInstance().getServiceContract(SentenceSpeakServiceContract.class)
                .submit(submitModule, new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse apiResponse, Response response) {
                        // The report screen receives the questions with their URLs and the local
                        // recording map, so it can play both uploaded and local audio.
                        pd.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(SentenceSpeaking.this, SentenceSpeakingReportActivity.class);
                        intent.putExtra("group_id", groupId);
                        intent.putExtra("custom_exercise_id", custom_exercise_id);
                        intent.putExtra("from", from);
                        intent.putExtra("OriginName", OriginName);
                        intent.putParcelableArrayListExtra("sentenceInfos", new ArrayList<>(mSentenceQuestions));
                        intent.putExtra("exerciseAudio", exerciseAudio);
                        intent.putExtra("key", fileName);
                        intent.putExtra("dayId", dayId);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // After a failure the screen stays open with all recordings kept, so the
                        // user can press submit again.
                        pd.dismiss();
                        Toast.makeText(SentenceSpeaking.this, "成绩提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Uploads a recording under a random UUID name. Upload completion marks the page as recorded
     * and, on success, saves the remote URL into the question for submit.
     */
    private void upload(final String userRecordPath) {
        final int position = currentposition;
        UploadTask uploadTask = new UploadTask(userRecordPath, "Audio", UUID.randomUUID().toString(), new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... objects) {
                // objects[1] holds the result code, with 1 meaning success, and objects[2] holds
                // the remote path.
                int result = (int) objects[1];
                String filePath = (String) objects[2];
                if (1 == result) { //成功
                    // position is taken when the upload starts, so the URL and the fragment
                    // updates below go to the page that was recorded.
                    mSentenceQuestions.get(position).setUrl(filePath);
                } else { //失败
                    Logger.i(TAG, "upload wav fail");
                }
                // Runs whether or not the upload succeeded: it closes the shared dialog and shows
                // the recording in the fragment. A failed upload therefore looks recorded but
                // leaves the question's URL unset.
                if (MyDialog.dialog != null) {
                    MyDialog.dialog.cancel();
                }

                LinearLayout tv_my_recorded = fragementAll.get(position).ll_my_record;
                if (tv_my_recorded != null) {
                    tv_my_recorded.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                    tv_my_recorded.setEnabled(true);
                }

                fragementAll.get(position).showHasRecord(userRecordPath);
                // Checks the page shown when the upload finishes, not the recorded one, so submit
                // appears if the user is on the last page then.
                if (currentposition == fragementAll.size() - 1) {
                    tv_submit.setVisibility(View.VISIBLE);
                }
                return null;
            }
        }, -1);
        uploadTask.execute();
    }

    /**
     * Saves the current page's score to the table when the activity comes back to the foreground
     * after being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        saveInfo();
    }

    /**
     * Confirms leaving without saving progress: the first button finishes the activity and the
     * second only closes the dialog.
     */
    private void showDialog() {
        MyDialog.showDgLisVocSave(this, "退出", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SentenceSpeaking.this.finish();
                MyDialog.dlgHomeWork.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    /**
     * Back shows the exit confirmation and returns true; finish is called only from the dialog's
     * confirm button.
     */
    @Override
    protected boolean backPress() {
        showDialog();
        return true;
    }

    /**
     * Pager adapter over the question list; it hands out the fragments already stored in
     * fragementAll instead of creating new ones.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        private List<SentenceQuestion> sentenceQuestions;

        public MyAdapter(FragmentManager fm, List<SentenceQuestion> sentenceQuestions) {
            super(fm);
            this.sentenceQuestions = sentenceQuestions;
        }

        /**
         * Gives the prebuilt fragment at this index its question as the "data" parcelable before
         * returning it.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", sentenceQuestions.get(position));
            SentenceSpeakFragment sentenceSpeakFragment = fragementAll.get(position);
            sentenceSpeakFragment.setArguments(bundle);
            return sentenceSpeakFragment;
        }

        /**
         * The page count equals the number of questions, which can differ from the MP3 count used
         * elsewhere.
         */
        @Override
        public int getCount() {
            return sentenceQuestions.size();
        }
    }
}
