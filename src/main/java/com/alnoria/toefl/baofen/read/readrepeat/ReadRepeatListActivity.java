/*
 * Lists the units of one plan day in a grid and sends a tapped unit to its report, to its
 * exercise, or to a locked notice. The plan id and day sequence come from the launching intent.
 * Every onStart fetches the list again with a GET request carrying a token header, so unit states
 * refresh when the user returns from a report or exercise. The parsed response is kept in
 * dataList, which onItemClick reads. The progress, retry and grid views are toggled so that only
 * one of them shows at a time.
 */
package com.alnoria.toefl.baofen.read.readrepeat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.alnoria.toefl.baofen.read.grammar.GrammarList;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReadRepeatListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView back;
    private TextView tv_baofen_readrepeat_record;
    private TextView main_repeat_title;
    private TextView sub_repeat_title;
    private RelativeLayout pb;
    private LinearLayout nowifi;
    private GridView gv_main;
    private RequestQueue requestQueue;
    /**
     * Set when a response parses; the grid is made visible only for status 0, so item clicks read
     * a populated result.
     */
    private GrammarList dataList;
    private int userPlanId;
    private int dateSeq;
    private int openDate;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bao_tporead_repeat_main);
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.back);
        tv_baofen_readrepeat_record = (TextView) findViewById(R.id.tv_baofen_readrepeat_record);
        main_repeat_title = (TextView) findViewById(R.id.main_repeat_title);
        sub_repeat_title = (TextView) findViewById(R.id.sub_repeat_title);
        pb = (RelativeLayout) findViewById(R.id.pb);
        nowifi = (LinearLayout) findViewById(R.id.nowifi);
        gv_main = (GridView) findViewById(R.id.gv_main);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        nowifi.setOnClickListener(this);
        tv_baofen_readrepeat_record.setOnClickListener(this);
        gv_main.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        // Missing extras fall back to 0, and that value goes straight into the request query.
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        openDate = getIntent().getIntExtra("openDate", 0);

        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        // A transparent selector removes the default highlight on tapped cells.
        gv_main.setSelector(R.color.transparent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting here rather than in init reloads the grid each time the screen becomes
        // visible again, for example after finishing an exercise.
        requestForList();
    }

    private void requestForList() {

        // While the request is in flight, only the progress view shows.
        pb.setVisibility(View.VISIBLE);
        nowifi.setVisibility(View.GONE);
        gv_main.setVisibility(View.GONE);

        // Example: userPlanId 12 and dateSeq 3 give GRAMMAR_LIST followed by
        // ?userPlanId=12&dateSeq=3.
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Constant.GRAMMAR_LIST
                        + "?userPlanId=" + userPlanId + "&dateSeq=" + dateSeq,
                (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        dataList = new Gson().fromJson(response.toString(), GrammarList.class);

                        // Status 0 fills the grid. Status 1 shows the server message and the retry
                        // view. Any other status leaves the progress view up.
                        switch (dataList.getStatus()) {
                            case 0: //正确解析。
                                pb.setVisibility(View.GONE);
                                nowifi.setVisibility(View.GONE);
                                gv_main.setVisibility(View.VISIBLE);

                                GrammarList.ResultEntity result = dataList.getResult();

                                // The main title is fixed text, while the subtitle comes from the
                                // result's module name.
                                main_repeat_title.setText("阅读刷题");
                                sub_repeat_title.setText(result.getModuleName());

                                // A new adapter is built on every successful load, so the grid
                                // always reflects the latest response.
                                ReadRepeatAdapter adapter = new ReadRepeatAdapter(ReadRepeatListActivity.this, result);
                                gv_main.setAdapter(adapter);
                                break;
                            case 1:
                                ToastUtil.show(ReadRepeatListActivity.this, dataList.getMessage());
                                pb.setVisibility(View.GONE);
                                nowifi.setVisibility(View.VISIBLE);
                                gv_main.setVisibility(View.GONE);
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Any request failure shows the retry view; tapping it runs requestForList
                    // again through onClick.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pb.setVisibility(View.GONE);
                        nowifi.setVisibility(View.VISIBLE);
                        gv_main.setVisibility(View.GONE);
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_baofen_readrepeat_record:
                // Opens the plan detail screen for the same plan and day.
                ModuleManager.startSaveScorePlanDetailActivity(this, userPlanId, dateSeq, "阅读高分计划");
                break;
            case R.id.nowifi:
                requestForList();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Uses the same point-level rule as the adapter: -1 is locked, 0 or above has a result,
        // and values below -1 mean the unit has not been attempted.
        if (dataList.getResult().getDetailList().get(position).getPointLevel() != -1) {//已解锁


            // The report screen gets fromLorE "list" and no mContent, so it labels the rate as the
            // best score and fetches the report by unit sequence.
            if (dataList.getResult().getDetailList().get(position).getPointLevel() >= 0) {//已做题，去查看报告
                Intent intent1 = new Intent(this, ReadRepeatReportActivity.class);
                intent1.putExtra("userPlanId", userPlanId);
                intent1.putExtra("dateSeq", dateSeq);
                intent1.putExtra("fromLorE", "list");
                intent1.putExtra("userPlanId", userPlanId);
                intent1.putExtra("group_number", dataList.getResult().getDetailList().get(position).getUnitSeq());
                startActivity(intent1);
            } else {//未做题，跳转题目页面
                // For an unattempted unit, the exercise starts at this unit's sequence number.
                Intent intent2 = new Intent(this, ReadRepeatExersiceActivity.class);
                intent2.putExtra("group_number", dataList.getResult().getDetailList().get(position).getUnitSeq());
                intent2.putExtra("userPlanId", userPlanId);
                intent2.putExtra("dateSeq", dateSeq);
                startActivity(intent2);
            }
        } else {
            // Tapping a locked unit only shows a toast and opens nothing.
            ToastUtil.show(this, getResources().getString(R.string.baofen_tporepeat_lock));
        }
    }
}
