package com.alnoria.toefl.engine;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Playback control for listening audio. Each overload ties a file path to the play button, seek
 * bar, progress bar or time labels that the caller passes in.
 */
public interface AudioProgressEngine {
	/**
	 * 一般功能的播放
	 * 
	 * @param dataSource
	 *            路径
	 * @param playing
	 *            播放按钮
	 * @param flashCsvN
	 *            第多少条
	 */
	void play(String dataSource, ImageView playing, int flashCsvN);

	/**
	 * 一般功能的播放2
	 */
	public void play(String filePath, ImageView play_original, Activity mActiviy);

	/**
	 * 播放时对UI的操作
	 */
	void play(String dataSource, String wordName, ImageView imageView, int color, int PLAYSTATUS);

	/**
	 * 对听力播放UI的控制
	 */
	void playTPOListen(String dataSource, String myFileName, ImageView play_original, int flashCsvN, int duration);

	/** 暂停听力进度条播放 */
	void pause();

	/**
	 * 暂停听力进度条播放
	 */
	void pause(int selectPosition);

	/** 销毁listenPlayer */
	void destroyMyPlayer();

	/** 暂停listenPlayer **/
	void pause2();

	/**
	 * 初始化:MyPlayer (对听力音频播放操作)
	 *
	 * @param filePath
	 *            听力音频播放路径
	 * @param myCurrentTime
	 *            当前时间
	 * @param playing
	 *            播放按钮
	 */
	void initMyPlayer(String filePath, TextView myCurrentTime, SeekBar mySeekBar, ImageView playing);

	/**
	 * 初始化:listenPlayer，对听力音频播放操作
	 *
	 * @param filePath
	 *            听力文件路径
	 * @param myCurrentTime
	 *            当前时间
	 * @param myTotalTime
	 *            总时长
	 * @param myFileName
	 *            音频名称
	 * @param mySeekBar
	 *            进度条
	 * @param playing
	 *            播放按钮
	 * @param PLAYSTATUS
	 *            播放状态
	 * @param duration
	 *            时长
	 * @param progressbar
	 *            播放进度条
	 */
	public void initMyPlayer(String filePath, TextView myCurrentTime, TextView myTotalTime, String myFileName,
			SeekBar mySeekBar, ImageView playing, int PLAYSTATUS, int duration, ProgressBar progressbar);

	/**
	 * Overload without a total-time TextView. It otherwise takes the same values as the overload
	 * above.
	 */
	void initMyPlayer(String filePath, TextView myCurrentTime, String myFileName, SeekBar mySeekBar, ImageView playing,
			int STATUSPLAY, int duration, ProgressBar progressbar);
}
