/*
 * Confirmation screen after a speaking answer is submitted. It sets the tab title, the left title
 * button and the success tip, and it closes from either the finish button or the left title
 * button. The layout comes from getLayoutRes.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;

//电脑出题口语提交成功界面
public class ComputerExerciseTongueSubmitActivity extends BaseActivity {


    @Bind(R.id.iv_tip_picture)
    ImageView ivTipPicture;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.finish)
    TextView finish;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabTitle(getString(R.string.exercise_report));
        setLeftButton(true, R.drawable.btn_centrl);
        tvTip.setText(getString(R.string.submit_success));
    }

    @OnClick(R.id.finish)
    public void click(View view) {
        // this.finish() calls the Activity method, not the TextView field of the same name.
        this.finish();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        this.finish();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_independent_tongue_submit;
    }
}
