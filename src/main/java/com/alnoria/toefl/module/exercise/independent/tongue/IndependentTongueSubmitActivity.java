/*
 * Shows a confirmation page after a submission, with a title, a back button and a success message.
 * Both the finish view and the title's left button close the activity.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;

public class IndependentTongueSubmitActivity extends BaseActivity {

    @Bind(R.id.iv_tip_picture)
    ImageView ivTipPicture;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.finish)
    TextView finish;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setTabTitle(getString(R.string.exercise_report));
        setLeftButton(true, R.drawable.btn_centrl);//默认有返回键
        // tvTip is used right after super.onCreate, so by then the layout from getLayoutRes must
        // already be inflated and its views bound.
        tvTip.setText(getString(R.string.submit_success));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_independent_tongue_submit;
    }

    @OnClick({R.id.finish})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }

}
