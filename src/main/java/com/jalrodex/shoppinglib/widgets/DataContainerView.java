package com.jalrodex.shoppinglib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 数据区的容器：在布局里写的子 View 是数据视图，另外自带加载中、重试（点击回调
 * setOnRetryViewClickListener 给的监听）和空数据三种视图，一次只显示其中一个。
 * 初始显示数据视图（使用者在开始加载时切到加载中，并以此判断是否已在加载）。
 */
public class DataContainerView extends ViewFlipper {

    private View mDataView;
    private View mBusyView;
    private RetryView mRetryView;
    private TextView mEmptyView;

    public DataContainerView(Context context) {
        this(context, null);
    }

    public DataContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        if (getChildCount() > 0) {
            mDataView = getChildAt(0);
        } else {
            mDataView = new FrameLayout(context);
            addView(mDataView);
        }
        FrameLayout busy = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        busy.addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBusyView = busy;
        addView(mBusyView);
        mRetryView = new RetryView(context);
        addView(mRetryView);
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        addView(mEmptyView);
    }

    private void show(View view) {
        setDisplayedChild(indexOfChild(view));
    }

    public void switchToDataView() {
        show(mDataView);
    }

    public void switchToBusyView() {
        show(mBusyView);
    }

    public void switchToRetryView() {
        show(mRetryView);
    }

    public void switchToEmptyView(String message) {
        mEmptyView.setText(message);
        show(mEmptyView);
    }

    public boolean isBusyViewShowing() {
        return getCurrentView() == mBusyView;
    }

    public void setOnRetryViewClickListener(OnClickListener listener) {
        mRetryView.setOnRetryListener(listener);
    }
}
