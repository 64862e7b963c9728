/*
 * Turns any fling into a single one-item step by replaying it as a D-pad key press, so the gallery
 * moves exactly one item however fast the swipe is.
 */
package com.example.test.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 引导式 Gallery：一次滑动只翻一页
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

    public GuideGallery(Context context) {
        super(context);
    }

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right goes to the previous item (DPAD_LEFT); if either event is missing,
        // the default is the next item.
        boolean toLeft = e1 != null && e2 != null && e2.getX() > e1.getX();
        int keyCode = toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return true;
    }
}
