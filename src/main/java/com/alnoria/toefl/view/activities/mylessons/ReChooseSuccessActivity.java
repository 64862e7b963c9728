/*
 * Confirms a resubmitted request. It highlights two phrases of a fixed notice in a color from
 * resources and shows the customer service number from Constant. Both the back icon and the system
 * back key replace this screen with MyLessons.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;

public class ReChooseSuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView tv_needgreen, tv_kefu;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_rechoose_success);
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.back);
        tv_needgreen = (TextView) findViewById(R.id.tv_needgreen);
        tv_kefu = (TextView) findViewById(R.id.tv_kefu);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // getColor yields an int that is written into the color attribute of each font tag,
        // marking the two highlighted phrases.
        tv_needgreen.setText(Html.fromHtml("老师抢课后" + "<font color=" + getResources().getColor(R.color.tv_green) + ">12小时内</font>请到" + "<font color=" + getResources().getColor(R.color.tv_green) + ">我的课程</font>里"));
        tv_kefu.setText(Constant.KEFUNUMBER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // ReChooseActivity is not finished when it opens this screen, so starting
                // MyLessons before finish sends the user there instead of back to the date form.
                startActivity(new Intent(this, MyLessons.class));
                finish();
                break;
        }
    }


    /**
     * super is not called: system back opens MyLessons and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MyLessons.class));
        finish();
    }
}
