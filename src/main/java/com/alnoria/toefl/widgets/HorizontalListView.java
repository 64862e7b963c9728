/*
 * AdapterView that creates one child per adapter item, lays the children side by side and scrolls
 * by shifting them sideways. A data change only sets a flag and requests layout. The next
 * onMeasure rebuilds the children, and onLayout places them and works out the scroll limit.
 * Touches reach a GestureDetector through dispatchTouchEvent, and every scroll goes through
 * scrollToX, which clamps the offset.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的各项从左到右排开，手指左右拖动或快速滑动，点一项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Scroll offset in pixels. At 0 the first item sits at the left padding.
     */
    private int mScrollX;
    private int mMaxScrollX;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final Rect mRect = new Rect();
    private boolean mDataChanged = true;
    /**
     * View type of each position as of the last rebuild, used to decide whether the old child at
     * that position may be reused.
     */
    private int[] mViewTypes = new int[0];

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            // Invalidated data restarts at the beginning, while a plain change keeps the current
            // offset.
            mScrollX = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling. Returning true makes the down event count
                // as handled, so the rest of the gesture arrives.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left by 30 px
                // raises the offset by 30.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling has negative velocity but must raise the offset, hence the sign
                // flip. The fling is bounded to the range from 0 to mMaxScrollX, and computeScroll
                // steps it each frame.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mRect);
                    if (mRect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position, because rebuildChildren
                        // adds one child per item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        View child = getChildAt(position);
        if (child != null) {
            // getLeft plus the offset is the child's unscrolled position, so this brings its left
            // edge to x 0. For example, offset 50 and left 150 scroll to 200, subject to the
            // clamp.
            scrollToX(child.getLeft() + mScrollX);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxChildHeight = 0;
        if (mAdapter != null) {
            // Children must exist before they can be measured, so any pending rebuild runs here.
            rebuildChildren();
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }
        int height = resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private void rebuildChildren() {
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        int oldCount = getChildCount();
        View[] old = new View[oldCount];
        for (int i = 0; i < oldCount; i++) {
            old[i] = getChildAt(i);
        }
        // The old views are saved first so they can be offered as convert views. The in-layout
        // remove and add calls do not request another layout during this pass.
        removeAllViewsInLayout();
        int[] oldTypes = mViewTypes;
        mViewTypes = new int[mAdapter.getCount()];
        for (int i = 0; i < mAdapter.getCount(); i++) {
            int type = mAdapter.getItemViewType(i);
            mViewTypes[i] = type;
            // An old child is reused only when the same position had the same type before and the
            // type is not ITEM_VIEW_TYPE_IGNORE. Otherwise the adapter receives null.
            View convert = i < oldCount && i < oldTypes.length && type != ITEM_VIEW_TYPE_IGNORE
                    && oldTypes[i] == type ? old[i] : null;
            View child = mAdapter.getView(i, convert, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft() - mScrollX;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
            x += w;
            total += w;
        }
        // For example, three 200 px items in a 500 px view without padding give a limit of 100.
        mMaxScrollX = Math.max(0, total + getPaddingLeft() + getPaddingRight() - (right - left));
        if (mScrollX > mMaxScrollX) {
            scrollToX(mMaxScrollX);
        }
    }

    private void scrollToX(int x) {
        int clamped = Math.max(0, Math.min(x, mMaxScrollX));
        // Offsetting the children avoids a new layout. For example, a request of 100 from offset
        // 40 with limit 80 gives dx of -40, so every child moves 40 px left.
        int dx = mScrollX - clamped;
        mScrollX = clamped;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see each event first, and the detector sees every event too. The event counts
        // as handled if either one handles it.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
