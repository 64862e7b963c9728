/*
 * Plays a countdown frame animation and closes itself once the animation has run through. init
 * adds up every frame's duration and posts one runnable for that total; the runnable sets the
 * result COMPLETED and finishes with a fade-out.
 */
package com.alnoria.toefl.baofen.common;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.alnoria.toefl.R;

/**
 * 倒计时页面，动画播放完毕后返回结果并关闭
 * 
 */
public class CountTimeActivity extends Activity {
	private ImageView iv;
	private Handler handler = new Handler();
	private int duration;
	public static final int COMPLETED = 1999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
		findView();
		init();
	}

	protected void loadViewLayout() {
		setContentView(R.layout.dialog_count_time);
	}

	protected void findView() {
		iv = (ImageView) findViewById(R.id.iv_count_time);
	}

	protected void init() {
		AnimationDrawable animationDrawable = (AnimationDrawable) iv
				.getDrawable();
		animationDrawable.start();
		// Three frames of 1000 ms each give a 3000 ms delay. duration starts at 0, and init runs
		// once per onCreate.
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			duration += animationDrawable.getDuration(i);
		}
		handler.postDelayed(runnable, duration);

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setResult(COMPLETED);
			finish();
			overridePendingTransition(0, R.anim.anim_out_alpha);
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending runnable keeps it from calling setResult and finish after the
		// activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back presses are swallowed, so the countdown cannot be skipped.
		return;
	}

}
