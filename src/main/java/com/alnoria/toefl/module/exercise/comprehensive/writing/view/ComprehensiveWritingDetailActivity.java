/*
 * Shows one stored answer in full: the title, the formatted creation time, the answer text and,
 * when time was recorded, a line with time spent and word count, all taken from the launching
 * intent.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.view;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.TimeUtil;

public class ComprehensiveWritingDetailActivity extends BaseActivity {

    @Bind(R.id.composition_title)
    TextView mCompositionTitle;
    @Bind(R.id.spend_time)
    TextView mSpendTime;
    @Bind(R.id.created_time)
    TextView mCreatedTime;
    @Bind(R.id.answer)
    TextView mAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        setTabTitle(R.string.exercise_result_detail);

        // These keys must match the ones the result screen's row tap puts; a missing spendTime
        // arrives as 0.
        String title = getIntent().getStringExtra("title");
        String answer = getIntent().getStringExtra("answer");
        int spendTime = getIntent().getIntExtra("spendTime", 0);
        String createdTime = getIntent().getStringExtra("createdTime");

        int wordNum = ArithmeticUtils.getWordsNum(answer);

        mCreatedTime.setText(TimeUtil.getTimeMdhm2(createdTime));
        mAnswer.setText(answer);
        // Zero means no time was recorded: spendTime 0 leaves the line as the layout draws it, and
        // the word count is shown only together with the time.
        if (spendTime != 0) {
            mSpendTime.setText(String.format(getString(R.string.spend_time_vocabulary_amount), TimeUtil.getConsumeTime(spendTime), wordNum));
        }
        mCompositionTitle.setText(title);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_comprehensive_composition_result_detail;
    }
}
