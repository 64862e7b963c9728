/*
 * Catches a second press that comes within DOUBLE_TIME milliseconds of the last recorded press
 * and, instead of passing it to children, asks the parent to slide fully open.
 * onInterceptTouchEvent records press times and sets isIntercept on a fast second press.
 * onTouchEvent then acts on that flag.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TestLayout extends RelativeLayout{

    private static final long DOUBLE_TIME = 200;
    private long lastDown = -1;
    private boolean isIntercept;

    public TestLayout(Context context) {
        this(context, null);
    }

    public TestLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            long nowDown = System.currentTimeMillis();
            // A second press within DOUBLE_TIME counts as a double tap and is intercepted
            if (nowDown - lastDown < DOUBLE_TIME) {
                this.isIntercept = true;
                return true;
            }
            this.isIntercept = false;
            // lastDown moves only on a press that is not intercepted. With presses at 0, 150 and
            // 190 ms, both later presses are intercepted, because each is measured from 0; a press
            // at 250 ms would start a new window.
            lastDown = nowDown;
        }
        this.isIntercept = false;
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // Requires the direct parent to be a TpoListenLayout, or the cast throws. Every other
        // event returns false and is left unconsumed.
        if (action == MotionEvent.ACTION_DOWN && isIntercept) {
            ((TpoListenLayout) getParent()).smoothSlideTo(1.0f);
            return true;
        }
        return false;
    }
}
