/*
 * Wraps ViewPager so finger paging can be switched off: while the flag is false, both touch hooks
 * return false without the pager ever seeing the event, so pages change only through
 * setCurrentItem.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉手指滑动翻页的 ViewPager（setScrollble(false) 后只能用 setCurrentItem 翻页）
 */
public class MyViewPager extends ViewPager {

    /**
     * Starts true, so the view behaves as a normal ViewPager until setScrollble(false) is called.
     */
    private boolean scrollble = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation keeps super from receiving the event when disabled, so the
        // pager never begins tracking a drag and children keep their touches.
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
