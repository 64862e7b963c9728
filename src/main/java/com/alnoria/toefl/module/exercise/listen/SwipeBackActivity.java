/*
 * Closes the activity when one touch ends more than a third of the window width to the right of
 * where it started.
 */
package com.alnoria.toefl.module.exercise.listen;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * 可右滑关闭的 Activity：手指向右滑过屏幕宽度的三分之一即结束页面（锁屏页的滑动解锁）
 */
public class SwipeBackActivity extends Activity {

    private float mDownX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                int width = getWindow().getDecorView().getWidth();
                // A width of 1080 gives a threshold of 360: down at 100 and up at 500 moves 400,
                // so the page closes. A width of 0 before layout never closes it.
                if (width > 0 && ev.getX() - mDownX > width / 3f) {
                    finish();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
