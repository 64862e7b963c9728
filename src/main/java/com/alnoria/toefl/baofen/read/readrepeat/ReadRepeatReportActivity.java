/*
 * Shows the report for one exercise unit: accuracy, time spent, a trophy and background chosen
 * from the accuracy, and a list of per-question messages. The report JSON either arrives in the
 * mContent extra or is fetched by plan id, day sequence and unit number. In both cases MyAsyncTask
 * parses it off the main thread, stores the result entity in
 * GloableParameters.readRepeatResultEntity and fills the views. goNext later reads that shared
 * entity to choose between the next exercise, the next report, a plan progress screen or a finish
 * screen, so it relies on a parse having completed first.
 */
package com.alnoria.toefl.baofen.read.readrepeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadRepeatReportActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "ReadRepeatReportActivity";
    private ImageView back;

    private TextView tv_rate;
    private TextView tv_style;
    private NoScrollListView lv_report_content;
    private TextView do_again;
    private TextView tv_go_next;
    private RelativeLayout pb;
    /**
     * Accuracy as text from the server, for example "96.5". It is shown with a percent sign and
     * also parsed to a double to pick the visuals.
     */
    private String rate;
    /**
     * Time spent as returned by the server; TimeUtil.getConsumeTime formats it for display.
     */
    private int spend_time;
    private List<ReadRepeatResult.ResultEntity.ResultMessagesEntity> result_messages;
    private LinearLayout no_wifi;
    private int userPlanId;
    private int dateSeq;
    private LinearLayout ll_bottom;
    private ImageView jiangbei;
    private int group_number;
    private ProgressDialog pd;
    private RelativeLayout rl_unFull;
    private RelativeLayout rl_Full;
    /**
     * The value "exer" labels the rate as this attempt's score; any other value, such as "list",
     * labels it as the best score.
     */
    private String fromLorE;
    private TextView tv_tporepeat_style;
    private FrameLayout fl;
    private TextView spent_time;
    private TextView spent_time_full;
    /**
     * Report JSON handed over by the launcher; when it is non-empty, the network request is
     * skipped.
     */
    private String mContent;
    private RequestQueue requestQueue;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bao_tporepeat_report);
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.back);
        rl_unFull = (RelativeLayout) findViewById(R.id.rl_unFull);
        rl_Full = (RelativeLayout) findViewById(R.id.rl_Full);
        fl = (FrameLayout) findViewById(R.id.fl);
        jiangbei = (ImageView) findViewById(R.id.jiangbei);
        tv_rate = (TextView) findViewById(R.id.rate);
        tv_style = (TextView) findViewById(R.id.tv_style);
        tv_tporepeat_style = (TextView) findViewById(R.id.tv_tporepeat_style);
        spent_time = (TextView) findViewById(R.id.spent_time);
        spent_time_full = (TextView) findViewById(R.id.spent_time_full);
        lv_report_content = (NoScrollListView) findViewById(R.id.lv_report_content);
        do_again = (TextView) findViewById(R.id.do_again);
        tv_go_next = (TextView) findViewById(R.id.tv_go_next);
        pb = (RelativeLayout) findViewById(R.id.pb);
        no_wifi = (LinearLayout) findViewById(R.id.no_wifi);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        do_again.setOnClickListener(this);
        tv_go_next.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mContent = getIntent().getStringExtra("mContent");
        fromLorE = getIntent().getStringExtra("fromLorE");
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        group_number = getIntent().getIntExtra("group_number", 0);

        // The progress dialog is shown through MyDialog and made non-cancellable, so the back key
        // cannot dismiss it.
        pd = new ProgressDialog(this);
        MyDialog myDialog = new MyDialog(this);
        myDialog.showPd("正在初始化题目，请稍后", pd);
        pd.setCancelable(false);

        requestQueue = GlobalApplication.getInstance().getRequestQueue();

        // A non-empty mContent is parsed directly; a null or empty value triggers the GET request
        // instead.
        if (!TextUtils.isEmpty(mContent)) {
            no_wifi.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
            new MyAsyncTask().execute(mContent);
        } else {
            //发送请求获取报告数据。
            requestForReport();
        }
    }

    /**
     * 联网请求这次刷题的报告的json数据，并解析。
     */
    private void requestForReport() {

        pb.setVisibility(View.VISIBLE);

        // Example: userPlanId 12, dateSeq 3 and group 2 give
        // READ_REPEAT_GET_RESULT?userPlanId=12&dateSeq=3&groupNumber=2.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Constant.READ_REPEAT_GET_RESULT
                        + "?userPlanId=" + userPlanId
                        + "&dateSeq=" + dateSeq
                        + "&groupNumber=" + group_number,
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden before anything else, so every branch ends without
                        // it, including the JSON error path.
                        pb.setVisibility(View.GONE);
                        try {

                            // Only the status field is read here; the whole response text goes to
                            // MyAsyncTask, which parses it as a ReadRepeatResult.
                            switch (response.getInt("status")) {

                                case 0:
                                    no_wifi.setVisibility(View.GONE);
                                    new MyAsyncTask().execute(response.toString());
                                    break;
                                case 1:
                                    no_wifi.setVisibility(View.VISIBLE);
                                    ToastUtil.show(ReadRepeatReportActivity.this, response.getString("message"));
                                    break;
                            }


                        } catch (JSONException e) {
                            // A missing status or message field lands here and shows the retry
                            // view.
                            pb.setVisibility(View.GONE);
                            no_wifi.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request failure hides the spinner and shows the retry view.
                        pb.setVisibility(View.GONE);
                        no_wifi.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", GloableParameters.userInfo.getToken());
                headers.put("fromType", "android");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.do_again:
                doAgain();
                break;

            case R.id.tv_go_next:
                goNext();
                break;
        }
    }

    /**
     * 前往下一章
     */
    private void goNext() {
        // All next-step data comes from the entity that MyAsyncTask stored globally, not from this
        // activity's fields.
        int completeStatus = GloableParameters.readRepeatResultEntity.getCompleteStatus();
        int nextDateSeq = GloableParameters.readRepeatResultEntity.getNextDateSeq();
        int nextUnitSeq = GloableParameters.readRepeatResultEntity.getNextUnitSeq();
        GloableParameters.readRepeatResultEntity.getNextUnitId();
        int nextModuleType = GloableParameters.readRepeatResultEntity.getNextModuleType();
        int openDate = GloableParameters.readRepeatResultEntity.getStartDate();//计划开始日期

        // When the server gives 0 for the next day, the current dateSeq is used instead; for
        // example, 0 becomes 5 when this report is for day 5.
        if (nextDateSeq == 0) {
            nextDateSeq = dateSeq;
        }

        // Every branch except the locked case finishes this activity, so the old report is not
        // kept behind the new screen.
        switch (completeStatus) {
            case -1://下一单元已锁定
                ToastUtil.show(this, getResources().getString(R.string.next_unit_is_locked));
                break;
            case 0://导向下一个刷题界面
                Intent intent3 = new Intent(this, ReadRepeatExersiceActivity.class);
                intent3.putExtra("group_number", nextUnitSeq);
                intent3.putExtra("userPlanId", userPlanId);
                intent3.putExtra("dateSeq", nextDateSeq);
                startActivity(intent3);
                finish();
                break;
            // The next report gets fromLorE "list" and no mContent, so that instance fetches its
            // own data over the network.
            case 1://导向下一个报告界面
                Intent intent4 = new Intent(this, ReadRepeatReportActivity.class);
                intent4.putExtra("fromLorE", "list");
                intent4.putExtra("userPlanId", userPlanId);
                intent4.putExtra("dateSeq", nextDateSeq);
                intent4.putExtra("group_number", nextUnitSeq);
                startActivity(intent4);
                finish();
                break;
            // GoNext receives both the current and the next day sequence, plus the plan start date
            // taken from the entity.
            case 2://跳转到GoNext
                Intent intent1 = new Intent(this, GoNextActivity.class);
                intent1.putExtra("planName", "阅读高分计划");
                intent1.putExtra("dateSeq", dateSeq);
                intent1.putExtra("openDate", openDate);
                intent1.putExtra("nextModuleType", nextModuleType);
                intent1.putExtra("userPlanId", userPlanId);
                intent1.putExtra("nextDateSeq", nextDateSeq);
                startActivity(intent1);
                finish();
                break;
            // Status 3 and status 4 both lead to the finish screen.
            case 3://跳转到BaoFinish
            case 4:
                Intent intent2 = new Intent(this, BaoFinishActivity.class);
                intent2.putExtra("planName", "阅读高分计划");
                intent2.putExtra("dateSeq", dateSeq);
                intent2.putExtra("openDate", openDate);
                intent2.putExtra("nextModuleType", nextModuleType);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * 再做一遍的响应事件。
     */
    private void doAgain() {
        // The shared total time is reset to 0 before the same unit is reopened.
        GloableParameters.totalTime = 0;
        goToExersice();
    }

    /**
     * 跳转回答题目的界面
     */
    private void goToExersice() {
        Intent intent = new Intent(this, ReadRepeatExersiceActivity.class);

        intent.putExtra("group_number", group_number);

        intent.putExtra("userPlanId", userPlanId);

        intent.putExtra("dateSeq", dateSeq);

        // This extra marks the exercise as opened from a report; the list screen does not send it
        // when it starts an exercise.
        intent.putExtra("tporepeatreport", "tporepeatreport");

        startActivity(intent);
        finish();
    }

    /**
     * 判断是练习成绩还是最高成绩
     */
    private void setStyleText() {
        // Only the exact value "exer" selects the current-attempt label; the list passes "list"
        // and gets the best-score label.
        if (fromLorE.equals("exer")) {
            tv_style.setText("本次练习：正确率");
            tv_tporepeat_style.setText("本次练习：正确率");
        } else {
            tv_style.setText("最好成绩：正确率");
            tv_tporepeat_style.setText("最好成绩：正确率");
        }
    }

    /**
     * Parses report JSON in the background and binds it to the views on the main thread. An
     * AsyncTask can execute only once, so a new instance is created for each load.
     */
    class MyAsyncTask extends AsyncTask<String, Void, ReadRepeatResult.ResultEntity> {

        @Override
        protected ReadRepeatResult.ResultEntity doInBackground(String... params) {
            ReadRepeatResult result = new Gson().fromJson(params[0], ReadRepeatResult.class);
            GloableParameters.readRepeatResultEntity = result.getResult();
            return result.getResult();
        }

        @Override
        protected void onPostExecute(ReadRepeatResult.ResultEntity result) {
            super.onPostExecute(result);
            // Runs on the main thread with the entity returned from doInBackground.
            rate = result.getRate();
            spend_time = result.getSpendTime();
            result_messages = result.getResultMessages();

            ReadRepeatReportAdapter adapter = new ReadRepeatReportAdapter(ReadRepeatReportActivity.this, result_messages);

            lv_report_content.setAdapter(adapter);

            setStyleText();
            tv_rate.setText(rate + "%");
            spent_time.setText("所用时长：" + TimeUtil.getConsumeTime(spend_time));
            GloableParameters.readRepeatResultEntity.getIsRewardCoupon();

            // The parsed rate picks the layout: exactly 100 shows the full-score panel, and any
            // other value shows the partial panel with a trophy and background.
            double mRate = Double.parseDouble(rate);

            if (mRate != 100) {
                rl_unFull.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                rl_Full.setVisibility(View.GONE);
                // Worked values: 96 gets jiangbei_1 with jieguo_2; 85 gets jiangbei_2 with
                // jieguo_2; 80 and 50 get jieguo_3; 49.9 gets jieguo_4.
                if (mRate >= 95 && mRate != 100) {
                    jiangbei.setImageResource(R.drawable.jiangbei_1);
                    fl.setBackgroundResource(R.drawable.jieguo_2);

                } else {
                    jiangbei.setImageResource(R.drawable.jiangbei_2);
                    if (mRate > 80) {
                        fl.setBackgroundResource(R.drawable.jieguo_2);
                    } else if (mRate <= 80 && mRate >= 50) {
                        fl.setBackgroundResource(R.drawable.jieguo_3);
                    } else {
                        fl.setBackgroundResource(R.drawable.jieguo_4);
                    }
                }
            } else {
                // At 100 the full panel has its own time label, so the time is also written to
                // spent_time_full.
                rl_unFull.setVisibility(View.GONE);
                rl_Full.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                spent_time_full.setText("所用时长：" + TimeUtil.getConsumeTime(spend_time));
            }
        }
    }
}
