/*
 * Lets a row's top layer be dragged left to uncover the layer under it. onFinishInflate takes
 * child 0 as the back view and child 1 as the front, onSizeChanged sets mRange to the back view's
 * width, and ViewDragHelper moves the front between 0 and -mRange. Every position change, during
 * drags and settle animations alike, goes through dispatchSwipeEvent. That method derives mStatus
 * from the front's left edge and reports transitions, and onLayout reads mStatus to place the
 * views again. Both children must come from XML inflation, since they are picked up only in
 * onFinishInflate.
 */
package com.alnoria.toefl.module.message.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑删除的列表项：第一个子View是底层(删除按钮)，第二个子View是内容层。
 * 向左拖动内容层露出删除按钮，松手后按位置和速度打开或关闭，并通知监听者。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Never set directly; dispatchSwipeEvent derives it from the front view's left edge.
     */
    public enum Status {
        Close, Open, Draging
    }

    public interface OnDragChangeListener {
        void onStartOpen(SwipeLayout mSwipeLayout);

        void onOpen(SwipeLayout mSwipeLayout);

        void onStartClose(SwipeLayout mSwipeLayout);

        void onDraging(SwipeLayout mSwipeLayout);

        void onClose(SwipeLayout mSwipeLayout);
    }

    /**
     * Drives both dragging and settling; built in the constructor with the callback below.
     */
    private final ViewDragHelper mDragHelper;
    private View mBackView;
    private View mFrontView;
    /**
     * Width of the back view in pixels: the full distance the front can travel.
     */
    private int mRange;
    /**
     * Also read by onLayout so that an open row stays open after a relayout.
     */
    private Status mStatus = Status.Close;
    private OnDragChangeListener mDragChangeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // callback is already assigned here, because field initializers run right after super()
        // returns, before this line.
        mDragHelper = ViewDragHelper.create(this, callback);
    }

    public void setDragChangeListener(OnDragChangeListener listener) {
        this.mDragChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after XML inflation, so views created in code leave both fields null; with
        // fewer than two children, getChildAt returns null.
        mBackView = getChildAt(0);
        mFrontView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. a back view 180 px wide lets the front slide from 0 to -180.
        mRange = mBackView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Draging counts as closed here, so a relayout mid-drag puts the front back at 0.
        layoutContent(mStatus == Status.Open);
    }

    private void layoutContent(boolean isOpen) {
        // The front spans the full width, shifted left by mRange when open, and the back is pinned
        // to the right edge. With width 1080 and back 180, the back sits at 900..1080 and the open
        // front at -180..900.
        int frontLeft = isOpen ? -mRange : 0;
        mFrontView.layout(frontLeft, 0, frontLeft + getMeasuredWidth(), getMeasuredHeight());
        int backLeft = getMeasuredWidth() - mBackView.getMeasuredWidth();
        mBackView.layout(backLeft, 0, getMeasuredWidth(), getMeasuredHeight());
        // Makes the front the last child so it is drawn over the back.
        bringChildToFront(mFrontView);
    }

    private final ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mFrontView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper start horizontal drags even when the touch lands on
            // a clickable child.
            return mRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the front between -mRange and 0: with range 180, -250 becomes -180 and 30
            // becomes 0.
            return Math.max(-mRange, Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fires for user drags and settle frames alike, so listeners see every step.
            dispatchSwipeEvent();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A release with no horizontal speed opens past halfway, a leftward fling opens from
            // anywhere, and anything else closes. With range 180, still at -100 opens (beyond
            // -90), still at -80 closes, and flung right at -150 closes.
            if (xvel == 0 && mFrontView.getLeft() < -mRange * 0.5f) {
                open();
            } else if (xvel < 0) {
                open();
            } else {
                close();
            }
        }
    };

    /** 根据内容层位置更新状态，并在状态变化时通知监听者 */
    private void dispatchSwipeEvent() {
        // Kept to detect a transition after mStatus is recomputed.
        Status preStatus = mStatus;
        int left = mFrontView.getLeft();
        if (left == 0) {
            mStatus = Status.Close;
        } else if (left == -mRange) {
            mStatus = Status.Open;
        } else {
            mStatus = Status.Draging;
        }
        if (mDragChangeListener == null) {
            return;
        }
        // Sent on every position change, including the ones that reach an end.
        mDragChangeListener.onDraging(this);
        // Transitions map to callbacks: into Close sends onClose, into Open sends onOpen, Close to
        // Draging sends onStartOpen, and Open to Draging sends onStartClose. Draging to Draging
        // sends none.
        if (preStatus != mStatus) {
            if (mStatus == Status.Close) {
                mDragChangeListener.onClose(this);
            } else if (mStatus == Status.Open) {
                mDragChangeListener.onOpen(this);
            } else if (preStatus == Status.Close) {
                mDragChangeListener.onStartOpen(this);
            } else if (preStatus == Status.Open) {
                mDragChangeListener.onStartClose(this);
            }
        }
    }

    public void open() {
        // smoothSlideViewTo returns false when the front is already there, so no frames are
        // requested; otherwise computeScroll keeps the animation going.
        if (mDragHelper.smoothSlideViewTo(mFrontView, -mRange, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void close() {
        if (mDragHelper.smoothSlideViewTo(mFrontView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves the front one step and asks for another until settling ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take over gestures that start over children once they turn into a drag.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
