/*
 * ImageView that draws its image as a circle through RoundImageView's static helpers and can add a
 * ring on top. setShowStroke and setColor change what onDraw paints and request a redraw. The ring
 * is two density-independent pixels wide.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，可选外圈描边（选中的老师高亮）；setColor 设描边颜色
 */
public class CustomImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The paint and matrix are created once and passed to RoundImageView.drawCircle on every draw.
     */
    private final Matrix mMatrix = new Matrix();
    private boolean mShowStroke;
    private float mStrokeWidth;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(Color.WHITE);
    }

    public void setShowStroke(boolean show) {
        mShowStroke = show;
        invalidate();
    }

    public void setColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    /** 换了图片后重画 */
    public void initImage() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = RoundImageView.bitmapOf(getDrawable());
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            // If the drawable gives no bitmap, or the view has no size yet, it falls back to plain
            // ImageView drawing.
            super.onDraw(canvas);
            return;
        }
        RoundImageView.drawCircle(canvas, bitmap, getWidth(), getHeight(), mPaint, mMatrix);
        if (mShowStroke) {
            // The stroke is centred on the radius, so half its width is subtracted to keep it
            // inside the view. For example, 100x80 px at density 2 gives 40 - 2 = 38.
            float r = Math.min(getWidth(), getHeight()) / 2f - mStrokeWidth / 2;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mStrokePaint);
        }
    }
}
