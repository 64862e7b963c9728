/*
 * An EditText that always draws a 7-pixel black underline along its bottom edge and, when
 * setDeleteLine turns it on, a red strike line over the leading part of its centred text. onDraw
 * places that line from the measured widths of the struck part and of the whole text. Both strings
 * must therefore be set before the flag is turned on.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * @desc 带下划线的填空输入框，可在文字上绘制删除线
 **/

public class LineEditText extends EditText {
    /**
     * When true, onDraw measures delete and total; they are read only while this is true.
     */
    private boolean flag;
    private String delete;
    private String total;

    public LineEditText(Context context) {
        super(context);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(flag){
            Paint paint = new Paint();
            TextPaint mTextPaint = this.getPaint();
            // The text is centred, so it starts at (width - total width)/2; for a 200 px view, 80
            // px total and 30 px struck part, the line runs from 58 to 92 at half height.
            float colorWidth = mTextPaint.measureText(delete);
            float width = mTextPaint.measureText(total);


            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            int valueWidth = getWidth();
            canvas.drawLine((valueWidth - width)/2 - 2, (getHeight())/2, (valueWidth - width)/2 + colorWidth + 2, (getHeight())/2, paint);
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(7);
        // ---------判断此编辑框是否获得焦点来确定底线颜色--------
        if (isFocused()) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.BLACK);
        }
        // Drawn after the text and strike line along the bottom edge, inset 2 px on the left and 3
        // px on the right.
        canvas.drawLine(2, getHeight(), getWidth() - 3, getHeight(), paint);

    }

    /**
     *
     * @param flag 是否绘制删除线
     * @param delete 需要划掉的文字
     * @param total 输入框中的全部文字
     */
    public void setDeleteLine(boolean flag, String delete, String total){
        // Does not request a redraw itself; the fragment always calls it next to setText, which
        // does.
        this.flag = flag;
        this.delete = delete;
        this.total = total;
    }
}
