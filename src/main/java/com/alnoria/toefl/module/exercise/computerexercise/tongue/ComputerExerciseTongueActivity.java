/*
 * A screen where the user records a spoken answer to one question, plays it back and submits it.
 * init reads the intent extras, asks the presenter for the question, which comes back through
 * bindComputerTongueResp, and prepares a 45-second recording countdown. The integer status drives
 * the record button: recorderAndPlay moves it from idle (1) to recording (2) to recorded (3) to
 * playing back (4) and back to 3, while stopRecorderAudioAnim and restartRecoder pull it back.
 * Submitting uploads the audio file through CorrectEngine, then sends a SubmitParam through the
 * presenter. The reply opens a dialog that either publishes the answer or opens the result screen.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.TimeCount;
import com.alnoria.toefl.widgets.RoundProgressBar;

public class ComputerExerciseTongueActivity extends BaseActivity implements ComputerExerciseTongueView {

    /**
     * Minimum length, in seconds, that audioLength must reach before a submit is allowed.
     */
    private final int CORRECTSPEECHESLENGTH = 30;
    private Context mContext;
    private Menu mMenu;
    /**
     * lasttime and clicktime hold the millisecond timestamps for the 500 ms double-tap guard on
     * the record button.
     */
    private long lasttime;
    private long clicktime;
    /**
     * Recorded length in seconds, taken as the timer's elapsed milliseconds divided by 1000, minus
     * 1.
     */
    private int audioLength;
    /**
     * Value 4 means the recording is being played back; the stop paths return it to 3.
     */
    private int status = 1;//1->初始化，2->开始录音，3->停止录音，重播
    private final int type = 1;
    /**
     * Set while a submit is in flight, so a second commit tap returns at once.
     */
    private boolean isCommitHomeWork = false;
    private String audioPath;
    /**
     * Recording countdown. timeCountPlayAudio below is rebuilt for each playback, using the length
     * of the current recording.
     */
    private TimeCount timeCount;
    private CorrectEngine correctEngine;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_record)
    TextView tvRecord;
    @Bind(R.id.xm_pg_rl_tv_time)
    TextView xmPgRlTvTime;
    @Bind(R.id.xm_pg_rl_iv_record)
    RecordView xmPgRlIvRecord;
    private TimeCount timeCountPlayAudio;
    @Bind(R.id.xm_pg_rl_iv_record_anim)
    ImageView xmPgRlIvRecordAnim;
    @Bind(R.id.rb_percent)
    RoundProgressBar rbPercent;
    @Bind(R.id.pb_small)
    ProgressBar pbSmall;
    public String sequenceNumber;
    @Bind(R.id.xm_pg_tv_restart)
    TextView xmPgTvRestart;
    @Bind(R.id.xm_pg_tv_commit)
    TextView xmPgTvCommit;
    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;

    private ComputerExerciseTonguePresenter presenter;
    private int questionId;
    /**
     * Set when the recorder reports that it has started, and sent as the submit's start time.
     */
    private String mStartTime;
    private int exerciseId;
    private int dayId;
    private int planId;
    private TongueOrCompositionExerciseSubmitResp exerciseSubmitResp;
    private ProgressDialog progressDialog;
    private int moduleItem;
    /**
     * Stays null until the presenter delivers the question; the share-record tap, the explanation
     * menu and the submit all read it.
     */
    private TongueResp tongueResp;
    private String originName;

    @OnClick({R.id.xm_pg_rl_iv_record, R.id.xm_pg_tv_restart, R.id.xm_pg_tv_commit, R.id.tv_record})
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_record:
                // While the small progress bar is showing, taps on the record button are ignored.
                if (pbSmall.getVisibility() == View.VISIBLE) {
                    break;
                }
                // A tap within 500 ms of the previous one is ignored, and it still moves clicktime
                // forward. For example, taps at 0, 300 and 700 ms trigger only the first, since
                // 300−0 and 700−300 are both under 500.
                lasttime = System.currentTimeMillis();
                if (lasttime - clicktime < 500) {
                    clicktime = System.currentTimeMillis();
                    break;
                }
                clicktime = System.currentTimeMillis();
                recorderAndPlay();
                break;
            case R.id.xm_pg_tv_restart:
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "重录");
                restartRecoder();
                break;
            case R.id.xm_pg_tv_commit:
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音提交");
                // For example, stopping after 25 s of elapsed time gives an audioLength of 24,
                // which is under 30, so the submit is refused with a toast.
                if (audioLength < CORRECTSPEECHESLENGTH) {
                    ToastUtil.showPg(this, "提交的口语不能少于" + CORRECTSPEECHESLENGTH + "秒哦");
                    break;
                }
                // If playback is running, status drops to 3 straight away. The stop callback then
                // resets the button and playback timer when it reports code 4, before the upload
                // starts.
                if (4 == status) {
                    status = 3;
                    correctEngine.stopAudio(new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            int code = (Integer) ob[0];
                            if (4 == code) {
                                xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                                timeCountPlayAudio.cancel();
                                timeCountPlayAudio.stopPlayAudioView(xmPgRlTvTime);
                            }
                            return null;
                        }
                    });
                }
                // Only the argument 2 leads to the upload path in commitHomeWork.
                commitHomeWork(2);
                break;
            case R.id.tv_record:
                if (tongueResp == null) {
                    break;
                }
                // Reuses the launching intent, so its extras travel on to the share screen.
                // CLEAR_TOP plus finish leaves this screen off the back stack.
                Intent intent = getIntent();
                intent.setClass(mContext, IndependentTongueShareActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("title", originName);
                intent.putExtra("content", tongueResp.getContent());
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_computer_exercise_tongue);
        // Binding must follow setContentView, because the view lookups search the layout that has
        // just been inflated.
        ButterKnife.bind(this);
        mContext = this;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        revMsg();
        setTitle(originName);
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        presenter = new ComputerExerciseTonguePresenterImpl(mContext);
        presenter.attachView(this);
        // The reply arrives through bindComputerTongueResp, or through isFailure if the request
        // fails.
        presenter.getComputerTongueExercise(1, questionId);
        progressDialog = new ProgressDialog(this);
        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_1);
        initRecorder();
    }

    private void revMsg() {
        // Missing int extras default to 0, and a missing OriginName leaves originName null.
        Intent intent = getIntent();
        moduleItem = intent.getIntExtra("moduleItem", 0);
        originName = intent.getStringExtra("OriginName");
        questionId = intent.getIntExtra("questionId", 0);
        exerciseId = intent.getIntExtra("exerciseId", 0);
        dayId = intent.getIntExtra("dayId", 0);
        planId = intent.getIntExtra("planId", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any recording or playback is stopped before the explanation screen opens. The analysis
        // lists come from the loaded question, so the item does nothing until tongueResp is set.
        if (item.getItemId() == R.id.recommend_more && tongueResp != null) {
            stopRecorderAudioAnim();
            Intent intent = new Intent(mContext, ExplainActivity.class);
            intent.putParcelableArrayListExtra("analysisText", tongueResp.getAnalysisText());
            intent.putParcelableArrayListExtra("analysisAudio", tongueResp.getAnalysisAudio());
            intent.putParcelableArrayListExtra("analysisVideo", tongueResp.getAnalysisVideo());
            startActivity(intent);

        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isBack = false;

    /**
     * Shows the network-failure toast unless isBack is set.
     */
    private void showCommitFailedView() {
        if (isBack) {
            return;
        }
        ToastUtil.showPg(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
    }

    /**
     * 初始化录音相关
     */
    private void initRecorder() {
        // The timer runs for 46000 ms in 1000 ms ticks while the label starts at 45s. When it
        // finishes, the recording is stopped automatically at the limit.
        xmPgRlTvTime.setText("45s");
        timeCount = new TimeCount(46000, 1000, xmPgRlTvTime, 1);
        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // audioPath is the value returned by stopRecorder. The status and buttons change
                // only inside the stop callback.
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
                //用秒数进行判断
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
        super.onPause();
        // Stops any recording or playback while the activity is not in the foreground.
        stopRecorderAudioAnim();
    }

    //提交作业
    private void commitHomeWork(int myStatus) {
        // Blocks duplicate submissions. The flag is cleared on upload failure, on a failed submit
        // request and after a successful submit response.
        if (isCommitHomeWork) {
            return;
        }
        // The progress dialog and the flag stay up until the upload fails, the submit request
        // fails (isFailure) or a submit reply arrives.
        progressDialog.setMessage("正在提交作业...");
        progressDialog.show();
        isCommitHomeWork = true;
        if (myStatus == 2) {
            correctEngine.uploadFile(audioPath, "Audio",
                    audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            // ob[1] equal to 1 marks a successful upload, and ob[2] then carries
                            // the uploaded file's URL, which is sent as the answer content.
                            int isSuccess = (Integer) ob[1];
                            if (1 == isSuccess) {
                                String audioUrl = (String) ob[2];

                                SubmitParam param = new SubmitParam();
                                param.setAudio_length(audioLength);
                                param.setContent(audioUrl);
                                param.setIs_share(0);
                                // Reads tongueResp, so the question must already have been loaded.
                                param.setQuestion_id(tongueResp.getQuestion_id());
                                param.setPlanDayId(dayId);
                                param.setExerciseId(exerciseId);
                                param.setStartTime(mStartTime);
                                param.setEndTime(TimeUtil.getCurrentTimeString());
                                presenter.submitComputerTongueExercise(1,param);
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
     * 录音重做
     */
    private void restartRecoder() {
        // Returns the screen to the idle 45 s state. The recorded file is deleted and audioPath
        // cleared, so playback or a submit needs a new recording.
        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_1);
        xmPgRlIvRecordAnim.setVisibility(View.GONE);
        xmPgRlIvRecordAnim.setImageResource(R.drawable.tpo_btn_tape_0);
        xmPgRlTvTime.setText("45s");
        // A running playback is stopped first, and its timer is cancelled in the callback.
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
        correctEngine.delete(audioPath);
        audioPath = null;
        rbPercent.setProgress(0);
    }

    /**
     * 录音播放逻辑
     */
    private void recorderAndPlay() {
        // Idle to recording. The countdown and mStartTime start only when the recorder reports
        // code 11, so nothing is timed if recording never begins.
        if (1 == status) {
            MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音开始");
            status = 2;
            xmPgRlIvRecord.setBackGroundId(R.drawable.sound_stop_1);
            correctEngine.startRecorder(xmPgRlIvRecord, xmPgRlIvRecordAnim, "pigai", new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (11 == code) {
                        timeCount.start();
                        mStartTime = TimeUtil.getCurrentTimeString();
                    }
                    return null;
                }

            });
        } else if (2 == status) {
            MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音停止");
            status = 3;
            xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
            recordViewShow();
            audioPath = correctEngine.stopRecorder(xmPgRlIvRecord, new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (12 == code) {
                        timeCount.stopRecorderView(xmPgRlTvTime, xmPgRlIvRecordAnim);
                        timeCount.cancel();
                    }
                    return null;
                }
            });
            audioLength = (int) (timeCount.getAudioTimeLength() / 1000 - 1);
        } else if (3 == status) {
            MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音重播开始");
            status = 4;
            xmPgRlIvRecord.setBackGroundId(R.drawable.sound_stop_1);
            timeCountPlayAudio = new TimeCount((audioLength + 1) * 1000, 1000, xmPgRlTvTime, 2);
            correctEngine.playAudio(audioPath, new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    // Code 5 means playback ended by itself, so the status goes back to 3. Code 1
                    // means playback started, which starts the progress animation and timer.
                    if (5 == code) {
                        MobclickAgent.onEvent(getApplicationContext(), "口语批改", "录音重播停止");
                        status = 3;
                        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                    } else if (1 == code) {
                        correctEngine.playAnim(rbPercent);
                        timeCountPlayAudio.start();
                    }
                    return null;
                }

            });
        } else if (4 == status) {
            status = 3;
            correctEngine.stopAudio(new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (4 == code) {
                        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xmPgRlTvTime);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Always returns true. Any recording is stopped before the confirm dialog opens; the first
     * listener closes the dialog and finishes the screen, and the second only closes the dialog.
     */
    private boolean returnBack() {
        stopRecorderAudioAnim();
            MyDialog.showDgLisVocSave(this, "提示", "正在做题，确定放弃？",
                    null, new View.OnClickListener() {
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
    }

    /**
     * 停止所有动画效果
     */
    private void stopRecorderAudioAnim() {
        if (2 == status) {
            status = 3;
            xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
            recordViewShow();
            audioPath = correctEngine.stopRecorder(xmPgRlIvRecord, new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    if (12 == code) {
                        timeCount.stopRecorderView(xmPgRlTvTime, xmPgRlIvRecordAnim);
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
                    int code = (Integer) ob[0];
                    if (4 == code) {
                        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_play_1);
                        timeCountPlayAudio.cancel();
                        timeCountPlayAudio.stopPlayAudioView(xmPgRlTvTime);
                    }
                    return null;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter and releases the engine's timer.
        presenter.detachView();
        correctEngine.destoryTimer();
    }

    @Override
    protected boolean backPress() {
        // The back press is always consumed and sent through the confirm dialog instead of closing
        // the screen directly.
        returnBack();
        return true;
    }

    /**
     * Shown after a successful submit. The first listener publishes through the presenter using
     * the submit's result id, and the reply arrives in bindShareAnswer. The second opens the
     * result screen with from=1 and the reused launching intent.
     */
    private void openReleaseDialog() {
        MyDialog.showDg(mContext, "保存成功", "是否现在发布录音?", "", "稍后再说", "现在发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                presenter.shareExerciseAnswer(1,tongueResp.getQuestion_id(),exerciseSubmitResp.getResult_id());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                Intent intent = getIntent();
                intent.setClass(mContext, ComputerExerciseTongueResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", 1);
                intent.putExtra("OriginName", originName);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public void bindComputerTongueResp(TongueResp tongueResp) {
        // Storing the response enables the share-record tap, the explanation menu and the submit.
        // The bottom bar becomes visible only now.
        this.tongueResp = tongueResp;
        tvContent.setText(tongueResp.getContent());
        // The share count is formatted into the share_record string resource.
        tvRecord.setText(String.format(mContext.getString(R.string.share_record), tongueResp.getShare_count()));
        rlBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindSubmitComputerTongueResp(TongueOrCompositionExerciseSubmitResp tongueOrCompositionExerciseSubmitResp) {
        // Closes the submit progress dialog, keeps the reply for the publish dialog, and only then
        // clears the submit flag.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        exerciseSubmitResp = tongueOrCompositionExerciseSubmitResp;
        openReleaseDialog();
        isCommitHomeWork = false;
    }

    @Override
    public void bindShareAnswer(TongueOrCompositionShareResp tongueOrCompositionShareResp) {
        // Same navigation as tapping tv_record, so the share screen receives the launching
        // intent's extras plus the title and content.
        Intent intent = getIntent();
        intent.setClass(mContext, IndependentTongueShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", originName);
        intent.putExtra("content", tongueResp.getContent());
        startActivity(intent);
        finish();
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Every failure type takes the default branch, including a failed question load. It clears
        // the submit flag, closes the dialog and shows the network message followed by the code.
        switch (type) {
            default:
                isCommitHomeWork = false;
                progressDialog.dismiss();
                ToastUtil.show(mContext, getString(R.string.not_good_net)
                        + " " + code);
                break;
        }
    }


}
