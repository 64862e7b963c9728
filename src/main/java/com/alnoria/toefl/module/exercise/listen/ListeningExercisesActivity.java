/*
 * Plays the audio of one listening exercise while highlighting the current sentence in a content
 * list and a title list. When the user leaves, it submits which sentences were listened to and how
 * many seconds were spent. init reads the intent extras, starts the seconds timer and asks the
 * presenter for data, which comes back through bindListenData. The first play request goes through
 * the storage permission check, the download and prepareAsync. onPrepared then starts a 200 ms
 * polling runnable that moves the highlight and pauses at stopTime, using the bound chosen by the
 * play mode. mHandler, stopTime, currentPosition and the shared sentence beans tie the click
 * handlers, EventBus events, seek bar and polling runnable together.
 */
package com.alnoria.toefl.module.exercise.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaroria.library_exo.ExoMediaPlayer;
import com.quaroria.library_exo.IMediaPlayer;
import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.module.exercise.listen.adapter.ListeningExercisesTitleAdapter;
import com.alnoria.toefl.module.exercise.listen.adapter.ListenningExercisesAdapter;
import com.alnoria.toefl.module.exercise.listen.model.ListenningSubmitResp;
import com.alnoria.toefl.module.exercise.listen.model.SubmitParam;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and media-player listener. findView and setListener register it
 * for these roles.
 */
public class ListeningExercisesActivity extends BaseActivity implements ListeningExercisesView, View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener {
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.tv_paragraph)
    TextView tvParagraph;
    @Bind(R.id.tv_sentence)
    TextView tvSentence;
    @Bind(R.id.iv_play_anim)
    ImageView ivPlayAnim;
    @Bind(R.id.rl_playing_content)
    RelativeLayout rlPlayingContent;
    @Bind(R.id.rv_content)
    RecyclerView rvContent;
    @Bind(R.id.tv_start)
    TextView tvStart;
    @Bind(R.id.tv_end)
    TextView tvEnd;
    @Bind(R.id.sb_progress)
    SeekBar sbProgress;
    @Bind(R.id.iv_list)
    ImageView ivList;
    @Bind(R.id.iv_translation)
    ImageView ivTranslation;
    @Bind(R.id.iv_previous)
    ImageView ivPrevious;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.iv_next)
    ImageView ivNext;
    @Bind(R.id.iv_is_show)
    ImageView ivIsShow;
    @Bind(R.id.tv_speed)
    TextView tvSpeed;
    @Bind(R.id.iv_play_model)
    ImageView ivPlayModel;
    @Bind(R.id.rl_play)
    RelativeLayout rlPlay;
    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @Bind(R.id.fl_play_list)
    FrameLayout flPlayList;
    @Bind(R.id.rl_play_list)
    RelativeLayout rlPlayList;
    @Bind(R.id.rv_title)
    RecyclerView rvTitle;
    @Bind(R.id.tv_close)
    TextView tvClose;
    private Context mContext;
    private ListeningExercisesPresenter presenter;
    private IMediaPlayer mediaPlayer;
    /**
     * Tapping tvSpeed cycles through these in order, 1.0 → 1.2 → 0.5 → 0.8 → 1.0. Index 0 is the
     * only entry shown with tvSpeed deselected.
     */
    private float[] speeds = {1.0f, 1.2f, 0.5f, 0.8f};
    private int speedsIndex = 0;
    /**
     * The index doubles as the play mode: 0 plays one sentence, 1 one paragraph, 2 the full text.
     * getPlayStartTime and the polling runnable branch on it.
     */
    private int[] playModels = {R.drawable.icon_sentence_1, R.drawable.icon_period, R.drawable.icon_fulltext};
    private int playModelsIndex = 0;
    /**
     * Entry 0 is shown on ivPlay while audio plays, and entry 1 while it is paused or finished.
     */
    private int[] playStatus = {R.drawable.icon_stop, R.drawable.icon_play};
    private ListenningExercisesAdapter mAdapter;
    /**
     * Index into sentences of the sentence being played, taken from bean.getPosition().
     * onCompletion resets it to 0.
     */
    private int currentPosition = 0;
    private AnimationDrawable playerAnim;
    // 获取锁屏页面按钮
    private ImageView ivLockPlay, ivLockPlayModel;
    /**
     * True from onPrepared until onCompletion. While false, the play, next, previous and row-tap
     * actions go through requestPermission and a fresh prepare instead of seeking the player.
     */
    private boolean isPlayed;
    private long startTime = 0;
    /**
     * Position in milliseconds past which the polling runnable pauses playback. -1000 means no
     * bound, used in full-text mode and after a pause.
     */
    private long stopTime = -1000;
    private LinearLayoutManager mLinearLayoutManager;
    private int second;
    private String title;
    private int dayId;
    private int exerciseId;
    /**
     * Flat list shared with both adapters. Entries whose isType() is true are not sentences and
     * are skipped by every search and by getResults.
     */
    private List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentences;
    private String mStartTime;

    @Override
    protected void loadViewLayout() {
        // ButterKnife must bind before setListener touches any view. EventBus registration and the
        // screen-off receiver are undone in onDestroy.
        setContentView(R.layout.listening_exercises_activity);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mContext = this;
        registerReceiver(offScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void findView() {
        // The player is created here with this activity as its prepared, error and completion
        // listener, so every player callback lands in this class.
        presenter = new ListeningExercisesPresenterImpl(mContext);
        presenter.attachView(this);
        mediaPlayer = new ExoMediaPlayer(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    protected void setListener() {
        ivTranslation.setOnClickListener(this);
        ivList.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        flPlayList.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvSpeed.setOnClickListener(this);
        ivPlayModel.setOnClickListener(this);
        ivIsShow.setOnClickListener(this);
        rlPlayingContent.setOnClickListener(this);
        rvContent.setOnClickListener(this);
        // Finishes a scroll started by smoothMoveToPosition for an item below the screen: once
        // scrolling is idle, it scrolls again by that item's top offset so the item ends at the
        // top. Example: mIndex 20 with first visible 15 uses child 5.
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    move = false;
                    //找到当前显示的item的位置
                    int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < rvContent.getChildCount()) {
                        //获取要置顶的项顶部离RecyclerView顶部的距离
                        int top = rvContent.getChildAt(n).getTop();
                        //滑动到指定位置
                        rvContent.smoothScrollBy(0, top);
                    }
                }
            }
        });
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override

            //当拖动条的滑块位置发生改变时触发该方法,不需要使用这个方法
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            //当拖动条开始拖动的时候调用该方法
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            //当拖动条停止拖动的时候调用该方法
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds, because the max is set to the audio length or the
                // player duration.
                int progess = seekBar.getProgress();
                tvStart.setText(TimeUtil.getTimeCount(progess));
                mediaPlayer.seekTo(progess);
                if (mAdapter == null) {
                    return;
                }
                // Seeking clears the listened flag on the bean at the adapter's previous position,
                // and getResults reports that flag.
                int previousPosition = mAdapter.getPreviousPosition();
                if (previousPosition != -1) {
                    ListenExercisesResult.ParagraphListBean.SentenceListBean sentenceListBean = sentences.get(previousPosition);
                    sentenceListBean.setIsListened(0);
                }
                // Finds the sentence whose time range strictly contains the new position. For a
                // sentence from 3.0 s to 5.5 s, that needs 3000 < progress < 5500, so a position
                // exactly on a boundary matches no sentence and leaves the highlight unchanged.
                for (int i = 0; i < sentences.size(); i++) {
                    ListenExercisesResult.ParagraphListBean.SentenceListBean bean = sentences.get(i);
                    if (bean.isType()) {
                        continue;
                    }
                    if (progess < bean.getAudioEnd() * 1000 && progess > bean.getAudioStart() * 1000) {
                        currentPosition = bean.getPosition();
                        // Always uses the sentence end here. While playing, the polling runnable
                        // replaces it on its next tick with the bound for the current mode.
                        stopTime = (long) (bean.getAudioEnd() * 1000);
                        mAdapter.setCurrentPosition(currentPosition);
                        move(currentPosition);
                        rvTitle.scrollToPosition(currentPosition);
                        tvParagraph.setText("第" + TimeUtil.translate2(bean.getParagraphNumber()) + "段");
                        tvSentence.setText("第" + bean.getSentenceNumber() + "句");
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        // revMsg must run first, because setTitle and getLiseningData read the fields it fills.
        revMsg();
        setTitle(title);
        mStartTime = TimeUtil.getCurrentTimeString();
        // The seconds timer starts here and is restarted by onResume.
        mHandler.postDelayed(timingRunnable, 1000);
        presenter.getLiseningData(questionsId);
    }

    private int questionsId;

    private void revMsg() {
        Intent intent = getIntent();
        // Each missing int extra defaults to 0.
        questionsId = intent.getIntExtra("questions_id", 0);
        dayId = intent.getIntExtra("dayId", 0);
        exerciseId = intent.getIntExtra("exerciseId", 0);
        title = intent.getStringExtra("title");
    }

    @Override
    public void bindListenData(ListenExercisesResult resp, List<ListenExercisesResult.ParagraphListBean.SentenceListBean> sentenceList) {
        this.resp = resp;
        this.sentences = sentenceList;
        String audioUrl = resp.getAudioUrl();
        // The substring keeps the leading slash, so "a/b/c.mp3" gives "/c.mp3", which is appended
        // directly to the folder path.
        String fileName = audioUrl.substring(audioUrl.lastIndexOf("/"));
        String mFilePath = FileOperate.createAudioFolder("listenningExercises") + fileName;
        // The length is read from the local path the download uses. onPrepared later replaces the
        // seek bar max with the player's duration.
        int audioLength = AudioUtil.getInstance().getAudioLength(mFilePath);
        String endTime = TimeUtil.getTimeCount(audioLength);
        tvEnd.setText(endTime);
        sbProgress.setMax(Integer.parseInt("" + audioLength));
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        rvContent.setLayoutManager(mLinearLayoutManager);
        // Both adapters get the same list, so flags set on a bean are seen by both lists and by
        // getResults.
        mAdapter = new ListenningExercisesAdapter(this, sentenceList);
        rvContent.setAdapter(mAdapter);

        rvTitle.setLayoutManager(new LinearLayoutManager(mContext));
        titleAdapter = new ListeningExercisesTitleAdapter(this, sentenceList);
        rvTitle.setAdapter(titleAdapter);

    }

    @Override
    public void bindSubmit(ListenningSubmitResp resp) {
    }

    @Override
    public void onClick(View v) {
        long start;
        switch (v.getId()) {
            case R.id.iv_play:
                playOrPause();
                break;
            case R.id.iv_previous:
                previousSentence();
                break;
            case R.id.iv_next:
                nextSentence();
                break;
            case R.id.iv_play_model:
                switchingMode();
                break;
            case R.id.tv_close:
                ivList.setSelected(false);
                flPlayList.setVisibility(View.GONE);
                break;
            case R.id.tv_speed:
                // Example: at index 3 the increment gives 4, which wraps to 0, deselects tvSpeed
                // and applies speed 1.0.
                speedsIndex++;
                tvSpeed.setSelected(true);
                if (speedsIndex >= speeds.length) {
                    speedsIndex = 0;
                    tvSpeed.setSelected(false);
                }
                mediaPlayer.setSonicSpeed(speeds[speedsIndex]);
                tvSpeed.setText("X" + speeds[speedsIndex]);
                break;
            case R.id.iv_list:
                ivList.setSelected(true);
                // Moves the title list's highlight to the playing sentence before the list is
                // shown.
                if (titleAdapter != null) {
                    titleAdapter.setCurrentPosition(currentPosition);
                }
                flPlayList.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_translation:
                if (mAdapter != null) {
                    if (mAdapter.isShowCn()) {
                        mAdapter.setShowCn(false);
                        ivTranslation.setSelected(false);
                    } else {
                        mAdapter.setShowCn(true);
                        ivTranslation.setSelected(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_is_show:
                int visibility = rlPlayingContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                ivIsShow.setSelected(visibility == View.GONE ? true : false);
                rlPlayingContent.setVisibility(visibility);
                break;
            // Rows in the content list store their bean under the key rl_sentence, while title
            // rows use the plain tag. In both cases the seek bar moves to the sentence start
            // first, so if the player is not yet prepared, onPrepared seeks to that saved
            // progress.
            case R.id.rl_sentence:
                ListenExercisesResult.ParagraphListBean.SentenceListBean tag = (ListenExercisesResult.ParagraphListBean.SentenceListBean) v.getTag(R.id.rl_sentence);
                start = (long) (tag.getAudioStart() * 1000);
                sbProgress.setProgress((int) start);
                stopTime = (long) (tag.getAudioEnd() * 1000);
                tvStart.setText(TimeUtil.getTimeCount((int) start));
                mAdapter.setCurrentPosition(tag.getPosition());
                if (!isPlayed) {
                    requestPermission();
                } else {
                    mediaPlayer.seekTo(start);
                    startAudio();
                }
                break;
            case R.id.rl_sentence_title:
                tag = (ListenExercisesResult.ParagraphListBean.SentenceListBean) v.getTag();
                start = (long) (tag.getAudioStart() * 1000);
                sbProgress.setProgress((int) start);
                stopTime = (long) (tag.getAudioEnd() * 1000);
                tvStart.setText(TimeUtil.getTimeCount((int) start));
                titleAdapter.setCurrentPosition(tag.getPosition());
                if (!isPlayed) {
                    requestPermission();
                } else {
                    mediaPlayer.seekTo(start);
                    startAudio();
                }
                break;
        }
    }

    /**
     * Cycles 0 → 1 → 2 → 0. The new mode takes effect at the next resume or polling tick.
     */
    private void switchingMode() {
        playModelsIndex++;
        if (playModelsIndex >= playModels.length) {
            playModelsIndex = 0;
        }
        ivPlayModel.setBackgroundResource(playModels[playModelsIndex]);

        if (playModelsIndex == 0) {
            ToastUtil.show(mContext, "句子精听");
        } else if (playModelsIndex == 1) {
            ToastUtil.show(mContext, "段落精听");
        } else {
            ToastUtil.show(mContext, "全文精听");
        }
    }

    /**
     * Resuming after a pause does not continue from the paused point. getPlayStartTime first seeks
     * back to the start of the current sentence, the current paragraph or the whole text,
     * depending on the mode.
     */
    private void playOrPause() {
        if (isPlayed == false) {
            requestPermission();
        } else {
            if (mediaPlayer.isPlaying()) {
                pauseAudio();
            } else {
                getPlayStartTime();
                startAudio();
            }
        }
    }

    /**
     * Skips one entry whose isType() is true by stepping two places. When there is no next entry,
     * start stays 0 and a prepared player seeks to the beginning.
     */
    private void nextSentence() {
        int next = currentPosition + 1;
        int next2 = currentPosition + 2;
        long start = 0;
        if (sentences != null && next < sentences.size()) {
            ListenExercisesResult.ParagraphListBean.SentenceListBean sentenceListBean = sentences.get(next);
            if (sentenceListBean.isType()) {
                sentenceListBean = sentences.get(next2);
            }
            mAdapter.setCurrentPosition(sentenceListBean.getPosition());
            start = (long) (sentenceListBean.getAudioStart() * 1000);
            sbProgress.setProgress((int) start);
            stopTime = (long) (sentenceListBean.getAudioEnd() * 1000);
        }
        if (isPlayed == false) {
            requestPermission();
        } else {
            mediaPlayer.seekTo(start);
            startAudio();
        }
        ToastUtil.show(mContext, "下一句");
    }

    /**
     * Moves back only when pre is at least 1, otherwise start stays 0. Unlike nextSentence it
     * leaves stopTime unchanged.
     */
    private void previousSentence() {
        int pre = currentPosition - 1;
        int pre2 = currentPosition - 2;
        long start = 0;
        if (pre >= 1) {
            ListenExercisesResult.ParagraphListBean.SentenceListBean sentenceListBean = sentences.get(pre);
            if (sentenceListBean.isType()) {
                sentenceListBean = sentences.get(pre2);
            }
            mAdapter.setCurrentPosition(sentenceListBean.getPosition());
            start = (long) (sentenceListBean.getAudioStart() * 1000);
            sbProgress.setProgress((int) start);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(start);
            }
        }
        if (isPlayed == false) {
            requestPermission();
        } else {
            mediaPlayer.seekTo(start);
            startAudio();
        }
        ToastUtil.show(mContext, "上一句");
    }

    /**
     * Sets startTime in milliseconds from the current mode. Paragraph numbers are 1-based, so
     * paragraph 2 is read from index 1 of the paragraph list.
     */
    private void getPlayStartTime() {
        ListenExercisesResult.ParagraphListBean.SentenceListBean sentenceListBean = sentences.get(currentPosition);
        if (playModelsIndex == 0) {
            startTime = (long) (sentenceListBean.getAudioStart() * 1000);
        } else if (playModelsIndex == 1) {
            ListenExercisesResult.ParagraphListBean paragraphListBean = resp.getParagraphList().get(sentenceListBean.getParagraphNumber() - 1);
            startTime = (long) (paragraphListBean.getAudioStart() * 1000);
        } else {
            startTime = 0;
        }
        sbProgress.setProgress((int) startTime);
        mediaPlayer.seekTo(startTime);
    }

    /**
     * Every first play goes through here. When the permission is granted it downloads at once;
     * otherwise the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (PermissionHelper.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            downAudio();
        } else {
            PermissionHelper.askPermission(this, "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty result array, as from a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downAudio();
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    private void downAudio() {
        ProgressDialog.showLoading(mContext, View.VISIBLE);
        // Caches the play animation so readyToPlay, startAudio and resetPlayerAnim can drive it.
        playerAnim = (AnimationDrawable) ivPlayAnim.getBackground();
        if (resp != null) {
            // A cached file and a fresh download both end in readyToPlay. Only a fresh download
            // also refreshes tvEnd from the new file.
            DownLoadUtils.downLisningEserciseFile(exerciseId, resp.getAudioUrl(), new CallBackResponse() {
                @Override
                public void fileAlreadyExists(String path) {
                    readyToPlay(path);
                }

                @Override
                public void success(String path) {
                    try {
                        int audioLength = AudioUtil.getInstance().getAudioLength(path);
                        String endTime = TimeUtil.getTimeCount(audioLength);
                        if (tvEnd != null) {
                            tvEnd.setText(endTime);
                        }
                        readyToPlay(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(Throwable t, int errorNo, String strMsg) {
                    ProgressDialog.showLoading(mContext, View.GONE);
                    ToastUtil.show(mContext, "下载音频失败");
                }
            });
        } else {
            ProgressDialog.showLoading(mContext, View.GONE);
        }
    }

    /**
     * Stops and resets any current playback, then prepares the new source asynchronously. Playback
     * itself begins in onPrepared.
     */
    private void readyToPlay(String path) {
        ProgressDialog.showLoading(mContext, View.GONE);
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            playerAnim.start(); //开始加载时开始动画
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts only when not already playing, so repeated calls do not post a second chain of
     * polling runnables.
     */
    private void startAudio() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            ivPlay.setBackgroundResource(playStatus[0]);
            if (playerAnim != null) {
                playerAnim.start(); //开始播放时开始动画
            }
            mHandler.postDelayed(runnable, 200);
        }
    }

    /**
     * Clears stopTime so the next resume is not cut short by an old bound. It also cancels the
     * polling runnable.
     */
    private void pauseAudio() {
        if (titleAdapter != null) {
            titleAdapter.stopPlayerAnim();
        }
        if (ivPlay != null) {
            ivPlay.setBackgroundResource(playStatus[1]);
        }
        if (mediaPlayer != null) {
            stopTime = -1000;
            mediaPlayer.pause();
            resetPlayerAnim();
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Created as an activity field on the main thread, so both runnables posted to it run on the
     * UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set when smoothMoveToPosition scrolls toward an item below the visible range. The scroll
     * listener clears it once it finishes that move.
     */
    private boolean move;
    private int mIndex = 0;

    private void move(int n) {
        if (n < 0 || n >= mAdapter.getItemCount()) {
            Toast.makeText(this, "超出范围了", Toast.LENGTH_SHORT).show();
        } else {
            mIndex = n;
            rvContent.stopScroll();
            smoothMoveToPosition(n);
        }
    }

    /**
     * Handles three cases. An item above the screen or at the first visible place is brought to
     * the top by smoothScrollToPosition. A visible item is scrolled by its own top offset. An item
     * below the screen only reaches the bottom, so move is flagged for the scroll listener.
     */
    private void smoothMoveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            rvContent.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            int top = rvContent.getChildAt(n - firstItem).getTop();
            rvContent.smoothScrollBy(0, top);
        } else {
            rvContent.smoothScrollToPosition(n);
            move = true;
        }
    }

    /**
     * Stops the animation and shows its first frame.
     */
    private void resetPlayerAnim() {
        if (playerAnim != null) {
            playerAnim.stop();
            playerAnim.selectDrawable(0);
        }
    }

    Runnable runnable = new Runnable() {
        // 开启定时器
        @Override
        public void run() {
            // Reposts before doing any work, so the runnable repeats every 200 ms. Because the new
            // post is already queued, the removeCallbacks inside pauseAudio cancels it.
            mHandler.postDelayed(this, 200);
            int currentPosition = Integer.parseInt("" + mediaPlayer.getCurrentPosition());
            if (tvStart != null) {
                tvStart.setText(TimeUtil.getTimeCount(currentPosition));
            }
            if (sbProgress != null) {
                sbProgress.setProgress(currentPosition);
            }
            // Example: with a sentence end of 5500 and a position of 5600, playback pauses and
            // this tick does not update the highlight.
            if (stopTime != -1000 && stopTime < currentPosition) {
                pauseAudio();
                return;
            }
            for (int i = 0; i < sentences.size(); i++) {
                ListenExercisesResult.ParagraphListBean.SentenceListBean bean = sentences.get(i);
                if (bean.isType()) {
                    continue;
                }
                // The stop bound follows the mode: the sentence end in mode 0, the end of the
                // enclosing paragraph in mode 1, and no bound in mode 2.
                if (currentPosition < bean.getAudioEnd() * 1000 && currentPosition > bean.getAudioStart() * 1000) {
                    ListeningExercisesActivity.this.currentPosition = bean.getPosition();
                    if (playModelsIndex == 0) {
                        stopTime = (long) (bean.getAudioEnd() * 1000);
                    } else if (playModelsIndex == 1) {
                        ListenExercisesResult.ParagraphListBean paragraphListBean = resp.getParagraphList().get(bean.getParagraphNumber() - 1);
                        stopTime = (long) (paragraphListBean.getAudioEnd() * 1000);
                    } else {
                        stopTime = -1000;
                    }
                    mAdapter.setCurrentPosition(ListeningExercisesActivity.this.currentPosition);
                    titleAdapter.setCurrentPosition(ListeningExercisesActivity.this.currentPosition);

                    move(ListeningExercisesActivity.this.currentPosition);
                    rvTitle.scrollToPosition(ListeningExercisesActivity.this.currentPosition);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvParagraph.setText("第" + TimeUtil.translate2(bean.getParagraphNumber()) + "段");
                            tvSentence.setText("第" + bean.getSentenceNumber() + "句");
                        }
                    });
                    break;
                }
            }
        }
    };

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
    }

    private ListenExercisesResult resp;

    @Override
    protected boolean backPress() {
        mHandler.removeCallbacks(timingRunnable);
        SubmitParam param = new SubmitParam();
        param.setQuestionId(questionsId);
        param.setTime(second);
        param.setResults(getResults());
        param.setPlanDayId(dayId);
        param.setExerciseId(exerciseId);
        param.setStartTime(mStartTime);
        param.setEndTime(TimeUtil.getCurrentTimeString());
        presenter.submitListening(param);
        return super.backPress();
    }

    /**
     * Returns one result per entry whose isType() is false, or an empty list if the data never
     * arrived.
     */
    private ArrayList<SubmitParam.ResultBean> getResults() {
        ArrayList<SubmitParam.ResultBean> results = new ArrayList<>();
        if (sentences == null) {
            return results;
        }
        for (int i = 0; i < sentences.size(); i++) {
            ListenExercisesResult.ParagraphListBean.SentenceListBean bean = sentences.get(i);
            if (bean.isType()) {
                continue;
            }
            results.add(new SubmitParam.ResultBean(bean.getSentenceId(), bean.getIsListened()));
        }
        return results;
    }

    private final OffScreenReceiver offScreenReceiver = new OffScreenReceiver();

    /**
     * 屏幕关闭时打开锁屏页面
     */
    private class OffScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Intent lockscreen = new Intent(mContext, LockScreenActivity.class);
                lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockscreen.putExtra("isPlaying", mediaPlayer.isPlaying());
                lockscreen.putExtra("playModelsIndex", playModelsIndex);
                startActivity(lockscreen);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (mPowerManager.isScreenOn()) {
            mHandler.removeCallbacks(timingRunnable);
            pauseAudio();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the timer before reposting it so that two timing chains never run at once.
        mHandler.removeCallbacks(timingRunnable);
        mHandler.postDelayed(timingRunnable, 1000);
    }

    /**
     * Event types: 0 previous, 1 play or pause, 2 next, 3 stores a lock-screen play view, 4 stores
     * a lock-screen mode view and switches the mode.
     */
    public void onEvent(Event event) {
        int type = event.getType();
        switch (type) {
            case 0:
                previousSentence();
                ToastUtil.show(mContext, "上一句");
                break;
            case 1:
                playOrPause();
                ToastUtil.show(mContext, "播放和暂停");
                break;
            case 2:
                nextSentence();
                ToastUtil.show(mContext, "下一句");
                break;
            case 3:
                ivLockPlay = (ImageView) event.data;
                break;
            case 4:
                this.ivLockPlayModel = (ImageView) event.data;
                switchingMode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(offScreenReceiver);
        presenter.detachView();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mHandler.removeCallbacks(runnable);
            mediaPlayer.release();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        isPlayed = true;
        int progress = sbProgress.getProgress();
        mp.setSonicSpeed(speeds[speedsIndex]);
        sbProgress.setMax(Integer.parseInt("" + mp.getDuration()));
        mHandler.postDelayed(runnable, 500);
        mp.start();
        if (progress > 0) {
            mp.seekTo(progress);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPlay.setBackgroundResource(playStatus[0]);
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    private ListeningExercisesTitleAdapter titleAdapter;

    @Override
    public void onCompletion(IMediaPlayer mp) {
        isPlayed = false;
        currentPosition = 0;
        sbProgress.setProgress(0);
        mediaPlayer.reset();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStart.setText("00:00");
                mAdapter.setCurrentPosition(-1);
                titleAdapter.setCurrentPosition(-1);
                ivPlay.setBackgroundResource(playStatus[1]);
                resetPlayerAnim();
            }
        });
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Counts whole seconds spent on the page. init and onResume start it, backPress submits it as
     * time, and both backPress and onPause with the screen on remove it.
     */
    Runnable timingRunnable = new Runnable() {
        // 开启定时器
        @Override
        public void run() {
            mHandler.postDelayed(this, 1000);
            second++;
        }
    };
}
