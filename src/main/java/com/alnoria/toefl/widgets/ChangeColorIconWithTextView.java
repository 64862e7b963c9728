/*
 * TextView whose text colour and compound-drawable tint are one colour, blended between two
 * constants by a ratio from 0 to 1. Each constructor starts the view at the plain colour.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bottom tab indicator of MainActivity: an icon with its label. setIconAlpha(0..1) moves it from
 * the plain to the highlighted colour, so that two neighbours cross-fade while the pager scrolls.
 */
public class ChangeColorIconWithTextView extends TextView {

    private static final int NORMAL_COLOR = Color.parseColor("#999999");
    private static final int CHECKED_COLOR = Color.parseColor("#45C01A");

    /**
     * Last ratio applied, always clamped to the range 0 to 1.
     */
    private float mAlpha = 0f;

    public ChangeColorIconWithTextView(Context context) {
        super(context);
        setIconAlpha(0f);
    }

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconAlpha(0f);
    }

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIconAlpha(0f);
    }

    /**
     * 设置图标和文字的高亮程度, 0 为未选中, 1 为选中
     */
    public void setIconAlpha(float alpha) {
        // Out-of-range input is clamped, so 1.3 becomes 1 and -0.2 becomes 0.
        mAlpha = Math.max(0f, Math.min(1f, alpha));
        int color = blend(NORMAL_COLOR, CHECKED_COLOR, mAlpha);
        setTextColor(color);
        for (Drawable d : getCompoundDrawables()) {
            if (d != null) {
                // mutate gives this view its own drawable state, so the filter does not tint the
                // same resource shown elsewhere. SRC_IN keeps the icon's shape and replaces its
                // colour.
                d.mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
        invalidate();
    }

    private static int blend(int from, int to, float ratio) {
        // Each channel is mixed linearly and truncated to int; for example, 200 to 100 at ratio
        // 0.25 gives 175. Color.rgb makes the result fully opaque.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.rgb(r, g, b);
    }
}
