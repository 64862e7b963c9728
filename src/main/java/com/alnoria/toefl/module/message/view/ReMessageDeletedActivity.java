/*
 * Shows a message title and time from the starting intent's "message" and "time" extras, on a
 * screen titled 详情. findView must run before init, because init writes the extras into the views
 * it finds. A missing extra gives its view a null text.
 */
package com.alnoria.toefl.module.message.view;

import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;

/**
 * 撤消屏蔽的详情页面
 */
public class ReMessageDeletedActivity extends BaseActivity {
    private TextView mTextView;
    private TextView mTimeTextView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.item_re_delete);
        setTitle("详情");
    }

    @Override
    protected void findView() {
        mTextView = (TextView) findViewById(R.id.tv_title);
        mTimeTextView = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        String message = getIntent().getStringExtra("message");
        String time = getIntent().getStringExtra("time");

        mTextView.setText(message);
        mTimeTextView.setText(time);
    }
}
