/*
 * Two-pane vertical layout in which ViewDragHelper moves only the first child, between the top
 * padding and the lowest position that still fits it; the second child is always laid out directly
 * beneath. Each drag update stores the head's top in mTop and requests layout, so onLayout places
 * both children. Release and smoothSlideTo settle through computeScroll, which keeps posting
 * frames while the helper is still moving. onFinishInflate takes the first two children, so the
 * panes come from inflation.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上下两块的听力布局：第一个子 View 可以上下拖动，第二个子 View 排在它下面并跟着移动。
 * 偏移 0 时第一块在顶部，1 时第一块滑到底部；smoothSlideTo 带动画地滑到给定偏移。
 */
public class TpoListenLayout extends ViewGroup {

    private final ViewDragHelper mDragHelper;
    private View mHeadView;
    private View mBodyView;
    /**
     * The head's top in pixels, kept between the top padding and the top padding plus mDragRange.
     */
    private int mTop;
    /**
     * Free vertical travel: content height minus the head's height, recomputed on every layout.
     */
    private int mDragRange;

    public TpoListenLayout(Context context) {
        this(context, null);
    }

    public TpoListenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mHeadView;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Clamps drags into [paddingTop, paddingTop + mDragRange]; with padding 10 and
                // range 400, a requested top of 500 becomes 410.
                return Math.min(Math.max(top, getPaddingTop()), getPaddingTop() + mDragRange);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // Reports the travel to the helper, which uses it for drag checks and settle
                // timing.
                return mDragRange;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mTop = top;
                // Relayout moves the body along with the head, because onLayout positions the head
                // at mTop and the body beneath it.
                requestLayout();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                float offset = mDragRange == 0 ? 0 : (float) (mTop - getPaddingTop()) / mDragRange;
                // A downward fling settles at the bottom and an upward one at the top; with no
                // velocity the nearer end wins, so range 400 with the head 250 px below the
                // padding (offset 0.625) goes to the bottom.
                int target = getPaddingTop() + ((yvel > 0 || (yvel == 0 && offset > 0.5f)) ? mDragRange : 0);
                mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
                // Starts the frame loop that computeScroll continues.
                invalidate();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeadView = getChildAt(0);
        mBodyView = getChildAt(1);
    }

    /** 滑到偏移 slideOffset（0 顶部，1 最下） */
    public boolean smoothSlideTo(float slideOffset) {
        // Converts the offset to a top; 0.5 with padding 10 and range 400 gives 210. It returns
        // false when the helper has nothing to animate.
        int y = (int) (getPaddingTop() + slideOffset * mDragRange);
        if (mDragHelper.smoothSlideViewTo(mHeadView, mHeadView.getLeft(), y)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Advances the settle one step per frame; each step moves the head and reaches
        // onViewPositionChanged.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDragHelper.processTouchEvent(ev);
        // Always true, so the rest of the gesture keeps reaching the helper.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Only an EXACTLY spec gives a nonzero size: resolveSize(0, …) returns 0 for both AT_MOST
        // and UNSPECIFIED, so the parent must supply exact dimensions.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mHeadView == null) {
            return;
        }
        int height = b - t;
        // Height 800, top and bottom padding 10, and a 300 px head give a range of 480; the range
        // is never negative.
        mDragRange = Math.max(0, height - getPaddingTop() - getPaddingBottom() - mHeadView.getMeasuredHeight());
        // Raises mTop to the top padding, which covers the first layout when mTop is still 0.
        if (mTop < getPaddingTop()) {
            mTop = getPaddingTop();
        }
        mHeadView.layout(getPaddingLeft(), mTop, r - l - getPaddingRight(), mTop + mHeadView.getMeasuredHeight());
        if (mBodyView != null) {
            // The body starts where the head ends and keeps its measured height, so part of it can
            // lie below the view when the head slides down.
            int bodyTop = mTop + mHeadView.getMeasuredHeight();
            mBodyView.layout(getPaddingLeft(), bodyTop, r - l - getPaddingRight(), bodyTop + mBodyView.getMeasuredHeight());
        }
    }
}
