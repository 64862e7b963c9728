/*
 * Wraps an inflated layout in a FrameLayout with two full-size white overlays stacked above it: a
 * spinner with a message, and a tap-to-retry failure text. The caller uses getContentView() as the
 * page's view and switches overlays with showLoading, dismissLoading and loadFailed. showLoading
 * and loadFailed each hide the other overlay before showing their own.
 */
package com.example.test.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面内容外包一层 FrameLayout：内容之上是加载中和加载失败两层，按需显示。
 */
public class LoadingControl {

    private final FrameLayout mContentView;
    private final LinearLayout mLoadingView;
    private final TextView mLoadingText;
    private final TextView mFailedView;

    public LoadingControl(Activity activity, int layoutId) {
        mContentView = new FrameLayout(activity);
        // Inflating with attachToRoot true makes the page layout the first child, so the overlays
        // added afterwards draw above it.
        LayoutInflater.from(activity).inflate(layoutId, mContentView, true);

        mLoadingView = new LinearLayout(activity);
        mLoadingView.setOrientation(LinearLayout.VERTICAL);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.setBackgroundColor(Color.WHITE);
        // Clickable so taps during loading are consumed instead of reaching the content
        // underneath.
        mLoadingView.setClickable(true);
        mLoadingView.addView(new ProgressBar(activity));
        mLoadingText = new TextView(activity);
        mLoadingView.addView(mLoadingText);
        mLoadingView.setVisibility(View.GONE);
        mContentView.addView(mLoadingView, matchParent());

        mFailedView = new TextView(activity);
        mFailedView.setGravity(Gravity.CENTER);
        mFailedView.setBackgroundColor(Color.WHITE);
        mFailedView.setText("加载失败，点击重试");
        mFailedView.setVisibility(View.GONE);
        // Added last, so the failure text draws above both the content and the loading overlay.
        mContentView.addView(mFailedView, matchParent());
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    public void showLoading(String tips) {
        mFailedView.setVisibility(View.GONE);
        mLoadingText.setText(tips);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 显示加载失败，点击时先隐藏失败层再交给 listener（通常是重新加载）
     */
    public void loadFailed(final View.OnClickListener listener) {
        mLoadingView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener, so only the latest retry action runs.
        mFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure text hides before the listener runs, so whatever the listener shows
                // next is not covered by it.
                mFailedView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
