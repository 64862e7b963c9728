/*
 * Adds a centred percentage label on top of the inherited ring, drawn after the ring in the
 * progress colour.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 中间带百分比文字的圆环进度条（正确率），如 75 显示 "75%"
 */
public class RoundProgressBarText extends RoundProgressBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundProgressBarText(Context context) {
        this(context, null);
    }

    public RoundProgressBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getText() {
        // Whole-number percentage, rounded down; 2 of 3 gives 66%, and max 0 shows 0%.
        return getMax() == 0 ? "0%" : (getProgress() * 100 / getMax()) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Always mProgressColor, so the label stays coloured even when the ring is drawn grey
        // while paused.
        mTextPaint.setColor(mProgressColor);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
        // instead of sitting them on the midline.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(getText(), getWidth() / 2f, baseline, mTextPaint);
    }
}
