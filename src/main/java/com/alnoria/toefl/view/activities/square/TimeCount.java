/*
 * Counts down a fixed span and shows elapsed whole seconds in a TextView on each tick, as "xx''"
 * or "00:xx" depending on state. code picks the behaviour: code 1 may call the listener back at
 * the finish, code 2 only touches the text, and any other value makes onTick and onFinish do
 * nothing. The stop methods turn the last elapsed second into a recorded length in milliseconds,
 * which getAudioTimeLength returns.
 */
package com.alnoria.toefl.view.activities.square;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;

public class TimeCount extends CountDownTimer {
	private final static String TAG = "TimeCount";
	
	private TextView autio_length_show;
	// code = 1; 结束时回调监听
	// code = 2; 结束时仅更新文本
	private int code;
	// state = 1; 文本格式为 "xx''"
	// state = 2; 文本格式为 "00:xx"
	// state = 3; 不更新文本，仅计时
	private int state;
	
	private long audioTimeLength;

	/**
	 * Leaves code, state and countTime at 0, so both callbacks fall to their default branches and
	 * nothing is shown or called back.
	 */
	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Sets no TextView, so with code 1 or 2 only state 3 keeps onTick from touching the view;
	 * countTime truncates to whole seconds, so 60500 ms gives 60.
	 */
	public TimeCount(long millisInFuture, long countDownInterval, int code,
			int state) {
		super(millisInFuture, countDownInterval);
		this.code = code;
		this.state = state;
		countTime = (int) (millisInFuture / 1000);
	}

	public TimeCount(long millisInFuture, long countDownInterval, int code,
			TextView autio_length_show, int state) {
		super(millisInFuture, countDownInterval);
		this.code = code;
		this.state = state;
		this.autio_length_show = autio_length_show;
		countTime = (int) (millisInFuture / 1000);
	}

	// 总时长（秒）
	private int countTime;

	private CallBackInterfaceZdy obj;

	/**
	 * The listener is called only from onFinish when code is 1, after any text update there.
	 */
	public void setOnFinishedListener(CallBackInterfaceZdy obj) {
		this.obj = obj;
	}

	private boolean isFinished = true;

	@Override
	public void onFinish() {
		switch (code) {
		case 1:
			Logger.i(TAG, "onFinish");
			if (!isFinished) {
				Logger.i(TAG, "onFinish1");
				if (state == 2) {
					autio_length_show.setText("00:"
							+ String.format("%02d", currentTime));
				} else if (state == 1) {
					autio_length_show.setText(String.format("%02d", currentTime)
							+ "''");
				} else if (state == 3) {
					// 状态3什么也不做
				}

				Logger.i(TAG, "onFinish2");
			}
			if (obj != null) {
				Logger.i(TAG, "onFinish3");
				obj.callBack();
			}
			break;
		case 2:
			if (!isFinished) {
				if (state == 2) {
					autio_length_show.setText("00:"
							+ String.format("%02d", currentTime));
				} else {
					autio_length_show.setText(String.format("%02d", currentTime)
							+ "''");
				}
			}
			break;

		default:
			break;
		}
		isFinished = true;
	}

	public void stopRecorderView() {
		// Elapsed seconds plus one, in milliseconds: currentTime 5 gives 6000, the same formula
		// both stopRecorder overloads use.
		audioTimeLength = (currentTime + 1) * 1000;
		Logger.i(TAG, "停止录音--" + countTime + "   " + audioTimeLength);
	}

	// 获取音频时长，毫秒值
	public long getAudioTimeLength() {
		return audioTimeLength;
	}

	// 停止播放
	public void stopPlayAudioView(TextView tv) {
		// Shows one second less than the full span, so countTime 60 prints "00:59".
		tv.setText("00:" + String.format("%02d", countTime - 1));
	}

	/**
	 * Hides the given image, shows the elapsed time as "00:xx" and stores the length the same way
	 * stopRecorderView does.
	 */
	public void stopRecorder(TextView tv, ImageView iv) {
		iv.setVisibility(View.INVISIBLE);
		tv.setText("00:" + String.format("%02d", currentTime));
		audioTimeLength = (currentTime + 1) * 1000;
		Logger.i(TAG, "停止了");
	}

	public void stopRecorder() {
		audioTimeLength = (currentTime + 1) * 1000;
	}

	// 已经过的时间（秒）
	private int currentTime;

	@Override
	public void onTick(long millisUntilFinished) {

		// Subtracting 1 before dividing puts an exact second boundary into the lower second: with
		// countTime 60, 60000 ms left gives lastTime 59 and currentTime 1, and 59000 ms gives 58
		// and 2, so currentTime counts the seconds begun so far, starting at 1.
		int lastTime = (int) ((millisUntilFinished - 1) / 1000);

		currentTime = countTime - lastTime;
		Logger.i(
				TAG,
				"onTickcurrentTime" + currentTime + "      "
						+ millisUntilFinished + "     lastTime: " + lastTime);
		// State 3 leaves the text unchanged in both cases; %02d pads single digits, so 7 prints
		// "07''" or "00:07".
		switch (code) {
		case 1:
			if (state == 2) {
				autio_length_show.setText("00:"
						+ String.format("%02d", currentTime));
			} else if (state == 1) {
				autio_length_show.setText(String.format("%02d", currentTime)
						+ "''");
			}
			break;
		case 2:
			if (state == 2) {
				autio_length_show.setText("00:"
						+ String.format("%02d", currentTime));
			} else if (state == 1) {
				autio_length_show.setText(String.format("%02d", currentTime)
						+ "''");
			}
			break;

		default:
			break;
		}
	}

}
