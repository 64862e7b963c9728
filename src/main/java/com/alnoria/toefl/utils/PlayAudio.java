/*
 * Drives playback of one local audio file for a screen's play button, seek bar and time label,
 * through one shared instance that getInstance rebinds to the current views and path. getInstance
 * creates the player once, then opens the file and prepares it. A timer task posts the position
 * every 100 ms to a handler, which updates the label and seek bar. The static press and
 * playToPause methods need getInstance to have run first. After stop releases the player, the next
 * getInstance builds a new one and loads the file again.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnoria.toefl.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放
 */
public class PlayAudio {
	/**
	 * 播放文件地址
	 */
	private String audioPath;
	private static PlayAudio playAudio;
	/**
	 * 控件
	 */
	private ImageView btn;
	private SeekBar progressBar;
	private boolean isTouching;
	/**
	 * 音频总时长
	 */
	private String timeCount;
	private TextView audioTime;
	/**
	 * 播放上下文
	 */
	private Context context;

	/**
	 * 多媒体播放器
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * 时间控制
	 */
	private Timer timer = new Timer();
	private TimerTask timerTask;
	private Handler handler;
	/**
	 * 播放音频地址
	 */
	private File audioPathFile;
	private FileDescriptor fileDescriptor;
	
	/**
	 * Every call overwrites the views, context and path on the one instance. A new path is only
	 * loaded when init creates a player, or when playback completes and the file is reopened.
	 */
	public static PlayAudio getInstance(Context context,String audioPath,SeekBar progressBar,ImageView btn,TextView audioTime){
		if(playAudio == null){
			playAudio = new PlayAudio();
		}
		playAudio.context = context;
		playAudio.audioPath = audioPath;
		playAudio.progressBar = progressBar;
		playAudio.audioTime = audioTime;
		playAudio.btn = btn;
		playAudio.init();
		return playAudio;
	}
	
	private void init(){
		if(handler == null){
			// msg.arg1 holds the position in milliseconds, which matches the seek bar's range. For
			// example, 65000 against a 3-minute file shows the result of TimeUtil for 65000, then
			// "/", then timeCount.
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					audioTime.setText(TimeUtil.getTimeCount(msg.arg1)+"/"+timeCount);
					progressBar.setProgress(msg.arg1);
				}
			};
		}
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			initFileDescriptor();
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return false;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// reset() returns the player to its idle state, so initFileDescriptor must set the
				// data source and prepare again before the next start. Doing so also schedules a
				// fresh timer task.
				public void onCompletion(MediaPlayer mp) {
					audioTime.setText("00:00/"+timeCount);
					playing = false;
					mp.reset();
					if(timerTask != null){
						timerTask.cancel();
					}
					progressBar.setProgress(0);
					btn.setImageResource(R.drawable.retell_play_audio_selector);
					initFileDescriptor();
				}
			});
		}
		if(progressBar != null){
			progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The seek happens only on release, so dragging does not make the audio jump
					// on every step.
					isTouching = false;
					mediaPlayer.seekTo(seekBar.getProgress());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// While this flag is true, the timer task stops posting, so the thumb is not
					// pulled back under the user's finger.
					isTouching = true;
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only user drags update the label here. Timer-driven changes already set the
					// label in the handler.
					if(fromUser){
						seekBar.setProgress(seekBar.getProgress());
						audioTime.setText(TimeUtil.getTimeCount(seekBar.getProgress())+"/"+timeCount);
					}
				}
			});
		}
	}
	/**
	 * 文件流
	 */
	private void initFileDescriptor(){
       // The File is rebuilt only when the path differs from the last one. A missing file shows
       // the toast, and the open below then fails with FileNotFoundException.
       if(audioPathFile == null || !audioPath.equals(audioPathFile.getPath())){
	       audioPathFile = new File(audioPath);
	       if(!audioPathFile.exists()){
	    	  ToastUtil.show(context,"当前课程的音频文件不存在,请重新下载");
	       }
       }
	   // The stream is closed once the player has taken the descriptor and been prepared.
	   FileInputStream  fileInputStream = null;
	   try {
			fileInputStream = new FileInputStream(audioPathFile);
			fileDescriptor = fileInputStream.getFD();
			initFileToMediaPlay();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 把文件写入到多媒体
	 * @throws IOException 
	 */
	private void initFileToMediaPlay() throws IOException{
		mediaPlayer.setDataSource(fileDescriptor);
		// prepare() blocks until the file is ready. The duration read after it is in milliseconds
		// and becomes the seek bar's maximum, so progress values are playback positions.
		mediaPlayer.prepare();
		progressBar.setMax(mediaPlayer.getDuration());
		Logger.d("PlayAudio", "Duration: "+mediaPlayer.getDuration());
		timeCount = TimeUtil.getTimeCount(mediaPlayer.getDuration());
		audioTime.setText("00:00/"+timeCount);
		// Each load schedules a new task on the shared timer and keeps only the latest one in
		// timerTask, which completion and stop cancel.
		timer.schedule(timerTask = new TimerTask() {
			@Override
			public void run() {
				// Copying the field to a local means the null check and getCurrentPosition use the
				// same reference, even if stop nulls the field on another thread.
				MediaPlayer player = mediaPlayer;
				if (!isTouching && player != null) {
					try {
						Message message = Message.obtain();
						message.arg1 = player.getCurrentPosition();
						handler.sendMessage(message);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		},1,100             );
	}
	/**
	 * 是否正在播放
	 */
	public boolean playing;
	/**
	 * 播放 or 暂停
	 */
	public static void press(){
		// Uses the static instance, so a NullPointerException occurs if getInstance has never run.
		if (playAudio.playing) {
			playAudio.pause();
		}else{
			playAudio.play();
		}
	}
	
	private void play(){
			mediaPlayer.start();
			playAudio.playing = true;
			btn.setImageResource(R.drawable.retell_pause_audio_selector);
	}
	private void pause(){
		playAudio.playing = false;
		mediaPlayer.pause();
		btn.setImageResource(R.drawable.retell_play_audio_selector);
	}
	
	/**
	 * Releasing the player and nulling the field means a later init creates a new player and
	 * reloads the file.
	 */
	public void stop(){
		playing = false;
		if(timerTask != null){
			timerTask.cancel();
		}
		progressBar.setProgress(0);
		audioTime.setText("00:00/"+timeCount);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		btn.setImageResource(R.drawable.retell_play_audio_selector);
	}
	public static void playToPause(){
		if (playAudio.playing) {
			playAudio.pause();
		}
	}
}
