/*
 * Shows one shared written answer taken from the launching intent, with its author, word count,
 * praise count and time spent, and lists its comments loaded through the presenter. The user can
 * praise or unpraise the answer and publish a comment made of text, a voice recording, or both.
 * The presenter reports back through the bind* methods and isFailure, and each change to the
 * comments triggers a full reload. Recording toggles recordStatus between 1 and 2, a timer feeds
 * second through handler, and stopRecorder sets audioPath and isHasRecord. Those fields, with the
 * text, decide whether release is enabled and what gets submitted.
 */
package com.alnoria.toefl.module.exercise.comment.composition;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.recordview.widget.RecordView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentParam;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.CircularImage;
import com.alnoria.toefl.widgets.RoundProgressBar;

import in.srain.cube.diskcache.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：点评页面
 */

public class CompositionCommentActivity extends BaseActivity implements CompositionCommentView, View.OnClickListener {

    private Context mContext;
    private RecordView xmPgRlIvRecord;
    private ImageView xmPgRlIvRecordAnim;
    private TextView tvRelease;
    /**
     * Obtained in init from BeanFactory; it records, plays and uploads audio. For recording and
     * playback it reports through CallBackInterfaceZdy, whose first argument is an int code.
     */
    private CorrectEngine correctEngine;
    private EditText etComment;
    /**
     * Holds the path returned by stopRecorder. When it is empty, release submits text only;
     * otherwise the file is uploaded first. Re-record and reset set it back to null.
     */
    private String audioPath;
    private TextView xmPgRlTvTime;
    private TextView tvRestart;
    private TextView tvRecord;
    private TextView tvSpendTime;
    private TextView tvSecond;
    private ImageView ivRecord;
    private RelativeLayout rlFinish;
    private RelativeLayout rlRecording;
    private RelativeLayout rlCommentAudio;
    private AnimationDrawable playerAnim;
    private Timer timer;
    /**
     * Measured in handler ticks of one second each, so 600 ends a recording after about ten
     * minutes.
     */
    private final int MAXAUDIOLENGTH = 600;
    // 1：未录音，2：录音中
    private int recordStatus = 1;
    /**
     * Counts seconds of the current recording through handler and is shown as, for example, 12''.
     * It is sent as the audio length on release and is reset to 0 when recording starts, on
     * re-record and on reset.
     */
    private int second = 0;
    private ImageView ivPlayerAnim;
    /**
     * Toggle for local playback of the recorded comment. playAudio sets it to true; stopAudio, or
     * playback reporting code 5, sets it to false.
     */
    private boolean isPlaying;
    @Bind(R.id.rl_top)
    RelativeLayout rlTop;
    @Bind(R.id.iv_header)
    CircularImage ivHeader;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_caption)
    TextView tvCaption;
    @Bind(R.id.ll_comment)
    LinearLayout llComment;
    @Bind(R.id.rv_comment)
    RecyclerView rvComment;
    @Bind(R.id.iv_awesome)
    ImageView ivAwesome;
    @Bind(R.id.tv_awesome)
    TextView tvAwesome;
    @Bind(R.id.rl_awesome)
    RelativeLayout rlAwesome;
    @Bind(R.id.iv_comment)
    ImageView ivComment;
    @Bind(R.id.rl_comment)
    RelativeLayout rlComment;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    private RelativeLayout rlCommentTool;
    private LinearLayout llRelease;
    private RelativeLayout xmPgRlCenter;
    private ImageView ivRed;
    private RoundProgressBar rbPercent;
    private ProgressBar pbSmall;
    private ShareRecordResp.ResultsBean recordResp;
    private CompositionCommentAdapter mAdapter;
    /**
     * Every request asks for page 1 with a size of 10000, and each refresh after a delete or
     * submit reuses the same pair.
     */
    private int page = 1;
    private int pageSize = 10000;
    private TongueCommentResp resp;
    private CompositionCommentPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * True from a finished recording until re-record or reset. Either this flag or non-empty text
     * keeps tvRelease enabled.
     */
    private boolean isHasRecord = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.composition_comment_activity);
        mContext = this;
        ButterKnife.bind(this);
    }

    /**
     * assignViews must run before setListener and init, which use the views it finds. The
     * presenter attached here is the one that init and the click handlers call.
     */
    @Override
    protected void findView() {
        assignViews();
        presenter = new CompositionCommentPresenterImpl(mContext);
        presenter.attachView(this);
    }


    @Override
    protected void setListener() {
        rlAwesome.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        setDialogListener();
    }

    /**
     * Routes the comment tool views, all found in assignViews, to onClick.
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
                // Release is enabled when there is text or a finished recording; for example,
                // empty text with isHasRecord true still enables it. Only when both are missing is
                // it disabled.
                if (s.length() > 0 || isHasRecord) {
                    tvRelease.setEnabled(true);
                } else if (s.length() <= 0 && !isHasRecord) {
                    tvRelease.setEnabled(false);
                }
            }
        });
    }

    /**
     * revMsg must run first, because every later line reads recordResp. The comment request at the
     * end answers in bindComment.
     */
    @Override
    protected void init() {
        setTitle(getString(R.string.exercise_result_detail));
        revMsg();
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        // Counts the words of the answer text and shows the number through a format string.
        int wordNum = ArithmeticUtils.getWordsNum(recordResp.getContent());
        tvCount.setText(getString(R.string.vocabulary_num, wordNum));
        // An is_praise of 1 selects the praise icon. onClick reads the same flag to decide which
        // way the next praise request goes.
        if (recordResp.getIs_praise() == 1) {
            ivAwesome.setSelected(true);
        } else {
            ivAwesome.setSelected(false);
        }
        tvName.setText(recordResp.getNickname());
        tvAwesome.setText(String.format(getString(R.string.count_awesome), recordResp.getPraise_amount()));
        tvContent.setText(recordResp.getContent());
        // An empty avatar leaves the header image as the layout defines it.
        if (!TextUtils.isEmpty(recordResp.getAvatar())) {
            ImageLoader.getInstance().displayImage(recordResp.getAvatar(), ivHeader);
        }
        // A spend time of 0 leaves tvSpendTime unchanged.
        long spendTime = recordResp.getSpendTime();
        if (spendTime != 0) {
            String time = TimeUtil.getConsumeTime(spendTime);
            tvSpendTime.setText(String.format(getString(R.string.spend_time), time));
        }
        presenter.getComment(recordResp.getType(), recordResp.getAnswerId(), page, pageSize);
        // The dialog is created only here, so release clicks and bindSubmitComment depend on init
        // having run.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * The launching intent must carry a parcelable under the key recordResp.
     */
    private void revMsg() {
        recordResp = getIntent().getParcelableExtra("recordResp");
    }


    /**
     * Builds a new adapter on every reply, so a refresh after a delete or submit replaces the
     * whole list. The adapter's delete callback goes to presenter.delComment, and the result
     * returns in bindDelComment.
     */
    @Override
    public void bindComment(TongueCommentResp resp) {
        this.resp = resp;
        final List<TongueCommentResp.CommentListBean> commentList = resp.getCommentList();
        // A null or empty list hides the section but keeps any earlier mAdapter, which onPause and
        // recorderStartAndStop still tell to stop.
        if (commentList != null && commentList.size() > 0) {
            mAdapter = new CompositionCommentAdapter(mContext, commentList);
            mAdapter.setCallBack(new CompositionCommentAdapter.CallBack() {
                @Override
                public void delComment(int id) {
                    presenter.delComment(id);
                }
            });
            llComment.setVisibility(View.VISIBLE);
            rvComment.setLayoutManager(new LinearLayoutManager(mContext));
            rvComment.setAdapter(mAdapter);
        } else {
            llComment.setVisibility(View.GONE);
        }
    }

    /**
     * mAdapter.downAudioFile runs only when the first result is granted, and it uses mAdapter
     * directly. A denial shows the storage permission message instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mAdapter.downAudioFile();
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    /**
     * Reloads the whole list instead of removing the row locally.
     */
    @Override
    public void bindDelComment(BaseResp baseResp) {
        presenter.getComment(recordResp.getType(), recordResp.getAnswerId(), page, pageSize);
        ToastUtil.show(mContext, "删除成功");
    }

    /**
     * Closes the wait dialog, hides and clears the comment tool, then reloads the comments so the
     * new one appears.
     */
    @Override
    public void bindSubmitComment(BaseResp baseResp) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        rlCommentTool.setVisibility(View.GONE);
        resetCommentTool();
        presenter.getComment(recordResp.getType(), recordResp.getAnswerId(), page, pageSize);
        ToastUtil.show(mContext, "发布成功");
    }

    /**
     * Returns the tool to its empty state: no text, no recording, counter 0, release disabled and
     * both recording panels hidden. Used after a successful submit and when backing out with
     * unsent content. It neither deletes the audio file nor changes recordStatus.
     */
    private void resetCommentTool() {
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


    /**
     * Marks the answer praised locally and adds one to the count, so 4 becomes 5, then rewrites
     * the label.
     */
    @Override
    public void bindAnwesomeSuccess(BaseResp baseResp) {
        ivAwesome.setSelected(true);
        recordResp.setIs_praise(1);
        recordResp.setPraise_amount(recordResp.getPraise_amount() + 1);
        tvAwesome.setText(String.format(getString(R.string.count_awesome), recordResp.getPraise_amount()));
    }

    /**
     * Clears the praised flag and subtracts one from the local count, so 5 becomes 4.
     */
    @Override
    public void bindAnwesomeFailure(BaseResp baseResp) {
        ivAwesome.setSelected(false);
        recordResp.setIs_praise(0);
        recordResp.setPraise_amount(recordResp.getPraise_amount() - 1);
        tvAwesome.setText(String.format(getString(R.string.count_awesome), recordResp.getPraise_amount()));
    }


    /**
     * The returned path is stored at once. The callback then sets recordStatus back to 1, marks a
     * recording as present, shows the finished panel with its duration, makes the text box
     * editable again and cancels the tick timer. Reached by a second tap on the record view, by
     * onPause, or by handler at MAXAUDIOLENGTH.
     */
    private void stopRecorder() {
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
                timer.cancel();
                return null;
            }
        });
    }

    /**
     * The record view background changes at once. Status, counter, text lock and timer change only
     * when the engine's callback reports code 11; otherwise recordStatus stays 1.
     */
    private void startRecorder() {
        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_2);
        correctEngine.startRecorder(xmPgRlIvRecord, xmPgRlIvRecordAnim, "pigai", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                if (11 == code) {
                    recordStatus = 2;
                    second = 0;
                    // The text box stays unfocusable while recording, and stopRecorder's callback
                    // restores it.
                    etComment.setFocusable(false);
                    etComment.setFocusableInTouchMode(false);
                    tvRecord.setText("点击完成");
                    timer = new Timer();
                    // The first tick comes after 1000 ms and then every 1000 ms. The task runs off
                    // the main thread, so it only posts to handler.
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

    /**
     * Created with the default constructor while the activity is built, so it runs on the main
     * thread and may update views. Every message adds one second, whatever its what value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            second = second + 1;

            xmPgRlTvTime.setText(second + "''");

            // When the count reaches the limit, the 600th tick calls stopRecorder itself.
            if (second >= MAXAUDIOLENGTH) {
                stopRecorder();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Uses the clicked view's window token to close the keyboard.
     */
    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Branches on recordStatus. In state 1 it first stops any comment audio the list is playing,
     * then starts recording; in state 2 it stops recording.
     */
    private void recorderStartAndStop() {
        if (1 == recordStatus) {
            if (mAdapter != null) {
                mAdapter.stopAudio();
            }
            startRecorder();
        } else if (2 == recordStatus) {
            stopRecorder();
        }
    }

    /**
     * Chooses between stopping and starting playback of the local recording from isPlaying.
     */
    private void palyAndStopAudio(String filePath) {
        if (isPlaying) {
            stopAudio();
        } else {
            playAudio(filePath);
        }
    }

    /**
     * isPlaying is set before the engine answers. Code 1 starts the speaker animation, and code 5
     * clears the flag and resets the animation.
     */
    private void playAudio(String filePath) {
        isPlaying = true;
        correctEngine.playAudio(filePath, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                if (1 == code) {
                    playerAnim.start();
                } else if (5 == code) {
                    isPlaying = false;
                    resetPlayerAnim();
                }
                return null;
            }
        });
    }

    /**
     * Clears isPlaying at once, but the animation resets only when the engine reports code 4.
     */
    private void stopAudio() {
        isPlaying = false;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int) ob[0];
                if (4 == code) {
                    resetPlayerAnim();
                }
                return null;
            }
        });
    }

    /**
     * Stopping and then calling setVisible with restart true puts the frame animation back on its
     * first frame.
     */
    private void resetPlayerAnim() {
        if (playerAnim != null) {
            playerAnim.stop();
            playerAnim.setVisible(true, true);
        }
    }

    private void assignViews() {
        rlCommentTool = (RelativeLayout) findViewById(R.id.rl_comment_tool);
        llRelease = (LinearLayout) findViewById(R.id.ll_release);
        rlCommentAudio = (RelativeLayout) findViewById(R.id.rl_comment_audio);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvSpendTime = (TextView) findViewById(R.id.tv_spend_time);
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
        pbSmall = (ProgressBar) findViewById(R.id.pb_small);
        playerAnim = (AnimationDrawable) ivPlayerAnim.getBackground();
        tvRelease.setEnabled(false);
    }

    /**
     * Leaving the screen stops list playback and ends an active recording, which saves it just as
     * a stop tap would.
     */
    @Override
    protected void onPause() {
        super.onPause();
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
        ButterKnife.unbind(this);
        // The presenter is detached here, so its replies no longer reach this view.
        presenter.detachView();
    }

    /**
     * Only failures of type 532 are handled, and only while the progress dialog is showing. All
     * other failures are ignored here.
     */
    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        if (532 == type && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            ToastUtil.show(mContext, "发布失败");
        }
    }

    /**
     * An enabled release button signals unsent text or a recording, so leaving then needs
     * confirmation. The dialog callback clears the tool and runs the base back handling. Both
     * branches return true.
     */
    @Override
    protected boolean backPress() {
        if (tvRelease.isEnabled()) {
            MyDialog.showBackDialog(mContext, "还有未发布内容，是否确认退出?", "退出", new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... args) {
                    rlCommentTool.setVisibility(View.GONE);
                    resetCommentTool();
                    return CompositionCommentActivity.super.backPress();
                }
            });
        } else {
            super.backPress();
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the comment tool with focus in the text box.
            case R.id.rl_comment:
                etComment.requestFocus();
                rlCommentTool.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_awesome:
                boolean isAwesome;
                // Asks to praise when is_praise is 0 and to unpraise otherwise. The result arrives
                // in bindAnwesomeSuccess or bindAnwesomeFailure.
                if (0 == recordResp.getIs_praise()) isAwesome = true;
                else {
                    isAwesome = false;
                }
                presenter.isAnwesome(recordResp.getShare_id(), isAwesome);
                break;
            case R.id.tv_release:
                // Release does nothing while recording (status 2). Text made only of spaces, with
                // no recording, is rejected with a message before any dialog appears.
                if (2 != recordStatus) {
                    final String commentTxt = etComment.getText().toString();
                    if (!isHasRecord && commentTxt.trim().length() <= 0) {
                        ToastUtil.show(mContext, "评论内容不能为空,请重新输入");
                        break;
                    }
                    progressDialog.setMessage("正在加载...");
                    progressDialog.show();
                    hideSoftInput(v);
                    // Without an audio path the comment is submitted directly with no audio. With
                    // one, the file is uploaded first and the comment is submitted in the upload
                    // callback.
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
                        // The upload name is the file name without its directory and extension, so
                        // /x/rec/abc.amr gives abc. The callback reads the success flag from the
                        // second argument and the value stored as commentAudio from the third.
                        correctEngine.uploadFile(audioPath, "Audio", audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf(".")), new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... ob) {
                                int isSuccess = (int) ob[1];
                                // A flag of 1 submits the comment; any other value closes the
                                // dialog and reports that the upload failed.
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
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    ToastUtil.show(mContext, "上传录音失败");
                                }
                                return null;
                            }
                        }, -1);
                    }
                }
                break;
            case R.id.xm_pg_rl_iv_record:
                recorderStartAndStop();
                break;
            // After confirmation, deletes the recorded file, clears the path and the counter, and
            // shows the recording panel again.
            case R.id.tv_restart:
                MyDialog.showBackDialog(mContext, "重录将删除之前的录音?", new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... args) {
                        ToastUtil.show(mContext, "重录");
                        isHasRecord = false;
                        ivRed.setVisibility(View.GONE);
                        second = 0;
                        xmPgRlTvTime.setText(second + "''");
                        try {
                            FileUtils.deleteIfExists(new File(audioPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        audioPath = null;

                        rlFinish.setVisibility(View.GONE);
                        rlRecording.setVisibility(View.VISIBLE);
                        xmPgRlIvRecord.setBackGroundId(R.drawable.sound_record_1);
                        tvRecord.setText("点击录音");

                        // Release stays enabled when text remains, because the text alone can
                        // still be published.
                        if (etComment.getText().toString().trim().length() <= 0) {
                            tvRelease.setEnabled(false);
                        }
                        return null;
                    }
                });
                break;
            // Acts only while not recording. It shows the finished panel if a recording exists,
            // otherwise the recording panel.
            case R.id.iv_record:
                if (1 == recordStatus) {
                    hideSoftInput(v);
                    if (isHasRecord) {
                        rlFinish.setVisibility(View.VISIBLE);
                        rlRecording.setVisibility(View.GONE);
                    } else {
                        rlFinish.setVisibility(View.GONE);
                        rlRecording.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Tapping the text box hides both recording panels unless a recording is in progress.
            case R.id.et_comment:
                if (1 == recordStatus) {
                    rlRecording.setVisibility(View.GONE);
                    rlFinish.setVisibility(View.GONE);
                }
                break;
            // Plays or stops the recording at audioPath.
            case R.id.rl_comment_audio:
                palyAndStopAudio(audioPath);
                break;
            default:
                break;
        }

    }

}
