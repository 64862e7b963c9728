/*
 * RetryView is a RelativeLayout that inflates its retry layout into itself and forwards every
 * click listener to the have_no_wifi child. It implements IRetry by routing setOnRetryListener
 * through setOnClickListener. setRetryCompleted does nothing.
 */
package com.jalrodex.shoppinglib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrodex.shoppinglib.R;

public class RetryView extends RelativeLayout implements IRetry {

    protected static final String TAG = RetryView.class.getSimpleName();
    private OnClickListener mOnClickListener;
    private ViewHolder mViewHolder;

    public RetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RetryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public RetryView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Each constructor calls this. Passing this as root attaches the inflated layout as the view's
     * own children.
     */
    private void initialize(Context context) {
        View view = View.inflate(context, R.layout.layout_retry_view, this);
        mViewHolder = new ViewHolder(view);
    }

    /**
     * The listener goes only to the have_no_wifi child, not to the RetryView itself, so taps
     * outside that child do nothing.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
        mViewHolder.have_no_wifi.setOnClickListener(mOnClickListener);
    }

    @Override
    public void setOnRetryListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void setRetryCompleted() {
        //reset the state after retried, do nothing here
    }


    /**
     * Caches the have_no_wifi lookup; the layout must contain a LinearLayout with that id.
     */
    private class ViewHolder {
        public LinearLayout have_no_wifi;
        public ViewHolder(View view) {
            have_no_wifi = (LinearLayout)view.findViewById(R.id.have_no_wifi);

        }

    }
}
