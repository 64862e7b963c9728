/*
 * Runs a 30-item spoken retell exercise. Each ViewPager page shows one sentence from the
 * OnlineTestQuestionDetail passed in the Intent; the user plays that item's reference audio,
 * records a retelling, and a native scorer grades the take. Recording stops either from the record
 * button or when a 31-second TimeCount runs out, and both stop paths hand the file path to MyTask,
 * which runs Jni.scoreVideo off the main thread and writes the result back on it. Per-page state
 * lives in three maps keyed by the 1-based item number (page index + 1), and currentposition
 * decides which page every callback updates. Submitting from the last page turns the pass marks
 * into a questionId:mark list and a percentage rate, sends them to the server, and follows the
 * reply to a result screen or the next test module.
 */
package com.alnoria.toefl.onlinetest.listen.retell;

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
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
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

/**
 * Screen for one retell test section; it handles its own clicks and page changes so a single
 * onClick and onPageSelected coordinate the player, the recorder and the pages.
 */
public class OnLineRetellExerciseActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private String TAG = "OnLineRetellExerciseActivity";
    private ImageView btn_play, xm_pg_rl_iv_back;
    private RecordView xm_pg_rl_iv_record;
    private ImageView xm_pg_rl_iv_record_anim;
    private TextView retell_title, tv_time, retellnew_word_index, tv_submit;
    private ViewPager vp;
    private ProgressBar pb;
    /**
     * Path of the latest recording per page, keyed by page index + 1. When a new take replaces an
     * entry, the old file is first passed to the page fragment's deleteAudio.
     */
    private HashMap<Integer, String> exerciseAudio;
    /**
     * Colour-marked sentence per page from DataProcess.Comparison, keyed by page index + 1. It is
     * written only when the scorer returns a non-empty word array.
     */
    private HashMap<Integer, String> colorText;//文字颜色
    /**
     * Score mark per page, keyed by page index + 1: 1 means the take scored at least 60, 2 means
     * it scored lower or returned no words. The entry is removed when the scorer rejects a take,
     * and submission counts a missing entry as 2.
     */
    private HashMap<Integer, Integer> passOrNot;
    /**
     * Reference audio per item, indexed by the 0-based page position rather than the 1-based map
     * key.
     */
    private List<String> standAudio;
    /**
     * Number of pages. The adapter count, the offscreen limit, the fragment list and the submit
     * loop all use it, so detailList and standAudio need at least this many entries.
     */
    private int audioSize = 30;
    /**
     * One fragment per page, created up front. The adapter hands out these same instances, so the
     * activity can call stop, showHasRecord and similar methods on the page at currentposition
     * directly.
     */
    private List<RetellDetailItem> fragementAll = new ArrayList<RetellDetailItem>();
    /**
     * 0-based index of the visible page. Callbacks read it when they run rather than when they are
     * created, so results land on whatever page is current at that moment.
     */
    private int currentposition;
    /**
     * True once initMyPlayer has run for the current page; onPageSelected resets it so the next
     * page's reference audio gets its own player setup.
     */
    private boolean isChangePlay;
    private ImageView iv_recording;
    /**
     * Read from ARG_ORDER_AUDIO_FILE and used as the folder name under onLine/readafter/ for the
     * reference audio.
     */
    private String fileName;
    ReadAfterEngine audioProgressEngineImpl;
    private OnlineTestQuestionDetail result;

    private Jni jni;
    /**
     * Shows the "评估中..." progress while a take is being scored.
     */
    private MyDialog dialog;
    /**
     * Recording countdown; when it finishes, its listener stops the recorder and starts scoring,
     * just as a manual stop does.
     */
    private TimeCount timeCount;
    /**
     * Overlay shown while recording or processing. It has this activity as its click listener but
     * no case in onClick, so taps on it do nothing.
     */
    private LinearLayout ll_forbid_click;
    /**
     * Time of the last record-button tap, used to drop taps that come too quickly.
     */
    private long clicktime = 0;
    /**
     * Test type id from the Intent, passed back unchanged to the submit call, quitTest and the
     * next screen.
     */
    private int cpType;
    private String orderDetailNumber;

    /**
     * Intent keys; the values read by receMsg come from the screen that starts this activity, and
     * the two passed on to the result screen reuse the same keys.
     */
    public static final String ARG_ONLINE_TEST_TYPE_ID = "arg_online_test_type_id";
    public static final String ARG_QUESTION_DETAIL_ENTITY = "arg_question_detail_entity";
    public static final String ARG_ORDER_AUDIO_FILE = "arg_order_audio_FILE";
    public static final String ARG_ORDER_AUDIO_PATH = "arg_order_audio_path";
    public static final String ARG_ORDER_DETAIL_NUMBER = "arg_order_detail_number";

    /**
     * Registers for EventBus so onEvent receives ListenCloseEntity posts; onDestroy unregisters.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.retellnew_vp_main);
        EventBus.getDefault().register(this);
    }

    /**
     * 当前状态（录音/停止）：0-停止 1-正在录音 2-处理中
     */
    private int status = 0;

    /**
     * Binds the views; the record button is a RecordView whose background is swapped between the
     * two recording_available drawables.
     */
    @Override
    protected void findView() {
        retell_title = (TextView) findViewById(R.id.retell_title);
        retellnew_word_index = (TextView) findViewById(R.id.retellnew_word_index);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        pb = (ProgressBar) findViewById(R.id.pb);
        btn_play = (ImageView) findViewById(R.id.btn_play);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        vp = (ViewPager) findViewById(R.id.vp);
        ll_forbid_click = (LinearLayout) findViewById(R.id.ll_forbid_click);

        xm_pg_rl_iv_record = (RecordView) findViewById(R.id.xm_pg_rl_iv_record);
        xm_pg_rl_iv_record_anim = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_anim);
    }

    /**
     * Reads every Intent extra. It must run before init touches result, because the title, the
     * adapter pages and the scorer's essay name all read from result.
     */
    private void receMsg() {
        result = (OnlineTestQuestionDetail) getIntent().getSerializableExtra(ARG_QUESTION_DETAIL_ENTITY);
        cpType = getIntent().getIntExtra(ARG_ONLINE_TEST_TYPE_ID, 0);
        orderDetailNumber = getIntent().getStringExtra(ARG_ORDER_DETAIL_NUMBER);
        fileName = getIntent().getStringExtra(ARG_ORDER_AUDIO_FILE);
        standAudio = getIntent().getStringArrayListExtra(ARG_ORDER_AUDIO_PATH);
    }

    /**
     * Every clickable view is routed through onClick, and page changes go through onPageSelected.
     */
    @Override
    protected void setListener() {
        xm_pg_rl_iv_record.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        vp.setOnPageChangeListener(this);
        btn_play.setOnClickListener(this);
        ll_forbid_click.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Sets up the player, pager, maps, fragments and timer, then opens the countdown screen.
     * receMsg comes first because the title and the adapter read result.
     */
    @Override
    protected void init() {
        receMsg();
        // Initial counter for page 1; onPageSelected rewrites it from audioSize on every page
        // change.
        retellnew_word_index.setText("1" + "/" + 30);

        jni = new Jni();
        dialog = new MyDialog(this);
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        retell_title.setText("第三部分：" + result.moduleName);
        vp.setAdapter(adapter);
        // With the limit equal to the page count, every page stays within the retained range, so
        // no page is destroyed while the user moves through the exercise.
        vp.setOffscreenPageLimit(audioSize);
        exerciseAudio = new HashMap<Integer, String>();
        passOrNot = new HashMap<Integer, Integer>();
        colorText = new HashMap<Integer, String>();
        // getItem indexes this list, so it must hold audioSize fragments before the pager first
        // asks for a page.
        for (int i = 0; i < audioSize; i++) {
            RetellDetailItem fragment = new RetellDetailItem();
            fragementAll.add(fragment);
        }
        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
        // 录音
        timeCount = new TimeCount(31000, 1000, tv_time, 1);
        // Timer expiry stops the recorder and, in its callback, does the same bookkeeping as a
        // manual stop: unlock the play button, replace and delete the old take, then score the new
        // file. It does not check the recorder's result code.
        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record,
                        new CallBackInterfaceZdy() {

                            @Override
                            public Object callBack(Object... ob) {
                                btn_play.setEnabled(true);
                                ll_forbid_click.setVisibility(View.GONE);
                                status = 0;
                                timeCount.stopRecorderView(tv_time);
                                status = 0;

                                if (exerciseAudio.get(currentposition + 1) != null
                                        && exerciseAudio.get(currentposition + 1)
                                               .length() > 0) {
                                    fragementAll.get(currentposition).deleteAudio(exerciseAudio.get(currentposition + 1));
                                }
                                exerciseAudio.put(currentposition + 1,
                                        ob[1].toString());
                                xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                                // The scorer's essay name is "a" followed by the current item's
                                // url; ob[1] from the recorder callback is the new recording's
                                // path.
                                MyTask myTask = new MyTask(ob[1].toString(), "a" + result.detailList.get(currentposition).url);
                                dialog.showGiveMark(OnLineRetellExerciseActivity.this, xm_pg_rl_iv_back, "评估中...");
                                myTask.execute();
                                return null;
                            }
                        });
                return null;
            }
        });

        // passOrNot was created empty just above and currentposition is still 0, so this hint
        // toast always appears on first launch.
        if (passOrNot == null
                || !passOrNot.containsKey(currentposition + 1)) {
            ToastUtil.showRt(this, "请在收听完范例音频后\n再开始录音");
        }

        // 开始倒计时
        if (!isFinishing()) {
            // Opens the countdown screen with request code 199 on top of this one, unless the
            // activity is already finishing.
            Intent intent = new Intent(this, CountTimeActivity.class);
            startActivityForResult(intent, 199);
        }
    }

    /**
     * Every resume hides the record button and shows the disabled placeholder; the button
     * reappears only when the reference player reports 0, or when onPageSelected lands on a page
     * with a scored take.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        iv_recording.setVisibility(View.VISIBLE);
        xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 播放/暂停 原音
            case R.id.btn_play:
                // Stops whatever the page fragment is playing before the reference audio starts.
                fragementAll.get(currentposition).stop();
                // The player is set up once per page. Its callback reports 0 to reset the play
                // icon and progress and to reveal the record button, which is how recording
                // becomes available after listening.
                if (!isChangePlay) {
                    MobclickAgent.onEvent(this, "复述", "播放原音");
                    audioProgressEngineImpl.initMyPlayer(standAudio.get(currentposition), "onLine/readafter/" + fileName,
                            pb, btn_play, new CallBackInterfaceZdy() {

                                @Override
                                public Object callBack(Object... arg0) {
                                    Integer num = (Integer) arg0[0];
                                    if (num == 0) {
                                        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
                                        pb.setProgress(0);
                                        iv_recording.setVisibility(View.GONE);
                                        xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
                                    }
                                    return null;
                                }
                            });
                    isChangePlay = true;
                }
                // play toggles the reference audio. Its callback reports 0 to show the pause icon
                // and 1 to show the play icon again.
                audioProgressEngineImpl.play(standAudio.get(currentposition), "onLine/readafter/" + fileName,
                        btn_play, 0, new CallBackInterfaceZdy() {

                            @Override
                            public Object callBack(Object... arg0) {
                                int param = (Integer) arg0[0];
                                switch (param) {
                                    case 0:
                                        btn_play.setImageResource(R.drawable.retell_pause_audio_new_selector);
                                        break;
                                    case 1:
                                        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
                                        break;
                                }
                                return null;
                            }
                        });
                break;
            case R.id.xm_pg_rl_iv_record:
                // 录音
                long lasttime = System.currentTimeMillis();
                if (lasttime - clicktime < 1000) {
                    clicktime = System.currentTimeMillis();
                    return;
                }
                clicktime = System.currentTimeMillis();
                // Start branch. Status becomes 2 right away and only turns 1 once the recorder
                // confirms, so a tap before that confirmation goes to the stop branch.
                if (status == 0) {
                    status = 2;
                    // Playing is locked and the overlay is raised for the whole recording; only
                    // the stop paths undo this.
                    btn_play.setEnabled(false);
                    ll_forbid_click.setVisibility(View.VISIBLE);
                    tv_time.setText("30s");
                    MobclickAgent.onEvent(this, "复述", "录音");
                    fragementAll.get(currentposition).stop();
                    audioProgressEngineImpl.isPlaying_toPause(btn_play,
                            R.drawable.retell_play_audio_new_selector);
                    // The page's earlier pass mark and coloured text are cleared before the new
                    // take. Its passOrNot entry stays until the new take is scored or rejected.
                    fragementAll.get(currentposition).cancelPass();
                    fragementAll.get(currentposition).resetTextDefault(result.detailList.get(currentposition).getContent());

                    // Records under onLine/retell/record. When the recorder confirms, the callback
                    // switches to the active background, hides submit, starts the countdown and
                    // sets status 1.
                    audioProgressEngineImpl.startRecorder(xm_pg_rl_iv_record,
                            "onLine/retell/record", xm_pg_rl_iv_record_anim,
                            new CallBackInterfaceZdy() {
                                @Override
                                public Object callBack(Object... ob) {
                                    @SuppressWarnings("unused")
                                    int code = (Integer) ob[0];
                                    xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_2);
                                    tv_submit.setVisibility(View.GONE);
                                    timeCount.start();
                                    status = 1;
                                    return null;
                                }
                            });
                } else {
                    status = 2;
                    timeCount.cancel();
                    timeCount.stopRecorderView(tv_time);

                    audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record,
                            new CallBackInterfaceZdy() {

                                @Override
                                public Object callBack(Object... ob) {
                                    int code = (Integer) ob[0];
                                    // Only result code 12 goes on to unlock the controls and score
                                    // the take. With any other code, status stays 2 and the play
                                    // button and overlay stay as they are.
                                    if (12 == code) {
                                        btn_play.setEnabled(true);
                                        ll_forbid_click.setVisibility(View.GONE);
                                        status = 0;
                                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.recording_available_1);
                                        // The earlier take for this page is deleted before the map
                                        // entry is overwritten with the new path, so one file per
                                        // page is kept.
                                        if (exerciseAudio.get(currentposition + 1) != null
                                                && exerciseAudio.get(
                                                currentposition + 1)
								               	          .length() > 0) {
                                            fragementAll.get(currentposition).deleteAudio(exerciseAudio.get(currentposition + 1));

                                        }
                                        exerciseAudio.put(currentposition + 1, ob[1].toString());
                                        xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);

                                        MyTask myTask = new MyTask(ob[1].toString(), "a" + result.detailList.get(currentposition).url);
                                        dialog.showGiveMark(OnLineRetellExerciseActivity.this, xm_pg_rl_iv_back, "评估中...");
                                        myTask.execute();

                                    }
                                    return null;
                                }
                            });

                }
                break;
            case R.id.tv_submit:
                commitResult();
                break;
            case R.id.xm_pg_rl_iv_back:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the page audio and asks for confirmation. Cancel just closes the dialog, and confirm
     * hands it to quitTest, which closes it once the server replies.
     */
    private void showDialog() {
        fragementAll.get(currentposition).stop();
        DialogHelper.showMessageDialog(
                this,
                null,
                "退出后将视为放弃此次测\n评机会，是否确认退出？",
                new DialogButton[]{
                        new DialogButton("取消", new OnDialogButtonClickListener() {

                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.cancel();
                            }
                        }),
                        new DialogButton("确定", new OnDialogButtonClickListener() {

                            @Override
                            public void onClick(Dialog dialog) {
                                quitTest(dialog);
                            }
                        }),}
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back never reaches super, so the key itself cannot close the screen; leaving goes
        // through the same confirmation as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * 提交成绩
     */
    private void commitResult() {

        String rate;
        MyProgressDialog.waitFor("提交成绩中，请稍候！", this);
        StringBuilder sb = new StringBuilder();
        int rightNum = 0;
        // Each item adds questionId:1 for a pass, or questionId:2 for a fail or a page with no
        // scored take. Only the last item drops the trailing comma, giving for example
        // "101:1,102:2,...,130:2".
        for (int i = 0; i < audioSize; i++) {
            if (i == audioSize - 1) {
                if (passOrNot.containsKey(i + 1)) {
                    if (passOrNot.get(i + 1) == 1) {
                        sb.append(result.detailList.get(i).questionId + ":1");
                        rightNum++;
                    } else {
                        sb.append(result.detailList.get(i).questionId + ":2");
                    }
                } else {
                    sb.append(result.detailList.get(i).questionId + ":2");

                }
            } else {
                if (passOrNot.containsKey(i + 1)) {
                    if (passOrNot.get(i + 1) == 1) {
                        sb.append(result.detailList.get(i).questionId + ":1,");
                        rightNum++;
                    } else {
                        sb.append(result.detailList.get(i).questionId + ":2,");
                    }
                } else {
                    sb.append(result.detailList.get(i).questionId + ":2,");

                }
            }

        }
        // The pass share as a percentage: with 12 passes out of 30, 1.0 * 12 / 30 = 0.4, times 100
        // gives 40.0, which is then formatted by Tools.getRate.
        rate = Tools.getRate((float) (1.0 * rightNum / audioSize) * 100);

        Logger.i(TAG, sb.toString());
        Logger.i(TAG, "rate==" + rate);

        // The user token, the progress and unit ids from result, cpType, the rate, the fixed "1.3"
        // argument and the score list are sent in one call.
        ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class)
                .addRepeatResult(GloableParameters.userInfo.getToken(), result.userProgressId, result.unitId,
                        cpType, rate, "1.3", sb.toString(), new retrofit.Callback<OnlineTestSubmitResponse>() {
                            @Override
                            public void success(OnlineTestSubmitResponse onlineTestRecitationSubmitResponse, Response response) {
                                // With status 0, completeStatus -1 or 2 opens the result screen
                                // and 1 starts the next module from the returned result; both
                                // close this screen. Any other value, or a non-zero status, only
                                // shows the server message.
                                if (onlineTestRecitationSubmitResponse.status == 0) {
                                    if (onlineTestRecitationSubmitResponse.result.completeStatus == -1 || onlineTestRecitationSubmitResponse.result.completeStatus == 2) {
                                        Intent intent = new Intent(OnLineRetellExerciseActivity.this, OnlineTestResultActivity.class);
                                        intent.putExtra(ARG_ONLINE_TEST_TYPE_ID, cpType);
                                        intent.putExtra(ARG_ORDER_DETAIL_NUMBER, orderDetailNumber);
                                        startActivity(intent);
                                        finish();
                                    } else if (onlineTestRecitationSubmitResponse.result.completeStatus == 1) {
                                        ModuleManager.getInstance(OnLineRetellExerciseActivity.this);
                                        ModuleManager.startOnlineTestModule(OnLineRetellExerciseActivity.this, onlineTestRecitationSubmitResponse.result.moduleType, cpType, orderDetailNumber, onlineTestRecitationSubmitResponse.result);
                                        finish();
                                    } else {
                                        ToastUtil.showToast(OnLineRetellExerciseActivity.this, onlineTestRecitationSubmitResponse.getMessage());
                                    }
                                } else {
                                    ToastUtil.showToast(OnLineRetellExerciseActivity.this, onlineTestRecitationSubmitResponse.getMessage());
                                }
                                MyProgressDialog.hitePD();
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                ToastUtil.showToast(OnLineRetellExerciseActivity.this, retrofitError.getMessage());
                                MyProgressDialog.hitePD();
                            }
                        });
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Submit is offered only on the last page.
        if (position == audioSize - 1) {
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_submit.setVisibility(View.INVISIBLE);
        }
        // The old page's fragment is stopped before currentposition moves to the new page, so the
        // stop reaches the page being left.
        fragementAll.get(currentposition).stop();
        audioProgressEngineImpl.stop();
        MobclickAgent.onEvent(this, "复述", "切换题目");
        btn_play.setImageResource(R.drawable.retell_play_audio_new_selector);
        pb.setProgress(0);
        currentposition = position;
        // A page with a scored take shows its stored recording's length and the record button; any
        // other page, including one whose take was rejected, needs the reference audio played
        // again first.
        if (passOrNot != null && passOrNot.containsKey(position + 1)) {
            audioProgressEngineImpl.getTime(tv_time, exerciseAudio.get(position + 1));
            iv_recording.setVisibility(View.GONE);
            xm_pg_rl_iv_record.setVisibility(View.VISIBLE);
            fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));
            iv_recording.setImageResource(R.drawable.recording_disable);
        } else {
            iv_recording.setVisibility(View.VISIBLE);
            iv_recording.setImageResource(R.drawable.recording_disable);
            xm_pg_rl_iv_record.setVisibility(View.INVISIBLE);
            tv_time.setText("30s");
        }
        // Forces initMyPlayer to run again for the new page's reference audio on the next play
        // tap.
        isChangePlay = false;
        retellnew_word_index.setText("   " + (position + 1) + "/" + audioSize);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Serves the prebuilt fragments from fragementAll instead of creating new ones, attaching each
     * page's sentence, translation and, if the page already has a mark, its pass mark and coloured
     * text.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(
                FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // "count" carries the 0-based page index; the keys, including "setence", must match
            // what RetellDetailItem reads.
            bundle.putInt("count", position);
            bundle.putString("setence", result.detailList.get(position).getContent());
            bundle.putString("translate", result.detailList.get(position).chContent);
            if (passOrNot != null
                    && passOrNot.containsKey(position + 1)) {
                bundle.putInt("passornot", passOrNot.get(position + 1));
                bundle.putString("colorText", colorText.get(position + 1));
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
     * Receives ListenCloseEntity posts through EventBus; status 2 pauses the reference audio and
     * resets the play icon.
     */
    public void onEvent(final ListenCloseEntity event) {
        if (event.status == 2) {
            audioProgressEngineImpl.isPlaying_toPause(btn_play,
                    R.drawable.retell_play_audio_new_selector);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount.cancel();
        // The cancelled timer no longer stops a running recording, so it is stopped here.
        if (status != 0) {
            status = 0;
            audioProgressEngineImpl.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    return null;
                }
            });
        }
        audioProgressEngineImpl.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks the server to end the test. Only status 0 closes the screen, and the confirmation
     * dialog is dismissed on success, error and network failure alike.
     */
    private void quitTest(final Dialog dialog) {
        OnlineTestHandler.getInstance(this).quitTest(cpType, orderDetailNumber, new QuitTestInterface() {
            @Override
            public void doSuccess(ApiResponse apiResponse) {
                if (apiResponse.status == 0) {
                    finish();
                } else {
                    ToastUtil.showToast(OnLineRetellExerciseActivity.this, apiResponse.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void doFailure(RetrofitError error) {
                ToastUtil.showToast(OnLineRetellExerciseActivity.this, error.getMessage());
                dialog.dismiss();
            }
        });
    }

    /**
     * Scores one recording against the item's reference marks and models under
     * Constant.dataRootPath, then updates the current page's maps and fragment.
     */
    private class MyTask extends AsyncTask<Void, Void, Integer> {

        private String userRecordPath, standPath, hmms, essayName;
        Voice scoreVideo;

        /**
         * @param userRecordPath 用戶錄音路徑
         */
        public MyTask(String userRecordPath, String essayName) {
            super();
            this.userRecordPath = userRecordPath;
            this.standPath = Constant.dataRootPath + "/jalrodex/universalToefl/audio/retell/HMM/marks";
            this.hmms = Constant.dataRootPath + "/jalrodex/universalToefl/audio/retell/HMM/hmms";
            this.essayName = essayName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // The native scorer gets the models directory with a trailing separator; each task
            // instance runs doInBackground once, so the slash is added once.
            hmms += "/";
            // Runs on the background thread; the result is kept in the field so onPostExecute can
            // read it on the main thread.
            scoreVideo = jni.scoreVideo(userRecordPath, hmms, standPath, essayName);
            Logger.i("DataProcess", "单词长度" + (scoreVideo != null && scoreVideo.getWrrArray() != null ? scoreVideo.getWrrArray().length : 0));

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A recognise result of 0 means the take was accepted and scored; any other value
            // rejects it.
            if (scoreVideo.getRecognizeResult() == 0) {
                fragementAll.get(currentposition).showisRecord();

                fragementAll.get(currentposition).ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                // Stores the scored path again under the same key so the fragment's showHasRecord
                // uses it.
                exerciseAudio.put(currentposition + 1, userRecordPath);
                fragementAll.get(currentposition).showHasRecord(exerciseAudio.get(currentposition + 1));

                // With word results, the mark comes from the total: 72.5 gives 1 and 59.9 gives 2.
                // The coloured sentence is rebuilt from the same words.
                if (null != scoreVideo && null != (scoreVideo.getWrrArray()) && 0 != (scoreVideo.getWrrArray()).length) {
                    double totalscore = DataProcess.getTotal(scoreVideo.getWrrArray());
                    String colorString = DataProcess.Comparison(OnLineRetellExerciseActivity.this.result.detailList.get(currentposition).getContent(), scoreVideo.getWrrArray());
                    colorText.put(currentposition + 1, colorString);
                    if (totalscore >= 60) {
                        passOrNot.put(currentposition + 1, 1);
                    } else {
                        passOrNot.put(currentposition + 1, 2);
                    }
                } else {
                    // With no word results, the take is marked 2 and scoreVideo is replaced with
                    // one placeholder result per space-separated word, each with likelihood -1.
                    // colorText keeps whatever it held for this page.
                    passOrNot.put(currentposition + 1, 2);
                    String[] word = OnLineRetellExerciseActivity.this.result.detailList.get(currentposition).getContent().split(" ");
                    WordRecognizeResult[] wordReco = new WordRecognizeResult[word.length];
                    for (int i = 0; i < word.length; i++) {
                        WordRecognizeResult wordRecognizeResult = new WordRecognizeResult();
                        wordRecognizeResult.setLikeHood(-1);
                        wordRecognizeResult.setWord(word[i]);
                        wordReco[i] = wordRecognizeResult;
                    }
                    scoreVideo = new Voice();//消除空指针异常
                    scoreVideo.setWrrArray(wordReco);
                    scoreVideo.setTotalPoint(0);
                    if (null != passOrNot) {
                        passOrNot.put(currentposition + 1, 2);
                    }
                }


                // Sets the retell_score_warning preference to 1 unless it already holds 1.
                if (!ToolsPreferences.isContainKey(-2, "retell_score_warning")
                        || ToolsPreferences.getPreferences(-2, "retell_score_warning", 0) != 1) {
                    ToolsPreferences.setPreferences(-2, "retell_score_warning", 1);
                }
                // The fragment shows the coloured text and the mark just stored, and its own
                // recording control is re-enabled.
                fragementAll.get(currentposition).showColorText(colorText.get(currentposition + 1), passOrNot.get(currentposition + 1));
                fragementAll.get(currentposition).ll_my_record.setBackgroundResource(R.drawable.myrecording_chenggong_1);
                fragementAll.get(currentposition).ll_my_record.setEnabled(true);
                if (currentposition == (audioSize - 1)) {
                    tv_submit.setVisibility(View.VISIBLE);
                }
            } else {
                // A rejected take removes the page's mark, so submission counts it as 2 and
                // revisiting the page shows it as unrecorded. The path in exerciseAudio stays.
                passOrNot.remove(currentposition + 1);
                // Codes 1, 2 and 3 show a too-long, too-short or recording-error message; 4, 5, 6
                // and any other value only mark the take as failed. Every case resets the timer
                // text and disables the page's recording control.
                if (scoreVideo.getRecognizeResult() == 1) {
                    if (null != MyDialog.dialog) {
                        MyDialog.dialog.cancel();
                    }
                    tv_time.setText("30s");
                    fragementAll.get(currentposition).showFailue();
                    ToastUtil.showToast(OnLineRetellExerciseActivity.this, "录音时间太长!");
                    fragementAll.get(currentposition).ll_my_record.setEnabled(false);
                } else if (scoreVideo.getRecognizeResult() == 2) {
                    tv_time.setText("30s");
                    if (null != MyDialog.dialog) {
                        MyDialog.dialog.cancel();
                    }
                    fragementAll.get(currentposition).showFailue();
                    ToastUtil.showToast(OnLineRetellExerciseActivity.this, "录音时间太短!");
                    fragementAll.get(currentposition).ll_my_record.setEnabled(false);
                } else if (scoreVideo.getRecognizeResult() == 3) {
                    if (null != MyDialog.dialog) {
                        MyDialog.dialog.cancel();
                    }
                    ToastUtil.showToast(OnLineRetellExerciseActivity.this, "录音出错!");
                    tv_time.setText("30s");
                    fragementAll.get(currentposition).showFailue();
                    fragementAll.get(currentposition).ll_my_record.setEnabled(false);
                } else if (scoreVideo.getRecognizeResult() == 4) {
                    if (null != MyDialog.dialog) {
                        MyDialog.dialog.cancel();
                    }
                    tv_time.setText("30s");
                    fragementAll.get(currentposition).showFailue();
                    fragementAll.get(currentposition).ll_my_record.setEnabled(false);
                } else if (scoreVideo.getRecognizeResult() == 5) {
                    if (null != MyDialog.dialog) {
                        MyDialog.dialog.cancel();
                    }
                    tv_time.setText("30s");
                    fragementAll.get(currentposition).showFailue();
                    fragementAll.get(currentposition).ll_my_record.setEnabled(false);
                } else if (scoreVideo.getRecognizeResult() == 6) {
                    if (null != MyDialog.dialog) {
                        MyDialog.dialog.cancel();
                    }
                    tv_time.setText("30s");
                    fragementAll.get(currentposition).showFailue();
                    fragementAll.get(currentposition).ll_my_record.setEnabled(false);
                } else {
                    if (null != MyDialog.dialog) {
                        MyDialog.dialog.cancel();
                    }
                    tv_time.setText("30s");
                    fragementAll.get(currentposition).showFailue();
                    fragementAll.get(currentposition).ll_my_record.setEnabled(false);
                }
            }
            // The scoring dialog is closed once every outcome has been handled, whenever
            // MyDialog.dialog is non-null.
            if (null != MyDialog.dialog) {
                MyDialog.dialog.cancel();
            }
        }
    }
}
