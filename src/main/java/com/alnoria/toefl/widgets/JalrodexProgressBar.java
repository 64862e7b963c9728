/*
 * Builds a loading indicator from an inflated layout holding two ProgressBars and a centre image,
 * and spins that image endlessly around its Y axis. All constructors funnel into the
 * three-argument one, which reads the image resource from XML attributes, inflates the children
 * and sets a reduced, circular bitmap. onFinishInflate then creates and starts the animator. The
 * window attach and detach callbacks cancel it and start it again, so it stops while the view is
 * off-window.
 */
package com.alnoria.toefl.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.CcUtils;

/**
 * 可旋转的ProgressBar
 * 
 *
 */
public class JalrodexProgressBar extends RelativeLayout {

	private ProgressBar pb_outer; // 外层progressbar
	private ProgressBar pb_inner; // 内部细铁环的progressbar
	private ImageView iv_center; // 中间的背景
	private ObjectAnimator anim; // 中间图片的旋转动画

	public JalrodexProgressBar(Context context) {
		this(context, null, 0);
	}

	public JalrodexProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JalrodexProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.JalrodexProgressBar);
		// Index 0 is the first attribute of the JalrodexProgressBar styleable. If it is unset, the
		// launcher icon is used.
		int drawableId = typedArray.getResourceId(R.styleable.JalrodexProgressBar_progressDrawable, R.drawable.ic_launcher);
		// The id is read before the recycle on the next line, because a recycled TypedArray goes
		// back to a shared pool and must not be read again.
		this.initView(context, drawableId);
		typedArray.recycle();	//用于xml中自定义属性
	}

	private void initView(Context context, int drawableId) {
		View.inflate(context, R.layout.layout_jalrodex_pb, this);
		pb_outer = (ProgressBar) this.findViewById(R.id.pb_outer);
		pb_inner = (ProgressBar) this.findViewById(R.id.pb_inner);
		iv_center = (ImageView) this.findViewById(R.id.iv_center);
		//进行采样，防止出现OOM压缩内存
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only every second pixel in each dimension is decoded, so about a quarter of the pixels
		// are kept: a 200×200 source becomes 100×100, before any density scaling.
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId,options);
		Bitmap bitmap2 = CcUtils.drawCircleBitmap(bitmap); //将方形转化为圆形
		this.iv_center.setImageBitmap(bitmap2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

	/**
	 * 采用属性动画，让中间的图片绕Y轴无限循环旋转
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onFinishInflate() {
		// Android calls this only for views inflated from XML; a bar built in code keeps anim
		// null, which is why the attach and detach callbacks check for null.
		super.onFinishInflate();
		// One full Y-axis turn every 2000 ms, restarting from 0 forever. It is cancelled when
		// the view is detached and started again when it is attached.
		anim = ObjectAnimator.ofFloat(iv_center, View.ROTATION_Y, 0f, 360f);
		anim.setDuration(2000);
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.setRepeatMode(ValueAnimator.RESTART);
		anim.start();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On the first attach the animator is already running from onFinishInflate, so the
		// isStarted check skips it instead of restarting from 0°. After a detach has cancelled it,
		// isStarted is false and the spin begins again at 0°.
		if (anim != null && !anim.isStarted()) {
			anim.start();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the infinite repeat from running while the view is no longer in a
		// window.
		if (anim != null) {
			anim.cancel();
		}
		super.onDetachedFromWindow();
	}

}
