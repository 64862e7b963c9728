/*
 * Plays a course's audio list in a started service driven by intent extras. onStartCommand passes
 * each intent to revMsg, which stores the course id, audio list, current index and broadcast
 * action, then dispatches an option code through control. Notification buttons send bare action
 * intents that notificationControl handles afterwards. Moving to another audio downloads it
 * through DownLoadUtils and plays the local file from the callback. Each state change is recorded
 * and, once a caller has supplied an action, broadcast locally with that action, while a
 * foreground notification shows the title and play state.
 */
package com.alnoria.toefl.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.blankj.utilcode.utils.ServiceUtils;
import com.alnoria.toefl.R;
import com.alnoria.toefl.http.CallBackDown;
import com.alnoria.toefl.module.home.view.MicroCourseAudioActivity;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 音频播放服务
 */
public class MediaService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private final String TAG = MediaService.class.getSimpleName();

    /**
     * 上一首
     */
    public static final String ACTION_PLAY_PREVIOUS = "com.alnoria.toefl.ACTION_PLAY_PREVIOUS";
    /**
     * 下一首
     */
    public static final String ACTION_PLAY_NEXT = "com.alnoria.toefl.ACTION_PLAY_NEXT";
    /**
     * 播放/暂停
     */
    public static final String ACTION_PLAY_TOGGLE = "com.alnoria.toefl.ACTION.PLAY_TOGGLE";
    /**
     * 播放停止并取消通知栏
     */
    public static final String ACTION_PLAY_STOP = "com.alnoria.toefl.ACTION.PLAY_STOP";

    private final int NOTIFY_ID = 1;

    public static MediaPlayer mediaPlayer;
    public static int audioId;
    //音频索引位置
    public static int currentAudioPosition;
    /**
     * Set only from the audios extra; revMsg keeps the previous list when an intent omits it, and
     * onDestroy clears it.
     */
    public static ArrayList<Course.Audio> audios;
    private RemoteViews mContentViewSmall;
    //播放的状态
    private int mediaPlayerStatus;
    //微课id
    public static int courseId;
    private NotificationManager notifyManager;
    private String action;
    /**
     * Null until an intent carries a non-empty action extra; until then status changes are
     * recorded but not broadcast.
     */
    private Intent mediaPlayerIntent;
    private LocalBroadcastManager localBroadcastManager;

    public MediaService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
        notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // revMsg runs first so a newly supplied action becomes the target of the status reply
            // below.
            revMsg(intent);
            boolean getMediaStatus = intent.getBooleanExtra("getMediaStatus",false);
            if (getMediaStatus) {
                sendBroadcast(mediaPlayerStatus);
            }
            // Notification button intents carry no extras, so revMsg sees option -1 and does
            // nothing, and the action is handled here.
            notificationControl(intent);
        } else {
            super.onStartCommand(intent, 1, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 通知栏
     *
     * @param intent
     */
    private void notificationControl(Intent intent) {
        String action = intent.getAction();
        if (ACTION_PLAY_TOGGLE.equals(action)) {
            if (isPlaying()) {
                pause();
            } else {
                continuePlay();
            }
        } else if (ACTION_PLAY_NEXT.equals(action)) {
            playNext();
        } else if (ACTION_PLAY_PREVIOUS.equals(action)) {
            playPrevious();
        } else if (ACTION_PLAY_STOP.equals(action)) {
            if (isPlaying()) {
                pause();
            }
            stopSelf();
            notifyManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * 控制：1 播放，2 暂停，3 继续，5 跳转
     *
     * @param option
     * @param path
     */
    private void control(int option, String path, int currentPosition) {
        // Any other value, including -1 when the option extra is missing, does nothing;
        // AudioUtil.CURRENT_OPTION records options 1 to 3 but a seek leaves it unchanged.
        switch (option) {
            case 1:
                play(path);
                AudioUtil.CURRENT_OPTION = 1;
                break;
            case 2:
                pause();
                AudioUtil.CURRENT_OPTION = 2;
                break;
            case 3:
                continuePlay();
                AudioUtil.CURRENT_OPTION = 3;
                break;
            case 5:
                seekToPosition(currentPosition);
                break;
        }
    }

    /**
     * 接收消息
     *
     * @param intent
     */
    private void revMsg(Intent intent) {
        //微课id
        if (intent.getIntExtra("courseId", -1) != -1) {
            // -1 marks a missing extra, so each field is overwritten only when its extra is
            // present and otherwise keeps the earlier value.
            courseId = intent.getIntExtra("courseId", -1);
        }
        //微课音频列表
        if ((ArrayList) intent.getParcelableArrayListExtra("audios") != null) {
            audios = intent.getParcelableArrayListExtra("audios");
        }
        //当前播放音频的角标
        if (intent.getIntExtra("currentAudioPosition", -1) != -1) {
            currentAudioPosition = intent.getIntExtra("currentAudioPosition", -1);
            //当前播放音频的id
            if (audios != null) {
                // The id is looked up only when a list is known, so the index must fit the list
                // already stored or sent in this intent.
                audioId = audios.get(currentAudioPosition).getId();
            }
        }
        //当前发送信息的指令
        action = intent.getStringExtra("action");
        // An empty or missing action leaves the previous broadcast target in place.
        if (!TextUtils.isEmpty(action)) {
            mediaPlayerIntent = new Intent(action);
        }
        //选择音频操作
        int option = intent.getIntExtra("option", -1);
        String path = intent.getStringExtra("path");
        int currentPosition = intent.getIntExtra("currentPosition", -1);
        control(option, path, currentPosition);
    }

    /**
     * 播放
     *
     * @param path
     */
    private void play(String path) {
        // Status 1 goes out before loading, and 2 only after start succeeds.
        sendBroadcast(1);
        if (mediaPlayer != null) {
            try {
                // reset returns the player to the idle state that setDataSource requires, whatever
                // it held before; prepare then loads synchronously on this thread.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
                showNotification();

                sendBroadcast(2);
            } catch (Exception e) {
                // A bad path or unplayable file stops the service, which releases the player in
                // onDestroy.
                e.printStackTrace();
                stopSelf();
                ToastUtil.show(getApplicationContext(), "当前音频不能播放,请重试");
            }
        }
    }

    /**
     * Codes sent: 1 before loading, 2 playing, 3 paused, 4 destroyed, 5 finished, 7 file already
     * downloaded, 8 no further audio. The code is stored even when nothing is broadcast, so a
     * getMediaStatus request can report it.
     */
    private void sendBroadcast(int mediaPlayerStatus) {
        this.mediaPlayerStatus = mediaPlayerStatus;
        if (mediaPlayerIntent != null) {
            mediaPlayerIntent.putExtra("mediaPlayerStatus", mediaPlayerStatus);
            localBroadcastManager.sendBroadcast(mediaPlayerIntent);
        }
    }

    /**
     * 继续播放
     */
    private void continuePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            showNotification();
        }
        sendBroadcast(2);
    }

    /**
     * 暂停播放
     */
    private void pause() {
        if (mediaPlayer != null) {
            if (isPlaying()) {
                mediaPlayer.pause();
                showNotification();
            }
        }
        sendBroadcast(3);
    }

    /**
     * 跳转到指定位置播放
     *
     * @param currentPosition
     */
    private void seekToPosition(int currentPosition) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(currentPosition);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Announces the end of the track, then advances; at the last audio playNext sends 8
        // instead.
        sendBroadcast(5);
        playNext();
    }

    /**
     * 上一首
     */
    private void playPrevious() {
        if (audios != null && currentAudioPosition > 0) {
            currentAudioPosition--;
            Course.Audio audio = audios.get(currentAudioPosition);
            audioId = audio.getId();
            //重置播放状态
            AudioUtil.CURRENT_OPTION = 0;
            // Playback starts later, from the download callback; the notification is refreshed now
            // with the new title.
            downAudio(audio.getPlayUrl());
            showNotification();
        } else {
            sendBroadcast(8);
            ToastUtil.show(getApplicationContext(), "已经第一个音频了");
        }
    }

    /**
     * 下一首
     */
    private void playNext() {
        // Example: with 3 audios and index 2, 2 >= 3 - 1 so the end is reported; at index 1 it
        // moves to 2.
        if (audios == null || currentAudioPosition >= audios.size() - 1) {
            sendBroadcast(8);
            ToastUtil.show(getApplicationContext(), "已经是最后一个音频了");
        } else {
            currentAudioPosition++;
            Course.Audio audio = audios.get(currentAudioPosition);
            audioId = audio.getId();
            //重置播放状态
            AudioUtil.CURRENT_OPTION = 0;
            downAudio(audio.getPlayUrl());
            showNotification();
        }
    }

    /**
     * 下载音频
     *
     * @param audioUrl
     */
    private void downAudio(String audioUrl) {
        // Both a finished download and an existing file play the local path through control(1),
        // which also sets CURRENT_OPTION to 1; a failure only shows a toast.
        DownLoadUtils.downMicroCourseAudioFile(audioUrl, new CallBackDown() {
            @Override
            public void success(String filePath) {
                control(1, filePath, -1);
            }

            @Override
            public void fileAlreadyExists(String filePath) {
                control(1, filePath, -1);
                sendBroadcast(7);
            }

            @Override
            public void onLoading(int iProgress) {

            }

            @Override
            public void failure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.show(getApplicationContext(), "下载音频失败");
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopSelf();
        ToastUtil.show(getApplicationContext(), "当前音频不能播放,请重试");
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion.
        return true;
    }

    @Override
    public void onDestroy() {
        // Static list and index are reset so a new instance starts clean; courseId and audioId
        // keep their values.
        currentAudioPosition = 0;
        audios = null;
        if (mediaPlayer != null) {
            // Status 4 is sent before release while the player still exists; nulling the static
            // field lets other classes see it is gone.
            sendBroadcast(4);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        notifyManager.cancel(NOTIFY_ID);
        Log.d(TAG, "onDestroy");
    }

    /**
     * 在通知栏显示音频播放信息
     */
    private void showNotification() {
        //点击的通知栏时的跳转页
        Intent intent = new Intent(this, MicroCourseAudioActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // Rebuilt on every state change; startForeground with the same id replaces the previous
        // notification and keeps the service in the foreground. One custom view serves both the
        // collapsed and the expanded layout.
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_play)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setCustomContentView(getSmallContentView())
                .setCustomBigContentView(getSmallContentView())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .build();
        startForeground(NOTIFY_ID, notification);
    }

    private RemoteViews getSmallContentView() {
        // The view is created and its buttons wired once, then the title and toggle icon are
        // refreshed on every call.
        if (mContentViewSmall == null) {
            mContentViewSmall = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
            setUpRemoteView(mContentViewSmall);
        }
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    private void setUpRemoteView(RemoteViews remoteView) {
        remoteView.setOnClickPendingIntent(R.id.button_play_last, getPendingIntent(ACTION_PLAY_PREVIOUS));
        remoteView.setOnClickPendingIntent(R.id.button_play_next, getPendingIntent(ACTION_PLAY_NEXT));
        remoteView.setOnClickPendingIntent(R.id.button_play_toggle, getPendingIntent(ACTION_PLAY_TOGGLE));
    }

    private void updateRemoteViews(RemoteViews remoteView) {
        // The title is skipped when the index falls outside the list; the toggle shows the stop
        // icon while playing.
        if (audios != null && currentAudioPosition >= 0 && currentAudioPosition < audios.size()) {
            Course.Audio song = audios.get(currentAudioPosition);
            remoteView.setTextViewText(R.id.text_view_name, song.getTitle());
        }

        remoteView.setImageViewResource(R.id.image_view_play_toggle, isPlaying() ? R.drawable.ic_micro_course_stop : R.drawable.ic_micro_course_play);
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    private boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    private PendingIntent getPendingIntent(String action) {
        // Every button uses request code 0; the PendingIntents stay distinct because their actions
        // differ. The intents carry no extras, so only notificationControl reacts to them.
        return PendingIntent.getService(this, 0, new Intent(action), 0);
    }

    /**
     * 暂停微课音频
     */
    public static void pauseMediaServiceAudio(Context context) {
        // Stops the service instead of delivering a command: stopService does not pass the option
        // extra to onStartCommand, so playback ends through onDestroy, which releases the player.
        boolean isMediaServiceRunning = ServiceUtils.isServiceRunning(context, MediaService.class.getName());
        if (isMediaServiceRunning) {
            Intent intent = new Intent(context, MediaService.class);
            intent.putExtra("option", 2);
            context.stopService(intent);
        }
    }

}
