/*
 * Grid that draws light 1 px divider lines over its cells after the cells have drawn, using each
 * child's index and the column count.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带分隔线的网格：每个格子右边和下边画一条细线，最后一列不画右线，最后一行不画下线；
 * 展开全部行，不自己滚动。
 */
public class LineGridView extends NoScrollGridView {

    private final Paint mLinePaint = new Paint();

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        // Column counts below 1 are treated as one, so the division and modulo stay defined.
        int columns = Math.max(1, getNumColumns());
        // Rows round up; for example, 7 cells in 3 columns give 3 rows. Cells 2 and 5 get no right
        // line, and cell 6 gets a right line but no bottom line.
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            View cell = getChildAt(i);
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mLinePaint);
            }
            if (i / columns < rows - 1) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mLinePaint);
            }
        }
    }
}
