/*
 * Ring progress view. onDraw strokes a light full circle, then an arc from 12 o'clock sweeping
 * clockwise by progress/max of 360°, in grey while paused. Setters are synchronized, write
 * volatile fields and call postInvalidate, which is what lets them run off the UI thread; onDraw
 * reads the fields without the lock. The protected paint, colours and stroke width are used by
 * subclasses.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：浅灰底环上按 progress/max 画一段彩色圆弧，从 12 点钟方向顺时针。
 * setProgress 可在非 UI 线程调用。
 */
public class RoundProgressBar extends View {

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mOval = new RectF();
    protected int mRoundColor = Color.parseColor("#E5E5E5");
    protected int mProgressColor = Color.parseColor("#3FB5F5");
    private static final int PAUSED_COLOR = Color.parseColor("#AAAAAA");
    /**
     * Read by onDraw on the UI thread while setProgress(int, boolean) may write it from another
     * thread, hence volatile.
     */
    private volatile boolean mRunning = true;
    protected float mRoundWidth;
    private volatile int mMax = 100;
    private volatile int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp, for example 9 px at density 3.
        mRoundWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        mMax = max;
        postInvalidate();
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setProgress(int progress) {
        // Clamped against max at call time; 150 with max 100 stores 100, and −5 stores 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    /** running 为 false（如下载暂停）时圆弧画成灰色 */
    public synchronized void setProgress(int progress, boolean running) {
        // The flag is set before the nested call, whose postInvalidate then draws the new colour;
        // Java locks are reentrant, so the nested synchronized call does not block.
        mRunning = running;
        setProgress(progress);
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = Math.min(getWidth(), getHeight()) / 2f;
        // The radius is pulled in by half the stroke so the ring fits the shorter side; 100×80 px
        // with a 6 px stroke gives 40 − 3 = 37.
        float radius = center - mRoundWidth / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        // The arc's bounds share the circle's centre and radius, so the arc lies exactly over the
        // base ring.
        mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        mPaint.setColor(mRunning ? mProgressColor : PAUSED_COLOR);
        // A max of 0 would divide by zero, so no arc is drawn then.
        if (mMax > 0) {
            // −90° is 12 o'clock; 25 of 100 sweeps 90° clockwise.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
