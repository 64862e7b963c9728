/*
 * Shows a practice report with a fixed title and routes onward from it. The question id and
 * routing extras (custom_exercise_id, from, OriginName) are read from the current intent in each
 * onResume, so an intent swapped in by onNewIntent takes effect on the next resume. The next
 * button reopens SpeakDetailActivity with those extras, while back and retest only close the
 * screen. The cached question list from the speak module handler is loaded alongside, for stepping
 * to the following question.
 */
package com.alnoria.toefl.view.activities.speak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.Deacon;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.SpeakModuleHandler;
import com.alnoria.toefl.utils.ToastUtil;

/**
 * 练习报告页面
 */
public class SpeakReportActivity extends Activity implements View.OnClickListener {

    /**
     * Taken from ARG_QUESTION_ID in fillData; -1 when that extra is absent.
     */
    private int mQuestionId;
    private int custom_exercise_id;

    private SpeakModuleHandler mModuleHandler;
    private View back;
    private TextView next;
    private TextView retest;
    private TextView title;
    public static final String ARG_QUESTION_ID = "arg_question_id";
    public static final String DEACONDATAS = "DEACONDATAS";
    private Deacon[] deaconData;
    public static final String ISREWARDCOUPON = "isRewardCoupon";
    /**
     * Source tag passed on to the detail screen; fillData keeps the previous value, initially 0,
     * when the intent has no from extra.
     */
    private int from;
    private String OriginName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deaconreport);
        initView();

        mModuleHandler = ModuleManager.getInstance(this).getModuleHandler(23,
                SpeakModuleHandler.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the intent; the fields are refreshed by fillData when onResume follows.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fillData();
    }

    private void initView() {
        next = (TextView) findViewById(R.id.next);
        retest = (TextView) findViewById(R.id.retest);
        title = (TextView) findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        retest.setOnClickListener(this);
    }

    private void fillData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all nothing is read, so the fields and the title keep their earlier
        // values.
        if (bundle != null) {
            mQuestionId = bundle.getInt(ARG_QUESTION_ID, -1);
            custom_exercise_id = getIntent().getIntExtra(
                    "custom_exercise_id", 0);
            from = getIntent().getIntExtra("from", from);
            OriginName = getIntent().getStringExtra("OriginName");
            deaconData = ModuleManager
                    .getInstance(SpeakReportActivity.this)
                    .getModuleHandler(23, SpeakModuleHandler.class).getCachedQuestionList();
            setTitle();
        }
    }

    private void setTitle() {
        title.setText("练习报告");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.next:
                reTest();
                break;

            case R.id.retest:
                finish();
                break;
        }
    }

    private void reTest() {
        Intent intent = new Intent(this, SpeakDetailActivity.class);
        intent.putExtra(ARG_QUESTION_ID, mQuestionId);
        // The exercise id travels under the key questions_id, not custom_exercise_id.
        intent.putExtra("questions_id", custom_exercise_id);
        intent.putExtra("from", from);
        intent.putExtra("OriginName", OriginName);
        startActivity(intent);
        // Finishing removes this report, so going back from the detail screen does not return
        // here.
        finish();
    }

    private void goToNext() {
        // Looks up the current question in the cached list; if it is not found, the loop ends
        // without doing anything.
        if (deaconData == null || deaconData.length == 0) {
            ToastUtil.show(this, "数据有误请重新进入该页面!");
            return;
        }

        int length = deaconData.length;
        for (int i = 0; i < length; i++) {
            if (deaconData[i].questionId == mQuestionId) {
                if (i == length - 1) {
                    ToastUtil.show(this, "当前已经是最后一题!");
                    return;
                }
                //下一题questionId
                int mNextQuestionId = deaconData[i + 1].questionId;
                // A next question with groupLevel 1 opens its report through the handler and this
                // screen stays open; any other level opens its detail screen and this report
                // finishes.
                if (deaconData[i + 1].groupLevel == 1) {
                    mModuleHandler.startSpeakReportActivity(mNextQuestionId);
                } else {
                    mModuleHandler.startSpeakQuestionDetailActivity(mNextQuestionId);
                    finish();
                }

                break;
            }
        }
    }
}
