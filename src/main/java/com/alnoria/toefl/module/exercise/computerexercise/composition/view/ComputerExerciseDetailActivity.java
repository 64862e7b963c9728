/*
 * Shows one submitted composition opened from the result screen: the prompt, the answer text, its
 * word count, when it was written and, if provided, how long it took. Everything displayed comes
 * from Intent extras read in init. The try-again button starts a new composition exercise for the
 * same question.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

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

public class ComputerExerciseDetailActivity extends BaseActivity {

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

        String result = getIntent().getStringExtra("result");
        // The default of -1 marks a missing extra. The label is filled only for positive values,
        // so an absent or zero duration leaves the layout's own text. For example, a row whose
        // spend time parses to 90 shows TimeUtil.getConsumeTime(90) inside the spend_time format.
        long time = getIntent().getLongExtra("spendTime", -1);
        if(time>0){
            spendTime.setText(String.format(getString(R.string.spend_time), TimeUtil.getConsumeTime(time)));
        }

        // The word count of the submitted answer feeds the vocabulary_num label below.
        int num = ArithmeticUtils.getWordsNum(result);
        tvTopic.setText(getIntent().getStringExtra("content"));
        tvContent.setText(result);
        // A missing time extra falls back to 0 before it is formatted.
        String time1 = TimeUtil.getTimeBf(getIntent().getLongExtra("time", 0));
        tvTime.setText(time1);
        tvVocabularyNum.setText(getString(R.string.vocabulary_num, num));
    }

    @OnClick({R.id.tv_try_again})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_try_again://再来一次
                Intent intent = new Intent(this, com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionActivity.class);
                // Only questionId and customId are forwarded, and no CLEAR_TOP flag is set, so the
                // new exercise is stacked on top of this screen.
                intent.putExtra("questionId", getIntent().getIntExtra("questionId", 0));
                intent.putExtra("customId", getIntent().getIntExtra("customId", 0));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
