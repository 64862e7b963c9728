/*
 * Draws a month grid with 7 columns and 7 rows: weekday headers from Sunday, then 42 date cells
 * starting on the Sunday on or before the 1st, so days of nearby months fill the gaps in light
 * grey. A touch is mapped to a cell and then to a date through dateAt. In single mode each tap
 * selects one day; with selectMore the first tap starts a range and the second ends it, swapping
 * if it is earlier. Every tap repaints and reports start, end and tapped date.
 */
package com.example.test.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历：一行星期标题，下面 6 行 7 列的日期格。
 * 点击日期格回调 OnItemClickListener；selectMore 时两次点击选出一个日期区间。
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    /** 当前显示的月份（1 号） */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Inclusive selection bounds, compared by day only; start and end are the same date when a
     * single day is chosen.
     */
    private Date mSelectedStartDate;
    private Date mSelectedEndDate;
    /**
     * The last tapped date, passed to the listener as downDate.
     */
    private Date mDownDate;
    private boolean mSelectMore;
    /**
     * True after the first tap of a range in selectMore mode, until the second tap.
     */
    private boolean mWaitingEnd;
    private OnItemClickListener mOnItemClickListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        setCalendarData(new Date());
    }

    /**
     * 显示 date 所在的月份，并选中 date
     */
    public void setCalendarData(Date date) {
        mMonth.setTime(date);
        // Normalised to midnight on the 1st because dateAt counts cells from this day; the
        // selection becomes the single given date.
        toFirstDay(mMonth);
        mSelectedStartDate = mSelectedEndDate = mDownDate = date;
        invalidate();
    }

    public void setSelectMore(boolean selectMore) {
        mSelectMore = selectMore;
        // Switching mode drops any half-finished range.
        mWaitingEnd = false;
    }

    public boolean isSelectMore() {
        return mSelectMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 上一个月，返回 "yyyy-M"
     */
    public String clickLeftMonth() {
        // Calendar.add rolls the year, so going back one from month 1 shows month 12 of the
        // previous year.
        mMonth.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndMonth();
    }

    /**
     * 下一个月，返回 "yyyy-M"
     */
    public String clickRightMonth() {
        mMonth.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndMonth();
    }

    private String getYearAndMonth() {
        // MONTH is zero-based, hence the +1; there is no zero padding.
        return mMonth.get(Calendar.YEAR) + "-" + (mMonth.get(Calendar.MONTH) + 1);
    }

    /** 第 index 格（0..41）的日期 */
    private Date dateAt(int index) {
        // Works on a clone so the displayed month is not moved.
        Calendar c = (Calendar) mMonth.clone();
        // Steps back by the 1st's weekday offset from Sunday. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4), index 0 is 3 days earlier and index 3 is the 1st.
        c.add(Calendar.DATE, index - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return c.getTime();
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        // One extra row height for the weekday header, so each row is height/7.
        return getHeight() / (ROWS + 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = cellWidth();
        float h = cellHeight();
        // Text size follows the cell height so labels scale with the view.
        mTextPaint.setTextSize(h * 0.4f);
        for (int i = 0; i < 7; i++) {
            mTextPaint.setColor(Color.GRAY);
            canvas.drawText(WEEK[i], w * i + w / 2, h * 0.65f, mTextPaint);
        }
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < ROWS * 7; i++) {
            Date date = dateAt(i);
            c.setTime(date);
            float x = w * (i % 7);
            // The +1 skips the header row; cell 8 is row 1, column 1, drawn from y = 2h.
            float y = h * (i / 7 + 1);
            if (isSelected(date)) {
                canvas.drawRect(x, y, x + w, y + h, mSelectedPaint);
            }
            // The month field alone is enough here, because six weeks never reach the same month
            // number in another year.
            boolean inMonth = c.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            mTextPaint.setColor(inMonth ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), x + w / 2, y + h * 0.65f, mTextPaint);
        }
    }

    private boolean isSelected(Date date) {
        if (mSelectedStartDate == null || mSelectedEndDate == null) {
            return false;
        }
        // Times of day are stripped so both range ends count as whole days.
        Date day = dayOf(date);
        return !day.before(dayOf(mSelectedStartDate)) && !day.after(dayOf(mSelectedEndDate));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts on finger-up only, and only after layout, so the cell sizes are not zero.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // Subtracting the header row makes a tap in the weekday row give -1, and the check
            // below ignores it.
            int row = (int) (event.getY() / cellHeight()) - 1;
            int column = (int) (event.getX() / cellWidth());
            if (row >= 0 && row < ROWS && column >= 0 && column < 7) {
                onDateClicked(dateAt(row * 7 + column));
            }
        }
        // Always returning true claims the gesture at ACTION_DOWN; without that the ACTION_UP
        // would never arrive.
        return true;
    }

    private void onDateClicked(Date date) {
        mDownDate = date;
        if (mSelectMore && mWaitingEnd) {
            // Second tap of a range: an earlier date becomes the start and the first tap becomes
            // the end, so start never falls after end.
            if (date.before(mSelectedStartDate)) {
                mSelectedEndDate = mSelectedStartDate;
                mSelectedStartDate = date;
            } else {
                mSelectedEndDate = date;
            }
            mWaitingEnd = false;
        } else {
            // A single-day selection; in selectMore mode this also arms the wait for the range's
            // second tap.
            mSelectedStartDate = mSelectedEndDate = date;
            mWaitingEnd = mSelectMore;
        }
        invalidate();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(mSelectedStartDate, mSelectedEndDate, mDownDate);
        }
    }

    /**
     * Midnight of the same day in the default time zone.
     */
    private static Date dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static void toFirstDay(Calendar c) {
        // The time is stripped before moving to the 1st, so cell dates built from mMonth all fall
        // at midnight.
        c.setTime(dayOf(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, 1);
    }
}
