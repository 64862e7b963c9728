/*
 * Runs one independent speaking exercise: loads the question text through the presenter, then lets
 * the user record, stop, replay, re-record and submit an answer. The status field (1 to 4) decides
 * what each tap on the record button does. TimeCount instances drive the countdown label, and
 * CorrectEngine does the recording, playback, file deletion and upload. Submitting first uploads
 * the audio file, then sends a SubmitParam through the presenter; the presenter answers with
 * bindSubmitIndependentTongueResp or isFailure. isCommitHomeWork blocks a second upload until one
 * of those paths clears it. After a successful submit, a dialog offers publishing
 * (shareExerciseAnswer, then bindShareAnswer) or the result screen.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.independent.share.IndependentTongueShareActivity;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.SubmitParam;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.module.explain.ExplainActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.TimeCount;
import com.alnoria.toefl.widgets.RoundProgressBar;

public class IndependentTongueActivity extends BaseActivity implements IndependentTongueView {

    private final String TAG = IndependentTongueActivity.class.getSimpleName();
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.xm_pg_rl_tv_time)
    TextView xmPgRlTvTime;
    @Bind(R.id.xm_pg_rl_iv_record)
    RecordView xmPgRlIvRecord;
    @Bind(R.id.xm_pg_rl_iv_record_anim)
    ImageView xmPgRlIvRecordAnim;
    @Bind(R.id.rb_percent)
    RoundProgressBar rbPercent;
    @Bind(R.id.xm_pg_tv_restart)
    TextView xmPgTvRestart;
    @Bind(R.id.xm_pg_tv_commit)
    TextView xmPgTvCommit;
    @Bind(R.id.tv_record)
    TextView tvRecord;
    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;
    private Context mContext;
    private ProgressDialog progressDialog;
    private IndependentTonguePresenter presenter;
    private TongueOrCompositionExerciseSubmitResp exerciseSubmitResp;
    private Menu mMenu;
    private String originName;
    private CorrectEngine correctEngine;
    /**
     * Minimum audioLength in seconds that the commit button accepts; a recording measured at 29 s
     * is refused with a toast and nothing is uploaded.
     */
    private final int CORRECTSPEECHESLENGTH = 30;
    private long clicktime;
    private long lasttime;
    private TongueResp tongueResp;
    /**
     * The recorder moves 1→2 on the first tap, 2→3 on a manual stop, on the timer finishing or on
     * onPause, 3→4 when replay starts, and 4→3 when playback ends or is stopped; restartRecoder
     * returns it to 1.
     */
    private int status = 1;//状态 1待录音 2录音中 3录音完成可播放 4播放录音中
    private TimeCount timeCount;
    private TimeCount timeCountPlayAudio;
    private String audioPath; // 语音路径
    /**
     * Set only when a recording stops, as the timer's length in ms divided by 1000 minus 1. For
     * example, 31500 ms gives 30. Replay later adds the 1 back when sizing its timer.
     */
    private int audioLength;//语音时长 单位是秒
    public String mStartTime; // 答题开始时间
    public String sequenceNumber; //流水号
    /**
     * Passed as the type argument of every presenter call in this class.
     */
    private final int type = 3;
    /**
     * The initial 1 is always overwritten by revMsg, which stores 0 when the launching intent has
     * no questionId extra.
     */
    private int questionId = 1;
    private int exerciseId;
    private int dayId;
    private int planId;
    private int moduleItem;

    //是否正在提交
    private boolean isCommitHomeWork = false;

    @Override
    protected void loadViewLayout() {
        // Views are bound only after setContentView, because ButterKnife.bind looks the ids up in
        // the content just set; without that order every @Bind field would fail to resolve.
        mContext = this;
        setContentView(R.layout.independent_tongue_activity);
        ButterKnife.bind(this);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        // revMsg must come first so that originName and questionId are filled before setTitle and
        // the exercise request use them.
        revMsg();
        setTitle(originName);
        presenter = new IndependentTonguePresenterImpl(this);
        // The view is attached before the exercise request is sent, so the response can reach
        // bindIndependentTongueResp.
        presenter.attachView(this);
        presenter.getIndependentTongueExercise(type,questionId);
        progressDialog = new ProgressDialog(this);
        // correctEngine must exist before the first tap, since every recording, playback and
        // upload path in this class calls it.
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_1);
        initRecorder();
    }

    private void revMsg(){
        Intent intent = getIntent();
        // Missing int extras default to 0 and a missing OriginName leaves originName null;
        // exerciseId and dayId are forwarded unchanged into SubmitParam.
        moduleItem = intent.getIntExtra("moduleItem",0);
        originName = intent.getStringExtra("OriginName");
        questionId = intent.getIntExtra("questionId",0);
        exerciseId = intent.getIntExtra("exerciseId",0);
        dayId = intent.getIntExtra("dayId",0);
        planId = intent.getIntExtra("planId",0);
    }

    @Override
    public void bindIndependentTongueResp(TongueResp tongueResp) {
        // tongueResp stays null until this call; the menu's explanation item and the share-record
        // tap do nothing while it is null, and the submit and publish paths read its question id.
        this.tongueResp = tongueResp;
        tvRecord.setText(String.format(mContext.getString(R.string.share_record),tongueResp.getShare_count()));
        tvContent.setText(tongueResp.getContent());
        // The bottom bar is revealed only here, once the question content has arrived.
        rlBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindSubmitIndependentTongueResp(TongueOrCompositionExerciseSubmitResp tongueOrCompositionExerciseSubmitResp) {
        if (progressDialog != null){
            progressDialog.dismiss();
        }

        // Kept so that the publish button in openReleaseDialog can pass its result id to
        // shareExerciseAnswer.
        this.exerciseSubmitResp = tongueOrCompositionExerciseSubmitResp;
        openReleaseDialog();
        // Cleared here after a successful submit. An upload failure clears it in commitPg, and a
        // failed submit in isFailure.
        isCommitHomeWork = false;
    }

    @Override
    public void bindShareAnswer(TongueOrCompositionShareResp tongueOrCompositionShareResp) {
        // Reuses the launching intent, so its extras (moduleItem, questionId, exerciseId, dayId,
        // planId) travel on to the share screen along with title and content. This activity then
        // finishes.
        Intent intent = getIntent();
        intent.setClass(mContext, IndependentTongueShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", originName);
        intent.putExtra("content",tongueResp.getContent());
        startActivity(intent);
        finish();
    }

    /**
     * Used only when the file upload in commitPg reports failure; failures of the submit request
     * itself go through isFailure instead.
     */
    private void showCommitFailedView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showPg(mContext,"当前无网络或者网络不给力，请检查网络或稍候再试");
    }

    private void initRecorder() {
        xmPgRlIvRecordAnim.setImageResource(R.drawable.tpo_btn_tape_0);
        xmPgRlTvTime.setText("45s");
        // Counts down 46000 ms in 1000 ms ticks while the label starts at "45s"; when it runs out,
        // the finish listener below stops the recording without any user tap.
        timeCount = new TimeCount(46000,1000,xmPgRlTvTime,1);
        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // stopRecorder returns the file path at once; the switch to status 3 and the
                // reveal of restart and commit wait for its callback. Unlike a manual stop, this
                // callback does not check a result code.
                audioPath = correctEngine.stopRecorder(xmPgRlIvRecord, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... ob) {
                        status = 3;
                        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                        recordViewShow();
                        timeCount.stopRecorderView(xmPgRlTvTime, xmPgRlIvRecordAnim);
                        return null;
                    }
                });
                // Read right after stopRecorder returns rather than inside its callback, so the
                // length matches the timer at the moment of stopping.
                audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
                return null;
            }
        });
    }

    private void recordViewShow() {
        xmPgTvRestart.setVisibility(View.VISIBLE);
        xmPgTvCommit.setVisibility(View.VISIBLE);
    }

    private void recordViewHide() {
        xmPgTvRestart.setVisibility(View.GONE);
        xmPgTvCommit.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // Only states 2 and 4 are acted on, so leaving the screen mid-recording or mid-replay
        // always ends in status 3 with a playable file.
        super.onPause();
        stopRecorderAudioAnim();
    }

    private void restartRecoder() {
        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_1);
        xmPgRlIvRecordAnim.setVisibility(View.GONE);
        xmPgRlIvRecordAnim.setImageResource(R.drawable.tpo_btn_tape_0);
        xmPgRlTvTime.setText("45s");
        // A running replay is stopped and its play timer cancelled before the file is deleted
        // below.
        if (status == 4) {
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    timeCountPlayAudio.cancel();
                    return null;
                }
            });
        }
        status = 1;
        recordViewHide();
       // The recorded file is deleted and audioPath dropped; audioLength is left as it was and
       // changes only when the next recording stops.
       correctEngine.delete(audioPath);
        audioPath = null;
        rbPercent.setProgress(0);
    }

    private void recorderAndPlay() {
        // Status becomes 2 before the engine confirms anything. The countdown and mStartTime start
        // only when the start callback reports code 11, so the start time is the moment recording
        // actually began.
        if (1 == status){        //第一次录音
            MobclickAgent.onEvent(getApplicationContext(),"口语批改","录音开始");
            status = 2;
            xmPgRlIvRecord.setBackGroundId(R.drawable.sound_stop_1);
            correctEngine.startRecorder(xmPgRlIvRecord, xmPgRlIvRecordAnim, "pigai", new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (11 == code) {
                        timeCount.start();
                        mStartTime = TimeUtil.getCurrentTimeString();
                    }
                    return null;
                }
            });
        }else if (2 == status) {                // 录音中点击停止按钮
            MobclickAgent.onEvent(getApplicationContext(),"口语批改","录音停止");
            status = 3;
            xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
            recordViewShow();
            // The path is taken from the return value. The label reset and timer cancel happen
            // only when the stop callback reports code 12.
            audioPath = correctEngine.stopRecorder(xmPgRlIvRecord, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (12 == code) {
                        timeCount.stopRecorderView(xmPgRlTvTime, xmPgRlIvRecordAnim);
                        timeCount.cancel();
                    }
                    return null;
                }
            });
            audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
            Logger.v(TAG, "时长 = " + timeCount.getAudioTimeLength());
        } else if (3 == status){
            MobclickAgent.onEvent(getApplicationContext(),"口语批改","录音重播开始");
            status = 4;
            xmPgRlIvRecord.setBackGroundId(R.drawable.sound_stop_1);
            // Sized from the measured length plus one second; for example, audioLength 30 gives a
            // 31000 ms replay countdown.
            timeCountPlayAudio = new TimeCount((audioLength + 1) * 1000,1000,xmPgRlTvTime,2);
            correctEngine.playAudio(audioPath, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];

                    // Code 5 ends a replay and returns the button to its play state. Code 1 marks
                    // playback as started, and only then do the progress animation and the play
                    // countdown begin.
                    if (5 == code) {     //播放完成
                        MobclickAgent.onEvent(getApplicationContext(),"口语批改","录音重播停止");
                        status = 3;
                        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                    } else if (1 == code) {
                       correctEngine.playAnim(rbPercent);
                       timeCountPlayAudio.start();
                    }
                    return null;
                }
            });
        }else if (4 == status){             //重播过程中再次点击停止
            // Status is set to 3 immediately. The button image and the label reset wait for the
            // stop callback's code 4.
            status = 3;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (4 == code) {
                        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xmPgRlTvTime);  //前台界面显示重置信号
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Does the same as states 2 and 4 of recorderAndPlay, but without analytics events. Called
     * from onPause and before opening the explanation screen, so nothing keeps recording or
     * playing underneath.
     */
    private void stopRecorderAudioAnim(){
        if (2 == status){         //录音中则停止录音
            status = 3;
            xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
            recordViewShow();
            audioPath = correctEngine.stopRecorder(xmPgRlIvRecord, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (12 == code) {
                        timeCount.stopRecorderView(xmPgRlTvTime, xmPgRlIvRecordAnim);
                        timeCount.cancel();
                    }
                    return null;
                }
            });
            audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
        } else if (4 == status){             //重播中则停止播放
            status = 3;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (4 == code) {
                        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xmPgRlTvTime);  //前台界面显示重置信号
                    }
                    return null;
                }
            });
        }
    }

    //提交录音信息
    public void commitPg() {
        // The progress dialog is shown before the guard, so a repeat tap during a submit shows it
        // again without starting a second upload.
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
       if (!isCommitHomeWork){
           isCommitHomeWork = true;
           // The upload name is the part of audioPath between the last '/' and the last '.'; for
           // example, "/a/b/rec_7.amr" gives "rec_7".
           correctEngine
                    .uploadFile(audioPath, "Audio",audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")),new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            // ob[1] carries the success flag. On success, ob[2] becomes the
                            // submitted content, together with the measured length, the question
                            // id from tongueResp, the intent's day and exercise ids, and start and
                            // end times.
                            int isSuccess = (int) ob[1];
                            if (1 == isSuccess) {
                                String content = (String) ob[2];
                                SubmitParam param = new SubmitParam();
                                param.setAudio_length(audioLength);
                                param.setContent(content);
                                param.setIs_share(0);
                                param.setQuestion_id(tongueResp.getQuestion_id());
                                param.setPlanDayId(dayId);
                                param.setExerciseId(exerciseId);
                                param.setStartTime(mStartTime);
                                param.setEndTime(TimeUtil.getCurrentTimeString());
                                // isCommitHomeWork stays true until
                                // bindSubmitIndependentTongueResp or isFailure clears it.
                                presenter.submitIndependentTongueExercise(type, param);
                            } else {
                                // Cleared so that the next commit tap can retry the upload.
                                isCommitHomeWork = false;
                                showCommitFailedView();
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            }
                            return null;
                        }
                    },-1);
        }
    }

    @Override
    protected boolean backPress() {
        returnBack();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so that late responses no longer reach this finished activity,
        // then stops the engine's timer.
        presenter.detachView();
        correctEngine.destoryTimer();
    }

    private boolean returnBack() {
        // Both buttons close the shared MyDialog.dlgHomeWork; only the close button finishes the
        // activity, and cancel keeps the current recording state.
        MyDialog.showDgLisVocSave(mContext, "提示", "正在做题，确定放弃？",
                null, new View.OnClickListener() {
                    // 关闭
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        finish();
                    }
                }, new View.OnClickListener() {
                    // 取消
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
        return true;
    }

    private void openReleaseDialog() {
        // The publish button leads through shareExerciseAnswer to bindShareAnswer. The other
        // button opens the result screen with the launching intent's extras plus type 3 and from
        // 1, then finishes.
        MyDialog.showDg(mContext, "保存成功", "是否现在发布录音?", "", "稍后再说",
                "现在发布", new View.OnClickListener() {
                    // 发布录音
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        presenter.shareExerciseAnswer(type, tongueResp.getQuestion_id(), exerciseSubmitResp.getResult_id());
                    }
                }, new View.OnClickListener() {
                    // 查看结果
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        Intent intent = getIntent();
                        intent.setClass(mContext, IndependentTongueResultActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type",3);
                        intent.putExtra("from",1);
                        intent.putExtra("OriginName",originName);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        // The explanation item handled in onOptionsItemSelected comes from this menu resource.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.recommend_more) {
            // The explanation is opened only after the question has loaded. Any recording or
            // replay is stopped first, and the item always falls through to super.
            if (tongueResp != null){
                stopRecorderAudioAnim();
                Intent intent = new Intent(mContext, ExplainActivity.class);
                intent.putParcelableArrayListExtra("analysisText", tongueResp.getAnalysisText());
                intent.putParcelableArrayListExtra("analysisAudio", tongueResp.getAnalysisAudio());
                intent.putParcelableArrayListExtra("analysisVideo", tongueResp.getAnalysisVideo());
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.xm_pg_rl_iv_record, R.id.xm_pg_tv_restart, R.id.xm_pg_tv_commit,R.id.tv_record})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_record:
                // The 500 ms guard applies only to the record button. clicktime is refreshed even
                // when a tap is ignored, so with taps at 0, 300 and 900 ms the second is dropped
                // and the third is accepted, because 900 − 300 = 600.
                lasttime = System.currentTimeMillis();
                if (lasttime - clicktime < 500) {
                    clicktime = System.currentTimeMillis();
                    break;
                }
                clicktime = System.currentTimeMillis();
                recorderAndPlay();
                break;
            case R.id.xm_pg_tv_restart:
                MobclickAgent.onEvent(getApplicationContext(),"口语批改","重录");
                restartRecoder();
                break;
            case R.id.xm_pg_tv_commit:
                // The length check comes first, so a short recording is never uploaded. A running
                // replay is stopped (status set to 3 at once) and commitPg runs without waiting
                // for the stop callback.
                if (audioLength < CORRECTSPEECHESLENGTH){
                    ToastUtil.showPg(mContext,"提交的口语不能少于" + CORRECTSPEECHESLENGTH + "秒哦");
                    break;
                }else if (4 == status) {
                    status = 3;
                    correctEngine.stopAudio(new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            int code = (int) ob[0];
                            if (4 == code) {
                                xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                                timeCountPlayAudio.cancel();
                                timeCountPlayAudio.stopPlayAudioView(xmPgRlTvTime);  //前台界面显示重置信号
                            }
                            return null;
                        }
                    });
                }
                commitPg();
                break;
            case R.id.tv_record:
                // Opens the share screen the same way bindShareAnswer does, but only once
                // tongueResp has loaded.
                if (tongueResp != null){
                    Intent intent = getIntent();
                    intent.setClass(mContext, IndependentTongueShareActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("title", originName);
                    intent.putExtra("content",tongueResp.getContent());
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo info) {
        // Type 17 dismisses the dialog and falls through to default. Every failure then clears
        // isCommitHomeWork, dismisses again and shows a toast that includes the error code, so a
        // commit can be retried.
        switch (type) {
            case 17:
                progressDialog.dismiss();
            default:
                break;
        }
        isCommitHomeWork = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.show(mContext, getString(R.string.not_good_net) + " " + code);
    }
}
