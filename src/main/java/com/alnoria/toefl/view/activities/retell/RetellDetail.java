/*
 * A sentence-by-sentence listen-and-retell practice screen. It takes a unit from the launching
 * intent, lists the unit's local audio files on a background thread, then fetches the sentence
 * texts from the server and builds one pager page per audio file. On each page the user plays the
 * model audio: a muted engine player drives the progress bar and the play/pause state, while a
 * separate speed-adjustable player makes the sound. The user then records for up to about 30
 * seconds, and a background task scores the recording with the native evaluator. Recording paths,
 * pass flags and colored text live in maps keyed by sentence number (page index + 1); they are
 * saved to a local table, and on submit they become a result string and a pass rate posted to the
 * server.
 */
package com.alnoria.toefl.view.activities.retell;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.widget.RecordView;
import com.quaroria.library_exo.ExoMediaPlayer;
import com.quaroria.library_exo.IMediaPlayer;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.ReadAfterTable;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.entity.ListenEntity;
import com.alnoria.toefl.entity.MapEntity;
import com.alnoria.toefl.entity.ReadAfterCommon;
import com.alnoria.toefl.entity.ResultMessages;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.TimeCount;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterListActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterReportActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens for the speed player's prepared, error and completion events, for clicks on the screen's
 * buttons, and for page changes of the pager.
 */
public class RetellDetail extends BaseActivity implements IMediaPlayer.OnPreparedListener, View.OnClickListener, ViewPager.OnPageChangeListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
     * destroying an older screen never clears a newer one.
     */
    private static RetellDetail instance;
    private String TAG = RetellDetail.class.getSimpleName();
    private ImageView xm_pg_rl_iv_back, iv_recording;
    private TextView retellnew_word_index;
    private ViewPager vp;
    private ProgressBar pb;
    private Jni jni;//语音评测
    ReadAfterEngine audioProgressEngineImpl;//封装播放录音
    ImageView btn_play;//播放原音按钮
    private String audio; //音频路径
    private String fileName;
    /**
     * Zero-based index of the shown page; every per-sentence map uses currentposition + 1 as its
     * key, and callbacks read this field when they run, so they act on whatever page is current at
     * that moment.
     */
    private int currentposition = 0;//当前题目索引
    /**
     * One fragment per audio file, created in refresh; the pager adapter returns these same
     * instances, so entry i here is always page i.
     */
    private List<RetellDetailItem> fragementAll = new ArrayList<>();//存放片段
    private RecordView xm_pg_rl_iv_record;//录音
    private ImageView xm_pg_rl_iv_record_anim;
    /**
     * Receives the placeholder score built when scoring returns no word results, keyed by sentence
     * number.
     */
    HashMap<Integer, Voice> wordScore = new HashMap<>();
    private RetellEntity rt;//信息
    private ReadAfterTable table;//数据库
    private TextView retell_title;//标题
    private MyDialog dialog;
    private Button test;
    private TextView tv_submit, tv_time;
    private TimeCount timeCount;
    private int custom_exercise_id, from, groupId, dayId;
    private String OriginName; //原始的  听听说读写单元名称
    private String startTime;
    /**
     * Colored sentence text produced by scoring, keyed by sentence number like passOrNot and
     * exerciseAudio; all three are replaced together when loaded from the table.
     */
    private HashMap<Integer, String> colorText;
    private HashMap<Integer, Integer> passOrNot;//1为通过 2为未通过
    private HashMap<Integer, String> exerciseAudio;//本地录音
    /**
     * False means the engine player must be initialized for the current page's audio on the next
     * play press; cleared on page change and in onPause.
     */
    private boolean isChangePlay;//切换题目时修改播放图标
    /**
     * False means the speed player must load the current page's file on the next press; true means
     * later presses only start or pause it.
     */
    private boolean isChangeVitamioPlay;//切换题目时修改播放图标
    /**
     * Mirrors the engine player's play/pause state, reported through mediaPlay's callback, so
     * prestoPlay can start or pause the speed player to match.
     */
    private boolean isVitamioCanPlay;
    private boolean isMusicPlay;
    private Button btn_speed;
    private IMediaPlayer mMediaPlayer;
    /**
     * Current playback rate used by the speed player; mediaPlay also checks it, and below 1.0 the
     * completion display is delayed.
     */
    public static float playSpeed = 1.0f;
    /**
     * Labels shown on the speed button; realSpeedList holds the rate actually applied at the same
     * index, e.g. index 2 shows X0.5 but plays at 0.75.
     */
    private ArrayList<Float> sppedList;
    private ArrayList<Float> realSpeedList;
    /**
     * Index into both speed lists, advanced cyclically by the speed button.
     */
    private int sppdIndex = 0;
    /**
     * 录音状态  1.录音中  2.录音停止
     */

    private int status = 0;


    /**
     * 防快速点击计时器
     */
    private long clicktime = 0l;
    /**
     * Local directory from the intent extra "Audio"; init lists it to fill the unit's audio paths.
     */
    private String folder;

    /**
     * Returns null before onCreate has run or after the current screen is destroyed.
     */
    public static RetellDetail getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        instance = this;
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.retellnew_vp_main);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        retellnew_word_index = (TextView) findViewById(R.id.retellnew_word_index);
        vp = (ViewPager) findViewById(R.id.vp);
        btn_play = (ImageView) findViewById(R.id.btn_play);
        pb = (ProgressBar) findViewById(R.id.pb);
        xm_pg_rl_iv_record_anim = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_anim);
        retell_title = (TextView) findViewById(R.id.retell_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        xm_pg_rl_iv_record = (RecordView) findViewById(R.id.xm_pg_rl_iv_record);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        btn_speed = (Button) findViewById(R.id.btn_speed);
    }


    @Override
    protected void setListener() {
        xm_pg_rl_iv_record.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        vp.setOnPageChangeListener(this);
        btn_play.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        btn_speed.setOnClickListener(this);
    }

    /**
     * Re-selects the remembered page when the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        vp.setCurrentItem(currentposition);
    }

    /**
     * Sets up the speed lists, the table, the evaluator, the dialog and the engine, then loads the
     * unit; refresh finishes the page setup once the data has arrived.
     */
    @Override
    protected void init() {
        initSpeedList();
        table = new ReadAfterTable();
        jni = new Jni();
        dialog = new MyDialog(RetellDetail.this);
        audioProgressEngineImpl = BeanFactory
                .getImpl(ReadAfterEngine.class);

        // Must come before the table lookup below, since rt and the ids are read from the intent
        // here.
        revMsg();
        setTitle(OriginName);
        // Lookup with type 1; refresh later loads the same three maps again with type 2, which
        // replaces whatever was set here.
        MapEntity mapEntity = table.findList(rt.getGroup_id(), 1);
        if (null != mapEntity && null != mapEntity.getPassOrNot()) {
            exerciseAudio = mapEntity.getAudio();
            passOrNot = mapEntity.getPassOrNot();
            colorText = mapEntity.getColorText();

        } else {
            exerciseAudio = new HashMap<>();
            passOrNot = new HashMap<>();
            colorText = new HashMap<>();

        }

        // The loading indicator is stopped either in refresh or in the request's failure handler.
        showLoading("正在加载");


        FileOperate.createAudioFolder(DownloadManager.RETELL);

        // The directory listing runs off the UI thread; the server request starts only after rt
        // holds the file list, because refresh builds one page per listed file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> getData = FileOperate.getFileDirContainCHinese(folder);
                rt.setUrl(getData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadTextData();
                    }
                });

            }
        }).start();


        // The player is created here but first loads a source when the user presses play.
        mMediaPlayer = initSpeedMedia();

        // Start time of this session, sent with the submission together with the end time taken at
        // submit.
        startTime = TimeUtil.getCurrentTimeString();
    }

    /**
     * Reads the unit entity, start page, exercise id, origin, display name, group id, plan day and
     * audio folder from the intent; missing ints default to 0.
     */
    private void revMsg() {
        rt = (RetellEntity) getIntent().getSerializableExtra("readInfo");
        currentposition = getIntent().getIntExtra("position", 0);
        custom_exercise_id = getIntent().getIntExtra("questions_id", 0);
        from = getIntent().getIntExtra("from", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        groupId = getIntent().getIntExtra("group_id", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        folder = getIntent().getStringExtra("Audio");
    }

    //多媒体播放
    private IMediaPlayer initSpeedMedia() {
        IMediaPlayer mediaPlayer = new ExoMediaPlayer(this);
        mediaPlayer.setOnPreparedListener(this);       //设置准备通知
        mediaPlayer.setOnErrorListener(this);          //设置错误监听
        mediaPlayer.setOnCompletionListener(this);     //设置播放完成监听
        // SONIC
        mediaPlayer.setSonicPitch(1.0f);
        mediaPlayer.setSonicRate(1.0f);
        return mediaPlayer;
    }

    private void loadTextData() {
        // On success the sentences are stored and the pages are built. On failure the loading
        // indicator is stopped and a message is shown.
        ServiceApi.getInstance().getServiceContract(RetellService.class).retellExercise("1.3", "2", groupId, new Callback<RetellResp>() {
            @Override
            public void success(RetellResp retellResp, Response response) {
                // A null body leaves the loading indicator running, since only refresh and the
                // failure handler stop it.
                if (retellResp != null) {
                    List<ResultMessages> result = retellResp.getResult();
                    rt.setResultMessages(result);
                    refresh();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                stopLoading();
                ToastUtil.showToast(RetellDetail.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            }
        });
    }

    /**
     * Builds the pages once rt holds both the file list and the sentences; if no files were found
     * it returns after hiding the loading indicator, with no pages built.
     */
    private void refresh() {
        stopLoading();
        if (rt == null || rt.getUrl() == null || rt.getUrl().isEmpty()) {
            return;
        }
        for (int i = 0; i < rt.getUrl().size(); i++) {
            RetellDetailItem fragment = new RetellDetailItem();
            fragementAll.add(fragment);
        }
        // Shows the 1-based position, e.g. page index 2 of 10 files gives "   3/10".
        retellnew_word_index.setText("   " + (currentposition + 1) + "/" + rt.getUrl().size());
        retell_title.setText("Unit" + rt.getGroup_sequence_number());
        audio = rt.getUrl().get(currentposition);
        // Takes the zip file name without folder and extension, e.g. ".../unit5.zip" gives
        // "unit5"; it becomes the local subfolder "retell/unit5" used for the model audio.
        fileName = rt.getZip_url().substring(rt.getZip_url().lastIndexOf("/") + 1, rt.getZip_url().lastIndexOf("."));
        MapEntity mapEntity = table.findList(rt.getGroup_id(), 2);
        if (null != mapEntity && null != mapEntity.getPassOrNot()) {
            exerciseAudio = mapEntity.getAudio();
            passOrNot = mapEntity.getPassOrNot();
            colorText = mapEntity.getColorText();
        } else {
            exerciseAudio = new HashMap<>();
            passOrNot = new HashMap<>();
            colorText = new HashMap<>();
        }

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        vp.setCurrentItem(currentposition, false);
        // A limit equal to the page count keeps every fragment alive, so calls on fragementAll for
        // any page reach built views.
        vp.setOffscreenPageLimit(rt.getUrl().size());
        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
        // Recording limit: a 31000 ms countdown ticking each 1000 ms in tv_time; when it finishes,
        // the recording is stopped and scored the same way as a manual stop.
        timeCount = new TimeCount(31000, 1000, tv_time, 1);

        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... ob) {
                        btn_play.setEnabled(true);
                        status = 0;
                        timeCount.stopRecorderView(tv_time);
                        status = 0;
                        // A previous recording for this sentence is deleted before the new path
                        // replaces it, so only one file per sentence is kept.
                        if (exerciseAudio.get(currentposition + 1) != null && exerciseAudio.get(currentposition + 1).length() > 0) {
                            fragementAll.get(currentposition).deleteAudio(exerciseAudio.get(currentposition + 1));
                        }
                        exerciseAudio.put(currentposition + 1, ob[1].toString());
                        xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                        // The reference name joins the unit's sequence number and the 1-based
                        // sentence number, e.g. unit 3, page index 0 gives "a3_1".
                        MyTask myTask = new MyTask((String) ob[1], "a" + rt.getGroup_sequence_number() + "_" + (currentposition + 1));
                        // The evaluation dialog stays up until MyTask's onPostExecute cancels it.
                        dialog.showGiveMark(RetellDetail.this,xm_pg_rl_iv_back, "评估中...");
                        myTask.execute();
                        return null;
                    }
                });
                return null;
            }
        });
        // The hint appears whenever the current sentence has no stored result yet.
        if (null == passOrNot || !passOrNot.containsKey(currentposition + 1)) {
            ToastUtil.showRt(this, "请在收听完范例音频后\n再开始录音");
        }
        // Restores page 0's saved recording, duration and colored text here; pages reached through
        // a page change get this in onPageSelected.
        if (currentposition == 0 && passOrNot != null && passOrNot.containsKey(1)) {
            iv_recording.setVisibility(View.INVISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            if (null != exerciseAudio && exerciseAudio.containsKey(1)) {
                fragementAll.get(0).showHasRecord(exerciseAudio.get(1));
                audioProgressEngineImpl.getTime(tv_time, exerciseAudio.get(1));
            }
            if (null != passOrNot && passOrNot.containsKey(1)) {
                fragementAll.get(currentposition).showColorText(colorText.get(1), passOrNot.get(1));
            }

        } else {
            // Without a result the record button stays hidden until the model audio plays to the
            // end and showPlayComplete reveals it.
            iv_recording.setVisibility(View.VISIBLE);
            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
        }
    }

    //初始化变速列表
    private void initSpeedList() {
        // The two lists are parallel: one index gives both the label and the rate.
        sppedList = new ArrayList<>();
        sppedList.add(1f);
        sppedList.add(1.2f);
        sppedList.add(0.5f);
        sppedList.add(0.8f);

        realSpeedList = new ArrayList<>();
        realSpeedList.add(1f);
        realSpeedList.add(1.2f);
        realSpeedList.add(0.75f);
        realSpeedList.add(0.85f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isChangePlay = false;
        isChangeVitamioPlay = false;
        audioProgressEngineImpl.stop();
        mMediaPlayer.stop();
        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
        pb.setProgress(0);
        MobclickAgent.onPause(this);
        // The list is empty before the pages are built, so the lookup can throw; the exception is
        // only printed.
        try {
            fragementAll.get(currentposition).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // The fragment's own playback is stopped first; then the muted engine player and
                // the audible speed player are toggled together.
                fragementAll.get(currentposition).stop();
                mediaPlay();
                prestoPlay();
                break;
            case R.id.xm_pg_rl_iv_record:

                // Debounce example: with the last click at 500 ms, a click at 1000 ms is ignored
                // and sets clicktime to 1000, so a further click at 1800 ms is ignored too.
                long lasttime = System.currentTimeMillis();
                if (lasttime - clicktime < 1000) { // 点击间距小于1000毫秒 点击无效
                    clicktime = System.currentTimeMillis();
                    break;
                }
                clicktime = System.currentTimeMillis();

                if (0 == status) {
                    // Status becomes 2 at once, so a second click before the recorder reports its
                    // start goes to the stop branch.
                    status = 2;
                    btn_play.setEnabled(false);
                    tv_time.setText("30s");
                    MobclickAgent.onEvent(this, "复述", "录音");
                    fragementAll.get(currentposition).stop();
                    audioProgressEngineImpl.isPlaying_toPause(btn_play, R.drawable.retell_play_audio_new_selector);
                    // Clears the previous pass mark and returns the sentence text to plain before
                    // the new attempt.
                    fragementAll.get(currentposition).cancelPass();
                    fragementAll.get(currentposition).resetTextDefault(rt.getResultMessages().get(currentposition).getEn());
                    // Once the recorder has started, the countdown begins and status becomes 1,
                    // the state onDestroy checks for a live recording.
                    audioProgressEngineImpl.startRecorder(xm_pg_rl_iv_record, "retell/record", xm_pg_rl_iv_record_anim, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            int result = (int) ob[0];
                            xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_2);
                            tv_submit.setVisibility(View.GONE);
                            timeCount.start();
                            status = 1;
                            return null;
                        }
                    });
                } else {

                    // The countdown is cancelled first so its finish handler cannot stop the
                    // recorder a second time.
                    status = 2;
                    timeCount.cancel();
                    timeCount.stopRecorderView(tv_time);
                    audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            int code = (int) ob[0];
                            // Only code 12 keeps and scores the recording; any other code leaves
                            // status at 2, so the next click takes this stop branch again.
                            if (12 == code) {
                                btn_play.setEnabled(true);
                                status = 0;
                                xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                                if (exerciseAudio.get(currentposition + 1) != null && exerciseAudio.get(currentposition + 1).length() > 0) {
                                    fragementAll.get(currentposition).deleteAudio(exerciseAudio.get(currentposition + 1));
                                }
                                exerciseAudio.put(currentposition + 1, ob[1].toString());
                                // The recording animation stays visible when the current page is
                                // the last one.
                                if (currentposition != fragementAll.size() - 1) {
                                    xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
                                }
                                MyTask myTask = new MyTask((String) ob[1], "a" + rt.getGroup_sequence_number() + "_" + (currentposition + 1));
                                dialog.showGiveMark(RetellDetail.this,xm_pg_rl_iv_back, "评估中...");


                                myTask.execute();
                            }
                            return null;
                        }
                    });

                }
                break;
            case R.id.tv_submit:
                MobclickAgent.onEvent(this, "复述", "提交");
                processingScores();
                break;
            case R.id.xm_pg_rl_iv_back:
                // Hands the pass map back to the caller as the activity result, wrapped in a
                // bundle under "retell".
                Intent i = new Intent(this, ReadAfterListActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("retell", passOrNot);
                i.putExtra("retell", b);
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.btn_speed:

                // Cycles the index, e.g. from 3: 4 % 4 = 0, giving the label "X1.0" and the rate
                // 1.0.
                sppdIndex++;
                sppdIndex = sppdIndex % sppedList.size();
                btn_speed.setText("X" + String.valueOf(sppedList.get(sppdIndex)));

                if (null != mMediaPlayer) {
                    playSpeed = realSpeedList.get(sppdIndex);
                    Logger.v(TAG, "playSpeed = " + playSpeed);;
                    // Applied to the speed player at once; playback prepared later picks up
                    // playSpeed again in onPrepared.
                    mMediaPlayer.setSonicSpeed(playSpeed);

                }

                break;
            default:
                break;
        }
    }

    /**
     * 变速播放器播放
     */
    private void prestoPlay() {
        if (!isChangeVitamioPlay) {
            try {

                String path = rt.getUrl().get(currentposition);
                String nativePath = "retell/" + fileName;
                String audioPath = FileOperate.createAudioFolder(nativePath);//音频存放路径

                // Keeps only the file name, e.g. ".../audio/s1.mp3" gives "s1.mp3", looked up in
                // the local unit folder.
                String audioName = path.substring(path.lastIndexOf("/")).substring(1);

                mMediaPlayer.reset();


                final File file = new File(audioPath, audioName);
                // If the file is absent nothing is loaded, yet the flag below is still set, so
                // later presses on this page only try to start or pause.
                if (file.exists()) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                    String sourcePath = file.getAbsolutePath();
                    mMediaPlayer.setDataSource(sourcePath);
                    mMediaPlayer.setVolume(5f, 5f);

                    btn_play.setEnabled(true);
                    mMediaPlayer.prepareAsync();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.v(TAG, "Exception e = " + e.toString());
            }
            isChangeVitamioPlay = true;


        } else {
            if (isVitamioCanPlay) {
                mMediaPlayer.start();
                mMediaPlayer.setSonicSpeed(playSpeed);//设置播放倍速
            } else {
                mMediaPlayer.pause();
            }
        }
    }


    /**
     * 原音播放
     */
    private void mediaPlay() {
        if (!isChangePlay) {
            MobclickAgent.onEvent(this, "复述", "播放原音");
            audio = rt.getUrl().get(currentposition);
            Logger.v(TAG, "audioProgressEngineImpl = " + audioProgressEngineImpl);
            audioProgressEngineImpl.initMyPlayer(audio, "retell/" + fileName, pb, btn_play, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... arg0) {
                    int complete = (int) arg0[0];
                    // A value of 0 from the init callback counts as playback finished and unlocks
                    // recording.
                    if (complete == 0) {
                        // Below normal speed the completion display is posted 900 ms later through
                        // delayShowComplete; otherwise it is shown at once.
                        if (playSpeed < 1.0) {
                            delayShowComplete();

                        } else {
                            showPlayComplete();
                        }
                    }
                    return null;
                }
            });
            isChangePlay = true;
        }

        // The engine player is muted, so the sound comes from the speed player while this one
        // keeps the progress bar and button state.
        audioProgressEngineImpl.getPlay().setVolume(0f, 0f);

        audioProgressEngineImpl.play(audio, "retell/" + fileName, btn_play, 0, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... arg0) {

                // Besides switching the icon, each case updates isVitamioCanPlay, which decides
                // whether prestoPlay starts or pauses the speed player.
                switch ((int) arg0[0]) {
                    case 0://由暂停到播放
                        Logger.v(TAG, "由暂停到播放");
                        isVitamioCanPlay = true;
                        btn_play.setImageResource(R.drawable.retell_pause_audio_new_selector);
                        break;
                    case 1://由播放到暂停
                        Logger.v(TAG, "由播放到暂停");
                        isVitamioCanPlay = false;
                        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
                        break;
                }
                return null;
            }
        });

    }

    /**
     * 原音播放完成
     */
    private void showPlayComplete() {
        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
        pb.setProgress(0);
        iv_recording.setVisibility(View.GONE);
        xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
    }


    /**
     * 延迟显示原音播放完成
     */
    private void delayShowComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPlayComplete();
            }
        }, 900);
    }

    /**
     * 变速播放器停止播放
     */
    private void vitamioStop() {
        isChangeVitamioPlay = false;
        isVitamioCanPlay = true;
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 准备完成回调
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        mp.setSonicRate(1.0f);
        mp.setSonicPitch(1.0f);
        mp.setSonicSpeed(playSpeed);//设置播放倍速
        mp.start();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        isVitamioCanPlay = true;
        isChangeVitamioPlay = false;
        Logger.v(TAG, "play onCompletion");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPlayComplete();
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * 设置三个TextView背景色
     *
     * @param t1
     * @param t2
     * @param t3
     */
    private void setTextColor(TextView t1, TextView t2, TextView t3) {
        t1.setBackgroundColor(getResources().getColor(R.color.retell_chinese_english));
        t2.setBackgroundColor(getResources().getColor(R.color.retell_chinese));
        t3.setBackgroundColor(getResources().getColor(R.color.retell_chinese));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {

        // The submit button is visible only on the last page.
        if (arg0 == rt.getUrl().size() - 1) {
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_submit.setVisibility(View.INVISIBLE);
        }
        //切换题目时，重置录音状态
        if (timeCount != null) {
            timeCount.cancel();
            timeCount.stopRecorderView(tv_time);
        }
        // Updated before the stops below, so the fragment stop targets the newly selected page.
        currentposition = arg0;
        fragementAll.get(currentposition).stop();//暂停片段翻译播放
        audioProgressEngineImpl.stop();//暂停原音播放
        vitamioStop();//停止变速播放
        MobclickAgent.onEvent(this, "复述", "切换题目");
        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
        pb.setProgress(0);
        xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
        // A sentence with a stored result gets its recording, duration and colored text back, and
        // recording is open at once; otherwise the record button stays hidden until the model
        // audio completes.
        if (null != passOrNot && passOrNot.containsKey(arg0 + 1)) {
            audioProgressEngineImpl.getTime(tv_time, exerciseAudio.get(arg0 + 1));
            iv_recording.setVisibility(View.GONE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));
            iv_recording.setImageResource(R.drawable.recording_disable);

            if (null != passOrNot && passOrNot.containsKey(arg0 + 1)) {
                fragementAll.get(currentposition).showColorText(colorText.get(arg0 + 1), passOrNot.get(arg0 + 1));
            }
        } else {
            iv_recording.setVisibility(View.VISIBLE);
            iv_recording.setImageResource(R.drawable.recording_disable);
            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
            tv_time.setText("30s");
        }
        // Forces the engine player to be initialized with the new page's audio on the next play
        // press.
        isChangePlay = false;
        retellnew_word_index.setText("   " + (arg0 + 1) + "/" + rt.getUrl().size());
    }



    /**
     * Nulling the field after release makes the null checks in later calls skip the player.
     */
    private void releaseVitamio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioProgressEngineImpl.stop();
        releaseVitamio();
        try {
            fragementAll.get(currentposition).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status == 1) {
            status = 2;
            timeCount.cancel();
            audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    return null;
                }
            });
        }
        GlobalApplication.getInstance().removeActivity(this);
        if (instance == this) {
            instance = null;
        }

    }

    /**
     * Writes only the current sentence's row, with type 2, and only once it has a pass flag;
     * called after each successful scoring and from onRestart.
     */
    private void saveInfo() {
        if (null != passOrNot && passOrNot.containsKey(currentposition + 1)) {
            table.addRecordScore(rt.getGroup_id(), currentposition + 1, exerciseAudio.get(currentposition + 1),
                    colorText.get(currentposition + 1), passOrNot.get(currentposition + 1), 2);
        }
    }

    /**
     * Unlogged users are sent to login and offline users get a toast; otherwise the per-sentence
     * results are built and submitted.
     */
    private void processingScores() {
        if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            startActivity(new Intent(RetellDetail.this, LoginActivity.class).putExtra("FROM", "retell"));
        } else if (!NetWork.netIsAvailable(RetellDetail.this)) {
            ToastUtil.showToast(RetellDetail.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
        } else {
            StringBuilder errorQuId = new StringBuilder();
            int rightnum = 0;
            if (null != passOrNot && passOrNot.size() != 0) {
                for (int i = 0; i < rt.getUrl().size(); i++) {
                    if (passOrNot.containsKey(i + 1)) {
                        // Example: with 3 sentences and passOrNot {1:1, 3:2} the string becomes
                        // "1:1,2:2,3:2," with a trailing comma, and rightnum is 1.
                        errorQuId.append(i + 1 + ":" + passOrNot.get(i + 1) + ",");
                        if (passOrNot.get(i + 1) == 1) {
                            rightnum++;
                        }
                    } else {
                        // Sentences never scored are reported as 2, the same as a failed sentence.
                        errorQuId.append(i + 1 + ":" + 2 + ",");
                    }
                }
            } else {
                for (int i = 0; i < rt.getUrl().size(); i++) {
                    errorQuId.append(i + 1 + ":" + 2 + ",");
                }
            }
            // Continuing the example: 1 / 3 * 100 = 33.33, truncated to the rate "33".
            float number = (float) rightnum / (float) rt.getUrl().size() * 100;

            String rate = String.valueOf((int) number);
            MyProgressDialog.waitFor("提交成绩中，请稍候！", this);
            final String finalRate = rate;

            RetellSubmitReq req = new RetellSubmitReq();
            req.setQuestionVersion("1.3");
            req.setRate(rate);
            req.setUnitId(rt.getGroup_id());
            req.setUnitVersion("1.7");
            req.setQuestionResult(errorQuId.toString());
            req.setModuleType(2);
            req.setNewVersion(1);
            req.setStartTime(startTime);
            req.setEndTime(TimeUtil.getCurrentTimeString());
            req.setPlanDayId(dayId);
            req.setExerciseId(custom_exercise_id);
            ServiceApi.getInstance().getServiceContract(RetellService.class).retellSubmit(req, new Callback<ReadAfterCommon>() {
                @Override
                public void success(ReadAfterCommon listData, Response response) {
                    MyProgressDialog.hitePD();
                    // On status 0 the pass flags are copied into the sentence entries (missing
                    // ones as 2), the saved unit rows of type 2 are deleted so the next visit
                    // starts fresh, an event is posted and the report screen opens with the same
                    // extras.
                    if (listData.getStatus() == 0) {
                        for (int j = 0; j < rt.getUrl().size(); j++) {
                            if (passOrNot.containsKey(j + 1)) {
                                rt.getResultMessages().get(j).setIsCorrect(passOrNot.get(j + 1));
                            } else {
                                rt.getResultMessages().get(j).setIsCorrect(2);
                            }
                        }

                        listData.getReadAfterSubmitEntity().setRate(finalRate);
                        table.deleteUnit(rt.getGroup_id(), 2);
                        Intent intent = new Intent(RetellDetail.this, ReadAfterReportActivity.class);

                        intent.putExtra("resource", false);
                        intent.putExtra("moduleType", 2);
                        intent.putExtra("dayId", dayId);
                        intent.putExtra("readInfo", rt);
                        intent.putExtra("info", listData.getReadAfterSubmitEntity());
                        intent.putExtra("groupnumber", rt.getGroup_sequence_number());
                        intent.putExtra("questions_id", custom_exercise_id);
                        intent.putExtra("from", from);
                        intent.putExtra("OriginName", OriginName);
                        intent.putExtra("group_id", groupId);
                        intent.putExtra("Audio", getIntent().getStringExtra("Audio"));
                        ListenEntity entity = new ListenEntity();
                        EventBus.getDefault().post(entity);
                        startActivity(intent);
                        finish();

                    } else {
                        // Any other status shows the server's message and keeps the user on this
                        // screen.
                        ToastUtil.showToast(RetellDetail.this, listData.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtil.showToast(RetellDetail.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    MyProgressDialog.hitePD();
                }
            });


        }
    }

    /**
     * 高度
     */
    private int getHeight() {
        int heightToChinese = SmartScale.dipTOPx(this, 160) + fragementAll.get(currentposition).tv_show_english.getMeasuredHeight();
        int height = heightToChinese + fragementAll.get(currentposition).tv_show_chinese.getMeasuredHeight();
        return height;
    }

    @Override
    protected void onRestart() {
        // Saves the current sentence's result when the screen comes back after being stopped.
        super.onRestart();
        saveInfo();
    }

    /**
     * Asks for confirmation because leaving this way does not save progress; the confirm button
     * finishes the screen and both buttons close the shared dialog.
     */
    private void showDialog() {
        MyDialog.showDgLisVocSave(RetellDetail.this, "退出", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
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


    /**
     * 听后复述评测标准音
     *
     */
    private class MyTask extends AsyncTask<Void, Void, Integer> {
        private String userRecordPath, standPath, hmms;
        private String essayName;

        public MyTask(final String userRecordPath, String essayName) {

            this.userRecordPath = userRecordPath;

            // Reference marks and model folders are fixed paths under Constant.dataRootPath.
            standPath = Constant.dataRootPath+"/jalrodex/universalToefl/audio/retell/HMM/marks";
            hmms = Constant.dataRootPath+"/jalrodex/universalToefl/audio/retell/HMM/hmms";
            this.essayName = essayName;

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The trailing slash is added here; each task instance runs once, so it is added once.
            hmms=hmms + "/";
            // The returned 1 is not used; onPostExecute reads the result from the scoreVideo
            // field.
            scoreVideo = jni.scoreVideo(userRecordPath, hmms, standPath, essayName);
            if (scoreVideo.getWrrArray() != null) {
                Logger.i("DataProcess", "单词长度" + scoreVideo.getWrrArray().length);
            }
            return 1;
        }

        Voice scoreVideo;

        @Override
        protected void onPostExecute(Integer result) {
            // Result 0 is the only branch that keeps the recording and grades it; the other
            // branches show the failure state, with a toast for 1, 2 and 3.
            if (scoreVideo.getRecognizeResult() == 0) {
                fragementAll.get(currentposition).showisRecord();
                fragementAll.get(currentposition).ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                exerciseAudio.put(currentposition + 1, userRecordPath);
                fragementAll.get(currentposition).showHasRecord(exerciseAudio.get((currentposition + 1)));
                if (!(scoreVideo == null || scoreVideo.getWrrArray() == null || scoreVideo.getWrrArray().length == 0)) {
                    // A total of 60 or more passes (1), anything lower fails (2), e.g. 59.9 gives
                    // 2.
                    double totalscore = DataProcess.getTotal(scoreVideo.getWrrArray());//获取发音总分

                    // Compares the sentence's English text with the word results to produce the
                    // colored text for display and storage.
                    String color = DataProcess.Comparison(rt.getResultMessages().get(currentposition).getEn(), scoreVideo.getWrrArray());
                    colorText.put(currentposition + 1, color);//改变字体颜色

                    if (totalscore >= 60) {
                        passOrNot.put(currentposition + 1, 1);
                    } else {
                        passOrNot.put(currentposition + 1, 2);
                    }

                } else {

                    // Without word results the sentence fails, and a placeholder score gives every
                    // word likelihood -1 and a total of 0; colorText is not written on this path,
                    // so the display below uses the sentence's earlier entry, if any.
                    passOrNot.put(currentposition + 1, 2);
                    String[] word = rt.getResultMessages().get(currentposition).getEn().split(" ");
                    WordRecognizeResult[] wordReco = new WordRecognizeResult[word.length];
                    for (int i = 0; i < word.length; i++) {
                        WordRecognizeResult wordRecognizeResult = new WordRecognizeResult();
                        wordRecognizeResult.setLikeHood(-1);
                        wordRecognizeResult.setWord(word[i]);
                        wordReco[i] = wordRecognizeResult;
                    }
                    scoreVideo = new Voice();
                    scoreVideo.setWrrArray(wordReco);
                    scoreVideo.setTotalPoint(0);
                    wordScore.put(currentposition + 1, scoreVideo);
                    if (passOrNot != null) {
                        passOrNot.put(currentposition + 1, 2);
                    }

                }
                // Marks in preferences that scoring has run at least once.
                if (!ToolsPreferences.isContainKey(-2, "retell_score_warning") || ToolsPreferences.getPreferences(-2, "retell_score_warning", 0) != 1) {//初次调用评测
                    ToolsPreferences.setPreferences(-2, "retell_score_warning", 1);
                }
                fragementAll.get(currentposition).showColorText(colorText.get(currentposition + 1), passOrNot.get(currentposition + 1));
                fragementAll.get(currentposition).ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                fragementAll.get(currentposition).ll_my_record.setEnabled(true);
                // Reaching a result on the last page makes submitting possible.
                if (currentposition == rt.getUrl().size() - 1) {
                    tv_submit.setVisibility(View.VISIBLE);
                }
                // The new result is written to the table right away.
                saveInfo();
            } else if (scoreVideo.getRecognizeResult() == 1) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                ToastUtil.showToast(RetellDetail.this, "录音时间太长!");
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);//恢复失败状态按钮

            } else if (scoreVideo.getRecognizeResult() == 2) {//音频时间太短
                tv_time.setText("30s");

                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                fragementAll.get(currentposition).showFailue();
                ToastUtil.showToast(RetellDetail.this, "录音时间太短!");
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);//恢复失败状态按钮

            } else if (scoreVideo.getRecognizeResult() == 3) {//录音异常
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }

                ToastUtil.showToast(RetellDetail.this, "录音出错!");
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);//恢复失败状态按钮

            } else if (scoreVideo.getRecognizeResult() == 4) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);//恢复失败状态按钮

            } else if (scoreVideo.getRecognizeResult() == 5) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);//恢复失败状态按钮

            } else if (scoreVideo.getRecognizeResult() == 6) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);//恢复失败状态按钮

            } else {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);//恢复失败状态按钮
            }
            // Whatever the branch, the evaluation dialog opened before execute is closed here.
            if (dialog.dialog != null) {
                dialog.dialog.cancel();
            }

        }
    }


    /**
     * Returns the fragments made in refresh instead of new ones, setting on each the arguments for
     * its sentence.
     */
    class MyAdapter extends FragmentStatePagerAdapter {


        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();// 传递给片段的参数
            bundle.putInt("count", position);

            // Guards the audio lookup only; the sentence lookups below need at least as many
            // sentences as audio files.
            if (rt.getUrl().size() > position) {
                bundle.putString("audio", rt.getUrl().get(position));

            }
            bundle.putString("setence", rt.getResultMessages().get(position).getEn());
            bundle.putString("translate", rt.getResultMessages().get(position).getCh());
            // A stored result is passed in so the page shows its colored text and pass state when
            // built.
            if (passOrNot != null && passOrNot.containsKey(position + 1)) {
                bundle.putInt("passornot", passOrNot.get(position + 1));
                bundle.putString("colorText", colorText.get(position + 1));
            }
            fragementAll.get(position).setArguments(bundle);
            return fragementAll.get(position);
        }


        @Override
        public int getCount() {
            // One page per audio file found in the local folder.
            return rt.getUrl().size();
        }

    }


}
