/*
 * Runs one integrated speaking exercise. It loads a question by group id and shows its text,
 * optional reading material and a prompt audio player, then lets the user record an answer, replay
 * it and submit it. The intent extras read in revMsg drive everything after them: title_type picks
 * the 60s or 45s recording limit and the analytics labels, groupId selects the question, and
 * storeDirectory sets where prompt audio is kept. The record button walks the status field through
 * record, stop, replay and stop-replay, and a TimeCount timer ends recording on its own.
 * Submission uploads the recording through CorrectEngine, posts the remote path, length and timing
 * to the server, and opens the result screen.
 */
package com.alnoria.toefl.module.exercise.composite.tongue;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.CompositeTongueServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.engine.AudioProgressEngine;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.MyHistory;
import com.alnoria.toefl.entity.SpeakingQuestionModule;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.explain.ExplainActivity;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.PigaiEvent;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.TimeCount;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.RoundProgressBar;

import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompositeTongueActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.xm_pg_tv_content)
    TextView xm_pg_tv_content;
    @Bind(R.id.xm_pg_tv_restart)
    TextView xm_pg_tv_restart;
    @Bind(R.id.xm_pg_rl_tv_time)
    TextView xm_pg_rl_tv_time;
    @Bind(R.id.xm_pg_tv_commit)
    TextView xm_pg_tv_commit;
    @Bind(R.id.tv_reading)
    TextView tv_reading;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.xm_pg_tv_content1)
    TextView xm_pg_tv_content1;
    @Bind(R.id.iv_play)
    ImageView iv_play;
    @Bind(R.id.xm_pg_rl_iv_record_anim)
    ImageView xm_pg_rl_iv_record_anim;
    @Bind(R.id.xm_pg_rl_iv_record)
    RecordView xm_pg_rl_iv_record;
    @Bind(R.id.pb_small)
    ProgressBar pb_small;
    @Bind(R.id.rb_percent)
    RoundProgressBar rb_percent;
    @Bind(R.id.video_pb_seekbar)
    SeekBar video_pb_seekbar;

    private Context mContext;
    /**数据model*/
    private SpeakingQuestions questions;
    /**最短提交声音的时间(s)*/
    private final int CORRECTSPEECHESLENGTH = 30;
    /**
     * Recorder state read by recorderAndPlay and the stop helpers: 1 ready to record, 2 recording,
     * 3 recorded and idle, 4 replaying the recording. Only the transitions 1→2, 2→3, 3→4 and 4→3
     * occur there. restartRecoder resets the state to 1 from any state.
     */
    private int status = 1;
    /**传过来的题型*/
    private int title_type;
    /**
     * Recorded length in whole seconds, derived from the timer as its value divided by 1000, minus
     * one. Commit requires at least CORRECTSPEECHESLENGTH, and replay sizes its timer from this
     * value.
     */
    private int audioLength;
    /**
     * audioPath holds the local recording once recording stops, or the downloaded file in
     * download(), and is cleared on restart. netPath is the prompt audio URL taken from the loaded
     * question.
     */
    private String OriginName, remark, myAnswerId, netPath, audioPath, storeDirectory;
    private android.app.ProgressDialog progressDialog;
    private List<MyHistory> myHistory;
    private CorrectEngine correctEngine;
    /**
     * timeCount runs while recording and stops the recording when it finishes. timeCountPlayAudio
     * is rebuilt for each replay from audioLength.
     */
    private TimeCount timeCount, timeCountPlayAudio;
    public String sequenceNumber;
    private int groupId;
    private int questionId;
    /**
     * Shared by commitHomeWork and commitPg, so an upload started by either path blocks the other.
     */
    private boolean isCommitHomeWork = false;
    /**
     * When true, the record button first requires downAudio to succeed, and commitPg skips the
     * upload. The restart button sets it back to false.
     */
    private boolean isSave = false;
    /**
     * Set only by returnBack when leaving with an unsent recording. It keeps commitPg from showing
     * the progress dialog and showCommitFailedView from showing the network toast.
     */
    private boolean isBack = false;
    /**
     * Written by the download callback and read by downAudio right after download() is started.
     */
    private boolean isDownSuccess = false;
    private Menu mMenu;
    private boolean isSuccess = false;
    private AudioProgressEngine audioProgressEngineImpl;
    private int mFrom;
    private int exerciseId;
    private int dayId;
    private String mStartTime;



    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_composite_tongue);
        // Binding must follow setContentView, because the binder looks up every annotated view in
        // the inflated layout and fails on a missing one.
        ButterKnife.bind(this);
        mContext = this;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
        // Routes these three views to onClick. iv_play is wired to onClickeds by the binder
        // instead.
        xm_pg_tv_commit.setOnClickListener(this);
        xm_pg_tv_restart.setOnClickListener(this);
        xm_pg_rl_iv_record.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // revMsg must run first: initData uses groupId for the request and title_type to size the
        // recording timer.
        revMsg();
        // correctEngine must exist before initRecorder, whose timer callback stops recording
        // through it.
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        progressDialog = new ProgressDialog(this);
        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_record_1);
        initData();
    }

    private void initData() {
        loadSpeakingData();//初始化讲话的数据
        initRecorder();//初始化录音功能
    }

    private void revMsg(){
        Intent intent = getIntent();
        // A missing TITLE_TYPE leaves -1, which falls into every non-4 branch, such as the 45s
        // limit and the non-integrated analytics labels.
        title_type = intent.getIntExtra("TITLE_TYPE",-1);
        groupId=getIntent().getIntExtra("group_id",0);
        OriginName=getIntent().getStringExtra("OriginName");
        mFrom = intent.getIntExtra("from",0);
        exerciseId = intent.getIntExtra("exerciseId",0);
        dayId = intent.getIntExtra("dayId",0);
        storeDirectory = intent.getStringExtra("storeDirectory");
        // The relative directory from the intent is placed under Constant.ZHKYLXPG. Both the
        // player setup and the play call in onClickeds use the result.
        storeDirectory = Constant.ZHKYLXPG +"/"+storeDirectory;
    }

    private void loadSpeakingData(){
        // The request is asynchronous, and questions stays null until it succeeds. That is why the
        // menu handler checks questions before using it.
        ServiceApi.getInstance().getServiceContract(CompositeTongueServiceContract.class).getSpeaking(groupId, new Callback<SpeakingQuestionModule>() {
            @Override
            public void success(SpeakingQuestionModule speakingQuestions, Response response) {
                questions = speakingQuestions.result;
                initZhkyData();
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the content stays empty and no prompt player is created, so tapping
                // iv_play shows the initialisation-failure toast.
                ToastUtil.showPg(CompositeTongueActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            }
        });
    }

    /**
     * 综合口语练习功能设置数据
     */
    private void initZhkyData() {
        sequenceNumber = questions.getSequence_number();//获得试题编号
        xm_pg_tv_content.setText(questions.getContent());
        netPath=questions.getAudioUrl();
        // Type "1" shows the reading material, but if the material is empty both the heading and
        // the text are hidden. Any other type hides them both.
        if("1".equals(questions.getType())){
            xm_pg_tv_content1.setVisibility(View.VISIBLE);
            xm_pg_tv_content1.setText(questions.getMaterial());
            if (TextUtils.isEmpty(questions.getMaterial())){
                tv_reading.setVisibility(View.GONE);
                xm_pg_tv_content1.setVisibility(View.GONE);
            }
        }else {
            tv_reading.setVisibility(View.GONE);
            xm_pg_tv_content1.setVisibility(View.GONE);
        }

        setTitle(OriginName);
        // The prompt player is created only here, once the question, and with it netPath, is
        // known.
        initZhAudio(storeDirectory);
    }



    /**
     * 提交失败的界面操作
     * @param code
     */
    private void showCommitFailedView(int code) {
        // Code 205 gets the already-completed toast. Otherwise the message depends on title_type,
        // and non-integrated types show the network toast only when isSave is true and the user is
        // not leaving.
        if (code == 205) {
            ToastUtil.showPg(CompositeTongueActivity.this, "你已经完成这个题目啦~");
        }else {
            if (title_type == 4) {   //综合口语
                ToastUtil.showPg(CompositeTongueActivity.this, "录音提交失败，请重新提交");
            } else {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                if (isSave && !isBack) {
                    ToastUtil.showPg(CompositeTongueActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                }
            }
        }
    }

    /**
     * 网络异常的时候提交失败的界面操作
     */
    private void showCommitFailedView() {
        // Makes the same choice of message as the coded variant, but without the 205 case and
        // without dismissing the dialog, which callers dismiss themselves.
        if (title_type == 4) {   //综合口语
            ToastUtil.showPg(CompositeTongueActivity.this, "录音提交失败，请重新提交");
        } else {
            if (isSave && !isBack) {
                ToastUtil.showPg(CompositeTongueActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            }
        }
    }

    private void initRecorder() {
        xm_pg_rl_iv_record_anim.setImageResource(R.drawable
                .tpo_btn_tape_0);
        // The timer runs one step longer than the label shows: 61000 for "60s" and 46000 for
        // "45s", ticking every 1000.
        if (title_type == 4) {
            xm_pg_rl_tv_time.setText("60s");
            timeCount = new TimeCount(61000, 1000, xm_pg_rl_tv_time, 1);
        } else {
            xm_pg_rl_tv_time.setText("45s");
            timeCount = new TimeCount(46000, 1000, xm_pg_rl_tv_time, 1);
        }
        // When the countdown ends, recording stops on its own. The inner callback then moves
        // status to 3 and shows the restart and commit buttons, as a manual stop would.
        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                audioPath = correctEngine.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... ob) {
                        status = 3;
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                        recordViewShow();
                        //设置变圆环
                        timeCount.stopRecorderView(xm_pg_rl_tv_time, xm_pg_rl_iv_record_anim);
                        return null;
                    }
                });
                //此处设置录音时间
                audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
                return null;
            }
        });
    }

    /**
     * 下载音频文件
     */
    private boolean downAudio() {
        boolean isPermission;
        // With the permission, download() is started and the current isDownSuccess is returned at
        // once. Without it, the permission is requested and false is returned;
        // onRequestPermissionsResult then starts the download if the user grants it.
        if (PermissionHelper.checkPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            download();
            isPermission = isDownSuccess;
        } else {
            PermissionHelper.askPermission((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            isPermission = false;
        }
        return isPermission;
    }

    /**
     * 执行下载
     */
    private void download() {
        pb_small.setVisibility(View.VISIBLE);
        // The callback passes a code in ob[0]. Code 1 comes with the saved path in ob[1], code 2
        // shows the network toast, and any other code only hides the spinner.
        DownLoadUtils.downFile(netPath, "pigai", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // Hiding pb_small here re-enables the record button, which ignores taps while the
                // spinner is visible.
                pb_small.setVisibility(View.GONE);
                int code;
                code = (int) ob[0];
                switch (code) {
                    case 1: {
                        isDownSuccess = true;
                        audioPath = (String) ob[1];
                        break;
                    }
                    case 2: {
                        isDownSuccess = false;
                        ToastUtil.showToast(CompositeTongueActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                        break;
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only a non-empty result whose first entry is granted starts the download.
                // Anything else shows a denial notice.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                    return;
                } else {
                    PermissionHelper.showPermissionDeny(this,"存储","练习等");
                }
            }
        }
    }

    /**
     * 录音视图展示
     */
    private void recordViewShow() {
        xm_pg_tv_restart.setVisibility(View.VISIBLE);
        xm_pg_tv_commit.setVisibility(View.VISIBLE);
    }

    /**
     * 录音视图隐藏
     */
    private void recordViewHide() {
        xm_pg_tv_restart.setVisibility(View.GONE);
        xm_pg_tv_commit.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecorderAudioAnim();
        zhkyPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_record:  //录音
                // A visible spinner means a download is running, so record taps are ignored until
                // it ends.
                if (pb_small.getVisibility() == View.VISIBLE){
                    return;
                }
                if (isSave) {
                    // With isSave set, recording proceeds only when downAudio reports a finished
                    // download. Otherwise the download is requested again.
                    if (downAudio()) {
                        lasttime = System.currentTimeMillis();
                        // Taps less than 500 ms after the previous one are dropped. clicktime is
                        // refreshed even then, so a steady run of quick taps keeps being ignored.
                        if (lasttime - clicktime < 500) {
                            clicktime = System.currentTimeMillis();
                            return;
                        }
                        clicktime = System.currentTimeMillis();
                        // The prompt player is paused so it does not play over recording or
                        // replay.
                        zhkyPause();
                        recorderAndPlay();
                    } else {
                        downAudio();
                    }
                } else {
                    lasttime = System.currentTimeMillis();
                    if (lasttime - clicktime < 500) {
                        clicktime = System.currentTimeMillis();
                        return;
                    }
                    clicktime = System.currentTimeMillis();
                    zhkyPause();
                    recorderAndPlay();
                }
                break;
            case R.id.xm_pg_tv_restart:  //重新录制
                // Restart clears isSave, then resets the recorder state and deletes the previous
                // file.
                isSave = false;
                zhkyPause();
                if (4 == title_type){
                    MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "重录");
                }else {
                    MobclickAgent.onEvent(getApplicationContext(), "口语批改", "重录");
                }
                restartRecoder();
                break;
            case R.id.xm_pg_tv_commit:  //提交录音
                if (4 == title_type){
                    MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "提交");
                }else {
                    MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音提交");
                }
                // The length check runs before any playback is stopped, so a recording with
                // audioLength 29 only shows the toast and leaves replay running.
                if (audioLength < CORRECTSPEECHESLENGTH) {
                    ToastUtil.showPg(CompositeTongueActivity.this, "提交的口语不能少于" + CORRECTSPEECHESLENGTH + "秒哦");
                    return;
                }
                zhkyPause();
                // A running replay is stopped first, and status moves to 3 before the engine
                // confirms the stop.
                if (4 == status) {
                    status = 3;
                    correctEngine.stopAudio(new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            int status = (int) ob[0];
                            if (4 == status) {
                                xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                                timeCountPlayAudio.cancel();
                                timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
                            }
                            return null;
                        }
                    });
                }
                // commitHomeWork needs a non-null audioPath with a "/" before its last ".",
                // because it cuts the file name out of the path.
                commitHomeWork();
                break;
        }
    }

    /**
     * 提交作业
     */
    private void commitHomeWork() {
        // isCommitHomeWork blocks a second upload while one is in flight. It is cleared when the
        // upload or the submission fails. On success the activity finishes instead.
        if (!isCommitHomeWork) {
            progressDialog.setMessage("正在提交作业...");
            progressDialog.show();
            isCommitHomeWork = true;
            // The upload name is the file name between the last "/" and the last ".". For example,
            // "/dir/abc.amr" gives "abc".
            correctEngine.uploadFile(audioPath, "Audio", audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    // ob[1] is 1 on success, with the remote path in ob[2]. Any other value
                    // reopens submission and dismisses the dialog.
                    int isSuccess = (int) ob[1];
                    if (1 == isSuccess) {
                        String netPath = (String) ob[2];
                        requestNetForCommitWork(netPath);
                    } else {
                        isCommitHomeWork = false;
                        progressDialog.dismiss();
                        showCommitFailedView();
                    }
                    return null;
                }
            }, -1);
        }
    }

    /**
     * 网络请求提交作业
     */
    private void requestNetForCommitWork(String netPath) {
        // Network availability is checked again after the upload. If the network is gone, the flag
        // and dialog are reset and the network toast is followed by the type-specific message from
        // showCommitFailedView.
        if (getNetworkState()) {
            commitZhkyHomeWork(netPath);
        } else {
            isCommitHomeWork = false;
            progressDialog.dismiss();
            ToastUtil.showPg(CompositeTongueActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
            showCommitFailedView();
        }
    }

    //综合口语
    private void commitZhkyHomeWork(String netPath) {
        // The submission carries the uploaded path, audioLength, the question id, the plan day and
        // exercise from the intent, and the start and end times of the attempt.
        CompositeTongueParam param = new CompositeTongueParam();
        param.setAudio_url(netPath);
        param.setAudio_length(audioLength);
        param.setQuestion_id(questions.getId());
        param.setPlanDayId(dayId);
        param.setExerciseId(exerciseId);
        // mStartTime is set only when recording actually starts, in the startRecorder callback.
        param.setStartTime(mStartTime);
        param.setEndTime(TimeUtil.getCurrentTimeString());

        Callback<BaseResp> callback = new Callback<BaseResp>() {
            @Override
            public void success(BaseResp baseRes, Response response) {
                progressDialog.dismiss();
                Intent intent = new Intent(CompositeTongueActivity.this, CompositeTongueSubmitActivity.class);
                intent.putExtra("OriginName",OriginName);
                startActivity(intent);
                finish();
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // Failure clears the flag so the user can press commit again, and the request's
                // error message is shown.
                isCommitHomeWork = false;
                progressDialog.dismiss();
                ToastUtil.show(mContext, retrofitError.getMessage());
            }
        };
        ServiceApi.getInstance().getServiceContract(CompositeTongueServiceContract.class).commitCompositeTongue(param,callback);

    }

    /**
     * Holds the result of the last check made by getNetworkState.
     */
    private boolean netIsAvailable;

    public boolean getNetworkState() {
        netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
        return netIsAvailable;
    }

    /**
     * Timestamps for the 500 ms double-tap guard on the record button.
     */
    private long clicktime, lasttime;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The explanation screen needs the loaded question, so this item does nothing until
        // questions arrives. Recording and both players are stopped before the new screen opens.
        if (item.getItemId() == R.id.recommend_more && questions != null) {//更多
            stopRecorderAudioAnim();
            zhkyPause();
            Intent intent = new Intent(mContext,ExplainActivity.class);
            intent.putParcelableArrayListExtra("analysisText", questions.getAnalysisText());
            intent.putParcelableArrayListExtra("analysisAudio", questions.getAnalysisAudio());
            intent.putParcelableArrayListExtra("analysisVideo", questions.getAnalysisVideo());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 重置录音状态
     */
    private void restartRecoder() {
        // Restores the button, animation and time label to their pre-recording look for the
        // current title_type.
        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_record_1);
        xm_pg_rl_iv_record_anim.setVisibility(View.GONE);
        xm_pg_rl_iv_record_anim.setImageResource(R.drawable
                .tpo_btn_tape_0);
        if (title_type == 4) {
            xm_pg_rl_tv_time.setText("60s");
        } else {
            xm_pg_rl_tv_time.setText("45s");
        }
        // A replay in progress is stopped and its timer cancelled before the state drops to 1.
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
        // The recording file is deleted and audioPath cleared, so a later commit cannot reuse it.
        correctEngine.delete(audioPath);
        audioPath = null;
    }

    /**
     * 录音播放暂停
     */
    private void recorderAndPlay() {
        // Each call advances the state machine one step from the current status. status is set
        // before the engine call, so a quick second tap already sees the new state.
        if (1 == status) {
            if (4 == title_type){
                MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "录音开始");
            }else {
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音开始");
            }
            status = 2;
            xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_stop_1);
            correctEngine.startRecorder(xm_pg_rl_iv_record, xm_pg_rl_iv_record_anim, "pigai", new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int checkRecordAble = (int) ob[0];
                    // Only a callback value of 11 starts the countdown and sets mStartTime. Any
                    // other value leaves the timer idle.
                    if (11 == checkRecordAble) {
                        timeCount.start();
                        mStartTime = TimeUtil.getCurrentTimeString();
                    }
                    return null;
                }
            });
        } else if (2 == status) {
            if (4 == title_type){
                MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "录音停止");
            }else {
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音停止");
            }
            status = 3;
            xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
            recordViewShow();
            //设置变圆环
            audioPath = correctEngine.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (12 == code) {
                        timeCount.stopRecorderView(xm_pg_rl_tv_time, xm_pg_rl_iv_record_anim);
                        timeCount.cancel();
                    }
                    return null;
                }
            });
            audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
        } else if (3 == status) {
            if (4 == title_type){
                MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "录音重播开始");
            }else {
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音重播开始");
            }
            status = 4;
            xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_stop_1);
            // The replay timer is the inverse of the length formula: audioLength 30 gives (30 + 1)
            // * 1000 = 31000.
            timeCountPlayAudio = new TimeCount((audioLength + 1) * 1000, 1000, xm_pg_rl_tv_time, 2);
            correctEngine.playAudio(audioPath, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int audioing = (int) ob[0];
                    // Value 5 ends the replay and returns to state 3. Value 1 starts the progress
                    // animation and the replay timer.
                    if (5 == audioing) {
                        if (4 == title_type){
                            MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "录音重播停止");
                        }else {
                            MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音重播停止");
                        }
                        status = 3;
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                    } else if (1 == audioing) {
                        correctEngine.playAnim(rb_percent);
                        timeCountPlayAudio.start();
                    }
                    return null;
                }
            });
        } else if (4 == status) {
            // Tapping during replay stops it. The button image and timer are reset only when the
            // callback reports 4.
            status = 3;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int status = (int) ob[0];
                    if (4 == status) {
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same leave logic as backPress and then falls through to the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean backPress() {
        // Returns true to mark the event handled, whatever returnBack returns.
        returnBack();
        return true;
    }

    private boolean returnBack() {
        stopRecorderAudioAnim();
        zhkyPause();
        // The integrated type asks for confirmation and finishes only on the confirm button. Other
        // types may submit automatically and then finish at once.
        if (title_type == 4) {
            MyDialog.showDgLisVocSave(this, "提示", "正在做题，确定放弃？", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.dlgHomeWork.cancel();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.dlgHomeWork.cancel();
                }
            });
            return true;
        } else {
            // An automatic submit happens only for a type other than 4 and 6, with an unsent
            // recording of at least 30 seconds. isBack keeps commitPg from showing its dialog.
            if (title_type != 6 && title_type != 4 && audioPath != null && !isSuccess && audioLength >= CORRECTSPEECHESLENGTH) {
                isBack = true;
                if (!isSave) {
                    commitPg();
                }
            }
            finish();
        }
        return false;
    }

    /**
     * 停止录音和播放
     */
    private void stopRecorderAudioAnim() {
        // Stops whatever is running. A recording (state 2) ends as a manual stop would, and a
        // replay (state 4) is stopped; states 1 and 3 pass through unchanged.
        if (2 == status) {
            status = 3;
            xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
            recordViewShow();
            //设置变圆环
            audioPath = correctEngine.stopRecorder(xm_pg_rl_iv_record, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int) ob[0];
                    if (12 == code) {
                        timeCount.stopRecorderView(xm_pg_rl_tv_time, xm_pg_rl_iv_record_anim);
                        timeCount.cancel();
                    }
                    return null;
                }
            });
            audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
        } else if (4 == status) {
            status = 3;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int status = (int) ob[0];
                    if (4 == status) {
                        xm_pg_rl_iv_record.setBackGroundId(R.drawable.sound_play_1);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
                    }
                    return null;
                }
            });
        }
        // stopAudio is called once more in every state, with a callback that ignores the result.
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int status = (int) ob[0];
                return null;
            }
        });
    }

    private void initZhAudio(String filepath) {
        // Creates the prompt player bound to tv_time, the seek bar and iv_play, using netPath as
        // the source and filepath as the storage directory.
        audioProgressEngineImpl = BeanFactory.getImpl(AudioProgressEngine.class);
        audioProgressEngineImpl.initMyPlayer(netPath, tv_time, filepath, video_pb_seekbar,
                iv_play, R.drawable.retell_play_audio_selector, R.drawable.retell_pause_audio_selector,
                null);
    }


    @OnClick({R.id.iv_play})
    public void onClickeds(View view) {
        switch (view.getId()) {
            case R.id.iv_play://录音播放暂停
                //录音停止播放器
                stopRecorderAudioAnim();
                if (audioProgressEngineImpl != null)
                    audioProgressEngineImpl.play(netPath, storeDirectory, iv_play,
                            R.drawable.retell_play_audio_selector, R.drawable.retell_pause_audio_selector);
                else
                    ToastUtil.show(mContext, "初始化音频失败");
                break;

        }
    }

    /**
     * Does nothing before the question loads, because the player is created only in initZhAudio.
     */
    private void zhkyPause() {
        if (audioProgressEngineImpl != null)
            audioProgressEngineImpl.pause(R.drawable.retell_play_audio_selector);
    }


    /**
     * Called by returnBack for non-integrated types. With isSave set, it releases the flag and
     * calls PigaiEvent.getMyCoupon; otherwise it uploads audioPath and passes the remote path to
     * commitZuoye.
     */
    public void commitPg() {
        progressDialog.setMessage("正在加载...");
        // When leaving (isBack is true), the dialog message is set but the dialog is not shown.
        if (!isBack)
            progressDialog.show();
        if (!isCommitHomeWork) {
            isCommitHomeWork = true;
            if (isSave) {
                isCommitHomeWork = false;
                PigaiEvent.getInstance().getMyCoupon(mContext, ToolsPreferences.getPreferences("token"), Constant
                        .PRODUCT_ID_KOUYU, progressDialog);
            } else {
                correctEngine.uploadFile(audioPath, "Audio", audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... ob) {
                        int isSuccess = (int) ob[1];
                        if (1 == isSuccess) {
                            String netPath = (String) ob[2];
                            commitZuoye(netPath);
                        } else {
                            isCommitHomeWork = false;
                            progressDialog.dismiss();
                            showCommitFailedView();
                        }
                        return null;
                    }
                }, -1);
            }
        }
    }

    private void commitZuoye(String path) {
        JSONObject params = new JSONObject();
        params.toString();
        String url = Constant.addSpeakingResult;
    }

    //**Activity销毁时销毁计时器*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        correctEngine.destoryTimer();
    }
}
