/*
 * Shows one shared composition answer, filled entirely from intent extras: the question text, the
 * answer content with its word count, and the author's avatar and nickname. onCreate sets up the
 * back button and title, then init fills the bound views. The try-again button opens
 * ComputerExerciseCompositionActivity for the same question.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.widgets.CircularImage;

public class ComputerExerciseShareDetailActivity extends BaseActivity {
    @Bind(R.id.tv_question)
    TextView tvQuestion;
    @Bind(R.id.tv_topic)
    TextView tvTopic;
    @Bind(R.id.deiving)
    View deiving;
    @Bind(R.id.iv_header)
    CircularImage ivHeader;
    @Bind(R.id.tv_nick_name)
    TextView tvNickName;
    @Bind(R.id.tv_vocabulary_num)
    TextView tvVocabularyNum;
    @Bind(R.id.ll_title)
    RelativeLayout llTitle;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_try_again)
    TextView tvTryAgain;
    @Bind(R.id.rl_try_again)
    RelativeLayout rlTryAgain;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_computer_composition_share_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        setTabTitle("作业详情");
        // init writes to the bound views, so they must already be bound when this call runs.
        init();
    }
    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }
    /**
     * A missing string extra comes back null and is passed to the views as is; the same content
     * string is both displayed and passed to the word counter.
     */
    protected void init(){
        String result = getIntent().getStringExtra("content");
        int wordNum = ArithmeticUtils.getWordsNum(result);
        tvTopic.setText(getIntent().getStringExtra("question"));
        String avatarUri = getIntent().getStringExtra("avatar");
        ImageLoader.getInstance().displayImage(avatarUri, ivHeader, ImageLoaderUtil.getOptions(R.drawable.head_160));
        tvContent.setText(result);
        tvNickName.setText(getIntent().getStringExtra("nickName"));
        // The count is inserted as the format argument of the vocabulary_num string.
        tvVocabularyNum.setText(getString(R.string.vocabulary_num,wordNum));
    }
    @SuppressWarnings("unused")
    @OnClick({R.id.tv_try_again})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_try_again:
                // questionId and customId are copied from this activity's intent; an absent id is
                // forwarded as 0, the getIntExtra default.
                Intent intent = new Intent(this,ComputerExerciseCompositionActivity.class);
                intent.putExtra("questionId",getIntent().getIntExtra("questionId", 0));
                intent.putExtra("customId",getIntent().getIntExtra("customId", 0));
                startActivity(intent);
                break;
        }
    }
}
