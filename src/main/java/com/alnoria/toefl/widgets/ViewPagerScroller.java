/*
 * Scroller whose two startScroll overloads both run for mDuration milliseconds, 250 by default, so
 * a ViewPager using it animates every page change for that fixed time.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 替换 ViewPager 的 mScroller，让翻页动画用固定时长（setDuration，毫秒）
 */
public class ViewPagerScroller extends Scroller {

    private int mDuration = 250;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is replaced, so both swipe settling and setCurrentItem animations
        // take equally long.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
