/*
 * Lists predicted speaking or writing questions for a chosen category and lets the user switch
 * tabs, pick a question group from a popup, and open a question. getNetData fetches one page for
 * the current category (flag) and optional group id, fills jijingGroupsAll for the popup and
 * myData for the list adapter, and uses requestSeq so that only the most recent response is
 * applied. initPop rebuilds the popup from jijingGroupsAll; picking a group reloads the list for
 * that group, and picking a position past the last group opens the past-question bank. onStart
 * reloads on every return to the screen, keeping the chosen group if there is one, and a tab
 * switch clears that choice.
 */
package com.alnoria.toefl.view.activities.mary;

import android.content.Intent;
import android.graphics.Color;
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
import com.alnoria.toefl.entity.MaryQuestionData;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PopUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.KouyuJijingActivity;
import com.alnoria.toefl.view.activities.correct.MaryQuestionBank;
import com.alnoria.toefl.view.activities.correct.ZuowenJijingActivity;
import com.alnoria.toefl.view.adapters.CompositionJijingListPageAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.ArrayList;
import java.util.List;
import com.alnoria.toefl.view.activities.correct.CorrectRequest;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;
import com.google.gson.Gson;
import org.json.JSONObject;
import java.util.Arrays;

public class MaryHome extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "MaryHome";
    private LinearLayout xm_toefl_ll;
    private TextView xm_toefl_tv_speaking;
    private TextView xm_toefl_tv_composition;
    private List<MaryQuestionData> list = new ArrayList<MaryQuestionData>();
    private CompositionJijingListPageAdapter pageAdapter;
    /**
     * 1 means speaking and 2 means writing; the same value is sent as the URL category, passed to
     * the adapter through setCode, and used to choose the screen opened by item clicks and by
     * clickZhenti.
     */
    private int flag = 1;
    private ImageView xm_pg_rl_iv_back;
    private PullListView xm_pg_lv;
    private RelativeLayout xm_pg_pb;
    private RelativeLayout xm_pg_rl;
    private View view;
    private TextView xm_pg_tv_top_title;
    private ImageView tv_history;
    private View v_diving1;
    /**
     * Current list rows; replaced by each parsed response and shared with the adapter, so clearing
     * it empties the list on the next notify.
     */
    private List<PiGaiData> myData;
    private int myPage = 1;
    private boolean isAsknet = false;
    /**
     * Incremented by each getNetData call; a callback whose captured number is not the latest one
     * returns without touching the UI.
     */
    private int requestSeq = 0;
    /**
     * Made visible when a response comes back with no body; the have_no_wifi container is
     * clickable and retries page 1.
     */
    private View have_no_wifi;
    private LinearLayout have_no_wifi1;

    /**
     * Reused by every item click; each click replaces it before starting the next screen.
     */
    private Intent intent;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.mary_home);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) this.findViewById(R.id.xm_pg_rl_iv_back);
        xm_toefl_tv_speaking = (TextView) this.findViewById(R.id.xm_toefl_tv_speaking);
        xm_toefl_tv_composition = (TextView) this.findViewById(R.id.xm_toefl_tv_composition);
        xm_pg_tv_top_title = (TextView) this.findViewById(R.id.xm_pg_tv_top_title);
        tv_history = (ImageView) this.findViewById(R.id.tv_history);
        v_diving1 = findViewById(R.id.v_diving1);
        xm_toefl_ll = (LinearLayout) findViewById(R.id.xm_toefl_ll);

        view = findViewById(R.id.in_lv);
        xm_pg_lv = (PullListView) view.findViewById(R.id.lv);
        xm_pg_pb = (RelativeLayout) view.findViewById(R.id.rl_progress);
        xm_pg_rl = (RelativeLayout) findViewById(R.id.xm_pg_rl);

        have_no_wifi = view.findViewById(R.id.no_wifi_warning);
        have_no_wifi1 = (LinearLayout) view.findViewById(R.id.have_no_wifi);
    }

    private void showTab() {
        xm_toefl_ll.setVisibility(View.VISIBLE);
        v_diving1.setVisibility(View.GONE);
    }

    private void hideTab() {
        xm_toefl_ll.setVisibility(View.GONE);
        v_diving1.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        have_no_wifi1.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_toefl_tv_speaking.setOnClickListener(this);
        xm_toefl_tv_composition.setOnClickListener(this);
        // Pull to refresh and load more are both turned off, so the list only ever shows page 1.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        setName("MaryHome");
        // myData is still null here, so the adapter starts empty; the first data comes from the
        // reloadData call in onStart.
        pageAdapter = new CompositionJijingListPageAdapter(MaryHome.this, myData, flag);
        xm_pg_lv.setAdapter(pageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history:
                PopUtil.showSharePop(xm_pg_rl);
                break;
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_toefl_tv_speaking:
                // Resetting the group means the next onStart reload fetches the whole category
                // instead of the group chosen under the other tab.
                groupId = -1;
                MobclickAgent.onEvent(this, "机经", "口语");
                flag = 1;
                pageAdapter.setCode(1);
                xm_toefl_tv_composition.setTextColor(getResources().getColor(R.color.light_gray));
                xm_toefl_tv_composition.setBackgroundResource(R.drawable.tab2_nor);
                xm_toefl_tv_speaking.setTextColor(Color.WHITE);
                xm_toefl_tv_speaking.setBackgroundResource(R.drawable.tab1_hl);
                // myData is null until the first response has been parsed, hence the guard;
                // clearing it removes the old tab's rows at once while the new request runs.
                if (myData != null) {
                    myData.clear();
                    pageAdapter.setData(myData);
                }

                // The same adapter is attached again after setCode changes its mode.
                xm_pg_lv.setAdapter(pageAdapter);
                getNetData(1, 0);
                break;
            case R.id.xm_toefl_tv_composition:
                groupId = -1;
                MobclickAgent.onEvent(this, "机经", "写作");
                flag = 2;
                pageAdapter.setCode(2);
                xm_toefl_tv_composition.setTextColor(Color.WHITE);
                xm_toefl_tv_composition.setBackgroundResource(R.drawable.tab2_hl);
                xm_toefl_tv_speaking.setTextColor(getResources().getColor(R.color.light_gray));
                xm_toefl_tv_speaking.setBackgroundResource(R.drawable.tab1_nor);
                if (myData != null) {
                    myData.clear();
                    pageAdapter.setData(myData);
                }
                xm_pg_lv.setAdapter(pageAdapter);
                getNetData(1, 0);
                break;
            case R.id.have_no_wifi:
                getNetData(1, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 打开历年真题
     */
    private void clickZhenti() {

        // QUESTION_TYPE gets the same 1 or 2 as flag; any other flag value opens nothing.
        switch (flag) {
            case 1: { //口语
                MobclickAgent.onEvent(this, "机经", "口语历年真题");
                Intent intent = new Intent(this, MaryQuestionBank.class);
                intent.putExtra("QUESTION_TYPE", 1);
                intent.putExtra("MaryHome", "MaryHome");
                this.startActivity(intent);
                break;
            }
            case 2: { //写作
                MobclickAgent.onEvent(this, "机经", "写作历年真题");
                Intent intent = new Intent(this, MaryQuestionBank.class);
                intent.putExtra("QUESTION_TYPE", 2);
                intent.putExtra("MaryHome", "MaryHome");
                this.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Logger.i(TAG, "arg2==" + arg2);
        // The row object is taken from the list itself; a null result, as for a row with no data
        // item, is ignored.
        final PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(arg2);
        if (mData != null) {
            switch (flag) {
                case 1:// 口语

                    // Questions that already have an answer open a read-only detail screen with
                    // the full PiGaiData, and those without one open the answering screen.
                    if (mData.isHasAnswer()) {
                        intent = new Intent(MaryHome.this, KouyuJijingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PIGAIDATA", mData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // DoingHomeWork receives a SpeakingQuestions rather than PiGaiData, so the
                        // needed fields are copied over one by one; a field that is not copied
                        // here will not reach that screen.
                        SpeakingQuestions speakingQuestions = new SpeakingQuestions();
                        speakingQuestions.setId(mData.getId());
                        speakingQuestions.setTitle(mData.getTitle());
                        speakingQuestions.setContent(mData.getContent());
                        speakingQuestions.setAnswer_id(mData.getAnswer_id());
                        speakingQuestions.setSequence_number(mData.getSequence_number());
                        speakingQuestions.setAnalysis(mData.getAnalysis());
                        speakingQuestions.setScore(mData.getScore());
                        speakingQuestions.setCorrectType(mData.getCorrectType());
                        speakingQuestions.setUser(mData.getUser());
                        speakingQuestions.setSimpleAnswer(mData.getSimpleAnswer());

                        intent = new Intent(MaryHome.this, DoingHomeWork.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("parseSpeakingQuestions", speakingQuestions);
                        intent.putExtra("TITLE_TYPE", 1);
                        intent.putExtra("MaryHome", "MaryHome");
                        intent.putExtras(bundle1);
                        startActivity(intent);

                    }
                    break;
                case 2:// 写作
                    if (mData.isHasAnswer()) {
                        intent = new Intent(MaryHome.this, ZuowenJijingActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("PIGAIDATA", mData);
                        intent.putExtras(bundle2);
                        startActivity(intent);
                    } else {
                        intent = new Intent(MaryHome.this, Composition.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("PIGAIDATA", mData);
                        intent.putExtra("MaryHome", "MaryHome");
                        intent.putExtras(bundle3);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Groups for the current category, in popup order; the position the popup reports is an index
     * into this list.
     */
    List<JijingGroup> jijingGroupsAll = new ArrayList<JijingGroup>();
    /**
     * -1 means no group is chosen; any other value is the group that onStart reloads.
     */
    private int groupId = -1;

    /**
     * 清空分组并重新初始化分组弹窗
     */
    private void getNetData(int page, int code, int... param) {
        // The list is emptied and the popup rebuilt before the request, so while it loads the
        // popup shows no groups from an earlier category or response.
        jijingGroupsAll.clear();
        initPop();
        // Example: flag 2, page 1 and group 7 give JIJINGYUCE + "?category=2&page=1&group_id=7";
        // with no extra argument the group_id part is left off.
        String url = Constant.JIJINGYUCE + "?category=" + flag + "&page=" + page;
        if (param != null && param.length > 0) {
            url += "&group_id=" + param[0];
        }
        isAsknet = true;
        // The sequence number is captured per call; if a tab tap and onStart both start a request,
        // numbers 1 and 2 are issued, and the reply for 1 is dropped because requestSeq is already
        // 2.
        final int seq = ++requestSeq;
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(url, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                if (seq != requestSeq) {
                    return null;
                }
                isAsknet = false;
                xm_pg_pb.setVisibility(View.GONE);
                // A null body stands for a failed request: the warning view is shown and the list
                // and popup are left as they are.
                have_no_wifi.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        // The "groups" array of the response is read into JijingGroup objects, and
                        // the popup is rebuilt with them.
                        jijingGroupsAll.addAll(Arrays.asList(new Gson().fromJson(
                                new JSONObject((String) obj[0]).getJSONArray("groups").toString(), JijingGroup[].class)));
                        initPop();
                        // If any step in the try block throws, myData keeps its previous value,
                        // and that value is handed to the adapter below.
                        myData = JsonParse.getJiJingYuCeData((String) obj[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pageAdapter.setData(myData);
                    pageAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    private void initPop() {
        PopUtil.initPop(this, jijingGroupsAll, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... objects) {
                // Positions inside the group list select that group, update the title and reload
                // for its id; any position at or beyond the group count calls clickZhenti instead.
                int pos = (int) objects[0];
                if (jijingGroupsAll.size() > pos) {
                    xm_pg_tv_top_title.setText("" + jijingGroupsAll.get(pos).getGroup_title());
                    groupId = jijingGroupsAll.get(pos).getGroup_id();
                    reloadData(jijingGroupsAll.get(pos).getGroup_id());
                } else {
                    clickZhenti();
                }
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on the first start and on every return from a question screen, so the list is
        // fetched again each time the screen comes back.
        if (groupId != -1) {
            reloadData(groupId);
        } else {
            reloadData();
        }
    }

    private void reloadData(int... params) {
        // Old rows are cleared and the list refreshed before the new request is sent, so stale
        // rows are not shown while it loads.
        if (myData != null) {
            myData.clear();
            pageAdapter.notifyDataSetChanged();
        }
        if (params != null && params.length > 0) {
            getNetData(1, 0, params[0]);
        } else {
            getNetData(1, 0);
        }
    }
}
