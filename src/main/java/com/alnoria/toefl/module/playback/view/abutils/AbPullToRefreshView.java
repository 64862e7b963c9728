/*
 * The constructor inserts a header TextView at index 0 with height 0. onFinishInflate appends a
 * footer after the XML children and picks the content child. onInterceptTouchEvent takes a
 * vertical drag only when the content is at its top or bottom, and onTouchEvent then resizes the
 * header or footer by half the finger distance. On release it either enters the refreshing or
 * loading state and calls the listener, or collapses. While refreshing or loading no new pull
 * starts until the matching finish method runs.
 */
package com.alnoria.toefl.module.playback.view.abutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表（AdapterView）或 ScrollView，
 * 在它顶部下拉超过头部高度松手时回调 onHeaderRefresh，在底部上拉超过尾部高度时回调 onFooterLoad；
 * 数据回来后调用 onHeaderRefreshFinish / onFooterLoadFinish 收起。
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    /**
     * mPullState is set in onInterceptTouchEvent, used by onTouchEvent, and reset to PULL_NONE on
     * release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;
    private View mContentView;
    private float mLastY;
    private int mPullState = PULL_NONE;
    /**
     * Half the finger travel since ACTION_DOWN, positive when pulling down and negative when
     * pushing up.
     */
    private int mOffset;
    private boolean mPullRefreshing;
    private boolean mFooterLoading;
    private boolean mLoadMoreEnable = true;
    private final int mTouchSlop;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterLoadListener mOnFooterLoadListener;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Movements shorter than the touch slop are not intercepted, so taps and small jitters
        // still reach the list.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // These heights are the release thresholds and the resting heights during refresh.
        // Example: at density 2 they are 120 px for the header and 100 px for the footer.
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (50 * density);
        mHeaderView = newStateView(context, "下拉刷新");
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView newStateView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFooterView = newStateView(getContext(), "上拉加载更多");
        // The footer is created here so it comes after the inflated children, which means
        // mFooterView is null until inflation finishes; onFooterLoadFinish checks for that.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Keeps the last AdapterView or ScrollView child found. With neither, contentAtTop is
        // always true and contentAtBottom always false, so only pull-down can start.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView || child instanceof ScrollView) {
                mContentView = child;
            }
        }
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mOnFooterLoadListener = listener;
    }

    /**
     * Disabling stops new pull-ups only and does not collapse a load already in progress.
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public boolean isPullRefreshing() {
        return mPullRefreshing;
    }

    /** 刷新完成，收起头部 */
    public void onHeaderRefreshFinish() {
        // Must be called after a refresh, because mPullRefreshing blocks every further pull until
        // it is cleared here.
        mPullRefreshing = false;
        mHeaderView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /** 加载完成，收起尾部 */
    public void onFooterLoadFinish() {
        mFooterLoading = false;
        if (mFooterView != null) {
            mFooterView.setText("上拉加载更多");
            setFooterHeight(0);
        }
    }

    /** 松手时进入刷新：头部停在原高度并回调 */
    private void headerRefreshing() {
        mPullRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeaderView.setText("正在刷新...");
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerLoading() {
        mFooterLoading = true;
        setFooterHeight(mFooterHeight);
        mFooterView.setText("正在加载...");
        if (mOnFooterLoadListener != null) {
            mOnFooterLoadListener.onFooterLoad(this);
        }
    }

    private void setHeaderHeight(int height) {
        // Math.max turns a negative offset, such as a finger moved back above its start, into a
        // collapsed header.
        mHeaderView.getLayoutParams().height = Math.max(0, height);
        mHeaderView.requestLayout();
    }

    private void setFooterHeight(int height) {
        mFooterView.getLayoutParams().height = Math.max(0, height);
        mFooterView.requestLayout();
    }

    private boolean contentAtTop() {
        if (mContentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mContentView;
            View first = list.getChildAt(0);
            // The list counts as at the top when it is empty, has no laid-out child yet, or shows
            // item 0 with its top not scrolled above the top padding.
            return list.getCount() == 0 || first == null
                    || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
        }
        return mContentView == null || mContentView.getScrollY() <= 0;
    }

    private boolean contentAtBottom() {
        if (mContentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mContentView;
            View last = list.getChildAt(list.getChildCount() - 1);
            // The list counts as at the bottom only when the last adapter item is visible and its
            // bottom fits inside the padded height. An empty list has no child, so a pull-up never
            // starts on it.
            return last != null && list.getLastVisiblePosition() == list.getCount() - 1
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        if (mContentView instanceof ScrollView) {
            ScrollView sv = (ScrollView) mContentView;
            View child = sv.getChildAt(0);
            // Example: for a child 1500 tall in a ScrollView 600 high, the bottom is reached at
            // scrollY 900.
            return child != null && sv.getScrollY() + sv.getHeight() >= child.getHeight();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onTouchEvent measures from this same mLastY, so offsets count from finger-down
                // and not from the moment of interception.
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                // No pull starts while a refresh or load is running, or before the movement
                // exceeds the touch slop.
                if (mPullRefreshing || mFooterLoading || Math.abs(dy) < mTouchSlop) {
                    break;
                }
                if (dy > 0 && mOnHeaderRefreshListener != null && contentAtTop()) {
                    mPullState = PULL_DOWN;
                    // Returning true takes the rest of the gesture away from the content child,
                    // which then receives ACTION_CANCEL.
                    return true;
                }
                if (dy < 0 && mLoadMoreEnable && mOnFooterLoadListener != null && contentAtBottom()) {
                    mPullState = PULL_UP;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Halving the travel adds resistance. Example: at density 2 a 300 px downward drag
                // gives an offset of 150, which is at least 120, so the header shows the
                // release-to-refresh text.
                mOffset = (int) ((e.getRawY() - mLastY) / 2);
                if (mPullState == PULL_DOWN) {
                    setHeaderHeight(mOffset);
                    mHeaderView.setText(mOffset >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                } else if (mPullState == PULL_UP) {
                    // An upward drag gives a negative offset, so it is negated to get the footer
                    // height.
                    setFooterHeight(-mOffset);
                    mFooterView.setText(-mOffset >= mFooterHeight ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullState == PULL_DOWN) {
                    // The decision is made on release: at or past the threshold it enters the
                    // refreshing state, below it the header snaps back to 0.
                    if (mOffset >= mHeaderHeight) {
                        headerRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (mPullState == PULL_UP) {
                    if (-mOffset >= mFooterHeight) {
                        footerLoading();
                    } else {
                        setFooterHeight(0);
                    }
                }
                // Reset so the next gesture starts from no pull and a zero offset.
                mPullState = PULL_NONE;
                mOffset = 0;
                return true;
            default:
                // Other actions are consumed too, including ACTION_DOWN when no child took it, so
                // this view keeps receiving the rest of the gesture.
                return true;
        }
    }
}
