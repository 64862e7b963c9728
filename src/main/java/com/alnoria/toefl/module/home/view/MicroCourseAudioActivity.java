/*
 * Drives the course audio player screen: it shows the current item's title, image, elapsed and
 * total time, and the play, previous, next and playlist controls, while the actual playback runs
 * in MediaService. The screen sends commands to the service as intents carrying an integer option
 * and, where needed, a local file path, the list and the index. The service reports back through
 * local broadcasts on this class's name, which the receiver turns into UI changes. In onCreate,
 * revMsg reads the intent and may attach to a player that is already running before the receiver,
 * listeners and list adapter exist. Starting a new item goes from play through the storage
 * permission check to a download, then to a start command with the file path. Shared static state
 * in AudioUtil.CURRENT_OPTION and MediaService decides what the play button does and whether a
 * running player is reused. A Timer polls the player twice a second to move the seek bar.
 */
package com.alnoria.toefl.module.home.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.blankj.utilcode.utils.ServiceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.http.CallBackDown;
import com.alnoria.toefl.module.home.Receiver.MediaPlayerStatusReceiver;
import com.alnoria.toefl.module.home.adapter.MicroCourseAudioListAdapter;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MicroCourseAudioActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_micro_course_title)
    TextView tvMicroCourseTitle;
    @Bind(R.id.iv_micro_course_audio)
    ImageView ivMicroCourseAudio;
    @Bind(R.id.tv_start)
    TextView tvStart;
    @Bind(R.id.sb_progress)
    SeekBar sbProgress;
    @Bind(R.id.tv_end)
    TextView tvEnd;
    @Bind(R.id.rl_progress)
    RelativeLayout rlProgress;
    @Bind(R.id.iv_previous)
    ImageView ivPrevious;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.iv_next)
    ImageView ivNext;
    @Bind(R.id.iv_audio_list)
    ImageView ivAudioList;
    private ImageLoader imageLoader;
    private int audioId;
    private int courseId;
    private ArrayList<Course.Audio> audios;
    private String audioUrl;
    private Context mContext;
    /**
     * Holds at most one polling timer; sendTimerTask does nothing while it is non-null, and
     * timerCancel or the task's own end check set it back to null.
     */
    private Timer timer;
    /**
     * Together with currentPosition, written on the timer thread from the player's millisecond
     * values and read on the UI thread to fill the labels and the seek bar.
     */
    private int duration;
    private int currentPosition;
    private LocalBroadcastManager localBroadcastManager;
    private MediaPlayerStatusReceiver receiver;
    /**
     * Used both as this screen's broadcast filter and as the "action" extra in every start
     * command, so the service's status broadcasts come back to this receiver.
     */
    private String action = MicroCourseAudioActivity.class.getName();
    private MicroCourseAudioListAdapter mAdapter;
    private int previousPosition = -1;
    /**
     * Index into audios of the item shown or playing; -1 means no item has been chosen yet, and
     * onClick treats it as 0 before playing.
     */
    private int currentAudioPosition = -1;
    private Dialog audioListDialog;
    private TextView tvListTitle,tvClose;
    private RecyclerView rvContent;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_micro_course_audio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound view fields are used in revMsg, so they must be set by the time the superclass
        // call returns.
        super.onCreate(savedInstanceState);
        mContext = this;
        imageLoader = ImageLoader.getInstance();
        // This runs before initData, so mAdapter is still null here, and nothing in revMsg may use
        // it.
        revMsg();
        regReceiver();
        setListener();
        initData();
    }

    private void regReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        receiver = new MediaPlayerStatusReceiver() {
            @Override
            public void getMediaPlayStatus(Intent intent) {
                // Each branch reacts to one integer status from the service; a missing extra
                // yields -1, which matches no case and is ignored.
                int mediaPlayerStatus = intent.getIntExtra("mediaPlayerStatus", -1);
                switch (mediaPlayerStatus) {
                    // This branch highlights the current row and starts progress polling against
                    // the service's static player.
                    case 2:
                        mAdapter.setCurrentPosition(currentAudioPosition);
                        sendTimerTask(MediaService.mediaPlayer);
                        break;
                    // Statuses 3 and 4 are handled identically: polling stops, the play button is
                    // deselected and the list animation is reset.
                    case 3:
                        timerCancel();
                        ivPlay.setSelected(false);
                        mAdapter.resetPlayerAnim();
                        break;
                    case 4:
                        timerCancel();
                        ivPlay.setSelected(false);
                        mAdapter.resetPlayerAnim();
                        break;
                    // Sets the elapsed label to the last polled duration and resets the option to
                    // 0, so the next press of play downloads and starts the current item again.
                    case 5:
                        timerCancel();
                        ivPlay.setSelected(false);
                        AudioUtil.CURRENT_OPTION = 0;
                        String endTime = TimeUtil.intToString(duration);
                        tvStart.setText(endTime);
                        sbProgress.setMax(duration);
                        mAdapter.resetPlayerAnim();
                        break;
                    case 7:
                        // Takes the service's index only for this screen's course and only when it
                        // lies within audios.
                        if (courseId != -1 && courseId != MediaService.courseId) {
                            break;
                        }
                        if (audios != null && MediaService.currentAudioPosition >= 0
                                && MediaService.currentAudioPosition < audios.size()) {
                            currentAudioPosition = MediaService.currentAudioPosition;
                            Course.Audio audio = audios.get(currentAudioPosition);
                            tvMicroCourseTitle.setText(audio.getTitle());
                            imageLoader.displayImage(audio.getImage(), ivMicroCourseAudio);
                            if (mAdapter != null) {
                                mAdapter.setCurrentPosition(currentAudioPosition);
                                sendTimerTask(MediaService.mediaPlayer);
                            }
                        }
                        break;
                    // Moves back to the first item with the option at 0, so the next press of play
                    // loads item 0 from the beginning.
                    case 8:
                        AudioUtil.CURRENT_OPTION = 0;
                        currentAudioPosition = 0;
                        ivPlay.setSelected(false);
                        tvStart.setText(TimeUtil.intToString(0));
                        sbProgress.setMax(duration);
                        mAdapter.resetPlayerAnim();
                        break;
                }
            }
        };
        // Registered with the local manager, so only broadcasts sent in this app with the matching
        // action reach it; onDestroy removes it.
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Reads courseId, audioId and the list from the intent, with -1 standing for a missing id, and
     * resets the option to 0.
     */
    private void revMsg() {
        courseId = getIntent().getIntExtra("courseId", -1);
        audioId = getIntent().getIntExtra("audioId", -1);
        audios = getIntent().getParcelableArrayListExtra("audios");
        AudioUtil.CURRENT_OPTION = 0;

        // Because && binds tighter than ||, the screen attaches to the existing player when the
        // service runs the same course, or when no course id was passed; either way the static
        // player must exist. It then takes the service's list and index in place of the intent's.
        if ((ServiceUtils.isServiceRunning(mContext, MediaService.class.getName()) && courseId == MediaService.courseId
                || courseId == -1) && MediaService.mediaPlayer != null) {
            audios = MediaService.audios;
            currentAudioPosition = MediaService.currentAudioPosition;
            Course.Audio audio = audios.get(currentAudioPosition);
            tvMicroCourseTitle.setText(audio.getTitle());
            imageLoader.displayImage(audio.getImage(), ivMicroCourseAudio);

            // Only a playing player sets the option to 1 and starts polling; a paused one leaves
            // the option at 0, so the next press of play reloads the item.
            if (MediaService.mediaPlayer.isPlaying()) {
                AudioUtil.CURRENT_OPTION = 1;
                ivPlay.setSelected(true);
                sendTimerTask(MediaService.mediaPlayer);
            }
        }

        // Without an audio id the screen only shows what the service already has and starts
        // nothing.
        if (audioId == -1) {
            return;
        }
        currentAudioPosition = (int) getCurrentAudioPosition();
        if (ServiceUtils.isServiceRunning(mContext, MediaService.class.getName())
                && courseId == MediaService.courseId) {
            // For the same course, playback restarts only when nothing is playing or the service
            // is on a different item. Example: with the service playing id 20, asking for id 20
            // leaves it running, while asking for id 30 calls play with the option at 0.
            if (!MediaService.mediaPlayer.isPlaying() || audioId != audios.get(MediaService.currentAudioPosition).getId()) {
                AudioUtil.CURRENT_OPTION = 0;
                play();
            }
        } else {
            play();
        }
    }

    /**
     * Scans the list linearly and returns the last index whose id equals audioId, or 0 when the
     * list is null or nothing matches. Example: ids [10, 20, 30] with audioId 20 give 1, and
     * audioId 99 gives 0.
     */
    private int getCurrentAudioPosition() {
        int currentAudioPosition = 0;
        if (audios == null) {
            return currentAudioPosition;
        }
        for (int i = 0; i < audios.size(); i++) {
            Course.Audio audio = audios.get(i);
            if (audio.getId() == audioId) {
                currentAudioPosition = i;
            }
        }
        return currentAudioPosition;
    }

    private void setListener() {
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only when the drag ends, through the overload that carries a
                // position in place of the list and index; progress is in the same milliseconds
                // the timer puts on the bar.
                int currentPosition = seekBar.getProgress();
                startService(null, 5, currentPosition);
            }
        });
        ivPrevious.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivAudioList.setOnClickListener(this);
    }

    private void initData() {
        setLeftViewAsBackButton();
        setTabTitle("正在播放");
        // The adapter shares the audios list as it stands now, so it must be built after revMsg
        // has possibly replaced that list with the service's.
        mAdapter = new MicroCourseAudioListAdapter(this,audios);
    }


    /**
     * Starts polling only when no timer is active, so repeated status broadcasts do not stack
     * timers. The first run is after 5 ms, then one every 500 ms.
     */
    private void sendTimerTask(final MediaPlayer mp) {
        if (timer == null) {
            final Timer newTimer = new Timer();
            timer = newTimer;
            newTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // If the player throws, for example after being released, the previous
                    // duration and position are kept and the UI shows them again.
                    try {
                        duration = mp.getDuration();
                        currentPosition = mp.getCurrentPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When playback reaches the end, for example position 180000 of duration
                    // 180000, the timer cancels itself. The field is cleared on the UI thread only
                    // if it still refers to this timer, so a newer timer started in the meantime
                    // is not lost.
                    if (currentPosition >= duration) {
                        newTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (timer == newTimer) {
                                    timer = null;
                                }
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // These views can be nulled by unbind while a tick is still queued,
                            // hence the checks before each update.
                            if (tvStart != null) {
                                tvStart.setText(TimeUtil.intToString(currentPosition));
                            }
                            if (tvEnd != null) {
                                tvEnd.setText(TimeUtil.intToString(duration));
                            }
                            if (sbProgress != null) {
                                sbProgress.setProgress(currentPosition);
                                sbProgress.setMax(duration);
                            }
                        }
                    });

                }
            }, 5, 500);
        }
    }

    /**
     * Safe to call repeatedly; after it, the next sendTimerTask creates a fresh timer.
     */
    private void timerCancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                if (currentAudioPosition < 0) currentAudioPosition = 0;
                play();
                break;
            case R.id.iv_previous:
                previous();
                break;
            case R.id.iv_next:
                next();
                break;
            case R.id.iv_audio_list:
                showAudioList();
                break;
            // Row clicks from the playlist are routed here; the row view must carry its Integer
            // list index as its tag.
            case R.id.rl_audio:
                onClickAudioListItem(v);
                break;
            case R.id.tv_close:
                if(audioListDialog!=null)
                    audioListDialog.cancel();
                break;
        }
    }

    public void previous() {
        // At the first item, a toast is shown and nothing is played.
        if (currentAudioPosition > 0) {
            currentAudioPosition -= 1;/*上一首*/
            AudioUtil.CURRENT_OPTION = 0;
            play();
        } else {
            ToastUtil.show(mContext, "已经是第一个音频了");
        }
    }

    public void next() {
        // Without a list there is no next item either.
        if (audios != null && currentAudioPosition < (audios.size() - 1)) {
            currentAudioPosition += 1;/*下一首*/
            AudioUtil.CURRENT_OPTION = 0;
            play();
        } else {
            ToastUtil.show(mContext, "已经是最后一个音频了");
        }
    }

    private void onClickAudioListItem(View v) {
        AudioUtil.CURRENT_OPTION = 0;
        previousPosition = currentAudioPosition;
        // The row's tag is unboxed from Integer; previousPosition keeps the old index.
        currentAudioPosition = (int) v.getTag();
        play();/*默认播放*/
    }

    /**
     * Acts on the shared CURRENT_OPTION without changing it: 0 loads the current item, 1 and 3
     * send command 2 and deselect the button, and 2 sends command 3 and selects it.
     */
    public void play() {
        switch (AudioUtil.CURRENT_OPTION) {
            case 0:
                // A screen opened without a list, with no player to attach to, has nothing to load.
                if (audios == null) break;
                // currentAudioPosition must be a valid index here; the callers clamp it or keep it
                // inside the list bounds first.
                Course.Audio audio = audios.get(currentAudioPosition);
                audioUrl = audio.getPlayUrl();
                // The download continues from requestPermission, either at once or after the user
                // grants access, so audioUrl must be set before this call.
                requestPermission();
                tvMicroCourseTitle.setText(audio.getTitle());
                imageLoader.displayImage(audio.getImage(), ivMicroCourseAudio);
                ivPlay.setSelected(true);
                break;
            case 1:
                startService(null, 2);
                ivPlay.setSelected(false);
                break;
            case 2:
                startService(null, 3);
                ivPlay.setSelected(true);
                break;
            case 3:
                startService(null, 2);
                ivPlay.setSelected(false);
                break;
        }
    }

    private void requestPermission() {
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            downAudio();
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * A granted storage request resumes the download for the audioUrl stored before the prompt; a
     * denial shows the explanation dialog and plays nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downAudio();
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    private void downAudio() {
        // The loading dialog is shown with 0 here, and each of the three result callbacks below
        // calls it with 8.
        ProgressDialog.showLoading(mContext,0);
        DownLoadUtils.downMicroCourseAudioFile(audioUrl, new CallBackDown() {
            @Override
            public void onLoading(int iProgress) {
            }

            @Override
            public void success(String filePath) {
                ProgressDialog.showLoading(mContext,8);
                int audioLength = AudioUtil.getInstance().getAudioLength(filePath);
                String endTime = TimeUtil.intToString(audioLength);
                if (tvEnd != null) {
                    tvEnd.setText(endTime);
                }
                startService(filePath, 1);
            }

            @Override
            public void failure(Throwable error, int errorNo, String strMsg) {
                ProgressDialog.showLoading(mContext,8);
                ToastUtil.show(mContext, "下载音频失败");
            }

            @Override
            public void fileAlreadyExists(String filePath) {
                ProgressDialog.showLoading(mContext,8);
                int audioLength = AudioUtil.getInstance().getAudioLength(filePath);
                String endTime = TimeUtil.intToString(audioLength);
                tvEnd.setText(endTime);
                sbProgress.setMax(audioLength);
                startService(filePath, 1);
            }

        });
    }

    /**
     * Full command: carries the course id, the list and the current index along with the option
     * and path, so the service can follow this screen's selection.
     */
    private void startService(String path, int option) {
    	Intent intent = new Intent(mContext, MediaService.class);
    	intent.putExtra("courseId", courseId);
        intent.putExtra("option", option);
        intent.putExtra("path", path);
        intent.putExtra("currentAudioPosition", currentAudioPosition);
        intent.putExtra("action", action);
        intent.putParcelableArrayListExtra("audios", audios);
        mContext.startService(intent);
    }

    /**
     * Seek command: carries only the option, an empty path, the position in milliseconds and the
     * reply action, so the service keeps its own list and index.
     */
    private void startService(String path, int option, int currentPosition) {
        Intent intent = new Intent(mContext, MediaService.class);
        intent.putExtra("option", option);
        intent.putExtra("path", path);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("action", action);
        mContext.startService(intent);
    }

    private void showAudioList() {
        // The dialog is built once; it is shown before setContentView, and its window is then
        // stretched to full width and anchored to the bottom.
        if (audioListDialog == null) {
            audioListDialog = new Dialog(mContext, R.style.dialog);
            audioListDialog.show();
            audioListDialog.setCancelable(true);
            audioListDialog.setCanceledOnTouchOutside(true);
            View inflateView = View.inflate(mContext, R.layout.dialog_micro_course_audio, null);
            audioListDialog.setContentView(inflateView);

            Window mWindow = audioListDialog.getWindow();
            mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wl = mWindow.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            mWindow.setAttributes(wl);

            assignViews(inflateView);
            setAudioListListener();
            initAudioList();
        } else {
            audioListDialog.show();
            // On later openings the existing list is reused and scrolled to the current item.
            rvContent.scrollToPosition(currentAudioPosition);
        }
        // While the service runs, the row animation is reset whenever its static player is not
        // playing.
        if (ServiceUtils.isServiceRunning(mContext,MediaService.class.getName())) {
            if (mAdapter != null){
                if (!MediaService.mediaPlayer.isPlaying())
                    mAdapter.resetPlayerAnim();
            }
        }
    }

    private void assignViews(View inflateView) {
        // Any exception from the lookups or the title line is printed and swallowed, so fields
        // assigned before the failure stay set.
        try {
            tvListTitle = (TextView) inflateView.findViewById(R.id.tv_list_title);
            rvContent = (RecyclerView) inflateView.findViewById(R.id.rv_content);
            tvClose = (TextView) inflateView.findViewById(R.id.tv_close);
            tvListTitle.setText("播放列表(" + audios.size() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAudioListListener() {
        tvListTitle.setOnClickListener(this);
        rvContent.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    /**
     * The list shares mAdapter with the status receiver; the current row is marked only once an
     * index has been chosen.
     */
    private void initAudioList() {
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);
        if (currentAudioPosition != -1) {
            mAdapter.setCurrentPosition(currentAudioPosition);
            rvContent.scrollToPosition(currentAudioPosition);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and the timer are both stopped here, so neither updates the destroyed
        // screen.
        localBroadcastManager.unregisterReceiver(receiver);
        timerCancel();
    }
}
