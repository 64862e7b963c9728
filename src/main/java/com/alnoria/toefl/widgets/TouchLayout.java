/*
 * RelativeLayout that watches touches for a double tap and sends message 0 to doubleTapHandler.
 * Events reach the detector by two paths: onInterceptTouchEvent sees events headed for children,
 * and onTouchEvent sees events no child consumed. The DOWN check in onTouchEvent keeps a down
 * event that passed through both paths from being fed twice.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 阅读内容的外层布局：双击时给 doubleTapHandler 发一条空消息（由页面决定做什么，例如关闭页面）。
 * 触摸事件仍照常交给子 View。
 */
public class TouchLayout extends RelativeLayout {

    /** 双击时收到 what 为 0 的消息；为 null 时双击不做任何事。 */
    public Handler doubleTapHandler;

    private GestureDetector gestureDetector;

    public TouchLayout(Context context) {
        super(context);
        init(context);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Every constructor calls init, so the detector exists before any touch method runs.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapHandler != null) {
                    doubleTapHandler.sendEmptyMessage(0);
                }
                // The double tap counts as consumed even when no handler is set.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 只观察手势，不拦截，子 View 照常收到事件
        gestureDetector.onTouchEvent(ev);
        // The detector's result is ignored, so watching never takes events away from children.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 子 View 未消费的事件会到这里；按下事件已在 onInterceptTouchEvent 中交给手势检测
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true claims the touch, so later MOVE and UP events of a touch no child took
        // come straight here without passing onInterceptTouchEvent.
        super.onTouchEvent(event);
        return true;
    }
}
