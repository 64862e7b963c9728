/*
 * Vertical picker that draws adapter items one row apart around the centre row, where mCurrentItem
 * sits shifted by the pixel offset mOffset. Drags and flings change only mOffset, through
 * scrollBy, which clamps it to the first and last item. finishScrolling rounds the offset to whole
 * items, zeroes it and moves mCurrentItem, so the index changes only when motion stops or
 * setCurrentItem is called. Flings run in mScroller and are stepped in computeScroll.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.alnoria.toefl.view.adapters.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列适配器的各项，中间一行是当前项。手指上下拖动或快速滑动，
 * 松手后停在最近的一项；当前项改变时通知 OnWheelChangedListener，开始/停止滚动时通知
 * OnWheelScrollListener。
 */
public class WheelView extends View {

    /**
     * Five rows fill the height, so one row is a fifth of the view.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    /**
     * Index of the centre item; 0 after setAdapter, and clamped to 0..count−1 by setCurrentItem.
     */
    private int mCurrentItem;
    /** 当前项相对中间行的像素偏移，向上拖为正 */
    private float mOffset;
    /**
     * True between the first scroll step and finishScrolling, so start and finish are each
     * reported once per gesture.
     */
    private boolean mScrolling;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * The scroller position already applied; computeScroll passes only the difference to scrollBy.
     */
    private int mLastScrollerY;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#CCCCCC"));
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling, so the wheel can be caught mid-spin.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is positive when the finger moves up, which raises mOffset and brings
                // later items toward the centre.
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollerY = 0;
                // The velocity is negated to match scrollBy's sign; the fling starts at 0 with
                // almost unlimited bounds because scrollBy does the clamping.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Resets to the first item without notifying the changing listeners.
        mCurrentItem = 0;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items there is nothing to select, and no redraw is requested.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indexes are clamped; 12 with 10 items selects 9.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        // Listeners fire only on a real change and receive the old index, then the new one.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private float itemHeight() {
        // Before layout the height is 0, so twice the text size is used, the same row height
        // onMeasure asks for.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_ITEMS : mTextPaint.getTextSize() * 2;
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener l : mScrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // 停在最近的一项
        int steps = Math.round(mOffset / itemHeight());
        mOffset = 0;
        setCurrentItem(mCurrentItem + steps);
        // Finish is reported only after a start; a tap without movement still snaps but sends no
        // scroll events.
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener l : mScrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    private void scrollBy(float dy) {
        if (mAdapter == null) {
            return;
        }
        mOffset += dy;
        float h = itemHeight();
        int last = mAdapter.getItemsCount() - 1;
        float min = -mCurrentItem * h;
        float max = (last - mCurrentItem) * h;
        // The offset may bring the first or last item to the centre but no further; with current
        // item 2 and 48 px rows it ranges from −96 to (last − 2) × 48.
        mOffset = Math.max(min, Math.min(mOffset, max));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            startScrolling();
            // Feeding only the change since the last frame lets the fling accumulate in mOffset
            // just like a drag.
            scrollBy(y - mLastScrollerY);
            mLastScrollerY = y;
            if (mScroller.isFinished()) {
                finishScrolling();
            } else {
                // Requests the next frame, which calls computeScroll again.
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGesture.onTouchEvent(event);
        int action = event.getActionMasked();
        // Checked after the detector has handled UP, so a fling it just started counts as running
        // and computeScroll snaps when the fling ends instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            finishScrolling();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of twice the text size; 36 px text gives 72 px rows and a 360 px
        // height.
        int height = (int) (mTextPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // The two lines bound the centre row.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mLinePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mAdapter.getItemsCount(); i++) {
            // Row i sits (i − current) rows from the centre, shifted up by mOffset; current 3, i
            // 5, h 48 and offset 20 give centre + 76.
            float y = centerY + (i - mCurrentItem) * h - mOffset;
            // Rows more than one row height outside the view are skipped, though every item is
            // still checked.
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            String text = mAdapter.getItem(i);
            // Whichever row is within half a row of the centre turns black, so the highlight
            // follows items passing the middle during a drag.
            boolean center = Math.abs(y - centerY) < h / 2;
            mTextPaint.setColor(center ? Color.BLACK : Color.GRAY);
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, y + baselineShift, mTextPaint);
        }
    }
}
