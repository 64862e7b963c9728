/*
 * Shows the questions of one group, passed in as PIGAIDATA, for speaking (QUESTION_TYPE 1) or
 * writing (2), and routes a tapped question to an answering, marking or result screen. initData
 * reads the extras and builds the list adapter. onStart calls reloadData, which clears myData and
 * calls getNetData for page 1, and the reply replaces the adapter's data. onItemClick picks the
 * target screen from question_type, whether a MaryHome extra was passed, the question's answer and
 * correction state and, for writing, a local PigaiDao record. The isAsknet flag, set while a
 * request is pending, keeps onRefresh and onLoadMore from starting another one.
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

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.PigaiDao;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.CompositionJijingListPageAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;

public class ZhenTiList extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullListView.IXListViewListener {
    private static final String TAG = "ZhenTiList";
    private ImageView xm_pg_rl_iv_back,tv_history;
    private TextView xm_pg_tv_top_title;

    /**
     * Questions from the last parsed reply; null until the first reply arrives.
     */
    private List<PiGaiData> myData;
    private PullListView xm_pg_lv;

    private CompositionJijingListPageAdapter pageAdapter;

    private int myPage = 1;
    private RelativeLayout xm_pg_pb;
    private Bundle bundle;
    private Intent intent;
    private PiGaiData pigaiData;
    private int question_type;
    private View view;
    private LinearLayout have_no_wifi;
    /**
     * True while getNetData's request is pending.
     */
    private boolean isAsknet = false;
    /**
     * Value of the MaryHome extra, or null when the caller passed none; that null check picks the
     * branches in onItemClick.
     */
    private String MaryHome;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.composition_yuce);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        tv_history= (ImageView) findViewById(R.id.tv_history);
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
        xm_pg_pb = (RelativeLayout) findViewById(R.id.xm_pg_pb);
        view = findViewById(R.id.no_wifi_warning);
        have_no_wifi = (LinearLayout) view.findViewById(R.id.have_no_wifi);
    }

    @Override
    protected void setListener() {
        have_no_wifi.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        // The history button is bound but hidden, and pull gestures are turned off, so the list is
        // loaded by reloadData and the no-network retry.
        tv_history.setVisibility(View.GONE);
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }
    @Override
    protected void init() {
        setName(TAG);
        initData(getIntent());
    }

    /**
     * PIGAIDATA is required: its content becomes the title here and its id is the group_id of
     * every request. QUESTION_TYPE defaults to -1, which matches neither case in onItemClick.
     */
    private void initData(final Intent intent) {
        pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
        question_type = intent.getIntExtra("QUESTION_TYPE", -1);
        MaryHome = intent.getStringExtra("MaryHome");
        // Only the exact value "MaryHome" selects the three-argument adapter with
        // setZhenTiLx(true); any other value, or none, uses the four-argument constructor with 0.
        if("MaryHome".equals(MaryHome)){
            pageAdapter = new CompositionJijingListPageAdapter(ZhenTiList.this, myData, question_type);
            pageAdapter.setZhenTiLx(true);
        }else{
            pageAdapter = new CompositionJijingListPageAdapter(ZhenTiList.this, myData, 0, question_type);
        }

        xm_pg_lv.setAdapter(pageAdapter);
        xm_pg_tv_top_title.setText(pigaiData.getContent() + "");
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.have_no_wifi:
                // Tapping the no-network view retries page 1.
                getNetData(1, 0);
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> arg0, final View arg1,
                            final int arg2, final long arg3) {
        Logger.i(TAG, "arg2==" + arg2);
            final PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(arg2);
            if (mData != null) {
                // Types other than 1 and 2, such as the default -1, open nothing.
                switch (question_type) {
                    case 1:
                        // The tapped PiGaiData is copied field by field into a SpeakingQuestions,
                        // the type the speaking screens receive under "parseSpeakingQuestions".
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
                        // Unlike initData, this checks only that a MaryHome extra exists, not its
                        // value. In that mode an answered question opens KouyuJijingActivity with
                        // the raw PiGaiData, and an unanswered one opens DoingHomeWork, which gets
                        // the extra with its own value as the key.
                        if (MaryHome != null) {
                            if (mData.isHasAnswer()) {
                                intent = new Intent(ZhenTiList.this, KouyuJijingActivity.class);//跳转到精景界面
                                bundle = new Bundle();
                                bundle.putSerializable("PIGAIDATA", mData);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                intent = new Intent(ZhenTiList.this, DoingHomeWork.class);
                                intent.putExtra(MaryHome, MaryHome);//跳转到答题界面
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("parseSpeakingQuestions", questions);
                                intent.putExtra("TITLE_TYPE", 1);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        }
                        // Outside that mode, correctType "0" opens DoingHomeWork and any other
                        // value, null included, opens CorrectedSpeakInfosActivity; both get ORIGIN
                        // 6.
                        if ("0".equals(questions.getCorrectType())) {
                            intent = new Intent(ZhenTiList.this, DoingHomeWork.class);//跳转到做作业的界面
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("parseSpeakingQuestions", questions);
                            intent.putExtras(bundle);
                            intent.putExtra("TITLE_TYPE", 1);
                            intent.putExtra("ORIGIN", 6);
                            startActivity(intent);
                        } else {
                            intent = new Intent(ZhenTiList.this, CorrectedSpeakInfosActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("parseSpeakingQuestions", questions);
                            intent.putExtras(bundle);
                            intent.putExtra("TITLE_TYPE", 1);
                            intent.putExtra("ORIGIN", 6);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        // This Bundle is shared by several writing branches below, while some
                        // branches create their own.
                        bundle = new Bundle();
                        if (MaryHome != null) {
                            if (mData.isHasAnswer()) {
                                intent = new Intent(ZhenTiList.this, ZuowenJijingActivity.class);//跳转到精景界面
                                bundle = new Bundle();
                                bundle.putSerializable("PIGAIDATA", mData);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                intent = new Intent(ZhenTiList.this,Composition.class);//跳转到写作批改页面
                                bundle.putSerializable("PIGAIDATA", mData);
                                intent.putExtra(MaryHome, MaryHome);
                                intent.putExtras(bundle);
                                // NUMBER is the tapped list position as text, such as "3" for arg2
                                // = 3.
                                intent.putExtra("NUMBER", "" + arg2);
                                startActivity(intent);
                            }
                            break;
                        }
                        // A PigaiDao record found for this question id, the current user's token
                        // and the value 4 sends the user to CompositionInfosActivity without
                        // ORIGIN, before any correctType check. This lookup needs
                        // GloableParameters.userInfo to be set.
                        if (PigaiDao.getInstance().find(mData.getId(), GloableParameters.userInfo.getToken(), 4)) {
                            intent = new Intent(ZhenTiList.this, CompositionInfosActivity.class);//跳转到写作批改后的页面
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PIGAIDATA", mData);
                            intent.putExtras(bundle);
                            intent.putExtra("NUMBER", "" + arg2);
                            startActivity(intent);
                        } else if ("0".equals(mData.getCorrectType())) {
                            intent = new Intent(ZhenTiList.this, Composition.class);//跳转到写作批改的界面
                            intent.putExtra("CAOGAO", "CAOGAO");
                            bundle.putSerializable("PIGAIDATA", mData);
                            intent.putExtras(bundle);
                            intent.putExtra("NUMBER", "" + arg2);
                            intent.putExtra("ORIGIN", 5);
                            startActivity(intent);
                        } else {
                            intent = new Intent(ZhenTiList.this, CompositionInfosActivity.class);//跳转到写作批改后的页面
                            bundle.putSerializable("PIGAIDATA", mData);
                            intent.putExtras(bundle);
                            intent.putExtra("NUMBER", "" + arg2);
                            intent.putExtra("ORIGIN", 5);
                            startActivity(intent);
                        }
                        break;
                }
            }
        }

    /**
     * Fetches one page of the group's questions; for group id 12, type 2 and page 1 the URL is
     * Constant.JIJINGZHENTILIST + "?group_id=12&category=2&page=1". The progress view stays
     * visible until the callback, which shows the no-network view when obj[0] is null and hides it
     * otherwise.
     */
    private void getNetData(final int myPage1, final int key1) {
        isAsknet = true;
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(Constant.JIJINGZHENTILIST + "?group_id=" + pigaiData.getId() + "&category=" + question_type + "&page=" + myPage1, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAsknet = false;
                xm_pg_pb.setVisibility(View.GONE);
                view.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        // If parsing throws, myData keeps its previous list, and that list is
                        // still handed to the adapter below.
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

    @Override
    public void onRefresh() {
        // Skipped while a request is pending, so repeated calls cannot stack requests.
        if (!isAsknet) {
            getNetData(1, 1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isAsknet) {
            // Requests page myPage, which starts at 1.
            getNetData(myPage, 2);
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        reloadData();
    }
    /**
     * myData is null until the first reply, hence the check. It is emptied in place and the
     * adapter is re-attached before page 1 is requested again.
     */
    private void reloadData() {
        if (myData != null) {
            myData.clear();
        }
        xm_pg_lv.setAdapter(pageAdapter);
        getNetData(1, 0);
    }
}
