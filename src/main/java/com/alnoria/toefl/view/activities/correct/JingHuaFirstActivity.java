/*
 * Entry screen of the essential question bank. Each of five category rows opens
 * JingHuaClassListPage with a category number from 1 to 5 in the myid extra, and the back button
 * closes the screen. The numbers chosen in onClick equal the FIGURE to OTHER constants, and the
 * extra key equals MY_ID. The list page reads that key to pick its title and the category it
 * queries.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.view.activities.BaseActivity;

/**
 * 精华题库的一级界面
 *
 */
public class JingHuaFirstActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "JingHuaFirstActivity";
    private RelativeLayout xm_pg_rl_people, xm_pg_rl_wupin, xm_pg_rl_didian, xm_pg_rl_shijian, xm_pg_rl_qita;
    private ImageView xm_pg_rl_iv_back;
    private Intent intent;
    String questionId;
    private SpeakingQuestions questions;
    private boolean netIsAvailable;


    @Override
    protected void findView() {
        xm_pg_rl_people = (RelativeLayout) findViewById(R.id.xm_pg_rl_people);
        xm_pg_rl_wupin = (RelativeLayout) findViewById(R.id.xm_pg_rl_wupin);
        xm_pg_rl_didian = (RelativeLayout) findViewById(R.id.xm_pg_rl_didian);
        xm_pg_rl_shijian = (RelativeLayout) findViewById(R.id.xm_pg_rl_shijian);
        xm_pg_rl_qita = (RelativeLayout) findViewById(R.id.xm_pg_rl_qita);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_people.setOnClickListener(this);
        xm_pg_rl_wupin.setOnClickListener(this);
        xm_pg_rl_didian.setOnClickListener(this);
        xm_pg_rl_shijian.setOnClickListener(this);
        xm_pg_rl_qita.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            // People, items, places, events and other map to 1 through 5, the same values the list
            // page switches on for its title.
            case R.id.xm_pg_rl_people:
                startToActivity(1);
                break;
            case R.id.xm_pg_rl_wupin:
                startToActivity(2);
                break;
            case R.id.xm_pg_rl_didian:
                startToActivity(3);
                break;
            case R.id.xm_pg_rl_shijian:
                startToActivity(4);
                break;
            case R.id.xm_pg_rl_qita:
                startToActivity(5);
                break;

            default:
                break;
        }
    }


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_jinghuafirst);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void init() {
        setName("JingHuaFirstActivity");
    }

    private void initData() {
        intent = getIntent();

        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");

        if (questions != null) {
            questionId = questions.getId();
        }
    }

    /**
     * Each call builds a new intent that carries only myid; the list page reads that value in init
     * and again on every onStart.
     */
    public void startToActivity(int type) {
        intent = new Intent(JingHuaFirstActivity.this,JingHuaClassListPage.class);
        intent.putExtra("myid", type);
        startActivity(intent);
    }

    /**
     * These values equal the literals passed to startToActivity in onClick and the cases handled
     * in JingHuaClassListPage.
     */
    public static final int FIGURE = 1;
    public static final int GOODS = 2;
    public static final int ADDRESS = 3;
    public static final int INCIDENT = 4;
    public static final int OTHER = 5;
    /**
     * Intent extra key under which the category number is passed.
     */
    public static final String MY_ID = "myid";
}
