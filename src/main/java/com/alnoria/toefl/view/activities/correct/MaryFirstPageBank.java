/*
 * Lists speaking questions from the JIJINGYUCE endpoint with category 1, optionally narrowed to a
 * group chosen in a popup, and opens a practice or corrected-answer screen for a tapped row. init
 * builds the adapter, and every onStart calls reloadData, which clears the rows, sets a fresh
 * adapter and fetches page 1. getNetData reads two things from the same response: the group list
 * that feeds the popup and the question list shown in the list. Picking a group stores groupId and
 * reloads, while picking past the end of the group list opens the past-exam question bank instead.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.JijingGroup;
import com.alnoria.toefl.entity.MaryFirstPageData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PopUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.MaryFistPageAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.ArrayList;
import java.util.List;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;
import com.google.gson.Gson;
import org.json.JSONObject;
import java.util.Arrays;

public class MaryFirstPageBank extends BaseActivity implements View.OnClickListener, PullListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = "MaryFirstPageBank";
    private TextView xm_pg_tv_top_title;
    private ImageView xm_pg_tv_right;
    private ImageView xm_pg_rl_iv_back;
    private PullListView xm_pg_lv;
    private View view;
    private RelativeLayout xm_pg_pb;
    private LinearLayout have_no_wifi;
    private RelativeLayout xm_pg_rl;
    private ProgressDialog progressDialog;
    Intent intent;
    private boolean isAsknet = false;
    /**
     * Nothing here advances myPage, so onLoadMore would request page 1.
     */
    private int myPage = 1;
    List<JijingGroup> jijingGroupsAll = new ArrayList<>();
    /**
     * -1 means no group filter. Any other value is added to the request URL and is set by a popup
     * pick.
     */
    private int groupId = -1;
    private MaryFistPageAdapter maryFistPageAdapter;
    /**
     * Null until the first response is parsed. Each successful parse replaces it.
     */
    private List<SpeakingQuestions> maryFirstPageData;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.mary_firstpage_bank);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
        xm_pg_tv_right = (ImageView) findViewById(R.id.xm_pg_tv_right);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
        view = findViewById(R.id.no_wifi_warning);
        xm_pg_pb = (RelativeLayout) findViewById(R.id.xm_pg_pb);
        xm_pg_rl = (RelativeLayout) findViewById(R.id.xm_pg_rl);
        // The retry button lives inside the no_wifi_warning view, and the callback shows or hides
        // that outer view.
        have_no_wifi = (LinearLayout) view.findViewById(R.id.have_no_wifi);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_tv_right.setOnClickListener(this);
        xm_pg_lv.setXListViewListener(this);
        // Both pull gestures start off, so loads come from onStart, the retry view and group
        // picks.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
        have_no_wifi.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setName(TAG);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载");
        maryFistPageAdapter = new MaryFistPageAdapter(this);
        maryFistPageAdapter.setData(maryFirstPageData);
        xm_pg_lv.setAdapter(maryFistPageAdapter);
        initData();
    }

    private void initData() {
        // The title is taken from the first question. After a group pick, this replaces the group
        // title set by the popup once rows arrive.
        if (maryFirstPageData != null && maryFirstPageData.size() > 0) {
            xm_pg_tv_top_title.setText(maryFirstPageData.get(0).getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                //返回
                finish();
                break;
            case R.id.xm_pg_tv_right:
                //具体分组
                PopUtil.showSharePop(xm_pg_rl);
                break;
            case R.id.have_no_wifi:
                //重试
                getNetData(1, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
        Logger.v(TAG, "index = " + index);
        MaryFirstPageData myData = (MaryFirstPageData) xm_pg_lv.getItemAtPosition(index);
        // The list position runs one ahead of maryFirstPageData, so position 1 maps to element 0.
        SpeakingQuestions speakingQuestions = maryFirstPageData.get(index - 1);
        Logger.v(TAG, "myData = " + myData);
        if (speakingQuestions != null) {
            // A correctType of "0" opens DoingHomeWork. Any other value, including null, opens
            // CorrectedSpeakInfosActivity; both use ORIGIN 3 and TITLE_TYPE 1.
            if ("0".equals(speakingQuestions.getCorrectType())) {
                intent = new Intent(MaryFirstPageBank.this, DoingHomeWork.class);
                intent.putExtra("ORIGIN", 3);// 做作业
                Bundle bundle = new Bundle();
                bundle.putSerializable("parseSpeakingQuestions", speakingQuestions);
                intent.putExtras(bundle);
                intent.putExtra("TITLE_TYPE", 1);
                startActivity(intent);
            } else {
                intent = new Intent(MaryFirstPageBank.this, CorrectedSpeakInfosActivity.class);

                intent.putExtra("ORIGIN", 3);
                Bundle bundle = new Bundle();
                bundle.putSerializable("parseSpeakingQuestions", speakingQuestions);
                intent.putExtras(bundle);
                intent.putExtra("TITLE_TYPE", 1);
                startActivity(intent);
            }
        }
    }

    private void getNetData(int page, int code) {
        // Clearing here and again in the callback keeps repeated calls from piling duplicate groups into the picker.
        jijingGroupsAll.clear();
        initPop();
        // For example, page 1 with groupId 12 builds the base URL followed by
        // ?category=1&page=1&group_id=12.
        String url = Constant.JIJINGYUCE + "?category=1&page=" + page;
        if (groupId != -1) {
            url += "&group_id=" + groupId;
        }
        isAsknet = true;
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(url, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAsknet = false;
                xm_pg_pb.setVisibility(View.GONE);
                // A null response shows the no-network view. Any other response hides it.
                view.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        // The groups array is mapped with Gson, then JsonParse reads the question
                        // list from the same JSON string.
                        List<JijingGroup> groups = Arrays.asList(new Gson().fromJson(
                                new JSONObject((String) obj[0]).getJSONArray("groups").toString(), JijingGroup[].class));
                        jijingGroupsAll.clear();
                        jijingGroupsAll.addAll(groups);
                        initPop();
                        maryFirstPageData = JsonParse.getFirstPageData((String) obj[0]);
                        initData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    maryFistPageAdapter.setData(maryFirstPageData);
                    maryFistPageAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isAsknet) {
            getNetData(1, 1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isAsknet) {
            getNetData(myPage, 2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every onStart means returning from a practice or correction screen shows
        // current data.
        reloadData();
    }

    private void reloadData() {
        if (maryFirstPageData != null){
            // The list is cleared in place, so the adapter holding that same list shows no rows
            // until the response arrives.
            maryFirstPageData.clear();
        }
        maryFistPageAdapter = new MaryFistPageAdapter(this);
        maryFistPageAdapter.setData(maryFirstPageData);
        xm_pg_lv.setAdapter(maryFistPageAdapter);
        getNetData(1, 0);
    }

    private void initPop() {
        PopUtil.initPop(this, jijingGroupsAll, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... objects) {
                // Positions below the group count select a group, and any other position opens the
                // past-exam bank. For example, with 3 groups, position 3 calls clickZhenti.
                int pos = (int) objects[0];
                //具体选择
                if (jijingGroupsAll.size() > pos) {
                    xm_pg_tv_top_title.setText("" + jijingGroupsAll.get(pos).getGroup_title());
                    groupId = jijingGroupsAll.get(pos).getGroup_id();
                    reloadData();
                } else {
                    //选择了真题
                    clickZhenti();
                }
                return null;
            }
        });
    }

    private void clickZhenti() {
        // An analytics event is recorded before MaryQuestionBank opens with QUESTION_TYPE 1.
        MobclickAgent.onEvent(this, "口语批改", "历年真题");
        Intent intent = new Intent(this, MaryQuestionBank.class);
        intent.putExtra("QUESTION_TYPE", 1);
        startActivity(intent);
    }
}
