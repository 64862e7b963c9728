/*
 * CheckBox that draws itself: the checked state CheckBox toggles picks the track colour and which
 * end the white knob sits at. onDraw skips super, so no stock box or label is drawn.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：点一下在开/关之间切换（CheckBox 的选中状态），画成圆角底板加滑块，
 * 开时底板为蓝色、滑块在右。
 */
public class UISwitchButton extends CheckBox {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the stock check mark and background so only onDraw's shapes show; the minimum
        // sizes keep a 50×28 dp pill.
        setButtonDrawable(null);
        setBackgroundColor(Color.TRANSPARENT);
        float density = context.getResources().getDisplayMetrics().density;
        setMinWidth((int) (50 * density));
        setMinHeight((int) (28 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(isChecked() ? Color.parseColor("#3FB5F5") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits one radius from the chosen end; a checked 150×84 px view puts it
        // at x 108.
        float cx = isChecked() ? w - r : r;
        // Two pixels smaller than half the track height, so a thin coloured rim shows around the
        // knob.
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }
}
