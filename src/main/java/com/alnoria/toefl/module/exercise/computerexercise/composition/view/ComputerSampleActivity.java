/*
 * Displays a teacher's sample answer passed in through intent extras, setting the answer text, the
 * teacher's nickname and the teacher's avatar once in onCreate.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.widgets.CircularImage;

/**
 * Description:范文
 */
public class ComputerSampleActivity extends BaseActivity {
    @Bind(R.id.iv_header)
    CircularImage ivHeader;
    @Bind(R.id.teacher_name)
    TextView teacherName;
    @Bind(R.id.sample_answer)
    TextView sampleAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabTitle(getString(R.string.answer_sample));
        setLeftViewAsBackButton();
        // Each extra is read as a String; an absent one comes back null and is handed to the views
        // as is.
        String content = getIntent().getStringExtra("content");
        String teacherAvatar = getIntent().getStringExtra("teacherAvatar");
        String teacherNickname = getIntent().getStringExtra("teacherNickname");
        teacherName.setText(teacherNickname);
        sampleAnswer.setText(content);
        // The avatar loads asynchronously through the shared ImageLoader, using the header display
        // options.
        ImageLoader.getInstance().displayImage(teacherAvatar,
                ivHeader, ImageLoaderUtil.getHeadOption());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_computer_sample;
    }
}
