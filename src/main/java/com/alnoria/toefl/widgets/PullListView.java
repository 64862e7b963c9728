/*
 * List view with a pull-down header and a load-more footer, both driven by its own onTouchEvent
 * and onScroll. The header's height lives in its LayoutParams: dragging grows it, and on release
 * it either holds at the 60 dp refresh height and calls onRefresh, or collapses to 0. The footer
 * is added once in setAdapter, shown by setPullLoadEnable, and calls onLoadMore when clicked or
 * scrolled into view. The busy flags mPullRefreshing and mPullLoading block repeat callbacks until
 * stopRefresh or stopLoadMore clears them.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 顶部始终有一个头部（列表位置 0，所以数据项从位置 1 开始），在最顶上下拉超过头部高度松手时
 * 回调 onRefresh；打开 setPullLoadEnable 后底部有“查看更多”，点击或上拉时回调 onLoadMore。
 * 数据回来后调用 stopRefresh / stopLoadMore。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Each callback fires once and cannot fire again until the matching stop method clears its
     * busy flag.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag distance is divided by this value, so 90 px of finger movement adds 50 px of header
     * height.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    private final LinearLayout mHeaderView;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    /**
     * Serves as both the release threshold and the height held while refreshing; 60 dp is 180 px
     * at density 3.
     */
    private final int mHeaderHeight;
    private final TextView mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    /**
     * -1 means no remembered position; onTouchEvent then takes the current raw Y as its baseline.
     */
    private float mLastY = -1;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        // Registers the list as its own scroll listener so onScroll below can trigger loading
        // more.
        super.setOnScrollListener(this);

        // ListView 对高度 0 的头部不限高度（会露出“下拉刷新”），所以头部按自己设的高度量
        mHeaderView = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measures exactly the height stored in its LayoutParams, which setHeaderHeight
                // changes, so a height of 0 really hides the header.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        };
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        // Starts collapsed; setHeaderHeight casts these params to the list's LayoutParams type, so
        // they must remain AbsListView.LayoutParams.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header, so it is list position 0 and adapter items start at
        // position 1.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mFooterView.setText("查看更多");
        // Stays hidden until setPullLoadEnable(true) shows it.
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部要在 setAdapter 之前加上，且只加一次
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses any open header; onTouchEvent also ignores drags while this flag is false.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Clears a pending load so the next click or scroll to the bottom can request more
            // data.
            mPullLoading = false;
            mFooterView.setVisibility(VISIBLE);
            mFooterView.setText("查看更多");
        } else {
            mFooterView.setVisibility(GONE);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        mHeaderHint.setText("下拉刷新");
        // Collapses the header whether or not a refresh was running.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            // Clearing the flag lets the next click or scroll to the bottom call onLoadMore again.
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    /** 头部显示的上次刷新时间 */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights from upward moves become 0; a 10 px header and a 30 px upward move give
        // (int)(10 − 16.7) = −6, stored as 0.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void startLoadMore() {
        // Returns early while disabled or while a load is pending, so repeated onScroll calls
        // produce only one request.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the baseline when no position is remembered, so the first delta after a reset is
        // 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header follows the finger only at the top of the list and when no refresh is
                // running; an open header also shrinks on upward moves, but a closed one opens
                // only on downward moves.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // A 40 px header and a 36 px downward move give 40 + 20 = 60.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    // The hint switches to release-to-refresh once the height passes the 60 dp
                    // threshold.
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list pinned to its first row while the header grows.
                    setSelection(0);
                }
                break;
            default:
                // Any action other than DOWN or MOVE ends the drag and resets the baseline.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing) {
                    // Released past the threshold: the header is held at exactly its normal height
                    // and one refresh starts; otherwise it collapses.
                    if (getHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        setHeaderHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every event still goes to ListView, so normal list scrolling continues alongside the
        // header drag.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚到底部（尾部露出）时自动加载更多
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && visibleItemCount < totalItemCount && mFooterView.isShown()) {
            // Fires only when there are data rows besides the header and footer, the last row is
            // visible, the rows don't all fit on screen, and the footer is showing.
            startLoadMore();
        }
    }
}
