/*
 * Both entry points record an id through setCurrentId, and when playback starts startPlay receives
 * that id. localPath decides whether startPlay hands the id to the base online path or treats it
 * as a local file path. The volume bar spans 0 to the music stream's maximum, writes the system
 * volume on user drags, and is synced back by setVolumeSeekBar.
 */
package com.alnoria.toefl.module.video.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.alnoria.toefl.R;

/**
 * 课程视频页里的CC播放器:在线播放CC视频,或播放已缓存的本地文件;音量条跟随系统音量。
 */
public class CCPlayFragment extends CCPlayerFragment {
    private SeekBar volumeSeekBar;
    private AudioManager audioManager;
    /**
     * Null means online mode; non-null makes startPlay treat its id as this file path.
     */
    private String localPath;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar = (SeekBar) view.findViewById(R.id.video_volume_seekbar);
        if (volumeSeekBar != null) {
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Only drags by the user write the system volume. setProgress from
                        // setVolumeSeekBar reports fromUser as false, so syncing never writes
                        // back. The flag 0 shows no system volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Starts the bar at the current system volume.
            setVolumeSeekBar();
        }
    }

    /**
     * 在线播放一个CC视频
     */
    public void onlinePlay(String ccId, String title) {
        // Cleared so that an earlier local file does not force file mode for this video.
        localPath = null;
        setCurrentId(ccId, title);
    }

    /**
     * 播放已下载到本地的视频文件:与在线播放一样记下currentId,由播放消息开始播放、设置播放状态、绑定监听
     */
    public void localPlayback(String title, String path) {
        // An empty path is ignored, and the current video and mode stay as they were.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        localPath = path;
        // The path itself is used as the id, so startPlay later receives the file path.
        setCurrentId(path, title);
    }

    /** 本地播放时(含播完后再点播放)从文件读取,其余照在线播放 */
    @Override
    protected void startPlay(String strId) {
        // Any call while localPath is set, including replaying after the end, reads from the file.
        if (localPath == null) {
            super.startPlay(strId);
            return;
        }
        // Drops every queued handler message and callback before PLAYING is sent, so only the new
        // play request is pending.
        mHandler.removeCallbacksAndMessages(null);
        noticonexist.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        videoPlayer.setVideoPath(strId);
        mHandler.sendEmptyMessage(MSG.PLAYING);
    }

    /**
     * 音量键按下后让音量条与系统音量一致
     */
    public void setVolumeSeekBar() {
        // Does nothing before onViewCreated has set both fields.
        if (volumeSeekBar != null && audioManager != null) {
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
