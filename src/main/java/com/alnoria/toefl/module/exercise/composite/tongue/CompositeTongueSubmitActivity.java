/*
 * Confirms that a composite speaking answer was submitted. The title comes from the OriginName
 * extra, and the finish button and the title's back button both close the screen.
 */
package com.alnoria.toefl.module.exercise.composite.tongue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;

/**
 * 综合口语提交成功界面
 */
public class CompositeTongueSubmitActivity extends BaseActivity {
    @Bind(R.id.iv_tip_picture)
    ImageView ivTipPicture;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.finish)
    TextView finish;
    private String OriginName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OriginName is null when the launching intent has no such extra.
        OriginName = getIntent().getStringExtra("OriginName");
        setTabTitle(OriginName);
        setLeftButton(true,R.drawable.btn_centrl);//返回键点击事件执行的是onTitleLeftButtonClick();
        tvTip.setText(getString(R.string.submit_success));
    }

    @OnClick(R.id.finish)
    public void click(View view) {
        finish();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }

    @Override
    protected int getLayoutRes() {
        // This screen reuses the independent speaking submit layout, so ids bound here must exist
        // in that layout.
        return R.layout.activity_independent_tongue_submit;
    }
}
