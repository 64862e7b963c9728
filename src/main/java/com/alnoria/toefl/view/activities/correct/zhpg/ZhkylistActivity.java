/*
 * Shows a list of question items fetched from the server, and opens one of two screens when a
 * tapped item's locally saved state is 3. onStart runs reloadData, which empties myData, resets
 * the adapter and requests page 1. The request callback parses the JSON reply into myData and
 * hands it to the adapter. The adapter lives in the static GloableParameters.adapter_Zhkypg, so
 * init must have created it before reloadData or the callback touch it. Tapping the retry view
 * sends the same page-1 request again without clearing the list.
 */
package com.alnoria.toefl.view.activities.correct.zhpg;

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
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.CorrectedSpeakInfosActivity;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.MaryQuestionBank;
import com.alnoria.toefl.view.adapters.ZhkypgAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.view.activities.correct.CorrectRequest;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;

/**
 * 综合口语列表
 */
public class ZhkylistActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "ZhkylistActivity";

    @ViewInject(R.id.xm_pg_rl_iv_back)
    private ImageView xm_pg_rl_iv_back;

    @ViewInject(R.id.xm_pg_pb)
    private RelativeLayout xm_pg_pb;

    @ViewInject(R.id.xm_pg_tv_top_title)
    private TextView xm_pg_tv_top_title;

    @ViewInject(R.id.xm_pg_lv)
    private PullListView xm_pg_lv;

    private int myPage = 1;
    /**
     * Set to true when a request starts and back to false when its callback runs.
     */
    private boolean isAsknet = false;
    private List<PiGaiData> myData;
    @ViewInject(R.id.have_no_wifi)
    private LinearLayout have_no_wifi;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhxzlist);
        ViewUtils.inject(this);
        GlobalApplication.getInstance().addActivity(this);
    }

    @ViewInject(R.id.tv_history)
    private TextView tv_history;

    @ViewInject(R.id.view)
    private View view;


    @Override
    protected void findView() {

    }

    /**
     * Both pull gestures are turned off, so the list shows only the single page that getNetData
     * fetched, and taps go to onItemClick.
     */
    @Override
    protected void setListener() {
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    /**
     * Creates a new adapter every time and stores it in the shared static field, replacing any
     * adapter an earlier instance put there; the list view is bound to that same object.
     */
    @Override
    protected void init() {
        setName("ZhkylistActivity");
        xm_pg_tv_top_title
                .setText("综合口语");

        GloableParameters.adapter_Zhkypg = new ZhkypgAdapter(ZhkylistActivity.this);
        xm_pg_lv.setAdapter(GloableParameters.adapter_Zhkypg);
    }

    /**
     * Runs each time the activity comes back to the foreground, so the list is fetched again after
     * the user returns from a detail screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        reloadData();
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {

        // On the first start myData is still null, so the adapter receives null. On later starts
        // it receives the same list, now emptied, until the new reply arrives.
        if (myData != null){
            myData.clear();
        }
        GloableParameters.adapter_Zhkypg.setData(myData);
        GloableParameters.adapter_Zhkypg.setIsBf(false);
        GloableParameters.adapter_Zhkypg.notifyDataSetChanged();
        getNetData(1, 0);
    }

    /**
     * Shared by the click handler and onItemClick; each path overwrites it before starting an
     * activity.
     */
    private Intent intent;

    @OnClick({R.id.tv_history, R.id.xm_pg_rl_iv_back, R.id.have_no_wifi})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_history:
                MobclickAgent.onEvent(ZhkylistActivity.this, "写作批改", "历年真题");
                intent = new Intent(this, MaryQuestionBank.class);
                intent.putExtra("QUESTION_TYPE", 2);
                startActivity(intent);
                break;
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            // Retry: sends the same page-1 request as reloadData but leaves the current list
            // shown.
            case R.id.have_no_wifi:
                getNetData(1, 0);
                break;
        }
    }

    /**
     * Requests one page of items, and only page goes into the URL; for example page 1 gives
     * Constant.tpoZhkyList + "?page=1". The progress view stays visible until the callback runs.
     */
    private void getNetData(int page, int code) {
        isAsknet = true;
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(Constant.tpoZhkyList + "?page=" + page, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAsknet = false;
                xm_pg_pb.setVisibility(View.GONE);
                // A null first argument means no reply text arrived: the retry view is shown and
                // the list is left as it is.
                have_no_wifi.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        // If parsing throws, myData keeps its earlier value and the retry view is
                        // shown, yet the adapter below is still refreshed with that earlier list.
                        myData = JsonParse.getZhpgData((String) obj[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        have_no_wifi.setVisibility(View.VISIBLE);
                    }
                    GloableParameters.adapter_Zhkypg.setData(myData);
                    GloableParameters.adapter_Zhkypg.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    /**
     * Opens an item only if preference store 3 holds a state for it and that state is 3; a missing
     * key or any other state makes the tap do nothing. For an item with id "12" the key is
     * Constant.ZHKYPG + "12state".
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Logger.i(TAG, "arg2==" + arg2);
        PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(arg2);


        if (mData != null) {
            boolean bools = ToolsPreferences.isContainKey(3, Constant.ZHKYPG + mData.getId() + "state");
            if (bools) {
                int state = ToolsPreferences.getPreferences(3, Constant.ZHKYPG + mData.getId() + "state", 0);
                if (state == 3) {
                    // Copies the list entry into a SpeakingQuestions, so both target screens
                    // receive the same serializable object under "parseSpeakingQuestions";
                    // question_type becomes a string through + "".
                    SpeakingQuestions parseSpeakingQuestions = new SpeakingQuestions();
                    parseSpeakingQuestions.setId(mData.getId());
                    parseSpeakingQuestions.setTitle(mData.getTitle());
                    parseSpeakingQuestions.setContent(mData.getContent());
                    parseSpeakingQuestions.setAnswer_id(mData.getAnswer_id());
                    parseSpeakingQuestions.setSequence_number(mData.getSequence_number());
                    parseSpeakingQuestions.setAnalysis(mData.getAnalysis());
                    parseSpeakingQuestions.setScore(mData.getScore());
                    parseSpeakingQuestions.setCorrectType(mData.getCorrectType());
                    parseSpeakingQuestions.setUser(mData.getUser());
                    parseSpeakingQuestions.setSimpleAnswer(mData.getSimpleAnswer());
                    parseSpeakingQuestions.setType(mData.getQuestion_type() + "");
                    parseSpeakingQuestions.setAudioUrl(mData.getAudio_url());
                    parseSpeakingQuestions.setMaterial(mData.getMaterial());
                    // "0".equals sends a null correct type to the else branch. Only an exact "0"
                    // opens DoingHomeWork, and any other value opens the corrected-result screen;
                    // both intents carry ORIGIN 4 and TITLE_TYPE 3.
                    if ("0".equals(mData.getCorrectType())) {
                        intent = new Intent(this, DoingHomeWork.class);
                        intent.putExtra("ORIGIN", 4);

                        Bundle bundle_zhpg = new Bundle();
                        bundle_zhpg.putSerializable("parseSpeakingQuestions", parseSpeakingQuestions);
                        intent.putExtras(bundle_zhpg);

                        intent.putExtra("TITLE_TYPE", 3);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, CorrectedSpeakInfosActivity.class);
                        intent.putExtra("ORIGIN", 4);
                        Bundle bundle_zhpg = new Bundle();
                        bundle_zhpg.putSerializable("parseSpeakingQuestions", parseSpeakingQuestions);
                        intent.putExtras(bundle_zhpg);
                        intent.putExtra("TITLE_TYPE", 3);
                        startActivity(intent);
                    }

                }
            }

        }

    }
}
