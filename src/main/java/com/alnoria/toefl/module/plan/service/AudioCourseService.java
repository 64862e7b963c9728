/*
 * Plays one audio file at a time in a service with a single MediaPlayer, driven by start intents
 * whose option extra selects play, pause, resume or seek. Each state change goes out as a local
 * broadcast to the action the caller named, with a mediaPlayerStatus extra: 1 loading, 2 playing,
 * 3 paused, 4 player released, 5 finished or failed. Clients can also bind to reach the service
 * and its player, and unbinding or destroying the service releases the player.
 */
package com.alnoria.toefl.module.plan.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alnoria.toefl.utils.AudioUtil;
import com.alnoria.toefl.utils.ToastUtil;

public class AudioCourseService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private final String TAG = "AudioCourseService";
    /**
     * Created in onCreate and set to null on release. Each control method checks for null, so
     * after unbinding, play only broadcasts status 1, while pause, resume and seek do nothing.
     */
    private MediaPlayer mediaPlayer;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * One intent is reused for every broadcast, and its status extra is overwritten each time. It
     * is replaced only when a command carries a non-empty action, so a later command without one
     * keeps the previous target, and if no action was ever given nothing is broadcast.
     */
    private Intent mediaPlayerIntent;
    private String action;
    private AudioCourseBinder binder = new AudioCourseBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so extras are read only
        // from a real intent.
        if (intent != null) {
            // A missing option reads as -1, which control ignores; a missing currentPosition reads
            // as -1 and is passed to seekTo unchanged for option 5.
            int option = intent.getIntExtra("option", -1);
            int currentPosition = intent.getIntExtra("currentPosition", -1);
            String path = intent.getStringExtra("path");
            action = intent.getStringExtra("action");
            if (!TextUtils.isEmpty(action)) {
                mediaPlayerIntent = new Intent(action);
            }
            control(option, path, currentPosition);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void control(int option, String path, int currentPosition) {
        // Options 1 to 3 record themselves in AudioUtil.CURRENT_OPTION even when the call changed
        // nothing, such as a pause while not playing or a play whose load failed. A seek leaves
        // the value as it was.
        switch (option) {
            case 1: {
                play(path);
                AudioUtil.CURRENT_OPTION = 1;
            }
            break;

            case 2: {
                pause();
                AudioUtil.CURRENT_OPTION = 2;
            }
            break;

            case 3: {
                continuePlay();
                AudioUtil.CURRENT_OPTION = 3;
            }
            break;

            case 5: {
                seekToPosition(currentPosition);
            }
            break;

            default:
                break;
        }
    }

    private void play(String path) {
        // Status 1 goes out before loading, so receivers learn of the request even when the load
        // then fails with status 5.
        sendBroadcast(1);
        if (mediaPlayer != null) {
            try {
                // Reset lets a player in any state take a new source. prepare() is synchronous, so
                // it blocks the calling thread until the file is ready. If loading fails, the
                // service stops and reports status 5, as on a playback error.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
                sendBroadcast(2);
            } catch (Exception e) {
                e.printStackTrace();
                sendBroadcast(5);
                stopSelf();
                ToastUtil.show(getApplicationContext(), "当前音频不能播放,请重试");
            }
        }
    }

    private void sendBroadcast(int mediaPlayerStatus) {
        if (mediaPlayerIntent != null) {
            mediaPlayerIntent.putExtra("mediaPlayerStatus", mediaPlayerStatus);
            localBroadcastManager.sendBroadcast(mediaPlayerIntent);
        }
    }

    private void continuePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            sendBroadcast(2);
        }
    }

    private void pause() {
        // Only a playing player is paused, so status 3 is sent only when playback really stopped.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            sendBroadcast(3);
        }
    }

    private void seekToPosition(int currentPosition) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(currentPosition);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A natural end of playback sends status 5, the same code used when loading fails.
        sendBroadcast(5);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // stopSelf ends the service only once no client is bound. Returning false makes
        // MediaPlayer call onCompletion next, which sends status 5.
        stopSelf();
        ToastUtil.show(getApplicationContext(), "当前音频不能播放,请重试");
        return false;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        // A player set here does not get this service's error and completion listeners unless the
        // caller attaches them.
        this.mediaPlayer = mediaPlayer;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mediaPlayer != null) {
            // Releasing here broadcasts status 4, and the null check in onDestroy then skips a
            // second release.
            mediaPlayer.release();
            mediaPlayer = null;
            sendBroadcast(4);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            sendBroadcast(4);
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    public class AudioCourseBinder extends Binder {
        public AudioCourseService getAudioCourseService() {
            return AudioCourseService.this;
        }
    }

}
