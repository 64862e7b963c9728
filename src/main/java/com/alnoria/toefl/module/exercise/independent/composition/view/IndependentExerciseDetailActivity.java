/*
 * Shows a finished composition using data read from the launching intent. It displays the topic,
 * the submitted text with its word count, the submission time and the time spent. The try-again
 * link starts a new writing session for the same question.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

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
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.TimeUtil;

public class IndependentExerciseDetailActivity extends BaseActivity {


    @Bind(R.id.tv_question)
    TextView tvQuestion;
    @Bind(R.id.tv_topic)
    TextView tvTopic;
    @Bind(R.id.deiving)
    View deiving;
    @Bind(R.id.tv_num)
    TextView tvNum;
    @Bind(R.id.ll_title)
    RelativeLayout llTitle;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.rl_content)
    LinearLayout rlContent;
    @Bind(R.id.tv_try_again)
    TextView tvTryAgain;
    @Bind(R.id.rl_try_again)
    RelativeLayout rlTryAgain;
    @Bind(R.id.tv_vocabulary_num)
    TextView tvVocabularyNum;
    @Bind(R.id.spend_time)
    TextView spendTime;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_computer_composition_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        setTabTitle("作业详情");
        init();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }

    protected void init() {
        // The result extra is the written text, which is both displayed and counted by
        // ArithmeticUtils for the vocabulary line; a missing time extra is formatted as 0.
        String content = getIntent().getStringExtra("result");
        int wordNum = ArithmeticUtils.getWordsNum(content);
        tvTopic.setText(getIntent().getStringExtra("content"));
        tvContent.setText(content);
        String time = TimeUtil.getTimeBf(getIntent().getLongExtra("time", 0));
        tvTime.setText(time);
        tvVocabularyNum.setText(getString(R.string.vocabulary_num,wordNum));
        // The spent-time text is set unless the spendTime extra equals 0.
        if(getIntent().getLongExtra("spendTime",-1)!=0){
            spendTime.setText(String.format(getString(R.string.spend_time), TimeUtil.getConsumeTime(getIntent().getLongExtra("spendTime",-1))));
        }
    }

    @OnClick(R.id.tv_try_again)
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_try_again: {
                //重新做
                Intent intent = new Intent(this, IndependentCompositionActivity.class);
                intent.putExtra("questionId",getIntent().getIntExtra("questionId", 0));
                intent.putExtra("customId",getIntent().getIntExtra("customId", 0));
                startActivity(intent);
                break;
            }
        }
    }
}
