/*
 * Lists the questions of one integrated speaking practice group and opens a chosen question,
 * either to answer it or to review it. The group arrives as a serialized Zhkylianxi under
 * "Zhkylx". Its sequence number becomes the header and its group id selects what
 * Constant.tpoZhkyLianximsgList returns. The list adapter lives in the static
 * GloableParameters.adapter_Zhkylxpg, is filled on each onStart and by the network callback, and
 * is set back to null in onDestroy. A tapped question opens only when its stored state equals 3;
 * it is then copied into a SpeakingQuestions and sent to CorrectedSpeakInfosActivity or
 * DoingHomeWork, depending on its correct type.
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
import com.alnoria.toefl.entity.Zhkylianxi;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.CorrectedSpeakInfosActivity;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.MaryQuestionBank;
import com.alnoria.toefl.view.adapters.Zhkypglx1Adapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.view.activities.correct.CorrectRequest;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;

public class ZhkyLianxilist1Activity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ZhkyLianxilist1Activity";
    //名称
    @ViewInject(R.id.xm_pg_tv_top_title)
    private TextView xm_pg_tv_top_title;

    //返回图片
    @ViewInject(R.id.xm_pg_rl_iv_back)
    private ImageView xm_pg_rl_iv_back;


    @ViewInject(R.id.xm_pg_lv)
    private PullListView xm_pg_lv;

    //进度条
    @ViewInject(R.id.xm_pg_pb)
    private RelativeLayout xm_pg_pb;

    @ViewInject(R.id.tv_history)
    private TextView tv_history;

    @ViewInject(R.id.view)
    private View view;
    /**
     * 无网加载界面
     */
    @ViewInject(R.id.have_no_wifi)
    private LinearLayout have_no_wifi;

    private List<PiGaiData> myData;


    private Intent intent;
    private Zhkylianxi kylxData;
    private int myPage = 1;
    private boolean isAsknet = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhxzlist);
        ViewUtils.inject(this);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        setName(TAG);
        intent = getIntent();
        kylxData = (Zhkylianxi) intent.getSerializableExtra("Zhkylx");
        // The intent must carry "Zhkylx"; without it kylxData is null, and this line and every
        // later use of the group throw a NullPointerException. ZhkyLianxiListActivity supplies it
        // from the tapped row.
        xm_pg_tv_top_title.setText("" + kylxData.getGroup_sequence_number());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart fetches the group's questions again, so the list is current after returning
        // from a question screen.
        reloadData();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static adapter on destroy means the next instance builds a new one bound to
        // itself in reloadData.
        GloableParameters.adapter_Zhkylxpg = null;
        super.onDestroy();
    }

    //加载数据
    private void reloadData() {
        if (myData != null) {
            myData.clear();
        }

        // The adapter lives in a static field and is released when this activity is destroyed.
        // Data and title are set again on every reload because a different group may be open.
        if (GloableParameters.adapter_Zhkylxpg == null) {
            GloableParameters.adapter_Zhkylxpg = new Zhkypglx1Adapter(this);
            GloableParameters.adapter_Zhkylxpg.setData(myData);
            GloableParameters.adapter_Zhkylxpg.setTitle(kylxData.getGroup_sequence_number());
        } else {
            GloableParameters.adapter_Zhkylxpg.setData(myData);
            GloableParameters.adapter_Zhkylxpg.setTitle(kylxData.getGroup_sequence_number());
        }

        // The request is keyed by group id, so the shared static adapter is refilled with this
        // group's questions only.
        xm_pg_lv.setAdapter(GloableParameters.adapter_Zhkylxpg);
        getNetData(1, 0, kylxData.getGroup_id());
    }


    @OnClick({R.id.tv_history, R.id.xm_pg_rl_iv_back, R.id.have_no_wifi})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_history:
                MobclickAgent.onEvent(ZhkyLianxilist1Activity.this, "写作批改", "历年真题");
                intent = new Intent(ZhkyLianxilist1Activity.this, MaryQuestionBank.class);
                intent.putExtra("QUESTION_TYPE", 2);
                startActivity(intent);
                break;
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.have_no_wifi:
                getNetData(1, 0, kylxData.getGroup_id());
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.i(TAG, "arg2==" + position);
        PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
        // A row opens only if preference file 6 holds the key Constant.ZHKYLXPG + question id +
        // "state" with the value 3. If the key is absent or holds any other value, the tap does
        // nothing. For question id 42 the key is the prefix followed by "42state".
        if (mData != null && ToolsPreferences.isContainKey(6, Constant.ZHKYLXPG +
                mData.getId() + "state") &&
                ToolsPreferences.getPreferences(6, Constant.ZHKYLXPG + mData.getId() + "state", 0) ==
                        3) {
            // The analytics label joins the group and question numbers with a dash, e.g. "3-2" for
            // question 2 of group 3.
            MobclickAgent.onEvent(ZhkyLianxilist1Activity.this, "综合口语练习", kylxData.getGroup_sequence_number() + "-" + mData.getSequence_number());
            // Correct type "11" goes to CorrectedSpeakInfosActivity with TITLE_TYPE 6 and ZHKYLX
            // set to true. Any other value, including null, goes to DoingHomeWork with TITLE_TYPE
            // 4. Both branches copy the same fields and build the audio URL the same way.
            if ("11".equals(mData.getCorrectType())) {
                SpeakingQuestions questions = new SpeakingQuestions();
                questions.setId(mData.getId());
                questions.setTitle(mData.getTitle());
                questions.setContent(mData.getContent());
                questions.setAnswer_id(mData.getAnswer_id());
                questions.setSequence_number(mData.getSequence_number());
                questions.setAnalysis(mData.getAnalysis());
                questions.setScore(mData.getScore());
                questions.setCorrectType(mData.getCorrectType());
                questions.setUser(mData.getUser());
                questions.setSimpleAnswer(mData.getSimpleAnswer());
                questions.setType(mData.getQuestion_type() + "");
                // The group sequence number is inserted right after the last "/" of the audio URL:
                // with ".../audio/q1.mp3" and group 3 the result is ".../audio/3q1.mp3". A URL
                // without "/" gives lastIndexOf -1, so the number goes at the very start.
                StringBuffer stringBuffer = new StringBuffer(mData.getAudio_url());
                stringBuffer.insert(mData.getAudio_url().lastIndexOf("/") +
                        1, kylxData.getGroup_sequence_number());
                Logger.i(TAG, "====" + stringBuffer.toString());
                questions.setAudioUrl(stringBuffer.toString());
                questions.setMaterial(mData.getMaterial());
                intent = new Intent(this, CorrectedSpeakInfosActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("parseSpeakingQuestions", questions);
                intent.putExtras(bundle);
                intent.putExtra("TITLE_TYPE", 6);
                intent.putExtra("ZHKYLX", true);
                startActivity(intent);
            } else {
                SpeakingQuestions questions = new SpeakingQuestions();
                questions.setId(mData.getId());
                questions.setTitle(mData.getTitle());
                questions.setContent(mData.getContent());
                questions.setAnswer_id(mData.getAnswer_id());
                questions.setSequence_number(mData.getSequence_number());
                questions.setAnalysis(mData.getAnalysis());
                questions.setScore(mData.getScore());
                questions.setCorrectType(mData.getCorrectType());
                questions.setUser(mData.getUser());
                questions.setSimpleAnswer(mData.getSimpleAnswer());
                questions.setType(mData.getQuestion_type() + "");
                StringBuffer stringBuffer = new StringBuffer(mData.getAudio_url());
                stringBuffer.insert(mData.getAudio_url().lastIndexOf("/") +
                        1, kylxData.getGroup_sequence_number());
                Logger.i(TAG, "====" + stringBuffer.toString());
                questions.setAudioUrl(stringBuffer.toString());
                questions.setMaterial(mData.getMaterial());
                intent = new Intent(this, DoingHomeWork.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("parseSpeakingQuestions", questions);
                intent.putExtras(bundle);
                intent.putExtra("TITLE_TYPE", 4);
                startActivity(intent);
            }
        }
    }

    //获取网络请求
    private void getNetData(int page, final int code, String group_id) {
        // Same pattern as the group list: progress shows until the callback, a null body shows the
        // retry view, and a parse failure leaves myData at its earlier value.
        isAsknet = true;
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(Constant.tpoZhkyLianximsgList + "?group_id=" + group_id + "&page=" + page, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAsknet = false;
                xm_pg_pb.setVisibility(View.GONE);
                have_no_wifi.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        myData = JsonParse.getZhpgData((String) obj[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter may already be null here, because onDestroy clears it while a
                    // request can still be running.
                    if (GloableParameters.adapter_Zhkylxpg != null) {
                        GloableParameters.adapter_Zhkylxpg.setData(myData);
                        GloableParameters.adapter_Zhkylxpg.notifyDataSetChanged();
                    }
                }
                return null;
            }
        });
    }

}
