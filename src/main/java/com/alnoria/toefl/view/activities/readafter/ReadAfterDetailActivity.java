/*
 * Runs a sentence read-aloud practice screen with one ViewPager page per audio file of a unit. On
 * each page the user plays the model sentence, records an attempt of about 30 seconds, and gets it
 * scored on the device. Startup reads the unit from the intent and restores earlier results from
 * the local table. It then lists the audio folder on a worker thread and fetches the sentence
 * texts over the network before any page is built. Each scored attempt fills three maps keyed by
 * 1-based question number, which drive page display, local saving and the final submission of a
 * per-question result string and a percentage.
 */
package com.alnoria.toefl.view.activities.readafter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.recordview.widget.RecordView;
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
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.correct.TimeCount;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.retell.RetellResp;
import com.alnoria.toefl.view.activities.retell.RetellService;
import com.alnoria.toefl.view.activities.retell.RetellSubmitReq;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 跟读
 */
public class ReadAfterDetailActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Tag passed to Logger for this screen's log lines.
     */
    private String TAG = "ReadAfterDetailActivity";

    private ImageView iv_back, iv_recording;
    private TextView tv_title, tv_word_index, tv_submit, tv_time;
    private ViewPager vp;
    private ProgressBar pb;
    private TimeCount timeCount;
    /**
     * Holds one fragment per audio file, created in refreshView and indexed by page position. The
     * adapter hands out these same instances, and the rest of the activity calls into them
     * directly by currentposition.
     */
    private List<ReadAfterDetailItemFragment> fragementAll = new ArrayList<ReadAfterDetailItemFragment>();

    /**
     * Used only by MyTask, which calls scoreVideo on its background thread.
     */
    private Jni jni;  //jni接口

    /**
     * Keys in this map and the two below are 1-based question numbers (page position + 1). The
     * values here are recording file paths.
     */
    private HashMap<Integer, String> exerciseAudio;   //i位置播放的录音地址
    /**
     * Holds 1 for a passed attempt and 2 for a failed one. processingScores counts only 1 as right
     * and reports unanswered questions as 2.
     */
    private HashMap<Integer, Integer> passOrNot;    //i位置是否通过
    /**
     * Holds sentence text coloured per word by DataProcess.Comparison, later handed to the
     * fragment's showColorText together with the pass value.
     */
    private HashMap<Integer, String> colorText;    //i位置染色

    /**
     * Stays false until a record tap has loaded the current question's model audio into the
     * player. A page change and a finished recording both reset it, so the next tap loads the
     * audio again.
     */
    private boolean isChangePlay;   //切换题目标志位
    ReadAfterEngine audioProgressEngineImpl;  //音频播放实现类
    private RecordView xm_pg_rl_iv_record;
    /**
     * 0-based page index. The result maps are looked up with this value plus one.
     */
    private int currentposition;   //当前题目position
    private String startTime;
    private int dayId;
    /**
     * Made visible when recording starts and hidden when the attempt is stopped and handed to
     * scoring.
     */
    private LinearLayout ll_forbid_click;  //点击录音按钮，其他控件之后全部屏蔽点击事件
    /**
     * Time of the last record-button tap, used to drop taps that come less than a second apart.
     */
    private long clicktime; //上次点击时间
    /**
     * Set in onCreate. onDestroy clears it only while it still points to this instance, so
     * destroying an older instance leaves a newer one in place.
     */
    public static ReadAfterDetailActivity instance;
    private MyDialog dialog; //弹框
    private String audio;
    private String fileName;
    private RetellEntity rt;
    private ReadAfterTable table;
    private int from;
    private int custom_exercise_id;
    private String OriginName;
    private String folder;
    private int groupId;

    @Override
    protected void onCreate(Bundle arg0) {
        // findView must run before setListener and init, because both use the views it looks up.
        super.onCreate(arg0);
        instance = this;
        setContentView(R.layout.activity_readafter_detail);
        findView();
        setListener();
        init();
        GlobalApplication.getInstance().addActivity(this);

    }

    /**
     * 控件初始化
     */
    private void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_word_index = (TextView) findViewById(R.id.tv_word_index);
        vp = (ViewPager) findViewById(R.id.vp);
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_time = (TextView) findViewById(R.id.tv_time);
        xm_pg_rl_iv_record = (RecordView) findViewById(R.id.xm_pg_rl_iv_record);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_forbid_click = (LinearLayout) findViewById(R.id.ll_forbid_click);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // ll_forbid_click gets this listener so taps on the overlay are consumed. onClick has no
        // case for its id, so those taps do nothing.
        iv_back.setOnClickListener(this);
        vp.setOnPageChangeListener(this);
        tv_submit.setOnClickListener(this);
        iv_recording.setOnClickListener(this);
        ll_forbid_click.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计页面
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化数据
     */
    private void init() {
        table = new ReadAfterTable();
        jni = new Jni();
        dialog = new MyDialog(this);
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        // The intent must carry a RetellEntity under readInfo, because its zip URL and group id
        // are read a few lines below.
        rt = (RetellEntity) getIntent().getSerializableExtra("readInfo");
        currentposition = getIntent().getIntExtra("position", 0);
        custom_exercise_id = getIntent().getIntExtra("questions_id", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        // Kept as the start time sent with the submission in processingScores.
        startTime = TimeUtil.getCurrentTimeString();
        from = getIntent().getIntExtra("from", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        groupId = getIntent().getIntExtra("group_id", 0);
        tv_title.setText(OriginName);
        // Takes the part of the zip URL between the last slash and the last dot, so
        // ".../unit5.zip" gives "unit5". The player uses it as the readInfo/ subfolder name.
        fileName = rt.getZip_url().substring(rt.getZip_url().lastIndexOf("/") + 1, rt.getZip_url().lastIndexOf("."));
        folder = getIntent().getStringExtra("Audio");
        //录音计时30s
        timeCount = new TimeCount(31000, 1000, tv_time, 1);
        // Looks up saved progress for this unit. If nothing is saved or there is no pass map, all
        // three maps start empty; otherwise the saved maps are reused so earlier attempts reappear
        // on their pages.
        MapEntity mapEntity = table.findList(rt.getGroup_id(), 1);

        //判断是否有做过该题目,是否有保存的信息
        if (mapEntity == null || mapEntity.getPassOrNot() == null) {
            exerciseAudio = new HashMap<>();
            passOrNot = new HashMap<Integer, Integer>();
            colorText = new HashMap<>();
        } else {
            exerciseAudio = mapEntity.getAudio();
            passOrNot = mapEntity.getPassOrNot();
            colorText = mapEntity.getColorText();
        }

        //加载数据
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

    }


    private void loadTextData() {
        // Fetches the sentence texts for groupId. A non-null reply is stored in rt and the pages
        // are built; a null reply leaves the screen without pages, and a failure only shows the
        // network toast.
        ServiceApi.getInstance()
                .getServiceContract(RetellService.class)
                .retellExercise("1.3", "2", groupId, new Callback<RetellResp>() {
                    @Override
                    public void success(RetellResp retellResp, Response response) {
                        if (null != retellResp) {
                            List<ResultMessages> result = retellResp.getResult();
                            rt.setResultMessages(result);
                            refreshView();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.showToast(ReadAfterDetailActivity.this,
                                "当前无网络或者网络不给力，请检查网络或稍候再试");
                    }
                });
    }

    /**
     * 刷新
     */
    private void refreshView() {

        //根据资源多少生成fragment
        for (int i = 0; i < rt.getUrl().size(); i++) {
            ReadAfterDetailItemFragment fragment = new ReadAfterDetailItemFragment();
            fragementAll.add(fragment);
        }
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive. Calls made on any fragementAll
        // entry therefore reach a page that has been created.
        vp.setOffscreenPageLimit(rt.getUrl().size());
        //设置题目count
        tv_word_index.setText("   " + 1 + "/" + rt.getUrl().size());

        // When the countdown runs out, the recorder is stopped and the attempt is stored and
        // scored much like a manual stop. Here status returns to 0 at once, and the callback's
        // first value is not checked.
        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... ob) {
                audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... ob) {
                        status = 0;
                        timeCount.stopRecorderView(tv_time);
                        exerciseAudio.put((currentposition + 1),
                                ob[1].toString());
                        xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
                        iv_recording
                                .setImageResource(R.drawable.recording_available_1);
                        // The scoring name combines the group sequence number with the 1-based
                        // question number, so sequence 3 and the first page give "a3_1".
                        MyTask myTask = new MyTask((String) ob[1], "a" + (rt.getGroup_sequence_number()) + "_" + (currentposition + 1));
                        dialog.showGiveMark(ReadAfterDetailActivity.this, iv_back, "评估中...");
                        myTask.execute();
                        ll_forbid_click.setVisibility(View.GONE);
                        return null;
                    }
                });
                return null;
            }
        });


        // setCurrentItem reports a page change only when the item differs from the current one.
        // Saved state for position 0 is therefore restored by hand below.
        vp.setCurrentItem(currentposition);
        if (currentposition == 0) {
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            //如果有保存记录 直接显示
            if (exerciseAudio != null) {
                if (exerciseAudio.containsKey(1)) {
                    fragementAll.get(0).showHasRecord(exerciseAudio.get(1));
                    //获取录音时长
                    audioProgressEngineImpl.getTime(tv_time,
                            exerciseAudio.get(1));
                }
            }
            // Re-colours the first sentence and shows its pass mark when an earlier attempt for
            // question 1 was saved.
            if (passOrNot != null) {
                if (passOrNot.containsKey(1)) {
                    fragementAll.get(currentposition).showColorText(
                            colorText.get(1), passOrNot.get(1));
                }
            }
        }
    }


    @Override
    protected void onPause() {
        // Stops the model audio and the current page's own player whenever the screen leaves the
        // foreground.
        super.onPause();
        audioProgressEngineImpl.stop();
        pb.setProgress(0);

        //友盟页面统计
        MobclickAgent.onPause(this);
        // Before the pages exist, fragementAll is empty and get throws. The catch lets onPause
        // finish in that case.
        try {
            fragementAll.get(currentposition).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The record button treats 0 as "start" and every other value as "stop".
     */
    private int status = 0;  //记录状态 0 可以开始录音  1 录音中  2 处理中

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Returns passOrNot to the list screen and closes this screen.
                Intent i = new Intent(this, ReadAfterListActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("retell", passOrNot);
                i.putExtra("retell", b);
                // The list screen receives passOrNot under "retell" wrapped in a Bundle.
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.tv_submit:
                // Logs an analytics event before building and sending the submission.
                MobclickAgent.onEvent(this, "跟读", "提交");
                processingScores();
                break;
            case R.id.iv_recording:
                // A tap less than 1000 ms after the previous one is dropped. Each dropped tap also
                // updates clicktime, so steady rapid tapping keeps being ignored.
                long lasttime = System.currentTimeMillis();
                if (lasttime - clicktime < 1000) {
                    clicktime = System.currentTimeMillis();
                    return;
                }
                clicktime = System.currentTimeMillis();
                if (status == 0) {//开始录音
                    // Status stays 2 until startRecorder's callback reports back and sets it to 1.
                    // A tap in between takes the stop branch.
                    status = 2;
                    ll_forbid_click.setVisibility(View.VISIBLE);
                    tv_time.setText("30s");
                    //友盟统计
                    MobclickAgent.onEvent(this, "跟读", "录音");
                    fragementAll.get(currentposition).stop();
                /*停止播放原音*/
                    audioProgressEngineImpl.isPlaying_toPause(null, com.alnoria.toefl.R.drawable.retell_play_audio_selector);
                    // Clears the old pass mark and restores the plain sentence text, because a new
                    // attempt replaces the previous score.
                    fragementAll.get(currentposition).cancelPass();
                    fragementAll
                            .get(currentposition)
                            .resetTextDefault(
                                    rt.getResultMessages()
                                            .get(currentposition).getEn());
                /*开始录音*/
                    audioProgressEngineImpl.startRecorder(xm_pg_rl_iv_record,
                            "retell/record", iv_recording, new CallBackInterfaceZdy() {

                                @Override
                                public Object callBack(Object... ob) {
                                    // ob[0] is read into a local that shadows the status field.
                                    // Only the qualified assignment below changes the field.
                                    int status = (Integer) ob[0];
                                    iv_recording
                                            .setImageResource(R.drawable.recording_available_2);
                                    xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
                                    tv_submit.setVisibility(View.GONE);
                                    //开始录音后开始计时
                                    timeCount.start();
                                    //将状态改为流程1
                                    ReadAfterDetailActivity.this.status = 1;
                                    switch (status) {
                                        default:
                                            break;
                                    }
                                    return null;
                                }
                            });
                    fragementAll.get(currentposition).stop();
                    // Loads the model audio into the player only once per question. Later record
                    // taps on the same page reuse the loaded audio through the audio field.
                    if (!isChangePlay) {
                        //友盟统计
                        MobclickAgent.onEvent(this, "跟读", "播放原音");

                        audio = rt.getUrl().get(currentposition);
                        audioProgressEngineImpl.initMyPlayer(audio, "readInfo/" +
                                        fileName, pb, null,
                                new CallBackInterfaceZdy() {
                                    @Override
                                    public Object callBack(Object... arg0) {
                                        // A first value of 0 resets the progress bar.
                                        Integer num = (Integer) arg0[0];
                                        if (num == 0) {
                                            pb.setProgress(0);
                                        }
                                        return null;
                                    }
                                });
                        isChangePlay = true;
                    }


                    Logger.v(TAG, "iv_recording");
                    // Starts the model sentence right after the recorder is requested, so playback
                    // and recording overlap.
                    audioProgressEngineImpl.play(audio,
                            "readInfo/" + fileName, null, 0,
                            new CallBackInterfaceZdy() {

                                @Override
                                public Object callBack(Object... arg0) {
                                    int a = (Integer) arg0[0];
                                    switch (a) {
                                        case 0:

                                            break;
                                        default:
                                            break;
                                    }
                                    return null;
                                }
                            });
                } else {
                    // In the stop branch, the countdown is cancelled and its display reset before
                    // the recorder is stopped.
                    status = 2;
                /*结束录音 发送评价*/
                    timeCount.cancel();
                    //停止计时
                    timeCount.stopRecorderView(tv_time);
                    audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {

                        @Override
                        public Object callBack(Object... ob) {
                            // The attempt is stored and scored only when the recorder callback's
                            // first value is 12. For any other value, status stays 2 and the
                            // overlay stays visible.
                            if (12 == ((Integer) ob[0])) {
                                iv_recording
                                        .setImageResource(R.drawable.recording_available_1);
                                audioProgressEngineImpl.stop();
                                isChangePlay = false;
                                ll_forbid_click
                                        .setVisibility(View.GONE);
                                status = 0;
                                //如果有保存记录就更改 否则生成新的
                                exerciseAudio
                                        .put((currentposition + 1),
                                                ob[1].toString());
                                if (currentposition != fragementAll.size() - 1) {
                                    //如果不是最后一题 录音图片设置成不可见
                                    xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
                                }
                                // Stores the attempt under currentposition + 1, then starts
                                // scoring it while the "evaluating" dialog is shown.
                                // MyTask.onPostExecute cancels that dialog.
                                MyTask myTask = new MyTask((String) ob[1], "a" + (rt.getGroup_sequence_number()) + "_" + (currentposition + 1));
                                dialog.showGiveMark(ReadAfterDetailActivity.this, iv_back, "评估中...");
                                myTask.execute();
                            }
                            return null;
                        }
                    });
                }

            default:
                break;
        }
    }

    /**
     * Serves the fragments built in refreshView. Each one gets arguments filled from rt and any
     * saved result before it is returned.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle;
            bundle = new Bundle();
            bundle.putInt("count", position);
            // Adds the audio path only when a file exists at this index. The sentence and
            // translation are read from the reply list at the same index.
            if (rt.getUrl().size() > position) {
                bundle.putString("audio", rt.getUrl().get(position));

            }
            bundle.putString("setence", rt.getResultMessages()
                    .get(position).getEn());
            bundle.putString("translate",
                    rt.getResultMessages().get(position).getCh());

            // Adds the saved pass value and coloured text when this question was already scored,
            // so the page can open showing them.
            if (passOrNot != null) {
                if (passOrNot
                        .containsKey((position + 1))) {

                    bundle.putInt(
                            "passornot",
                            passOrNot.get((position + 1)));
                    bundle.putString("colorText",
                            colorText.get((position + 1)));
                }
            }
            fragementAll.get(position).setArguments(bundle);

            return fragementAll.get(position);
        }

        @Override
        public int getCount() {

            // The page count follows the number of audio files, not the number of sentences.
            return rt.getUrl().size();
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        if (arg0 == rt.getUrl().size() - 1) {
            tv_submit.setVisibility(View.VISIBLE);

        } else {
            tv_submit.setVisibility(View.INVISIBLE);
        }
        fragementAll.get(currentposition).stop();
        audioProgressEngineImpl.stop();
        //友盟统计
        MobclickAgent.onEvent(this, "跟读", "切换题目");
        pb.setProgress(0);
        currentposition = arg0;
        // A question that already has a result shows its duration, its recording and its coloured
        // text. An unscored one hides the record view and shows the full 30 s.
        if (passOrNot != null && passOrNot.containsKey((arg0 + 1))) {
            audioProgressEngineImpl.getTime(tv_time,
                    exerciseAudio.get((arg0 + 1)));
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));
            fragementAll.get(currentposition).showColorText(colorText.get((currentposition + 1)), passOrNot.get((currentposition + 1)));
        } else {
            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
            tv_time.setText("30s");
        }
        // Forces the next record tap to load the new question's model audio.
        isChangePlay = false;
        tv_word_index.setText("   " + (arg0 + 1) + "/" + rt.getUrl().size());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this activity.
        if (instance == this) {
            instance = null;
        }
        audioProgressEngineImpl.stop();
        try {
            // The try covers the case where no pages were built and fragementAll is empty.
            fragementAll.get(currentposition).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A recording still running (status 1) is stopped with a callback that does nothing, so
        // that attempt is neither stored nor scored.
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
    }

    /**
     * 保存当前题目的录音和评分
     */
    private void saveInfo() {
        // Writes the current question's path, coloured text and pass value only after it has a
        // pass entry. The trailing 1 matches the value that findList and deleteUnit use for this
        // unit.
        if (passOrNot != null) {
            if (passOrNot.containsKey(currentposition + 1)) {
                table.addRecordScore(rt
                                .getGroup_id(), (currentposition + 1),
                        exerciseAudio.get((currentposition + 1)),
                        colorText.get((currentposition + 1)),
                        passOrNot.get((currentposition + 1)), 1);
            }
        }
    }

    /**
     * 根据评分 生成提交数据
     */
    private void processingScores() {
        //没登录跳到登录界面
        if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            startActivity(new Intent(ReadAfterDetailActivity.this,
                    LoginActivity.class).putExtra("FROM", "retell"));

        } else if (!NetWork.netIsAvailable(this)) {
            //断网提示
            ToastUtil.showToast(ReadAfterDetailActivity.this,
                    "当前无网络或者网络不给力，请检查网络或稍候再试");
            return;
        } else {
            // Builds number:result pairs for every question, with a trailing comma. For example,
            // question 1 passed, question 2 failed and question 3 unanswered give "1:1,2:2,3:2,".
            StringBuilder errorQuId = new StringBuilder();
            int rightnum = 0;//正确题目数量
            if (passOrNot == null || passOrNot.size() == 0) {
                for (int i = 0; i < rt.getUrl().size(); i++) {
                    errorQuId.append((i + 1) + ":2,");
                }
            } else {
                for (int i = 0; i < rt.getUrl().size(); i++) {
                    //未作答的题目按未通过处理
                    if (!passOrNot.containsKey(i + 1)) {
                        errorQuId.append((i + 1) + ":" + "2" + ",");
                    } else {
                        errorQuId
                                .append((i + 1)
                                        + ":"
                                        + passOrNot.get((i + 1)) + ",");
                        if (passOrNot.get((i + 1)) == 1) {
                            rightnum++;
                        }
                    }
                }
            }
            //正确率
            float number = rightnum / (float) rt.getUrl().size() * 100;
            String rate = String.valueOf(((int) number));
            MyProgressDialog.waitFor("提交成绩中，请稍候！", this);
            RetellSubmitReq req = new RetellSubmitReq();
            req.setQuestionVersion("1.3");
            req.setRate((rate));
            req.setUnitId(rt.getGroup_id());
            req.setUnitVersion("1.7");
            req.setQuestionResult(errorQuId.toString());
            req.setModuleType(1);
            req.setNewVersion(1);
            req.setStartTime(startTime);
            req.setEndTime(TimeUtil.getCurrentTimeString());
            req.setPlanDayId(dayId);
            req.setExerciseId(custom_exercise_id);
            // Copied into a final local so the callback can put the rate into the server's reply.
            final String finalRate = rate;
            ServiceApi.getInstance()
                    .getServiceContract(RetellService.class)
                    .retellSubmit(req, new Callback<ReadAfterCommon>() {

                        @Override
                        public void success(ReadAfterCommon readAfterCommon, Response arg1) {
                            MyProgressDialog.hitePD();
                            // On a non-null reply, the report entity gets the locally computed
                            // rate and the saved rows for this unit are deleted. A ListenEntity is
                            // posted on EventBus, and the report screen opens with the unit's
                            // extras. A null reply only hides the progress dialog.
                            if (readAfterCommon != null) {
                                readAfterCommon.getReadAfterSubmitEntity().setRate(finalRate);
                                table.deleteUnit(rt.getGroup_id(), 1);

                                Intent intent = new Intent(ReadAfterDetailActivity.this,
                                        ReadAfterReportActivity.class);
                                intent.putExtra("resource", false);
                                intent.putExtra("moduleType", 1);
                                intent.putExtra("readInfo", rt);
                                intent.putExtra("dayId", dayId);
                                intent.putExtra("info",
                                        readAfterCommon.getReadAfterSubmitEntity());
                                intent.putExtra("groupnumber", rt.getGroup_sequence_number());
                                intent.putExtra("group_id", groupId);
                                intent.putExtra("questions_id", custom_exercise_id);
                                intent.putExtra("from", from);
                                intent.putExtra("OriginName", OriginName);
                                intent.putExtra("Audio", getIntent()
                                        .getStringExtra("Audio"));

                                ListenEntity entity = new ListenEntity();
                                EventBus.getDefault().post(entity);
                                startActivity(intent);
                                finish();
                            }

                        }

                        @Override
                        public void failure(RetrofitError arg0) {
                            MyProgressDialog.hitePD();
                            ToastUtil.showToast(ReadAfterDetailActivity.this,
                                    "当前无网络或者网络不给力，请检查网络或稍候再试");
                        }
                    });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as iv_back: it returns passOrNot to the list screen and then returns
        // false. All other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(ReadAfterDetailActivity.this, ReadAfterListActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("retell", passOrNot);
            i.putExtra("retell", b);
            setResult(RESULT_OK, i);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Scores one recording off the UI thread and applies the result back on it. The constructor
     * fixes the marks and hmms folders under Constant.dataRootPath.
     */
    private class MyTask extends AsyncTask<Void, Void, Integer> {
        Voice scoreVideo;
        private String userRecordPath, standPath, hmms, essayName;

        public MyTask(String userRecordPath, String essayName) {
            super();
            this.userRecordPath = userRecordPath;
            standPath = Constant.dataRootPath + "/jalrodex/universalToefl/audio/retell/HMM/marks";
            hmms = Constant.dataRootPath + "/jalrodex/universalToefl/audio/retell/HMM/hmms";
            this.essayName = essayName;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // 调用评分
            hmms = hmms + "/";
            // The slash is added during the run. AsyncTask allows one execute per instance, so it
            // is appended once per task.
            scoreVideo = jni.scoreVideo(userRecordPath, hmms, standPath, essayName);
            scoreVideo.getLength();
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Result 0 is a usable recording that gets stored, scored and saved. Any other value
            // shows a failure and disables playback of the user's own recording; 1, 2 and 3 also
            // show "too long", "too short" and "recording error" toasts.
            if (scoreVideo.getRecognizeResult() == 0) {
                fragementAll.get(currentposition).showisRecord();

                fragementAll.get(currentposition).ll_my_record.setBackgroundResource(com.alnoria.toefl.R.drawable.myrecording_chenggong_1);
                exerciseAudio.put(currentposition + 1, userRecordPath);
                fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));
                // With no per-word results, the attempt fails. Each word of the sentence, split on
                // single spaces, gets likelihood -1.0, and a new Voice built from those entries
                // with total 0 colours the text.
                if (scoreVideo == null || scoreVideo.getWrrArray() == null || scoreVideo.getWrrArray().length == 0) {
                    passOrNot.put(currentposition + 1, 2);
                    //单词数量
                    String[] word = rt.getResultMessages().get(currentposition).getEn().split(" ");
                    WordRecognizeResult[] wordReco = new WordRecognizeResult[word.length];
                    for (int j = 0; j < word.length; j++) {
                        WordRecognizeResult wordRecognizeResult = new WordRecognizeResult();
                        wordRecognizeResult.setLikeHood(-1.0);
                        wordRecognizeResult.setWord(word[j]);
                        wordReco[j] = wordRecognizeResult;
                    }
                    scoreVideo = new Voice();
                    scoreVideo.setWrrArray(wordReco);
                    scoreVideo.setTotalPoint(0);
                    colorText.put(currentposition + 1, DataProcess.Comparison(rt.getResultMessages().get(currentposition).getEn(), scoreVideo.getWrrArray()));

                    if (passOrNot != null) {
                        passOrNot.put(currentposition + 1, 2);
                    }
                } else {
                    //得到颜色数组
                    double totalscore = DataProcess.getTotal(scoreVideo.getWrrArray());
                    String colorString = DataProcess.Comparison(rt.getResultMessages().get(currentposition).getEn(), scoreVideo.getWrrArray());

                    colorText.put(currentposition + 1, colorString);

                    if (totalscore >= 60) {
                        passOrNot.put(currentposition + 1, 1);
                    } else {
                        passOrNot.put(currentposition + 1, 2);
                    }
                }

                fragementAll.get(currentposition)
                        .showColorText(colorText.get(currentposition + 1),
                                passOrNot.get(currentposition + 1));
                fragementAll.get(currentposition).ll_my_record.setBackgroundResource(com.alnoria.toefl.R.drawable.myrecording_chenggong_1);


                fragementAll.get(currentposition).ll_my_record.setEnabled(true);
                // Submit is hidden while recording, so it is shown again here once the last
                // question has been scored.
                if (currentposition == rt
                        .getUrl().size() - 1) {
                    tv_submit.setVisibility(View.VISIBLE);
                }
                // Saves the new result to the local table right away, so it survives leaving the
                // screen.
                saveInfo();

            } else if (scoreVideo.getRecognizeResult() == 1) {
                if (MyDialog.dialog != null) {

                    MyDialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                ToastUtil.showToast(ReadAfterDetailActivity.this, "录音时间太长!");
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 2) {
                tv_time.setText("30s");
                if (MyDialog.dialog != null) {

                    MyDialog.dialog.cancel();
                }
                fragementAll.get(currentposition).showFailue();
                ToastUtil.showToast(ReadAfterDetailActivity.this, "录音时间太短!");
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 3) {
                if (MyDialog.dialog != null) {

                    MyDialog.dialog.cancel();
                }
                ToastUtil.showToast(ReadAfterDetailActivity.this, "录音出错!");
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 4) {
                if (MyDialog.dialog != null) {

                    MyDialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 5) {
                if (MyDialog.dialog != null) {

                    MyDialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 6) {
                if (MyDialog.dialog != null) {

                    MyDialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else {
                if (MyDialog.dialog != null) {

                    MyDialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            }
            // Cancels the scoring dialog on every path, including success.
            if (MyDialog.dialog != null) {

                MyDialog.dialog.cancel();
            }
        }
    }


    /**
     * Adds 160 dp of padding, converted to pixels, to the measured heights of the current page's
     * English and Chinese text. Before those views have been measured, their heights are 0 and
     * only the padding is returned.
     */
    private int getHeight() {
        int height, englishHeight, chineseHeight, padding;
        padding = SmartScale.dipTOPx(this, 160);
        englishHeight = fragementAll.get(currentposition).tv_show_english
                .getMeasuredHeight();
        chineseHeight = fragementAll.get(currentposition).tv_show_chinese
                .getMeasuredHeight();
        height = padding + englishHeight + chineseHeight;
        return height;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Saves the current question again when the screen comes back from being stopped.
        saveInfo();
    }
}
