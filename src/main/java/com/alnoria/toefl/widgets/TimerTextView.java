package com.alnoria.toefl.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;

/**
 * TimerTextView
 * 
 * A simple text view for hour:minute:second
 *
 */
public class TimerTextView extends RelativeLayout {

	protected static final String TAG = TimerTextView.class.getSimpleName();
	private Handler mHandler;//handler
	private ViewHolder mViewHolder; //包括一个textview
	private OnClickListener mOnClickListener;//way to deal with click events
	private Runnable mRunnable;//uses to update textview
	private final int mInterval = 1000; // 1s
	private int mElapsedSeconds = 0;//wasted time
	private boolean mIsStopped = false;//检验stop boolean
	private boolean mIsPaused = false;//检验pause boolean
	private boolean mShowElapsedTime = true;//是否显示wasted time

	public TimerTextView(Context context) {
		super(context);
		initialize(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public void setOnTimerClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
		if (mOnClickListener != null) {
			// A null listener leaves the current handler, such as the default toggle, in place.
			mViewHolder.timerTextView.setOnClickListener(mOnClickListener);
		}
	}
	//初始化，这里是最主要的
	private void initialize(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.timer_text_view, this, true);
		mViewHolder = new ViewHolder(view);
		// Handled by default
		mViewHolder.timerTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// By default a tap toggles between the running count and blank text.
				// setOnTimerClickListener replaces this handler.
				TimerTextView.this.setElapsedTimeVisibility(!TimerTextView.this.mShowElapsedTime);
			}
		});

		mHandler = new Handler();
		mRunnable = new Runnable() {

			@Override
			public void run() {
				if (!mIsStopped) {
					//run after one second
					mHandler.postDelayed(this, mInterval);
					if(!mIsPaused) {
						mElapsedSeconds++;
						
						if (mShowElapsedTime) {
							TimerTextView.this.showElapsedTime();
						}
					}
				}
			}
			
		};
	}
	//set textview timer is visible or not
	public void setElapsedTimeVisibility(boolean isVisibility) {
		if (isVisibility) {
			mShowElapsedTime = true;
			showElapsedTime();
		} else {
			// Hiding only blanks the text. Ticks keep counting, so showing it again gives the
			// current total.
			mViewHolder.timerTextView.setText("");
			mShowElapsedTime = false;
		}
	}

	private void showElapsedTime() {
		// format the elapsed seconds with getConsumeTime()
		String elapsedTime = getConsumeTime(mElapsedSeconds);
		mViewHolder.timerTextView.setText(elapsedTime);
	}
	//change from seconds to hour minute second format
	private static String getConsumeTime(long t) {
		long h;
		long m;
		long s;
		String hour;
		String mute;
		String sec;
		// Example: 3725 s gives h=1, m=(3725-3600)/60=2, s=5, so the result is "01:02:05". Hours
		// of 100 or more print with more digits.
		h = t / 3600;
		m = (t - 60 * h * 60) / 60;
		s = t - 60 * h * 60 - 60 * m;
		if (s >= 60) {
			s = s % 60;
			m = m + s / 60;
		}
		if (m >= 60) {
			m = m % 60;
			h = h + m / 60;
		}
		hour = h < 10 ? "0" + String.valueOf(h) : String.valueOf(h);
		mute = m < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
		sec = s < 10 ? "0" + String.valueOf(s) : String.valueOf(s);
		return hour + ":" + mute + ":" + sec;
	}
	//调用stop，start,pause,resume时，先发个handle出去然后run方法来保证重复的出现
	public void start() {
		start(0);
	}
	//get stop info
	public boolean isStopped() {
		return mIsStopped;
	}
	//get pause info
	public boolean isPaused () {
		return mIsPaused;
	}
	//determine the presenting of times, then uses handle to call run()
	public void start(int startSeconds) {
		if (startSeconds < 0) {
			startSeconds = 0;
		}
		
		mIsStopped = false; //stopflag:false
		mIsPaused = false;	//pause flag:false
		mShowElapsedTime = true;
		mElapsedSeconds = startSeconds;
		// When starting at 0 the text is left as it is until the first tick, one second later,
		// shows "00:00:01".
		if (startSeconds > 0) {
			this.showElapsedTime();
		}
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, mInterval);
	}
	//timer is neither stopped nor paused
	public boolean isRunning() {
		return !mIsStopped && !mIsPaused;
	}
	//when stopthe runnable will not run more times until start()again
	public void stop(boolean isResetText) {
		if (!mIsStopped) {
			mIsStopped = true;//stop flag=true
			try {
				mHandler.removeCallbacks(mRunnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The count resets even when the text is kept, so getElapsedSeconds() returns 0 after
			// stop. A second stop() does nothing.
			mElapsedSeconds = 0;//clear what was recorded
			if (isResetText) {
				mViewHolder.timerTextView.setText("00:00:00");//reset the displayed time
			}
		}
	}
	
	public void pause() {
		// Ticks keep being posted while paused, but mElapsedSeconds stays frozen.
		mIsPaused = true;
	}
	
	public void resume() {
		mIsPaused = false;
		// Redraws right away instead of waiting up to a second for the next tick.
		if (mShowElapsedTime) {
			this.showElapsedTime();
		}
	}
	//get elapsed times;
	public int getElapsedSeconds() {
		return mElapsedSeconds;
	}

	// View holder
	private class ViewHolder {
		TextView timerTextView;		
		
		public ViewHolder(View container) {
			timerTextView = (TextView) container.findViewById(R.id.tv_timer);
		}
	}
}
