/*
 * Loads the user's earlier essays for one question from the server and lists them; a tap on a row
 * opens that essay, and other controls offer a retry or a fresh attempt. onCreate reads the
 * question id and title from the intent, or from a PiGaiData extra that takes precedence.
 * getNetData then requests the history, parses it with getJiJingAnswersData and hands the list to
 * the adapter. jjAnswers is shared by the fetch callback, the adapter's dialog callback and the
 * row handler, and stays null until a fetch succeeds. The no-network view appears on a failed or
 * unparseable response, and tapping it runs the fetch again.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.entity.JiJingAnswers;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.adapters.ZuowenJijingAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.alnoria.toefl.view.global.Constant;

/**
 * Screen listing the user's saved essays for one question. The static instance is the most
 * recently created one and is cleared when that one is destroyed.
 */
public class ZuowenJijingActivity extends BaseActivity {

    public static ZuowenJijingActivity getInstance() {
        return instance;
    }

    private static ZuowenJijingActivity instance;
    @Bind(R.id.diving)
    View diving;
    private static final String TAG = ZuowenJijingActivity.class.getSimpleName();
    @Bind(R.id.xm_pg_lv)
    PullListView xmPgLv;
    @Bind(R.id.xm_pg_iv_fail)
    ImageView xmPgIvFail;
    @Bind(R.id.rl_bg)
    RelativeLayout rlBg;
    @Bind(R.id.have_no_wifi)
    LinearLayout haveNoWifi;
    @Bind(R.id.rl_pb)
    RelativeLayout rlPb;
    @Bind(R.id.xm_pg_pb)
    RelativeLayout xmPgPb;
    @Bind(R.id.tv_try_again)
    TextView tvTryAgain;
    @Bind(R.id.rl_try_again)
    RelativeLayout rlTryAgain;

    private ZuowenJijingAdapter zuowenJijingAdapter;
    private List<JiJingAnswers> jjAnswers;
    private Intent intent;
    private Bundle bundle;
    private PiGaiData myData;
    protected int from;
    private int questions_id;
    private String OriginName;
    private int custom_exercise_id;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_zuowenjijing;
    }

    @Override
    protected void onTitleLeftButtonClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftButton(true, R.drawable.ic_back);
        // Assigned before init, so getInstance already returns this activity while the first fetch
        // is being started.
        instance = this;
        init();
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only when it still points at this activity, so a newer instance
        // created before this older one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    protected void init() {
        xmPgLv.setPullLoadEnable(false);
        xmPgLv.setPullRefreshEnable(false);
        // jjAnswers is still null here. The callback reads the field only when a dialog is
        // requested, so it sees whatever list the latest successful fetch stored. args[0] is the
        // row position and is unboxed straight to int.
        zuowenJijingAdapter = new ZuowenJijingAdapter(this, jjAnswers, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... args) {
                int mpos = (int) args[0];
                MyDialog.showTextDialogZuoWen(ZuowenJijingActivity.this, jjAnswers.get(mpos));
                return null;
            }
        });
        xmPgLv.setAdapter(zuowenJijingAdapter);
        intent = getIntent();
        OriginName = intent.getStringExtra("OriginName");
        questions_id = intent.getIntExtra("questions_id", 0);
        // 从题库列表打开时题目在 PIGAIDATA 里
        myData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
        // A PiGaiData extra overrides both the questions_id and OriginName extras. Its id must be
        // a decimal string, or parseInt throws and onCreate fails.
        if (myData != null) {
            questions_id = Integer.parseInt(myData.getId());
            OriginName = myData.getTitle();
        }
        custom_exercise_id = intent.getIntExtra("custom_exercise_id", 0);

        from = getIntent().getIntExtra("from", 0);
        setTabTitle(OriginName);
        // With no id from either source, the request is sent with questionId=0.
        getNetData(String.valueOf(questions_id));
    }

    @OnClick({R.id.tv_try_again, R.id.have_no_wifi})
    protected void OnClick(View v) {
        // tv_try_again starts Composition with the same question extras and then finishes this
        // screen, so going back from Composition does not return here. have_no_wifi only repeats
        // the fetch.
        switch (v.getId()) {
            case R.id.tv_try_again: {
                intent = new Intent(this, Composition.class);
                intent.putExtra("OriginName", OriginName);
                intent.putExtra("questions_id", questions_id);
                intent.putExtra("custom_exercise_id", custom_exercise_id);
                intent.putExtra("from", from);
                startActivity(intent);
                finish();
            }

            break;
            case R.id.have_no_wifi:
                getNetData(String.valueOf(questions_id));
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.xm_pg_lv)
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first two rows are not answers, so answers start at position 2
        if (position > 1) {
            // Position 2 maps to jjAnswers index 0, position 3 to index 1, and so on. The topic
            // comes from the first entry because the parser copies the same questionContent into
            // every entry. The extra keyed by TAG, with TAG as its value, marks this screen as the
            // sender.
            Intent freeWriteIntent = new Intent(this, ExerciseContentActivity.class);
            freeWriteIntent.putExtra(TAG, TAG);
            freeWriteIntent.putExtra("OriginName", OriginName);
            freeWriteIntent.putExtra("questions_id", questions_id);
            freeWriteIntent.putExtra("custom_exercise_id", custom_exercise_id);
            freeWriteIntent.putExtra("from", from);
            freeWriteIntent.putExtra("topic", jjAnswers.get(0).getQuestion_content());
            freeWriteIntent.putExtra("content", jjAnswers.get(position - 2).getAnswer_content());
            freeWriteIntent.putExtra("TIME", jjAnswers.get(position - 2).getAnswer_created_at());
            startActivity(freeWriteIntent);
        }
    }

    /**
     * 拉取这道题我交过的作文；失败时显示重试。
     */
    private void getNetData(String jjQuestionId) {
        // The progress view is shown before the request and hidden first thing in the callback,
        // whatever the outcome.
        xmPgPb.setVisibility(View.VISIBLE);
        CorrectRequest.get(Constant.GET_HISTORY + "?questionId=" + jjQuestionId, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                xmPgPb.setVisibility(View.GONE);
                // A null first argument counts as a failed request and shows the no-network view.
                // A non-null body hides that view, unless parsing fails afterwards.
                haveNoWifi.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    List<JiJingAnswers> parsed = null;
                    // A parse exception and a null result from the parser (a non-zero status) both
                    // end with the no-network view shown. In both cases the old list and the
                    // adapter are left as they were.
                    try {
                        parsed = getJiJingAnswersData((String) obj[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (parsed == null) {
                        haveNoWifi.setVisibility(View.VISIBLE);
                        return null;
                    }
                    jjAnswers = parsed;
                    zuowenJijingAdapter.setData(jjAnswers);
                    zuowenJijingAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }


    /**
     * A status of 0 means success, and optInt also returns 0 when status is missing. On success
     * each element of result becomes one entry; any other status returns null. Missing content or
     * questionContent keys throw a JSONException to the caller.
     */
    public static List<JiJingAnswers> getJiJingAnswersData(String jsonString) throws Exception {
        List<JiJingAnswers> list = new ArrayList<JiJingAnswers>();
        // "HH" is the 24-hour hour. Formatting uses the device's default
        // time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
        list.clear();
        JSONObject j = new JSONObject(jsonString);
        if (j.optInt("status") == 0) {
            JSONArray jsonObj = j.getJSONArray("result");
            for (int i = 0; i < jsonObj.length(); i++) {
                JiJingAnswers data = new JiJingAnswers();
                // Titles are numbered from 1, so the element at index 0 is titled 我的作文1.
                data.setTitle("我的作文" + (i + 1));
                data.setQuestion_content(j.getString("questionContent"));
                JSONObject jsonObject = (JSONObject) jsonObj.get(i);
                // answer_audio_length is optional; when it is absent the setter is not called and
                // the entry keeps its default.
                if (jsonObject.has("answer_audio_length")) {
                    data.setAnswer_audio_length(jsonObject.getString("answer_audio_length"));
                }
                data.setAnswer_content(jsonObject.getString("content"));
                // createdAt is read as milliseconds since the epoch and defaults to 0 when absent.
                // On a device in UTC, 0 formats as 70-01-01 00:00 and 86400000 formats as 70-01-02
                // 00:00.
                long createdAt = jsonObject.optLong("createdAt");
                data.setAnswer_created_at(simpleDateFormat.format(new Date(createdAt)));
                list.add(data);
            }
        } else {
            list = null;
        }
        return list;
    }
}
