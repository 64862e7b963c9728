/*
 * Shows the listening practice units of one plan day as a grid and opens the right screen when a
 * unit is tapped. init reads the plan id and day sequence from the launching intent. Each onStart
 * then fetches the unit list with a Volley GET carrying a token header, parses it with Gson into
 * dataList, and hands its result entity to ListenRepeatAdapter. A tap reads the same dataList by
 * position and applies the adapter's point-level rule. A locked unit shows a toast, a nonnegative
 * level opens the report, and any other level opens the exercise. A loading spinner, a no-network
 * panel and the grid are switched between, and tapping the panel retries the request.
 */
package com.alnoria.toefl.baofen.listen.listenrepeat;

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

public class ListenRepeatListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView back;
    private TextView tv_baofen_readrepeat_record;
    private TextView main_repeat_title;
    private TextView sub_repeat_title;
    private RelativeLayout pb;
    private LinearLayout nowifi;
    private GridView gv_main;
    private RequestQueue requestQueue;
    /**
     * Holds the last parsed response, replaced on each reload. onItemClick indexes into it, so
     * taps rely on a successful response having set it.
     */
    private  GrammarList dataList;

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


        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        openDate = getIntent().getIntExtra("openDate", 0);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        gv_main.setSelector(R.color.transparent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requested here rather than in init, so the list reloads each time the screen returns to
        // the foreground. For example, it reloads after an exercise or report closes, which picks
        // up changed point levels.
        requestForList();
    }

    private void requestForList() {
        // Spinner on and the other two views off before sending, so a retry from the no-network
        // panel also starts from the loading state.
        pb.setVisibility(View.VISIBLE);
        nowifi.setVisibility(View.GONE);
        gv_main.setVisibility(View.GONE);

        // For example, userPlanId 12 and dateSeq 3 give GRAMMAR_LIST + "?userPlanId=12&dateSeq=3".
        // Gson parses the response on the main thread inside this callback.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.GRAMMAR_LIST + "?userPlanId="+userPlanId+"&dateSeq="+dateSeq, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                dataList = new Gson().fromJson(result.toString(), GrammarList.class);
                int status = dataList.getStatus();
                // Status 0 fills the grid. Status 1 shows the server message and the retry panel.
                // Any other status matches no case and leaves the spinner showing.
                switch (status) {
                    case 0:
                        pb.setVisibility(View.GONE);
                        nowifi.setVisibility(View.GONE);
                        gv_main.setVisibility(View.VISIBLE);

                        GrammarList.ResultEntity resultEntity = dataList.getResult();
                        main_repeat_title.setText("听力刷题");
                        sub_repeat_title.setText(resultEntity.getModuleName());
                        // The adapter gets the same entity that onItemClick reads, so a grid
                        // position indexes the same unit in both places.
                        ListenRepeatAdapter grammarAdapter = new ListenRepeatAdapter(ListenRepeatListActivity.this, resultEntity);
                        gv_main.setAdapter(grammarAdapter);

                        break;
                    case 1:
                        ToastUtil.show(ListenRepeatListActivity.this, dataList.getMessage());
                        pb.setVisibility(View.GONE);
                        nowifi.setVisibility(View.VISIBLE);
                        gv_main.setVisibility(View.GONE);
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
                nowifi.setVisibility(View.VISIBLE);
                gv_main.setVisibility(View.GONE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map =new HashMap<String, String>();
                map.put("token", GloableParameters.userInfo.getToken());
                map.put("fromType", "android");
                return map;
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
            case R.id.tv_baofen_readrepeat_record:
                ModuleManager.startSaveScorePlanDetailActivity(this, userPlanId, dateSeq, "听力高分计划");
                break;
            case R.id.nowifi:
                requestForList();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // -1.加锁，0，可点

        if (dataList.getResult().getDetailList().get(position).getPointLevel() != -1) {

            Intent intent = null;
            //判断元素的点阵数
            if (dataList.getResult().getDetailList().get(position).getPointLevel() >= 0) {
                intent = new Intent(ListenRepeatListActivity.this, ListenRepeatReportActivity.class);

                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("dateSeq", dateSeq);
                // "list" makes the report label its rate as a best score rather than this
                // attempt's score.
                intent.putExtra("fromLorE", "list");
                intent.putExtra("userPlanId", userPlanId);

                // The unit sequence travels as "group_number", which the report sends as its
                // groupNumber query parameter.
                intent.putExtra("group_number", dataList.getResult().getDetailList().get(position).getUnitSeq());

            } else {
                intent = new Intent(ListenRepeatListActivity.this, ListenRepeatExersiceActivity.class);
                intent.putExtra("group_number", dataList.getResult().getDetailList().get(position).getUnitSeq());
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("dateSeq", dateSeq);
            }
            startActivity(intent);

        } else {
            ToastUtil.show(this, getResources().getString(R.string.baofen_tporepeat_lock));
        }
    }
}
