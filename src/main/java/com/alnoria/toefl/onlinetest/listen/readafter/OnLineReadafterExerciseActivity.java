/*
 * Runs a timed read-after speaking exercise: a pager of audioSize sentence pages where the learner
 * hears each sample sentence, records themselves, and has the recording scored on a background
 * thread by a native scoring call. init reads the intent extras, prepares the audio folder and one
 * fragment per page, then launches a countdown screen. A first tap on the record button starts
 * recording and plays the page's sample audio together; a second tap stops recording and runs
 * MyTask. MyTask writes the outcome into three maps keyed by 1-based question number, and page
 * changes read those maps back to restore each page. commitResult turns passOrNot into a
 * per-question pass/fail string and, depending on the server's completeStatus, opens the result
 * screen or passes the items from index 30 onward to the retell module.
 */
package com.alnoria.toefl.onlinetest.listen.readafter;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.entity.ListenCloseEntity;
import com.alnoria.toefl.entity.OnlineTestQuestionDetail;
import com.alnoria.toefl.entity.OnlineTestQuestionInfo;
import com.alnoria.toefl.entity.OnlineTestSubmitResponse;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.onlinetest.common.OnlineTestHandler;
import com.alnoria.toefl.onlinetest.common.OnlineTestResultActivity;
import com.alnoria.toefl.onlinetest.common.QuitTestInterface;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.TimeCount;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnLineReadafterExerciseActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private String TAG = "OnLineReadafterExerciseActivity";

    public final static String ARG_QUESTION_DETAIL_ENTITY = "arg_question_detail_entity";
    public final static String ARG_ONLINE_TEST_TYPE_ID = "arg_online_test_type_id";
    public final static String ARG_ORDER_DETAIL_NUMBER = "arg_order_detail_number";
    public final static String ARG_ORDER_AUDIO_PATH = "arg_order_audio_path";
    /**
     * Question set read from the intent; detailList is indexed by pager position, so it needs at
     * least audioSize entries for the adapter, recording and submit code.
     */
    private OnlineTestQuestionDetail result;
    private int cpType;
    private String orderDetailNumber;

    private TextView tv_title;
    private TextView tv_word_index;
    private TextView tv_time;
    private TextView tv_submit;
    private ProgressBar pb;
    private ImageView iv_back;
    private ViewPager vp;
    private RecordView xm_pg_rl_iv_record;
    private ImageView iv_recording;
    /**
     * Only 0, 1 and 2 are ever assigned; the record tap treats 0 as idle and any other value as a
     * request to stop, and onDestroy stops the recorder for any nonzero value.
     */
    private int status = 0;// 0是开始录音 1是录音中 2是停止录音

    private ReadAfterEngine audioProgressEngineImpl;
    private String fileName;
    private String rootPath;
    /**
     * Sample audio paths found under rootPath, indexed by page position; commitResult also reads
     * entries from index 30 up to the list's end.
     */
    private List<String> standAudio;// 合成音频
    private Jni jni;// jni数据处理类
    private TimeCount timeCount;
    /**
     * Fragments built once in init and returned by MyAdapter.getItem, so
     * fragementAll.get(position) is the same instance the pager displays and the activity can call
     * into it directly.
     */
    private List<ReadAfterDetailItemFragment> fragementAll = new ArrayList<ReadAfterDetailItemFragment>();
    private int currentposition;

    /**
     * Path of the learner's saved recording per question, keyed by position + 1, as are passOrNot
     * and colorText.
     */
    private HashMap<Integer, String> exerciseAudio; // 键1，2，3，4，5值是音频路径

    /**
     * Scoring result per question: 1 means passed, 2 means failed, and a missing key means not
     * scored; commitResult counts a missing key the same as 2.
     */
    private HashMap<Integer, Integer> passOrNot;
    /**
     * Coloured sentence text produced by DataProcess.Comparison for each scored question, replayed
     * into the fragment when its page is shown again.
     */
    private HashMap<Integer, String> colorText;
    private MyDialog dialog;
    /**
     * Time of the last record-button tap, used to debounce that button.
     */
    private long clicktime;
    /**
     * Overlay made visible while recording; it is registered with this click listener but onClick
     * has no case for its id, so taps on it do nothing.
     */
    private LinearLayout ll_forbid_click;
    /**
     * True once initMyPlayer has run for the current page; cleared on page change and when a
     * recording finishes so the next recording prepares the player again.
     */
    private boolean isChangePlay;
    /**
     * Page count; it also sets the pager size, the submit loop length, and the denominator of the
     * pass rate.
     */
    private int audioSize = 30;// 跟读题目大小。

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_readafter_detail);
        // Registration lets onEvent(ListenCloseEntity) receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_word_index = (TextView) findViewById(R.id.tv_word_index);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        pb = (ProgressBar) findViewById(R.id.pb);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        vp = (ViewPager) findViewById(R.id.vp);
        xm_pg_rl_iv_record = (RecordView) findViewById(R.id.xm_pg_rl_iv_record);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        ll_forbid_click = (LinearLayout) findViewById(R.id.ll_forbid_click);
    }

    @Override
    protected void setListener() {
        tv_submit.setOnClickListener(this);
        iv_recording.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        vp.setOnPageChangeListener(this);

        ll_forbid_click.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Must run first: fileName from the intent is part of rootPath, and result is needed for
        // the title and the pages.
        receMsg();
        jni = new Jni();// 初始化jni环境
        // 存储的文件
        rootPath = FileOperate.createAudioFolder("onLine/readafter/" + fileName);
        // 设置合成音频以及扫描内容
        standAudio = FileOperate.getOnLineReadafter(rootPath);
        dialog = new MyDialog(this);
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        // 31-second countdown ticking once per second into tv_time; it is started from the
        // recorder's start callback and cancelled when recording stops or the activity is
        // destroyed.
        timeCount = new TimeCount(31000L, 1000L, tv_time, 1);
        exerciseAudio = new HashMap<Integer, String>();
        passOrNot = new HashMap<Integer, Integer>();
        colorText = new HashMap<Integer, String>();


        // Creating every fragment up front keeps fragementAll.get(position) valid for any page,
        // even before the pager has asked for it.
        for (int i = 0; i < audioSize; i++) {
            ReadAfterDetailItemFragment fragment = new ReadAfterDetailItemFragment();
            fragementAll.add(fragment);
        }

        tv_title.setText("第二部分:" + result.moduleName);
        tv_word_index.setText("1/" + audioSize);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every page attached, so activity
        // calls such as stop() or showColorText() reach fragments whose views still exist.
        vp.setOffscreenPageLimit(audioSize);
        // Opens the countdown screen with request code 199 unless the activity is already
        // finishing.
        if (!isFinishing()) {
            Intent intent = new Intent(this, CountTimeActivity.class);
            startActivityForResult(intent, 199);
        }
    }


    /**
     * Reads the four extras; cpType falls back to 0 when absent, and the other values are null if
     * the extra is missing.
     */
    private void receMsg() {
        result = (OnlineTestQuestionDetail) getIntent().getSerializableExtra(ARG_QUESTION_DETAIL_ENTITY);
        cpType = getIntent().getIntExtra(ARG_ONLINE_TEST_TYPE_ID, 0);
        orderDetailNumber = getIntent().getStringExtra(ARG_ORDER_DETAIL_NUMBER);
        fileName = getIntent().getStringExtra(ARG_ORDER_AUDIO_PATH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showDialog();
                break;
            case R.id.tv_submit:
                commitResult();
                break;
            case R.id.iv_recording:
                long lasttime = System.currentTimeMillis();
                // A tap within 1000 ms of the previous one is ignored but still moves clicktime
                // forward, so a steady stream of quick taps stays ignored; taps at 0, 600 and 1400
                // ms are all dropped because each gap is under a second.
                if (lasttime - clicktime < 1000) {
                    clicktime = System.currentTimeMillis();
                    return;
                }
                clicktime = System.currentTimeMillis();

                // Idle: begin a new recording; every other status falls through to the stop path
                // below.
                if (status == 0) {
                    // status becomes 2 before the recorder confirms it has started and only
                    // becomes 1 in the callback, so a tap in that window goes down the stop path.
                    status = 2;
                    ll_forbid_click.setVisibility(View.VISIBLE);
                    tv_time.setText("30s");
                    MobclickAgent.onEvent(this, "跟读", "录音");
                    // Stops any playback on the page, pauses the engine, clears the previous pass
                    // mark and resets the sentence text before recording starts.
                    fragementAll.get(currentposition).stop();

                    audioProgressEngineImpl.isPlaying_toPause(null, R.drawable.retell_play_audio_selector);
                    fragementAll.get(currentposition).cancelPass();
                    fragementAll.get(currentposition).resetTextDefault(result.detailList.get(currentposition).getContent());
                    // The start callback switches the UI into recording mode: recording icon,
                    // visible record view, hidden submit button, and the countdown started.
                    audioProgressEngineImpl.startRecorder(xm_pg_rl_iv_record, "onLine/readafter/record", iv_recording, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            int code = (Integer) ob[0];
                            iv_recording.setImageResource(R.drawable.recording_available_2);
                            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
                            tv_submit.setVisibility(View.GONE);
                            timeCount.start();
                            status = 1;
                            return null;
                        }
                    });
                    fragementAll.get(currentposition).stop();
                    // The player is prepared only once per page until isChangePlay is cleared; the
                    // sample audio for the current page then plays alongside the recording.
                    if (!isChangePlay) {
                        MobclickAgent.onEvent(this, "跟读", "播放原音");
                        audioProgressEngineImpl.initMyPlayer(standAudio.get(currentposition), "onLine/readafter/" + fileName, pb, null, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... arg0) {
                                Integer code = (Integer) arg0[0];
                                switch (code) {
                                    case 0:
                                        pb.setProgress(0);
                                        break;
                                    case 1:
                                        break;
                                }
                                return null;
                            }
                        });
                        isChangePlay = true;
                    }
                    audioProgressEngineImpl.play(standAudio.get(currentposition), "onLine/readafter/" + fileName, null, 0, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... arg0) {
                            Integer w = (Integer) arg0[0];
                            switch (w) {
                                case 0:
                                    break;
                                case 1:
                                    break;
                            }
                            return null;
                        }
                    });
                    break;
                }

                // Stop path: the countdown and recorder view are stopped first, and the UI is
                // reset only when the recorder reports completion.
                status = 2;
                timeCount.cancel();
                timeCount.stopRecorderView(tv_time);
                audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... ob) {
                        int code = (Integer) ob[0];
                        // Only code 12 is handled as a finished recording, with ob[1] holding the
                        // recorded file path; for any other code the callback changes nothing.
                        if (12 == code) {
                            iv_recording.setImageResource(R.drawable.recording_available_1);
                            // 先停止播放
                            audioProgressEngineImpl.stop();
                            isChangePlay = false;
                            ll_forbid_click.setVisibility(View.GONE);
                            status = 0;
                            exerciseAudio.put(currentposition + 1, ob[1].toString());
                            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
                            // The scoring identifier passed to the native call is "a" followed by
                            // the current item's url.
                            MyTask myTask = new MyTask((String) ob[1], "a" + result.detailList.get(currentposition).url);
                            // The "evaluating" dialog opened here is cancelled at the end of
                            // MyTask.onPostExecute.
                            dialog.showGiveMark(OnLineReadafterExerciseActivity.this, iv_back, "评估中...");
                            myTask.execute();
                        }
                        return null;
                    }
                });
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        MobclickAgent.onPause(OnLineReadafterExerciseActivity.this);
        try {
            fragementAll.get(currentposition).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提交成绩
    private void commitResult() {
        MyProgressDialog.waitFor("提交成绩中，请稍候！", this);
        StringBuilder sb = new StringBuilder();


        int rightNum = 0;
        for (int i = 0; i < audioSize; i++) {
            if (i < audioSize - 1) {
                if (passOrNot.containsKey(i + 1) && passOrNot.get(i + 1) == 1) {
                    sb.append(result.detailList.get(i).questionId + ":" + 1 + ",");
                    rightNum++;
                } else {
                    sb.append(result.detailList.get(i).questionId + ":" + 2 + ",");
                }
            } else {
                if (passOrNot.containsKey(i + 1) && passOrNot.get(i + 1) == 1) {
                    sb.append(result.detailList.get(i).questionId + ":" + 1);
                    rightNum++;
                } else {
                    sb.append(result.detailList.get(i).questionId + ":" + 2);
                }
            }
        }
        // Pass rate as a percentage of audioSize, converted to float before formatting; 24 passes
        // out of 30 gives 80.0, and 0 passes gives 0.0.
        String rate = Tools.getRate((float) (rightNum * 1.0 / audioSize) * 100);
        Logger.i(TAG, sb.toString());
        Logger.i(TAG, "rate==" + rate);

        // Submits the token, progress and unit ids, test type, rate, the fixed value "1.3", and
        // the result string built above.
        ServiceApi.getInstance()
                .getServiceContract(OnlineTestServiceContract.class)
                .addOralResult(
                        GloableParameters.userInfo.getToken(),
                        result.userProgressId,
                        result.unitId,
                        cpType,
                        rate,
                        "1.3",
                        sb.toString(), new retrofit.Callback<OnlineTestSubmitResponse>() {
                            @Override
                            public void success(OnlineTestSubmitResponse onlineTestRecitationSubmitResponse, Response response) {
                                // For status 0, completeStatus -1 or 2 opens the result screen, 1
                                // continues to the retell part, and any other value shows the
                                // server message; the progress dialog is hidden in every branch
                                // and on failure.
                                if (onlineTestRecitationSubmitResponse.status == 0) {
                                    if (onlineTestRecitationSubmitResponse.result.completeStatus == -1 || onlineTestRecitationSubmitResponse.result.completeStatus == 2) {
                                        Intent intent = new Intent(OnLineReadafterExerciseActivity.this, OnlineTestResultActivity.class);
                                        intent.putExtra(ARG_ONLINE_TEST_TYPE_ID, cpType);
                                        intent.putExtra(ARG_ORDER_DETAIL_NUMBER, orderDetailNumber);
                                        startActivity(intent);
                                        finish();
                                    } else if (onlineTestRecitationSubmitResponse.result.completeStatus == 1) {
                                        List<String> retellPath = new ArrayList<String>();
                                        List<OnlineTestQuestionInfo> info = new ArrayList<OnlineTestQuestionInfo>();
                                        // Items from index 30 up to standAudio.size() become the
                                        // retell questions, so detailList needs at least
                                        // standAudio.size() entries or get throws.
                                        for (int i = 30; i < standAudio.size(); i++) {
                                            retellPath.add(standAudio.get(i));
                                            info.add(result.detailList.get(i));
                                        }
                                        onlineTestRecitationSubmitResponse.result.detailList = info;
                                        onlineTestRecitationSubmitResponse.result.unitId = result.unitId;

                                        ModuleManager.goToOnLineRetell(OnLineReadafterExerciseActivity.this, cpType, orderDetailNumber, onlineTestRecitationSubmitResponse.result, fileName, retellPath);
                                        finish();
                                    } else {
                                        ToastUtil.showToast(OnLineReadafterExerciseActivity.this, onlineTestRecitationSubmitResponse.getMessage());
                                    }
                                } else {
                                    ToastUtil.showToast(OnLineReadafterExerciseActivity.this, onlineTestRecitationSubmitResponse.getMessage());
                                }
                                MyProgressDialog.hitePD();
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                ToastUtil.showToast(OnLineReadafterExerciseActivity.this, retrofitError.getMessage());
                                MyProgressDialog.hitePD();
                            }
                        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The submit button appears only on the last page.
        if (position == audioSize - 1) {
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_submit.setVisibility(View.INVISIBLE);
        }

        // Stopping must happen before currentposition is updated so the page being left, not the
        // new one, is stopped.
        fragementAll.get(currentposition).stop();
        audioProgressEngineImpl.stop();// 先停止播放

        MobclickAgent.onEvent(this, "跟读", "切换题目");
        pb.setProgress(0);
        currentposition = position;
        // A page with a stored result gets its recording length, record view, saved recording and
        // coloured text restored; otherwise the timer text goes back to 30s.
        if (passOrNot != null) {
            if (passOrNot.containsKey(position + 1)) {// 如果包含有这一题的结果
                audioProgressEngineImpl.getTime(tv_time, exerciseAudio.get(position + 1));
                xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
                fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));
                fragementAll.get(currentposition).showColorText(colorText.get(currentposition + 1), passOrNot.get(currentposition + 1));
            } else {// 如果没有结果显示30秒
                xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
                tv_time.setText("30s");
            }
        } else {
            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
            tv_time.setText("30s");
        }
        // Forces the next recording to prepare the player with the new page's sample audio.
        isChangePlay = false;
        // Shows the 1-based page number over the total, such as 3/30 for position 2.
        tv_word_index.setText("   " + (position + 1) + "/" + audioSize);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hands the pager the prebuilt fragment for each position, setting arguments with the page
     * index, sentence, translation and, when the page has been scored, its pass flag and coloured
     * text.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("count", position);
            bundle.putString("setence", result.detailList.get(position).getContent());
            bundle.putString("translate", result.detailList.get(position).chContent);
            if (passOrNot != null) {
                if (passOrNot.containsKey(position + 1)) {
                    bundle.putInt("passornot", passOrNot.get(position + 1));
                    bundle.putString("colorText", colorText.get(position + 1));
                }
            }
            fragementAll.get(position).setArguments(bundle);
            return fragementAll.get(position);
        }

        @Override
        public int getCount() {
            return audioSize;
        }
    }

    /**
     * Scores one recording off the UI thread through jni.scoreVideo using the HMM marks and hmms
     * folders, then applies the outcome to the current page on the UI thread.
     */
    private class MyTask extends AsyncTask<Void, Void, Integer> {
        private String userRecordPath;// 用户录音的跟读路径
        private String standPath; // MARKS路径
        private String hmms;// 权重路径
        private String essayName;
        Voice scoreVideo;

        public MyTask(String userRecordPath, String essayName) {
            this.userRecordPath = userRecordPath;
            // Both model paths sit under Constant.dataRootPath in the same HMM folder; hmms gets
            // its trailing slash in doInBackground.
            standPath = Constant.dataRootPath + "/jalrodex/universalToefl/audio/retell/HMM" + "/marks";
            hmms = Constant.dataRootPath + "/jalrodex/universalToefl/audio/retell/HMM" + "/hmms";
            this.essayName = essayName;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            hmms += "/";
            scoreVideo = jni.scoreVideo(this.userRecordPath, hmms, standPath, essayName);
            scoreVideo.getLength();
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The old result is dropped before anything else, so an attempt that fails recognition
            // leaves the question unscored, which counts as a fail at submit.
            passOrNot.remove(currentposition + 1);
            // Recognise result 0 is the only scoring path; 1 shows a too-long toast, 2 a too-short
            // toast, 3 a recording-error toast, and all other values only reset the page to its
            // failed state.
            if (scoreVideo.getRecognizeResult() == 0) {
                // 无时间问题，继续跑流
                fragementAll.get(currentposition).showisRecord();
                fragementAll.get(currentposition).ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                exerciseAudio.put(currentposition + 1, userRecordPath);
                fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));
                // With no word results, every space-separated word of the sentence gets likelihood
                // -1, the total is 0, and the question is marked as failed; colorText is not
                // written in this branch.
                if (scoreVideo == null || scoreVideo.getWrrArray() == null || scoreVideo.getWrrArray().length == 0) {
                    passOrNot.put(currentposition + 1, 2);
                    String content = OnLineReadafterExerciseActivity.this.result.detailList.get(currentposition).getContent();
                    String[] word = content.split(" ");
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
                    if (passOrNot != null) {
                        passOrNot.put(currentposition + 1, 2);
                    }
                } else {
                    // Total score from DataProcess.getTotal decides the mark: 60 or more passes,
                    // so 72.5 maps to 1 and 59.9 maps to 2.
                    double totalscore = DataProcess.getTotal(scoreVideo.getWrrArray());
                    String colorString = DataProcess.Comparison(OnLineReadafterExerciseActivity.this.result.detailList.get(currentposition).content, scoreVideo.getWrrArray());
                    colorText.put(currentposition + 1, colorString);
                    if (totalscore >= 60) {
                        passOrNot.put(currentposition + 1, 1);
                    } else {
                        passOrNot.put(currentposition + 1, 2);
                    }
                }
                fragementAll.get(currentposition).showColorText(colorText.get(currentposition + 1), passOrNot.get(currentposition + 1));
                fragementAll.get(currentposition).ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                fragementAll.get(currentposition).ll_my_record.setEnabled(true);

                // Scoring the last page reveals the submit button even if it was hidden while
                // recording.
                if (currentposition == (audioSize - 1)) {
                    tv_submit.setVisibility(View.VISIBLE);
                }
            } else if (scoreVideo.getRecognizeResult() == 1) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                ToastUtil.showToast(OnLineReadafterExerciseActivity.this, "录音时间太长!");
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 2) {
                tv_time.setText("30s");
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                fragementAll.get(currentposition).showFailue();
                ToastUtil.showToast(OnLineReadafterExerciseActivity.this, "录音时间太短!");
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 3) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                ToastUtil.showToast(OnLineReadafterExerciseActivity.this, "录音出错!");
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 4) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 5) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else if (scoreVideo.getRecognizeResult() == 6) {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            } else {
                if (dialog.dialog != null) {
                    dialog.dialog.cancel();
                }
                tv_time.setText("30s");
                fragementAll.get(currentposition).showFailue();
                fragementAll.get(currentposition).ll_my_record.setEnabled(false);
            }
            // Runs after every branch, so the evaluating dialog is closed whatever the outcome;
            // the cancels inside the branches repeat it.
            if (dialog.dialog != null) {
                dialog.dialog.cancel();
            }
        }
    }


    /**
     * Stops the page's audio and asks for confirmation; Cancel only closes the dialog, while
     * Confirm goes through quitTest, which ends the test on the server.
     */
    private void showDialog() {
        fragementAll.get(currentposition).stop();
        DialogHelper.showMessageDialog(this, null, "退出后将视为放弃此次测\n评机会，是否确认退出？", new DialogButton[]{
                new DialogButton("取消", new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.cancel();
                    }
                }), new DialogButton("确定", new OnDialogButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                quitTest(dialog);
            }
        })});
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timeCount.cancel();
        if (status != 0) {
            status = 0;
            audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    return null;
                }
            });
        }
    }

    /**
     * An event with status 2 pauses engine playback; other statuses are ignored.
     */
    public void onEvent(ListenCloseEntity entity) {
        if (entity.status == 2) {
            audioProgressEngineImpl.isPlaying_toPause(null, R.drawable.retell_play_audio_new_selector);
        }
    }


    /**
     * Finishes the activity only when the quit request returns status 0 and shows the server or
     * network message otherwise; the confirmation dialog is dismissed in every case.
     */
    private void quitTest(final Dialog currentDialog) {
        OnlineTestHandler.getInstance(OnLineReadafterExerciseActivity.this).quitTest(cpType, orderDetailNumber, new QuitTestInterface() {
            @Override
            public void doSuccess(ApiResponse response) {
                if (response.status == 0) {
                    finish();
                } else {
                    ToastUtil.showToast(OnLineReadafterExerciseActivity.this, response.getMessage());
                }
                currentDialog.dismiss();
            }

            @Override
            public void doFailure(RetrofitError retrofitError) {
                ToastUtil.showToast(OnLineReadafterExerciseActivity.this, retrofitError.getMessage());
                currentDialog.dismiss();
            }
        });
    }

}
