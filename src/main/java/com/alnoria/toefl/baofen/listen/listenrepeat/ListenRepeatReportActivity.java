/*
 * Shows the result of one listening practice unit and routes the learner onward. The result JSON
 * either arrives as the "mContent" extra or is fetched by plan, day and group number. In both
 * cases myAsyncTask parses it with Gson off the main thread and stores the entity in
 * GloableParameters.listenRepeatResultEntity. It then fills the views in onPostExecute, where the
 * accuracy rate picks the full-score or partial layout and its images. goNext reads completeStatus
 * and the next-unit fields from that shared entity, so it relies on a parse having finished.
 * doAgain clears the shared total time and reopens the exercise for the same group.
 */
package com.alnoria.toefl.baofen.listen.listenrepeat;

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

/**
 * 听力刷题：result 界面
 */
public class ListenRepeatReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private RelativeLayout rl_unFull;
    private RelativeLayout rl_Full;
    private FrameLayout fl;
    private ImageView jiangbei;
    private TextView tv_rate;
    private TextView tv_style;
    private TextView tv_tporepeat_style;
    private TextView spent_time;
    private TextView spent_time_full;
    private NoScrollListView lv_report_content;
    private TextView do_again;
    private TextView tv_go_next;
    protected static final String TAG = "ReadRepeatReportActivity";
    /**
     * These three fields are filled in onPostExecute from the parsed entity.
     */
    private List<ListenRepeatResult.ResultEntity.ResultMessagesEntity> result_messages;
    private String rate;
    private String mContent;
    private int spend_time;
    private int group_number;
    /**
     * setStyleText calls equals on this value, so the extra must be present. The list screen and
     * the status-1 route in goNext both pass "list".
     */
    private String fromLorE;
    private RelativeLayout pb;
    private LinearLayout no_wifi;
    private LinearLayout ll_bottom;
    private ProgressDialog pd;
    private RequestQueue requestQueue;
    private int userPlanId;
    private int dateSeq;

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
        // When this string is non-empty, the network request is skipped and the string is parsed
        // directly. TextUtils.isEmpty treats both null and "" as empty.
        mContent = getIntent().getStringExtra("mContent");
        fromLorE = getIntent().getStringExtra("fromLorE");
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);

        group_number = getIntent().getIntExtra("group_number", 0);
        pd = new ProgressDialog(ListenRepeatReportActivity.this);
        MyDialog myDialog = new MyDialog(ListenRepeatReportActivity.this);
        // The progress dialog is shown before either path starts, and setCancelable(false) keeps
        // the back key from closing it.
        myDialog.showPd("正在初始化题目，请稍后", pd);
        pd.setCancelable(false);
        // volley请求

        requestQueue = GlobalApplication.getInstance().getRequestQueue();

        if (!TextUtils.isEmpty(mContent)) {

            no_wifi.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);

            myAsyncTask task = new myAsyncTask();
            task.execute(mContent);
        } else {

            requestForReport();
        }

    }

    private void requestForReport() {
        pb.setVisibility(View.VISIBLE);
        // For example, userPlanId 12, dateSeq 3 and group_number 5 give
        // "?userPlanId=12&dateSeq=3&groupNumber=5".
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.LISTEN_REPEAT_GET_RESULT + "?userPlanId=" + userPlanId + "&dateSeq=" + dateSeq + "&groupNumber=" + group_number, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The spinner is hidden before the status is read, so every outcome below starts
                // without it.
                pb.setVisibility(View.GONE);

                try {
                    int status = jsonObject.getInt("status");
                    // Status 0 passes the whole JSON text to the same task the mContent path uses,
                    // so both sources share one parser. Status 1 shows the server message and the
                    // no-network panel. Other statuses only hide the spinner.
                    switch (status) {
                        case 0:
                            no_wifi.setVisibility(View.GONE);

                            myAsyncTask task = new myAsyncTask();
                            task.execute(jsonObject.toString());
                            break;
                        case 1:
                            no_wifi.setVisibility(View.VISIBLE);
                            ToastUtil.show(ListenRepeatReportActivity.this, jsonObject.getString("message"));
                            break;
                    }

                } catch (JSONException e) {
                    pb.setVisibility(View.GONE);

                    no_wifi.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);

                no_wifi.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("token", GloableParameters.userInfo.getToken());
                hashmap.put("fromType", "android");
                return hashmap;
            }
        };
        requestQueue.add(jsonObjectRequest);

    }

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
     * 点击进入下一个题目
     */
    private void goNext() {


        // All of these values come from the shared entity written in doInBackground. Pressing next
        // before any parse has finished leaves them from an earlier result or unset.
        final int completeStatus = GloableParameters.listenRepeatResultEntity.getCompleteStatus();
        int nextDateSeq = GloableParameters.listenRepeatResultEntity.getNextDateSeq();
        final int nextUnitSeq = GloableParameters.listenRepeatResultEntity.getNextUnitSeq();
        GloableParameters.listenRepeatResultEntity.getNextUnitId();
        final int nextModuleType = GloableParameters.listenRepeatResultEntity.getNextModuleType();
        int openDate = GloableParameters.listenRepeatResultEntity.getStartDate();

//        -1.当前为最后一节，无法进入下一节。
//        0.下一步点击进入下一个物理节练习界面。
//        1.下一步点击以最高分结果展示
//        2.下一步，点击进入下节课课程界面。当前节练完
//        3.下一步跳转至成就完成界面。当前模块练完
        // 布置好参数。
        if (nextDateSeq == 0) {
            nextDateSeq = dateSeq;
        }
        // Every route except -1 finishes this screen after starting the next one. Status 4 is
        // treated like 3, and values outside -1 to 4 do nothing.
        switch (completeStatus) {
            case -1:
                ToastUtil.show(ListenRepeatReportActivity.this, getResources().getString(R.string.next_unit_is_locked));
                break;
            case 0:

                Intent intent = new Intent(ListenRepeatReportActivity.this, ListenRepeatExersiceActivity.class);
                intent.putExtra("group_number", nextUnitSeq);
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("dateSeq", nextDateSeq);
                startActivity(intent);
                finish();
                break;

            case 1:
                // The same screen is reopened for the next unit without "mContent", so it fetches
                // that unit's best result through requestForReport.
                Intent intent1 = new Intent(ListenRepeatReportActivity.this, ListenRepeatReportActivity.class);

                intent1.putExtra("fromLorE", "list");

                intent1.putExtra("userPlanId", userPlanId);
                intent1.putExtra("dateSeq", nextDateSeq);
                intent1.putExtra("group_number", nextUnitSeq);

                startActivity(intent1);
                finish();

                break;

            case 2:
                Intent intent2 = new Intent(ListenRepeatReportActivity.this, GoNextActivity.class);
                intent2.putExtra("planName", "阅读高分计划");
                // The finish and next-step screens get the current day sequence as "dateSeq".
                // GoNextActivity also gets the resolved next one.
                intent2.putExtra("dateSeq", dateSeq);
                intent2.putExtra("openDate", openDate);
                intent2.putExtra("nextModuleType", nextModuleType);
                intent2.putExtra("userPlanId", userPlanId);
                intent2.putExtra("nextDateSeq", nextDateSeq);
                startActivity(intent2);
                finish();
                break;
            case 3:
            case 4:
                // 完成了，告诉哥们
                Intent finishIntent = new Intent(ListenRepeatReportActivity.this, BaoFinishActivity.class);
                finishIntent.putExtra("planName", "阅读高分计划");
                finishIntent.putExtra("dateSeq", dateSeq);
                finishIntent.putExtra("openDate", openDate);
                finishIntent.putExtra("nextModuleType", nextModuleType);
                startActivity(finishIntent);
                finish();
                break;
        }


    }

    private void doAgain() {

        // The shared total time is reset before a new attempt is launched for the same group.
        GloableParameters.totalTime = 0;
        goToExersice();

    }

    private void goToExersice() {

        Intent intent = new Intent(ListenRepeatReportActivity.this, ListenRepeatExersiceActivity.class);
        intent.putExtra("group_number", group_number);
        intent.putExtra("userPlanId", userPlanId);
        intent.putExtra("dateSeq", dateSeq);
        intent.putExtra("tporepeatreport", "tporepeatreport");

        startActivity(intent);
        // The report closes, so going back from the new attempt does not return to this older
        // result.
        finish();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread. All view
     * updates therefore happen in onPostExecute.
     */
    class myAsyncTask extends AsyncTask<String, Void, ListenRepeatResult.ResultEntity> {

        @Override
        protected ListenRepeatResult.ResultEntity doInBackground(String... params) {
            // gson解析成需要的数据对象实体类
            ListenRepeatResult result = new Gson().fromJson(params[0], ListenRepeatResult.class);
            // The global entity is written on the worker thread before onPostExecute runs. goNext
            // reads it later.
            GloableParameters.listenRepeatResultEntity = result.getResult();
            return result.getResult();
        }

        @Override
        protected void onPostExecute(ListenRepeatResult.ResultEntity resultEntity) {
            super.onPostExecute(resultEntity);
            // The rate is kept as text and parsed with Double.parseDouble below, so text that is
            // not a number throws a NumberFormatException there.
            rate = resultEntity.getRate();
            spend_time = resultEntity.getSpendTime();
            result_messages = resultEntity.getResultMessages();

            ListenRepeatReportAdapter readRepeatReportAdapter = new ListenRepeatReportAdapter(ListenRepeatReportActivity.this, result_messages);
            lv_report_content.setAdapter(readRepeatReportAdapter);
            setStyleText();


            // For example, a rate of "87.5" is shown as "87.5%".
            tv_rate.setText(rate + "%");
            spent_time.setText("所用时长：" + TimeUtil.getConsumeTime(spend_time));

            GloableParameters.listenRepeatResultEntity.getIsRewardCoupon();
            // 对正确率进行解析, 最高分情况多加一个界面。
            double mRate = Double.parseDouble(rate);
            // Worked thresholds: 100 shows the full-score layout. 96 gives jiangbei_1 on jieguo_2,
            // and 85 gives jiangbei_2 on jieguo_2. Both 80 and 50 give jieguo_3, and 49.9 gives
            // jieguo_4.
            if (mRate == 100) {
                rl_unFull.setVisibility(View.GONE);
                rl_Full.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);

                spent_time_full.setText("所用时长：" + TimeUtil.getConsumeTime(spend_time));
            } else {

                rl_unFull.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);

                rl_Full.setVisibility(View.GONE);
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

            }

        }
    }

    private void setStyleText() {
        // "exer" labels the rate as this attempt's score. Any other value labels it as the best
        // score, and both text views always get the same text.
        if (fromLorE.equals("exer")) {
            tv_style.setText("本次练习：正确率");
            tv_tporepeat_style.setText("本次练习：正确率");
        } else {
            tv_style.setText("最好成绩：正确率");
            tv_tporepeat_style.setText("最好成绩：正确率");
        }
    }


}
