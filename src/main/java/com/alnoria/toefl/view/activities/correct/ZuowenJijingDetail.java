/*
 * Displays one essay passed in through intent extras and offers to write the question again. init
 * copies the topic, content and TIME strings straight into their text views, with no network call.
 * The try-again text forwards every extra this screen received to Composition.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;

/**
 * Shows one saved essay from the topic, content and TIME extras. The static instance is the most
 * recently created one until it is destroyed.
 */
public class ZuowenJijingDetail extends BaseActivity {

    public static ZuowenJijingDetail getInstance() {
        return instance;
    }

    private static ZuowenJijingDetail instance;
    @Bind(R.id.tv_num)
    TextView tvNum;
    @Bind(R.id.tv_question)
    TextView tvQuestion;
    @Bind(R.id.ll_title)
    RelativeLayout llTitle;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_topic)
    TextView tvTopic;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.rl_content)
    LinearLayout rlContent;
    @Bind(R.id.deiving)
    View deiving;
    @Bind(R.id.tv_try_again)
    TextView tvTryAgain;
    @Bind(R.id.rl_try_again)
    RelativeLayout rlTryAgain;

    @Override
    protected int getLayoutRes() {
        return R.layout.jijing_zuowen_detail;//jijing_zuowen_detail.xml布局
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        setTabTitle("作业详情");
        // As in the list screen, instance is set before init and cleared in onDestroy only if it
        // still refers to this activity.
        instance = this;
        init();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        // super runs first and finish second, so whatever the base class does on this click
        // happens before the screen closes.
        super.onTitleLeftButtonClick();
        finish();
    }


    protected void init() {
        // A missing extra gives null, which leaves that text view empty.
        tvTopic.setText(getIntent().getStringExtra("topic"));
        tvContent.setText(getIntent().getStringExtra("content"));
        tvTime.setText(getIntent().getStringExtra("TIME"));
    }


    @OnClick(R.id.tv_try_again)
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_try_again: {

                // Copies all of this screen's extras, including topic, content and TIME, so
                // Composition receives whatever question fields the sender supplied. Unlike the
                // list screen, this one is not finished, so going back returns here.
                Intent intent = new Intent(this, Composition.class);
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);

            }
            break;
            default:
                break;
        }
    }
}
