/*
 * Lists one day's plan audio lessons and drives their playback through AudioCourseService, using a
 * bottom tool bar handed in by the host activity. Commands go to the service as started intents
 * whose "option" extra selects the operation. Status comes back as local broadcasts on the
 * fragment's action string and is handled by MediaPlayerStatusReceiver. The static
 * AudioUtil.CURRENT_OPTION decides what a play tap does, and a Timer polls the service's
 * MediaPlayer to move the seek bar. When the plan status is neither 12 nor 13, previous and next
 * step only among audios of type 1, which are listed in canListenArray.
 */
package com.alnoria.toefl.module.plan.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alnoria.toefl.R;
import com.alnoria.toefl.http.CallBackResponse;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.plan.adapter.AudioCourseAdapter;
import com.alnoria.toefl.module.plan.presenter.PlanPresenter;
import com.alnoria.toefl.module.plan.presenter.PlanPresenterImpl;
import com.alnoria.toefl.module.plan.service.AudioCourseService;
import com.alnoria.toefl.module.plan.view.PlanView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.viewmodel.Audio;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;
import com.alnoria.toefl.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs a "planId" argument, and must get its tool bar through setAudioToolHolder before
 * onViewCreated, or no seek listener is attached.
 */
public class AudioCourseFragment extends Fragment implements View.OnClickListener, PlanView {

    private View view;
    private Context mContext;
    private PlanPresenter mPlanPresenter;
    private AudioCourseAdapter mAdapter;
    private int planId;
    private RecyclerView rvContent;
    private NewPlanActivity.AudioToolHolder toolHolder;
    /**
     * currentAudioPosition indexes audios. lastTimeAudioPosition keeps the index before the latest
     * move, so previous and next can look it up in canListenArray.
     */
    private int currentAudioPosition, lastTimeAudioPosition = -1;
    private Timer timer;
    private String audioUrl;
    /**
     * Written by the timer thread from the MediaPlayer in milliseconds, then read on the UI thread
     * and in the receiver's status 5 case.
     */
    private int duration, currentPosition;
    private List<Audio> audios;
    private LocalBroadcastManager localBroadcastManager;
    private MediaPlayerStatusReceiver receiver;
    private boolean bind;
    private AudioCourseService audioCourseService;
    /**
     * True only when the plan status is 12 or 13; set in bindData.
     */
    private boolean isAvailable;
    private PlanData mPlanData;
    /**
     * Indexes into audios whose type is 1, in ascending order.
     */
    private ArrayList<Integer> canListenArray;
    /**
     * Position inside canListenArray, not inside audios.
     */
    private int canListenPosition = 0;
    private boolean isVisibleToUser;

    /**
     * Sent as the "action" extra on every command and used as the only action the receiver's
     * filter accepts.
     */
    private String action = "com.alnoria.toefl.module.plan.fragment.AudioCourseFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPlanPresenter = PlanPresenterImpl.getInstance(mContext);
        mPlanPresenter.setModuleFrom(0);
        mPlanPresenter.attachView(this);
        // 每次进入就暂停音乐
        MediaService.pauseMediaServiceAudio(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(mContext, R.layout.fragment_audio_course, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        revMeg();
        bindService();
        regReceiver();
        assignViews();
        initData();
        setListener();
    }

    // 绑定service
    private void bindService() {
        // bind becomes true as soon as bindService succeeds, before onServiceConnected.
        if (!bind) {
            Intent intent = new Intent(mContext, AudioCourseService.class);
            // BIND_AUTO_CREATE creates the service if it is not running, so its MediaPlayer can be
            // reached once connected.
            bind = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    // 解绑服务并停止service
    private void unBindService() {
        // bind is cleared before unbinding so a second call does nothing. stopService follows
        // because a started service is not destroyed by unbinding alone.
        if (bind) {
            bind = false;
            mContext.unbindService(connection);
            Intent intent = new Intent(mContext, AudioCourseService.class);
            mContext.stopService(intent);
        }
    }

    // service 返回对象建立连接
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bind = true;
            // The cast requires the service's binder to be an AudioCourseBinder.
            // audioCourseService is where the status receiver reads the MediaPlayer from.
            AudioCourseService.AudioCourseBinder courseBinder = (AudioCourseService.AudioCourseBinder) service;
            audioCourseService = courseBinder.getAudioCourseService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only bind is cleared; audioCourseService keeps its last value.
            bind = false;
        }
    };

    // 注册广播接收者
    private void regReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        receiver = new MediaPlayerStatusReceiver();
        // The broadcasts stay inside this app's process; the receiver is unregistered in
        // onDestroyView.
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    // 获取参数
    private void revMeg() {
        // A missing key gives 0; with no arguments bundle, getArguments() returns null and this
        // line throws.
        planId = getArguments().getInt("planId", 0);
    }

    // 找view
    private void assignViews() {
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
    }

    // 取数据
    private void initData() {
        mPlanPresenter.loadOneDayPlan(planId, 0);
        // Resetting the shared option to 0 makes the first play tap fetch and start the current
        // audio instead of sending a pause or resume command.
        AudioUtil.CURRENT_OPTION = 0;
    }

    // 设置事件
    private void setListener() {
        // If the tool bar is still null here, the seek bar never gets this listener, because
        // setAudioToolHolder does not add it.
        if (toolHolder != null) {
            toolHolder.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is in the seek bar's max unit, which the timer sets from
                    // MediaPlayer.getDuration in milliseconds. It is sent as a seek with option 5.
                    int currentPosition = seekBar.getProgress();
                    startService(null, 5, currentPosition);
                }
            });
        }
    }

    // 发送定时器任务
    private void sendTimerTask(final MediaPlayer mp) {
        // Only one timer runs at a time; a call while one exists is ignored, even with a different
        // player.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (mp != null) {
                            duration = mp.getDuration();
                            currentPosition = mp.getCurrentPosition();
                        }
                        // Polling stops once the position reaches the length. With a null player,
                        // the check uses the values left from the previous tick.
                        if (currentPosition >= duration) {
                            timerCancel();
                        }
                        // Views are updated on the main thread. If the fragment is detached,
                        // getActivity() is null and the exception is caught below.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toolHolder.tvStart.setText(TimeUtil.getTimeCount(currentPosition));
                                toolHolder.tvEnd.setText(TimeUtil.getTimeCount(duration));
                                toolHolder.sbProgress.setProgress(currentPosition);
                                toolHolder.sbProgress.setMax(duration);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5, 500);
        }
    }

    // 定时器取消
    private void timerCancel() {
        // The field is nulled so sendTimerTask can create a new timer; a cancelled Timer cannot be
        // rescheduled.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play: // 播放、暂停
                play();
                break;
            case R.id.iv_previous:
                previous();
                break;
            case R.id.iv_next: // 下一首
                next();
                break;
            case R.id.rl_audio:
                AudioUtil.CURRENT_OPTION = 0;
                lastTimeAudioPosition = currentAudioPosition;
                // List rows carry their index as tag; the adapter is given this fragment as its
                // listener. Forcing option 0 makes the tapped row load even while another audio
                // plays.
                currentAudioPosition = (int) v.getTag();
                play();
                break;
        }
    }

    // 上一首
    public void previous() {
        // Example with audio types [1,0,1,0,1] and a closed plan: canListenArray is [0,2,4]. From
        // index 2, index 1 has type 0; indexOf(2) is 1, so the move lands on canListenArray[0],
        // index 0.
        if (currentAudioPosition > 0) {
            lastTimeAudioPosition = currentAudioPosition;
            currentAudioPosition--;
            Audio audio = audios.get(currentAudioPosition);
            if (!isAvailable && audio.getType() != 1) {
                // 仅可试听的内容
                canListenPosition = canListenArray.indexOf(lastTimeAudioPosition);
                if (canListenPosition <= 0) {
                    currentAudioPosition++;
                    ToastUtil.show(mContext, "已经是第一个可试听音频了");
                    return;
                }
                currentAudioPosition = canListenArray.get(--canListenPosition);
            }
            AudioUtil.CURRENT_OPTION = 0;
            play();
        } else {
            ToastUtil.show(mContext, "已经是第一个音频了");
        }
    }

    // 下一首
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void next() {
        // With the same [0,2,4] example, from index 2, index 3 has type 0; indexOf(2) is 1, below
        // the last position 2, so the move lands on index 4. From index 4 the outer check fails.
        if (currentAudioPosition < audios.size() - 1) {
            lastTimeAudioPosition = currentAudioPosition;
            currentAudioPosition++;
            Audio audio = audios.get(currentAudioPosition);
            if (!isAvailable && audio.getType() != 1) {
                // 仅可试听的内容
                canListenPosition = canListenArray.indexOf(lastTimeAudioPosition);
                // An empty canListenArray gives -1 >= -1, which undoes the move. An index missing
                // from a non-empty array gives -1, so ++ lands on the first listenable entry.
                if (canListenPosition >= canListenArray.size() - 1) {
                    currentAudioPosition--;
                    ToastUtil.show(mContext, "已经是最后一个可试听音频了");
                    return;
                }
                currentAudioPosition = canListenArray.get(++canListenPosition);
            }
            AudioUtil.CURRENT_OPTION = 0;
            play();
        } else {
            ToastUtil.show(mContext, "已经是最后一个音频了");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void play() {
        // Option 0 loads the current audio and starts it with option 1. Options 1 and 3 send
        // command 2, and option 2 sends command 3. This class itself only ever sets the value to
        // 0.
        switch (AudioUtil.CURRENT_OPTION) {
            case 0:
                // The URL is kept in a field because the permission answer arrives later, in
                // onRequestPermissionsResult.
                audioUrl = audios.get(currentAudioPosition).getAudioUrl();
                requestPermission();
                toolHolder.ivPlay.setSelected(true);
                break;
            case 1:
                startService(null, 2);
                toolHolder.ivPlay.setSelected(false);
                break;
            case 2:
                startService(null, 3);
                toolHolder.ivPlay.setSelected(true);
                break;
            case 3:
                startService(null, 2);
                toolHolder.ivPlay.setSelected(false);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        // With the permission already held, downloading starts at once; otherwise the result
        // callback continues the flow.
        if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            downAudio(audioUrl);
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the audioUrl stored by the play() call that asked for the permission.
                    downAudio(audioUrl);
                } else {
                    PermissionHelper.showPermissionDeny(getActivity(), "存储", "练习等");
                }
        }
    }

    private void downAudio(String audioUrl) {
        // Every download callback hides this loading dialog again.
        ProgressDialog.showLoading(mContext, View.VISIBLE);
        DownLoadUtils.downAudioCourseFile(audioUrl, new CallBackResponse() {
            @Override
            public void fileAlreadyExists(String filePath) {
                ProgressDialog.showLoading(mContext, View.GONE);
                // Both found and downloaded files get their length shown as the end time before
                // the service is told to start that path with option 1. Only the found-file case
                // also sets the seek bar max here.
                int audioLength = AudioUtil.getInstance().getAudioLength(filePath);
                String endTime = TimeUtil.getTimeCount(audioLength);
                toolHolder.tvEnd.setText(endTime);
                toolHolder.sbProgress.setMax(audioLength);
                startService(filePath, 1);
            }

            @Override
            public void success(String filePath) {
                ProgressDialog.showLoading(mContext, View.GONE);
                int audioLength = AudioUtil.getInstance().getAudioLength(filePath);
                String endTime = TimeUtil.getTimeCount(audioLength);
                toolHolder.tvEnd.setText(endTime);
                startService(filePath, 1);
            }

            @Override
            public void failure(Throwable t, int errorNo, String strMsg) {
                ProgressDialog.showLoading(mContext, View.GONE);
                ToastUtil.show(mContext,"下载音频失败");
            }
        });
    }

    // 启动Service
    private void startService(String path, int option) {
        // Commands other than loading a file pass a null path.
        Intent intent = new Intent(mContext, AudioCourseService.class);
        intent.putExtra("option", option);
        intent.putExtra("path", path);
        intent.putExtra("action", action);
        mContext.startService(intent);
    }

    // 启动Service
    private void startService(String path, int option, int currentPosition) {
        Intent intent = new Intent(mContext, AudioCourseService.class);
        intent.putExtra("option", option);
        intent.putExtra("path", path);
        // Same as the two-argument form, plus the seek target read from the seek bar.
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("action", action);
        mContext.startService(intent);
    }

    /**
     * All four bar controls route into onClick; rlBottom's id must match a case there to have an
     * effect.
     */
    public void setAudioToolHolder(NewPlanActivity.AudioToolHolder toolHolder) {
        this.toolHolder = toolHolder;
        this.toolHolder.ivPrevious.setOnClickListener(this);
        this.toolHolder.ivPlay.setOnClickListener(this);
        this.toolHolder.ivNext.setOnClickListener(this);
        this.toolHolder.rlBottom.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (toolHolder != null && toolHolder.rlBottom != null) {
            if (isVisibleToUser && audios != null) {
                bindService();
                toolHolder.rlBottom.setVisibility(View.VISIBLE);
            } else {
                toolHolder.rlBottom.setVisibility(View.GONE);
                stop();
            }
        }
    }

    @Override
    public void bindData(PlanData planData) {
        mPlanData = planData;
        // Statuses 12 and 13 open every audio; any other status limits previous and next to type 1
        // entries.
        isAvailable = mPlanData.getPlanStatus() == 12 || mPlanData.getPlanStatus() == 13;
        audios = planData.getAudios();
        // The bar shows only when audios exist and the page is visible. Otherwise it is hidden,
        // since setUserVisibleHint may have run before the data arrived.
        if (toolHolder != null && audios != null && isVisibleToUser) {
            toolHolder.rlBottom.setVisibility(View.VISIBLE);
        } else if (toolHolder != null) {
            toolHolder.rlBottom.setVisibility(View.GONE);
        }
        initCanListenArray();
        // A new adapter is built on every bindData, with the plan status passed along.
        mAdapter = new AudioCourseAdapter(mContext, this, audios, mPlanData.getPlanStatus());
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);
    }

    private void initCanListenArray() {
        canListenArray = new ArrayList<>();
        if (audios != null) {
            for (int i = 0; i < audios.size(); i++) {
                if (audios.get(i).getType() == 1) {
                    canListenArray.add(i);
                }
            }
            // 未开放时从可试听音频开始
            if (!isAvailable && !canListenArray.isEmpty()) {
                // For a closed plan, the starting audio is the listenable entry at
                // canListenPosition. That is 0 on first load, but it holds whatever previous or
                // next left if bindData runs again.
                currentAudioPosition = canListenArray.get(canListenPosition);
            }
        }
    }

    /**
     * PlanView callbacks this fragment does not need; they are left empty.
     */
    @Override
    public void bindPlanDescription(PlanDescription planData) {

    }

    @Override
    public void refreshData(PlanData planData) {

    }

    @Override
    public void showLoading(CharSequence msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the presenter stops it from calling back into a destroyed fragment before
        // playback is torn down.
        super.onDestroy();
        mPlanPresenter.detachView(this);
        stop();
    }

    //  把所有的都cancel
    private void stop() {
        // Resets the bar, the list highlight and the shared option, so the next play tap reloads
        // from scratch.
        timerCancel();
        if (mAdapter != null) {
            mAdapter.setCurrentPosition(-1);
        }
        if (toolHolder != null) {
            toolHolder.ivPlay.setSelected(false);
            toolHolder.tvStart.setText(TimeUtil.getTimeCount(0));
            toolHolder.sbProgress.setProgress(0);
        }
        AudioUtil.CURRENT_OPTION = 0;
        // The next play tap with option 0 loads audios[0].
        currentAudioPosition = 0;
        unBindService();
    }

    /**
     * Maps the "mediaPlayerStatus" extra to UI changes; unknown values and the -1 default do
     * nothing.
     */
    class MediaPlayerStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the tool bar and adapter exist are dropped.
            if (toolHolder == null || mAdapter == null) return;
            int mediaPlayerStatus = intent.getIntExtra("mediaPlayerStatus", -1);
            switch (mediaPlayerStatus) {
                // Status 2 starts the progress timer and highlights the current row.
                case 2:
                    if (audioCourseService != null) {
                        sendTimerTask(audioCourseService.getMediaPlayer());
                    }
                    mAdapter.setCurrentPosition(currentAudioPosition);
                    break;
                // Status 3 clears the play state and the row animation but keeps the timer
                // running.
                case 3:
                    toolHolder.ivPlay.setSelected(false);
                    mAdapter.resetPlayerAnim();
                    break;
                // Status 4 also cancels the timer.
                case 4:
                    timerCancel();
                    toolHolder.ivPlay.setSelected(false);
                    mAdapter.resetPlayerAnim();
                    break;
                // Status 5 resets the option to 0, so the next tap reloads the audio. The start
                // label shows the full duration.
                case 5:
                    timerCancel();
                    toolHolder.ivPlay.setSelected(false);
                    AudioUtil.CURRENT_OPTION = 0;
                    String endTime = TimeUtil.getTimeCount(duration);
                    toolHolder.tvStart.setText(endTime);
                    toolHolder.sbProgress.setMax(duration);
                    mAdapter.resetPlayerAnim();
                    break;
            }
        }
    }
}
