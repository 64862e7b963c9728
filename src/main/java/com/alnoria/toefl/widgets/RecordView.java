/*
 * Draws a progress ring as an arc that starts at the top and sweeps clockwise by percent of a full
 * turn. Ring width, inset and color come from the RecordView styled attributes read in init, which
 * every constructor reaches through the three-argument one. setPercent stores a value and requests
 * a redraw.
 */
package com.alnoria.toefl.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnoria.toefl.R;

/**
 * 环形录音进度条
 */
public class RecordView extends View {
	public static int RECORD = 1;
	public static int PLAY = 2;
	private float offset;// 边距
	private float percent;// 进度百分比
	private Bitmap switchBackGroundBitmap;
	private Paint paint; // 画笔
	private int roundColor;// 颜色
	private float roundWidth;
	private int switchBackGroundBitmapId;// 背景图片资源id

	public RecordView(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public RecordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RecordView);
		// 按属性下标读取：4 圆环宽度，5 边距，3 圆环颜色
		roundWidth = typedArray.getDimension(R.styleable.RecordView_roundWidth,
				0);
		offset = typedArray.getDimension(R.styleable.RecordView_roundXOffset, 0);
		roundColor = typedArray.getColor(R.styleable.RecordView_roundColor, 0);
		typedArray.recycle();
		paint = new Paint(); // 设置画笔
		paint.setAntiAlias(true); // 消除锯齿
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);// 画笔颜色
		paint.setStrokeWidth(roundWidth);// 画笔宽度
		paint.setDither(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 换背景图片
		if (switchBackGroundBitmapId != 0)
			this.setBackgroundResource(switchBackGroundBitmapId);
		// 画小圆环 开始
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		RectF oval = new RectF(centre - radius+offset, centre - radius+offset,
				centre + radius-offset, centre + radius-offset);
		// A percent of 0.25 sweeps 90 degrees from 270 (the top) round to the right side; 1 draws
		// a full ring.
		canvas.drawArc(oval, 270, percent * 360, false, paint); // 根据进度画圆弧
		// 画小圆环 结束

	}

	/**
	 * 设置背景图片
	 * 
	 * @param id
	 */
	public void setBackGroudId(int id) {
		switchBackGroundBitmapId = id;
		switchBackGroundBitmap = BitmapFactory.decodeResource(getResources(),
				id);
	}
	public Bitmap getBackGround() {
		return switchBackGroundBitmap;
	}

	public synchronized double getPercent() {
		return percent;
	}

	/**
	 * postInvalidate may be called from any thread, so progress can be set from a worker thread
	 * and the redraw still happens on the UI thread.
	 */
	public synchronized void setPercent(float percent) {
		this.percent = percent;
		postInvalidate();
	}

}
