/*
 * Draws a square, centred button image inset by the ring width, and over it a clockwise arc from
 * the top whose sweep is the current volume percentage. Ring colour and width come from XML
 * attributes, with defaults. setVolume may be called from a worker thread because it writes a
 * volatile field and uses postInvalidate.
 */
package com.example.recordview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alnoria.toefl.R;

/**
 * 录音按钮：中间画 setBackGroundId 给的图（录音/停止/播放），
 * 录音时外圈按音量画一段圆弧。
 */
public class RecordView extends View {

    private Drawable mImage;
    private final Paint mRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mRoundWidth;
    /**
     * Kept in 0..100 by setVolume; 0 draws no arc.
     */
    private volatile int mVolume;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordView);
        int roundColor = a.getColor(R.styleable.RecordView_roundColor, Color.parseColor("#3FB5F5"));
        // The default width is 4dp, converted to pixels through the screen density.
        mRoundWidth = a.getDimension(R.styleable.RecordView_roundWidth, 4 * getResources().getDisplayMetrics().density);
        a.recycle();
        mRoundPaint.setColor(roundColor);
        mRoundPaint.setStyle(Paint.Style.STROKE);
        mRoundPaint.setStrokeWidth(mRoundWidth);
    }

    /** 换中间的图 */
    public void setBackGroundId(int resId) {
        mImage = getResources().getDrawable(resId);
        invalidate();
    }

    /** 当前音量 0..100，可在录音线程里调用 */
    public void setVolume(int volume) {
        // Clamped so out-of-range input can't overdraw: 150 becomes 100 and -5 becomes 0.
        mVolume = Math.max(0, Math.min(100, volume));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Uses the largest centred square so the ring stays round. For example, 200x120 gives size
        // 120, left 40 and top 0.
        int size = Math.min(w, h);
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        if (mImage != null) {
            int inset = (int) mRoundWidth;
            mImage.setBounds(left + inset, top + inset, left + size - inset, top + size - inset);
            mImage.draw(canvas);
        }
        if (mVolume > 0) {
            // The oval is inset by half the stroke so the whole stroke stays inside the square.
            float half = mRoundWidth / 2;
            mOval.set(left + half, top + half, left + size - half, top + size - half);
            // Starts at -90 degrees, the top; volume 50 sweeps 180 degrees.
            canvas.drawArc(mOval, -90, 360f * mVolume / 100, false, mRoundPaint);
        }
    }
}
