/*
 * Wraps a swipe-to-refresh loading layout so that a pull-down gesture acts as a retry request. A
 * pull calls onRetry, which passes this view to the listener set through setOnRetryListener, if
 * any. The refresh spinner keeps running until the caller calls setRetryCompleted, so every retry
 * path must end with that call.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrodex.shoppinglib.widgets.IRetry;
import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Logger;

public class SaveScoreRetryView extends RelativeLayout implements IRetry {
    protected static final String TAG = SaveScoreRetryView.class.getSimpleName();

    private ViewHolder mViewHolder;
    private View.OnClickListener mOnClickListener;

    private class ViewHolder {
        public LinearLayout linearLayoutLoadingViewContainer;
        public ImageView imageViewLoading;
        public SwipeRefreshLayout swipeRefreshLayoutLoading;

        public ViewHolder(View view) {
            linearLayoutLoadingViewContainer = (LinearLayout) view.findViewById(R.id.linearLayoutLoadingViewContainer);
            imageViewLoading = (ImageView) view.findViewById(R.id.imageViewLoading);
            swipeRefreshLayoutLoading = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutLoading);
        }
    }

    public SaveScoreRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SaveScoreRetryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public SaveScoreRetryView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * All three constructors call this; it inflates the layout directly into this view and wires
     * the refresh listener once.
     */
    private void initialize(Context context) {
        View view = inflate(context, R.layout.view_save_score_retry, this);
        mViewHolder = new ViewHolder(view);
        mViewHolder.swipeRefreshLayoutLoading.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d(TAG, "onRetry");
                onRetry();
            }
        });
    }

    /**
     * With no listener set, a pull starts only the spinner, which then stays until
     * setRetryCompleted is called.
     */
    protected void onRetry() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops retries from reaching anyone.
     */
    @Override
    public void setOnRetryListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void setRetryCompleted() {
        mViewHolder.swipeRefreshLayoutLoading.setRefreshing(false);
    }

}
