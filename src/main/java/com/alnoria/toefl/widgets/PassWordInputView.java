/*
 * Numeric EditText capped at six characters that paints one box per position and a filled dot per
 * typed character instead of the text. The constructor fixes input type, length filter and hidden
 * cursor. onDraw reads only the text length, so the digits themselves are never drawn.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框: 6 位数字, 每位一个方格, 输入的数字显示为圆点。
 */
public class PassWordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PassWordInputView(Context context) {
        this(context, null);
    }

    public PassWordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text at six characters or fewer, so onDraw never needs more
        // dots than there are boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float cell = (float) width / PASSWORD_LENGTH;
        // super.onDraw is not called, so the white fill, boxes and dots are the only things
        // painted.
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Boxes split the full width evenly; a 300 px wide view gives 50 px cells.
            canvas.drawRect(i * cell, 0, (i + 1) * cell, height, borderPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        // The radius is one sixth of the smaller of cell width and view height; 50 px cells in a
        // 60 px tall view give about 8.3 px.
        float radius = Math.min(cell, height) / 6;
        for (int i = 0; i < length; i++) {
            // Dot i is centred in box i, so dots fill the boxes left to right as characters are
            // typed.
            canvas.drawCircle(i * cell + cell / 2, height / 2f, radius, dotPaint);
        }
    }
}
