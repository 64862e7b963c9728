/*
 * Shows one shared spoken answer, plays its audio with a seek bar, and lets the user praise it,
 * list and delete comments, and post a comment made of text, a recorded clip or both. Views come
 * from ButterKnife and assignViews. The presenter fetches, deletes and submits comments and
 * praise, then calls back into the bind methods and isFailure, which redraw the screen or reload
 * the list. Two AudioUtil fields play the shared answer and the user's clip, and CorrectEngine
 * records and uploads clips. recordStatus, isHasRecord, audioPath and second tie recording, the
 * release button and submission together, and one Handler carries both the recording second count
 * and the playback progress ticks.
 */
package com.alnoria.toefl.module.exercise.comment.tongue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.recordview.widget.RecordView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.RoundProgressBar;

import in.srain.cube.diskcache.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TongueCommentActivity extends BaseActivity implements TongueCommentView, View.OnClickListener {
    @Bind(R.id.v_top)
    View vTop;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.sb_progress)
    SeekBar sbProgress;
    @Bind(R.id.tv_start)
    TextView tvStart;
    @Bind(R.id.tv_nodata)
    TextView tvNoData;
    @Bind(R.id.tv_end)
    TextView tvEnd;
    @Bind(R.id.rl_audio)
    RelativeLayout rlAudio;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.tv_awesome)
    TextView tvAwesome;
    @Bind(R.id.rv_content)
    RecyclerView rvContent;
    @Bind(R.id.iv_awesome)
    ImageView ivAwesome;
    @Bind(R.id.iv_comment)
    ImageView ivComment;
    @Bind(R.id.rl_awesome)
    RelativeLayout rlAwesome;
    @Bind(R.id.rl_comment)
    RelativeLayout rl_comment;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    private Context mContext;
    private TongueCommentPresenter presenter;
    /**
     * The shared answer read from the intent by revMsg; init and most handlers read it, so it must
     * be set before anything else uses it.
     */
    private ShareRecordResp.ResultsBean recordResp;
    private AudioUtil exercisePlayer;
    private AudioUtil recordingPlayer;
    /**
     * True once the shared audio has started loading into exercisePlayer; play clicks then toggle
     * pause and start instead of downloading again, and completion clears it.
     */
    private boolean isDownAudio;
    /**
     * Milliseconds added to the seek bar on each 250 ms tick, computed when playback starts.
     */
    private int interval;
    private Timer timer;
    private String audioUrl;
    private TongueCommentAdapter mAdapter;
    private RelativeLayout rlCommentTool;
    //    评论工具栏头部
    private LinearLayout llRelease;
    private RelativeLayout rlCommentAudio;
    private ImageView ivRecord;
    private EditText etComment;
    private TextView tvRelease;

    //  点击录音时
    private RelativeLayout rlRecording;
    private RelativeLayout rlFinish;
    private TextView tvSecond;

    //   点击录音按钮时
    private TextView tvRecord;
    private RelativeLayout xmPgRlCenter;
    private RecordView xmPgRlIvRecord;
    private ImageView xmPgRlIvRecordAnim;
    private ImageView ivRed;
    private TextView tvRestart;
    private ImageView ivPlayerAnim;
    private RoundProgressBar rbPercent;
    private AnimationDrawable playerAnim;
    private ProgressDialog progressDialog;
    private TextView xmPgRlTvTime;

    /**
     * Recording limit in seconds: 600, compared against second by the handler.
     */
    private final int MAXAUDIOLENGTH = 10 * 60;
    /**
     * Local file of the finished comment recording, returned by stopRecorder; null or empty means
     * a text-only comment.
     */
    private String audioPath;
    private CorrectEngine correctEngine;
    /**
     * 1 means idle or finished and 2 means recording; only the startRecorder callback sets 2 and
     * only the stopRecorder callback sets it back.
     */
    private int recordStatus = 1;//当前是录音还是完成状态

    /**
     * Seconds recorded so far, incremented by the handler and sent as the comment's audio length.
     */
    private int second = 0;
    private int page = 1;
    /**
     * With page 1 and a page size of 10000, one request loads the whole comment list.
     */
    private int pageSize = 10000;
    /**
     * Whether a finished recording exists; together with non-empty text it decides whether the
     * release button is enabled.
     */
    private boolean isHasRecord = false;


    //录音计时
    Handler handler = new Handler() {
        // Each message from the recording timer adds one second and updates the on-screen count;
        // at 600 seconds the handler stops the recorder itself. The playback runnable is posted to
        // this same handler, but posted runnables run directly and never reach handleMessage, so
        // they don't advance second.
        public void handleMessage(android.os.Message msg) {
            second++;
            xmPgRlTvTime.setText(second + "''");
            if (second >= MAXAUDIOLENGTH) {
                stopRecorder();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Playback progress tick: it reposts itself every 250 ms before updating, so removing it from
     * the handler is the only way to stop it. Example: a 60000 ms clip with audio_length 60 gives
     * interval 250, so each tick moves the bar by 250 ms; the start label stops updating once
     * progress passes the stated length.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //each 250ms will be run
            handler.postDelayed(this, 250);
            int progress = sbProgress.getProgress() + interval;
            if (progress <= recordResp.getAudio_length() * 1000) {
                tvStart.setText(TimeUtil.getTimeCount(progress));
            }
            sbProgress.setProgress(progress);
        }
    };

    @Override
    protected void loadViewLayout() {
        // The content view must exist before ButterKnife.bind looks fields up in it; adjust-resize
        // lets the window shrink when the keyboard opens so the comment bar stays above it.
        setContentView(R.layout.tongue_comment_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mContext = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void findView() {
        // assignViews runs first so the plain findViewById fields exist before any listener
        // touches them.
        assignViews();
        presenter = new TongueCommentPresenterImpl(mContext);
        presenter.attachView(this);
        exercisePlayer = AudioUtil.getInstance();
        recordingPlayer = AudioUtil.getInstance();
    }

    private void assignViews() {
        rlCommentTool = (RelativeLayout) findViewById(R.id.rl_comment_tool);
        llRelease = (LinearLayout) findViewById(R.id.ll_release);
        rlCommentAudio = (RelativeLayout) findViewById(R.id.rl_comment_audio);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvRelease = (TextView) findViewById(R.id.tv_release);
        rlRecording = (RelativeLayout) findViewById(R.id.rl_recording);
        rlFinish = (RelativeLayout) findViewById(R.id.rl_finish);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        xmPgRlTvTime = (TextView) findViewById(R.id.xm_pg_rl_tv_time);
        tvRestart = (TextView) findViewById(R.id.tv_restart);
        xmPgRlIvRecord = (RecordView) findViewById(R.id.xm_pg_rl_iv_record);
        xmPgRlCenter = (RelativeLayout) findViewById(R.id.xm_pg_rl_center);
        xmPgRlIvRecordAnim = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_anim);
        ivPlayerAnim = (ImageView) findViewById(R.id.iv_player_anim);
        ivRed = (ImageView) findViewById(R.id.iv_red);
        rbPercent = (RoundProgressBar) findViewById(R.id.rb_percent);
        // The cast requires the player icon's background in the layout to be an AnimationDrawable,
        // or this line throws.
        playerAnim = (AnimationDrawable) ivPlayerAnim.getBackground();

        // Release stays disabled until text is typed or a recording finishes.
        tvRelease.setEnabled(false);
    }

    @Override
    protected void setListener() {
        ivPlay.setOnClickListener(this);
        rlAwesome.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        setDialogListener();

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            //这里是被拖动的过程中回调的方法，带有时实进度参数
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's max is the clip duration in ms (set on start), so progress is a
                // position in ms passed straight to seekTo.
                int progress = seekBar.getProgress();
                if (progress <= recordResp.getAudio_length() * 1000) {
                    tvStart.setText(TimeUtil.getTimeCount(progress));
                }
                exercisePlayer.seekTo(progress);
            }
        });

        exercisePlayer.setOnAfterTheStartListener(new AudioUtil.OnAfterTheStartListener() {
            @Override
            public void onBeforeTheStart(MediaPlayer mp) {
                // Marks the audio as loaded so later play clicks toggle instead of downloading
                // again, and rewinds the bar to zero.
                isDownAudio = true;
                sbProgress.setProgress(0);
            }

            @Override
            public void onAfterTheStrat(MediaPlayer mp) {
                // Stops any comment clip in the list so only one audio source plays at a time.
                if (mAdapter != null) {
                    mAdapter.stopAudio();
                }
                ivPlay.setImageResource(R.drawable.selector_tpo_listen_pause_button);
                int duration = mp.getDuration();
                // Milliseconds per second of stated length, divided by four to match the 250 ms
                // tick; for example 90000 ms over 90 s gives 250.
                interval = duration / recordResp.getAudio_length() / 4;

                sbProgress.setMax(duration);
                // The first tick comes after 500 ms, then the runnable repeats every 250 ms.
                handler.postDelayed(runnable, 500);
            }
        });

        exercisePlayer.setOnAfterPauseListener(new AudioUtil.OnAfterThePauseListener() {
            @Override
            public void onAfterThePause(MediaPlayer mp) {
                ivPlay.setImageResource(R.drawable.selector_tpo_listen_play_button);
                // Removing the runnable freezes the bar at its current position until playback
                // starts again.
                handler.removeCallbacks(runnable);
            }
        });

        exercisePlayer.setOnAfterTheStopListener(new AudioUtil.OnAfterTheStopListener() {
            @Override
            public void onAfterTheStop(MediaPlayer mp) {
                ivPlay.setImageResource(R.drawable.selector_tpo_listen_play_button);
                handler.removeCallbacks(runnable);
            }
        });
        //监听播放完毕
        exercisePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlay.setImageResource(R.drawable.selector_tpo_listen_play_button);
                // Snaps the label and bar to the end, since the last tick may land short of the
                // duration.
                tvStart.setText(TimeUtil.getTimeCount(recordResp.getAudio_length() * 1000));
                sbProgress.setProgress(mp.getDuration());
                handler.removeCallbacks(runnable);
                // Clearing the flag sends the next play click through the download step again,
                // which plays an already-downloaded file directly.
                isDownAudio = false;
            }
        });

        recordingPlayer.setOnAfterTheStartListener(new AudioUtil.OnAfterTheStartListener() {
            @Override
            public void onAfterTheStrat(MediaPlayer mp) {
                playerAnim.start();
            }

            @Override
            public void onBeforeTheStart(MediaPlayer mp) {

            }
        });
        recordingPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Whether the clip ends or is stopped, the speaker animation is returned to its
                // first frame.
                resetPlayerAnim();
            }
        });

        recordingPlayer.setOnAfterTheStopListener(new AudioUtil.OnAfterTheStopListener() {
            @Override
            public void onAfterTheStop(MediaPlayer mp) {
                resetPlayerAnim();
            }
        });

    }

    /**
     * Registers the comment tool's clicks, which onClick routes by view id; it depends on
     * assignViews having filled these fields.
     */
    private void setDialogListener() {
        ivRecord.setOnClickListener(this);
        etComment.setOnClickListener(this);
        tvRestart.setOnClickListener(this);
        xmPgRlIvRecord.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        rlCommentAudio.setOnClickListener(this);
        rlCommentTool.setOnClickListener(this);

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Release is enabled whenever there is text or a finished recording, and disabled
                // only when both are missing.
                if (s.length() > 0 || isHasRecord) {
                    tvRelease.setEnabled(true);
                } else if (s.length() <= 0 && !isHasRecord) {
                    tvRelease.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void init() {
        // revMsg must run first, because every later line in init reads recordResp.
        revMsg();
        setTitle(getString(R.string.exercise_result_detail));
//      初始化录音引擎
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);

        String audioLength = TimeUtil.convertTime2(recordResp.getAudio_length());
        tvEnd.setText(audioLength);
        // is_praise of 1 means already praised, which selects the icon.
        if (recordResp.getIs_praise() == 1) {
            ivAwesome.setSelected(true);
        } else {
            ivAwesome.setSelected(false);
        }
        tvAwesome.setText(String.format(getString(R.string.count_awesome), recordResp.getPraise_amount()));
        // Loads every comment at once because pageSize is 10000; the result arrives in
        // bindComment.
        presenter.getComment(recordResp.getType(), recordResp.getAnswerId(), page, pageSize);
        // Created here and used by postAComment and the submit callbacks, which check for null
        // before dismissing.
        progressDialog = new ProgressDialog(this);
    }

    private void revMsg() {
        Intent intent = getIntent();
        recordResp = intent.getParcelableExtra("recordResp");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play://播放分享的录音
                playExerciseAudio();
                break;
            case R.id.xm_pg_rl_iv_record://开始录音
                recorderStartAndStop();
                break;
            case R.id.tv_restart://重录
                reRecording();
                break;
            case R.id.et_comment:
                // Tapping the text box hides both recording panels, but only when not recording.
                if (recordStatus == 1) {
                    rlRecording.setVisibility(View.GONE);
                    rlFinish.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_awesome:
                // Praises when not yet praised and withdraws otherwise; the result arrives in
                // bindAnwesomeSuccess or bindAnwesomeFailure.
                boolean shouldPraise = recordResp.getIs_praise() == 0 ? true : false;
                presenter.isAnwesome(recordResp.getShare_id(), shouldPraise);
                break;
            case R.id.rl_comment:
                etComment.requestFocus();
                rlCommentTool.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_release:
                postAComment(v);
                break;
            case R.id.iv_record:
                showRecordingBtn(v);
                break;
            case R.id.rl_comment_audio:
                palyAndStopAudio(audioPath);
                break;
        }
    }

    @Override
    public void bindComment(TongueCommentResp resp) {
        // Builds a fresh adapter on each load, so reloads after delete and submit replace the
        // whole list; a null or empty list shows the no-data text and clears the adapter.
        List<TongueCommentResp.CommentListBean> commentList = resp.getCommentList();
        if (commentList != null && commentList.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            mAdapter = new TongueCommentAdapter(mContext, commentList);
            mAdapter.setCallBack(new TongueCommentAdapter.CallBack() {
                @Override
                public void delComment(int id) {
                    presenter.delComment(id);
                }

                @Override
                public void pauseAudio() {
                    // Pauses the shared answer only if it has been loaded, so a comment clip
                    // starting doesn't touch an unloaded player.
                    if (isDownAudio) {
                        exercisePlayer.pauseAudio();
                    }

                }
            });
            rvContent.setLayoutManager(new LinearLayoutManager(mContext));
            rvContent.setAdapter(mAdapter);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            rvContent.setAdapter(null);

        }

    }

    @Override
    public void bindDelComment(BaseResp baseResp) {
        // Refetches the full list so the deleted comment disappears.
        presenter.getComment(recordResp.getType(), recordResp.getAnswerId(), page, pageSize);
        ToastUtil.show(mContext, "删除成功");
    }

    @Override
    public void bindSubmitComment(BaseResp baseResp) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        rlCommentTool.setVisibility(View.GONE);
        // Clears text, clip path, seconds and the release button so the next comment starts empty.
        resetCommentTool();
        presenter.getComment(recordResp.getType(), recordResp.getAnswerId(), page, pageSize);
        ToastUtil.show(mContext, "发布成功");
    }

    @Override
    public void bindAnwesomeSuccess(BaseResp baseResp) {
        // Marks the answer praised and adds one to the count; for example 4 becomes 5.
        ivAwesome.setSelected(true);
        recordResp.setIs_praise(1);
        recordResp.setPraise_amount(recordResp.getPraise_amount() + 1);
        tvAwesome.setText(String.format(getString(R.string.count_awesome), recordResp.getPraise_amount()));
    }

    @Override
    public void bindAnwesomeFailure(BaseResp baseResp) {
        // Sets the unpraised state, subtracts one from the stored count, then redraws the label.
        ivAwesome.setSelected(false);
        recordResp.setIs_praise(0);
        recordResp.setPraise_amount(recordResp.getPraise_amount() - 1);
        tvAwesome.setText(String.format(getString(R.string.count_awesome), recordResp.getPraise_amount()));
    }

    private void postAComment(View v) {
        // Nothing happens while recording; the clip has to be finished first.
        if (recordStatus == 2) {
        } else {
            String commentTxt = etComment.getText().toString();
            // Needs a recording or non-blank text; whitespace-only text without a clip shows the
            // empty-content toast instead.
            if (isHasRecord || commentTxt.trim().length() > 0) {
                progressDialog.setMessage("正在加载...");
                progressDialog.show();
                hideSoftInput(v);
                // Without a clip path the comment goes straight to the presenter with no audio;
                // otherwise the clip is uploaded first and the comment is submitted only after the
                // upload succeeds.
                if (TextUtils.isEmpty(audioPath)) {
                    TongueCommentParam param = new TongueCommentParam();
                    param.setAnswerId(recordResp.getAnswerId());
                    param.setAudioLength(second);
                    param.setCommentAudio(null);
                    param.setCommentTxt(commentTxt);
                    param.setFromType("android");
                    param.setQuestionId(recordResp.getQuestion_id());
                    param.setType(recordResp.getType());
                    param.setShareId(recordResp.getShare_id());
                    param.setBeUserId(recordResp.getUser_id());
                    presenter.submitComment(param);
                } else {
                    // The upload name is the file name without folder or extension, so
                    // /a/b/rec.mp3 gives rec. In the callback the second value is the success
                    // flag, where 1 means uploaded, and the third is the audio reference stored
                    // with the comment.
                    correctEngine.uploadFile(audioPath, "Audio", audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... ob) {
                            int isSuccess = (int) ob[1];
                            if (1 == isSuccess) {
                                TongueCommentParam param = new TongueCommentParam();
                                String commentAudio = (String) ob[2];
                                param.setAnswerId(recordResp.getAnswerId());
                                param.setAudioLength(second);
                                param.setCommentAudio(commentAudio);
                                param.setCommentTxt(commentTxt);
                                param.setFromType("android");
                                param.setQuestionId(recordResp.getQuestion_id());
                                param.setType(recordResp.getType());
                                param.setShareId(recordResp.getShare_id());
                                param.setBeUserId(recordResp.getUser_id());
                                presenter.submitComment(param);
                            } else {
//                          上传录音失败
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtil.show(mContext, "上传录音失败");
                            }
                            return null;

                        }
                    }, -1);
                }
            } else {
                ToastUtil.show(mContext, "评论内容不能为空,请重新输入");
            }
        }

    }

    private void reRecording() {
        // Asks for confirmation first; the callback then deletes the clip file, clears the clip
        // state and shows the record panel again.
        MyDialog.showBackDialog(mContext, "重录将删除之前的录音?", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                ToastUtil.show(mContext, "重录");
                isHasRecord = false;
                ivRed.setVisibility(View.GONE);
                second = 0;
                xmPgRlTvTime.setText(second + "''");
                try {
                    // deleteIfExists can throw IOException; a failure is only printed and the path
                    // is cleared anyway.
                    FileUtils.deleteIfExists(new File(audioPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                audioPath = null;
//              两个布局(录音区xm_pg_rl_iv_record和录音提示区rl_finish)只能显示一个
                rlFinish.setVisibility(View.GONE);
                rlRecording.setVisibility(View.VISIBLE);
                xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_1);
                tvRecord.setText("点击录音");
                // Release stays enabled if text remains, since the comment can still go out
                // without a clip.
                if (etComment.getText().toString().trim().length() <= 0) {
                    tvRelease.setEnabled(false);
                }
                return null;
            }
        });
    }

    /**
     * Opens the recording area only when not recording: the finish panel if a clip exists,
     * otherwise the record panel, so only one of the two shows.
     */
    private void showRecordingBtn(View v) {
        //              此时出现录音界面
        if (recordStatus == 1) {
            hideSoftInput(v);
            if (isHasRecord) {
                rlFinish.setVisibility(View.VISIBLE);
                rlRecording.setVisibility(View.GONE);
            } else {
                rlFinish.setVisibility(View.GONE);
                rlRecording.setVisibility(View.VISIBLE);
            }
        }
    }

    private void playExerciseAudio() {
        // The first press, or the first after completion, fetches the audio; later presses toggle
        // pause and start on the loaded player.
        if (!isDownAudio) {
            audioUrl = recordResp.getContent();
            requestPermission();
        } else {
            if (exercisePlayer.isPlaying()) {
                exercisePlayer.pauseAudio();
            } else {
                exercisePlayer.startAudio();
            }
        }
    }

    private void requestPermission() {
        // Without read permission this only requests it, so playback doesn't start from this call.
        if (PermissionHelper.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            downAudioFile(audioUrl);
        } else {
            PermissionHelper.askPermission(this, "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    private void downAudioFile(String audioUrl) {
        // Plays the existing or the newly downloaded file alike; a failed download does nothing,
        // so the play button stays idle.
        DownLoadUtils.downFile(audioUrl, new CallBackResponse() {
            @Override
            public void fileAlreadyExists(String filePath) {
                exercisePlayer.playAudio(filePath);
            }

            @Override
            public void success(String filePath) {
                exercisePlayer.playAudio(filePath);
            }

            @Override
            public void failure(Throwable t, int errorNo, String strMsg) {
            }
        });
    }


    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);    //隐藏键盘
    }

    private void palyAndStopAudio(String filePath) {
        // Tapping the clip area toggles: stop if playing, otherwise play the recorded file.
        if (recordingPlayer.isPlaying()) {
            recordingPlayer.stopAudio();
        } else {
            recordingPlayer.playAudio(filePath);
        }

    }

    private void resetPlayerAnim() {
        if (playerAnim != null) {
            playerAnim.stop();
            // stop leaves the current frame showing; setVisible with restart true rewinds to the
            // first frame.
            playerAnim.setVisible(true, true);//恢复inactive图片
        }
    }

    /**
     * 开始录音和停止录音
     */
    private void recorderStartAndStop() {
        // Before recording, pauses the shared answer and stops comment clips so no other audio
        // plays during the recording.
        if (1 == recordStatus) {
            if (exercisePlayer.isPlaying()) {
                exercisePlayer.pauseAudio();
            }
            if (mAdapter != null) {
                mAdapter.stopAudio();
            }
            startRecorder();
        } else if (2 == recordStatus) {
            stopRecorder();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecorder() {
        // audioPath takes the path the engine returns. The callback switches to the finished
        // state, shows the clip length and finish panel, enables release and gives focus back to
        // the text box. It is reached by a second tap, by the 600-second limit or by onPause.
        audioPath = correctEngine.stopRecorder(xmPgRlIvRecord, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {

                isHasRecord = true;
                recordStatus = 1;
                tvSecond.setText(TimeUtil.convertTime3(second));
                rlRecording.setVisibility(View.GONE);
                rlFinish.setVisibility(View.VISIBLE);
                ivRed.setVisibility(View.VISIBLE);
                tvRelease.setEnabled(true);
                etComment.setFocusable(true);
                etComment.setFocusableInTouchMode(true);
                etComment.requestFocus();
                // Stops the per-second messages, so second keeps the final clip length that is
                // sent with the comment.
                timer.cancel();
                return null;
            }
        });
    }

    /**
     * 开始录音
     */
    private void startRecorder() {
        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_2);
        correctEngine.startRecorder(xmPgRlIvRecord, xmPgRlIvRecordAnim, "pigai", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                // Only a first callback value of 11 switches to recording; any other value leaves
                // recordStatus at 1 and starts no timer.
                int code = (int) ob[0];
                if (11 == code) {
                    recordStatus = 2;
//                  计时
                    second = 0;
                    // The text box can't take focus while recording; stopRecorder gives
                    // focusability back.
                    etComment.setFocusable(false);
                    etComment.setFocusableInTouchMode(false);
                    tvRecord.setText("点击完成");
                    timer = new Timer();
                    // The timer thread only sends a message, first after one second and then each
                    // second; the handler does the counting and view updates on its own thread.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }, 1000, 1000);
                }
                return null;
            }
        });
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Only failure type 532 is handled: it closes the progress dialog and shows a failure
        // toast. Other types are ignored.
        switch (type) {
            case 532:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    ToastUtil.show(mContext, "提交失败");
                }
                break;
        }
    }

    @Override
    protected boolean backPress() {
        // An enabled release button means unsent text or a clip, so leaving asks for confirmation,
        // and on confirm the tool is cleared before the normal back handling. True is returned
        // either way.
        if (tvRelease.isEnabled()) {
            MyDialog.showBackDialog(mContext, "还有未发布内容，是否确认退出?", "退出", new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... ob) {
                    rlCommentTool.setVisibility(View.GONE);
                    resetCommentTool();
                    return TongueCommentActivity.super.backPress();
                }
            });
        } else {
            super.backPress();
        }
        return true;
    }

    private void resetCommentTool() {
        // Puts every piece of comment state back to its start value; recordStatus is left as it
        // is.
        second = 0;
        isHasRecord = false;
        audioPath = null;
        etComment.setText("");
        ivRed.setVisibility(View.GONE);
        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_1);
        xmPgRlTvTime.setText(second + "''");
        tvRecord.setText("点击录音");
        tvRelease.setEnabled(false);
        tvSecond.setText(TimeUtil.convertTime3(second));
        rlFinish.setVisibility(View.GONE);
        rlRecording.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops all three audio sources, and a recording in progress is stopped
        // so its clip and state are kept.
        exercisePlayer.stopAudio();
        recordingPlayer.stopAudio();
        if (mAdapter != null) {
            mAdapter.stopAudio();
        }
        if (2 == recordStatus) {
            stopRecorder();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind nulls the ButterKnife fields, and detachView detaches this view from the
        // presenter.
        ButterKnife.unbind(this);
        presenter.detachView();
    }

}
