/*
 * Shows how other users did on one speaking question. The question passed in under
 * parseSpeakingQuestions supplies an id, getShare requests SPEECHESCORRECTINFO for it, and the
 * single JSON response fills both the three summary text views and the adapter's list. Nothing is
 * fetched when the extra is missing, so the screen stays empty. Pull-to-refresh and load-more are
 * turned off, so the one request made from init is the only load.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.FriendShareAdapter;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;
import org.json.JSONObject;

/**
 * 跟朋友分享界面页
 */
public class FriendShare extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FriendShare";
    private PullListView lv;
    private ImageView xm_pg_rl_iv_back;
    private FriendShareAdapter friendShareAdapter;
    private Intent intent;
    private SpeakingQuestions questions;
    String questionId;
    private TextView tv_answer;
    private TextView tv_gaofen;
    private TextView tv_pingjunfen;
    private String count;
    private String max;
    private String average;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.friend_share);
    }

    @Override
    protected void findView() {
        lv = (PullListView) findViewById(R.id.lv);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        tv_answer = (TextView) findViewById(R.id.tv_answer);
        tv_gaofen = (TextView) findViewById(R.id.tv_gaofen);
        tv_pingjunfen = (TextView) findViewById(R.id.tv_pingjunfen);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        // Both pull gestures are off, so the list is never reloaded in place.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
    }

    @Override
    protected void init() {
        friendShareAdapter = new FriendShareAdapter(this);
        lv.setAdapter(friendShareAdapter);
        initData();
    }

    private void initData() {
        intent = getIntent();
        // The question arrives as a serialized SpeakingQuestions, and only its id is used here.
        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");

        if (questions != null) {
            questionId = questions.getId();
            getShare(questionId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

        /**
     * 拉取同一题他人的作答：人数、最高分、平均分和作答列表。
     */
    private void getShare(String id) {
        CorrectRequest.get(Constant.SPEECHESCORRECTINFO + "?question_id=" + id, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                // A null body leaves the counts and the list untouched and only shows a toast.
                if (obj[0] == null) {
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                    return null;
                }
                try {
                    JSONObject json = new JSONObject((String) obj[0]);
                    // optString returns an empty string for a missing key, so an absent count, max
                    // or average shows as blank text instead of failing.
                    count = json.optString("count");
                    max = json.optString("max");
                    average = json.optString("average");
                    tv_answer.setText(count);
                    tv_gaofen.setText(max);
                    tv_pingjunfen.setText(average);
                    // The list is parsed from the same response string as the three totals, using
                    // the same parser the corrected-answer list uses.
                    friendShareAdapter.setData(JsonParse.getNotCorrectedSpeechesData((String) obj[0]));
                    friendShareAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                }
                return null;
            }
        });
    }
}
