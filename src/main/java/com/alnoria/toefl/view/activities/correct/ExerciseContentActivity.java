/*
 * Shows one submitted composition. Its topic, text and time come from the launching intent's
 * extras, and the word count of the text is computed on the spot. The try-again button reopens the
 * composition exercise with a copy of the same extras, so whatever launched this screen also
 * supplies the new attempt's input. A static reference to the latest instance lets other code
 * reach it while it is alive.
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
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionActivity;
import com.alnoria.toefl.utils.ArithmeticUtils;

public class ExerciseContentActivity extends BaseActivity {

    /**
     * Holds the most recently created instance. It is null before the first onCreate and is reset
     * to null when that instance is destroyed.
     */
    private static ExerciseContentActivity instance;
    /**
     * These fields stay package-private because the view binder assigns them directly.
     */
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

    public static ExerciseContentActivity getInstance() {
        return instance;
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.jijing_zuowen_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        setTabTitle("作业详情");
        // instance is set before init, so it is already visible while the content is being filled
        // in.
        instance = this;
        init();
    }

    @Override
    protected void onDestroy() {
        // The identity check stops a newer instance from being cleared when an older one is
        // destroyed later.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }

    protected void init() {
        String content = getIntent().getStringExtra("content");
        // The count comes from the same content string that is displayed and is shown through the
        // vocabulary_num format string.
        int wordNum = ArithmeticUtils.getWordsNum(content);
        tvTopic.setText(getIntent().getStringExtra("topic"));
        tvContent.setText(content);
        tvTime.setText(getIntent().getStringExtra("TIME"));
        tvVocabularyNum.setText(getString(R.string.vocabulary_num, wordNum));
    }

    @OnClick({R.id.tv_try_again})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_try_again:
                Intent intent = new Intent(this, ComputerExerciseCompositionActivity.class);
                // All extras are copied, including topic and content, so the new exercise starts
                // from the same question.
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
                break;
        }
    }
}
