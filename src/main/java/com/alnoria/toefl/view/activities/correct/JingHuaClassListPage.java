/*
 * Lists the essential speaking questions of one category, chosen by the integer myid in the
 * launching intent (1 to 5, each with its own title). getQuestionLists requests JINGHUAQUESTIONS
 * for that category, shows a progress overlay while waiting, and shows a no-network panel on
 * failure. Its callback refills the one list held in jinghuaQuestionData, which the adapter also
 * holds. The data is fetched again whenever the screen starts and when a new intent arrives, and
 * tapping the panel retries. Tapping a question opens the practice screen or the corrected-answer
 * screen, depending on its correction type.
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
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.JingHuaListPageAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.ArrayList;
import java.util.List;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;

public class JingHuaClassListPage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener {
    private static final String TAG = "JingHuaClassListPage";
    private ImageView xm_pg_tv_right;
    private ImageView xm_pg_rl_iv_back;
    private PullListView xm_pg_lv;
    /**
     * Set while a request is pending; onRefresh and onLoadMore do nothing while it is true.
     */
    private boolean isAsknet = false;
    private int myPage = 1;
    private LinearLayout have_no_wifi;
    private JingHuaListPageAdapter jingHuaListPageAdapter;
    private TextView xm_pg_tv_top_title;
    private List<SpeakingQuestions> jinghuaQuestionData;
    private Intent intent;
    /**
     * Category number read from the intent's myid extra and sent as the category query parameter.
     */
    private int myid;
    private RelativeLayout xm_pg_pb;
    private View view;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.mary_firstpage_bank);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findView() {
        xm_pg_tv_top_title = (TextView) findViewById(R.id.xm_pg_tv_top_title);
        xm_pg_tv_right = (ImageView) findViewById(R.id.xm_pg_tv_right);
        xm_pg_tv_right.setVisibility(View.INVISIBLE);
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);

        // The retry panel sits inside the included no_wifi_warning view, so it is looked up from
        // that view.
        view = findViewById(R.id.no_wifi_warning);
        xm_pg_pb = (RelativeLayout) findViewById(R.id.xm_pg_pb);
        // The progress overlay and the retry panel start hidden; getQuestionLists shows and hides
        // them.
        xm_pg_pb.setVisibility(View.INVISIBLE);
        have_no_wifi = (LinearLayout) view.findViewById(R.id.have_no_wifi);
        have_no_wifi.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        // Both pull gestures are turned off; reloads come from onStart, onNewIntent and the retry
        // panel.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
        have_no_wifi.setOnClickListener(this);
    }

    /**
     * On re-delivery to a running instance, the new intent is kept and the adapter, title and first
     * request are set up again from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        init();
    }

    @Override
    protected void init() {
        // A fresh list and adapter are made each time init runs, including when it is called from
        // onNewIntent.
        jinghuaQuestionData = new ArrayList<SpeakingQuestions>();

        jingHuaListPageAdapter = new JingHuaListPageAdapter(this);
        xm_pg_lv.setAdapter(jingHuaListPageAdapter);
        intent = getIntent();
        // Bundle.getInt returns 0 when myid is absent, which falls to the default case and leaves
        // the title unchanged.
        myid = intent.getExtras().getInt("myid");

        // 代表类别按钮的按下类别
        switch (myid) {
            case 1:
                xm_pg_tv_top_title.setText("人物类");
                break;
            case 2:
                xm_pg_tv_top_title.setText("物品类");
                break;
            case 3:
                xm_pg_tv_top_title.setText("地点类");
                break;
            case 4:
                xm_pg_tv_top_title.setText("事件类");
                break;
            case 5:
                xm_pg_tv_top_title.setText("其他类");
                break;
            default:
                break;
        }
        initData();
    }

    private void initData() {
        getQuestionLists(myid,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                Logger.v(TAG, "返回键");
                finish();

                break;
            case R.id.have_no_wifi:
                getQuestionLists(myid,0);
                break;
            default:
                break;
        }
    }

        /**
     * 拉取一类精华口语题（type 为类别）。
     */
    private void getQuestionLists(int type,int reloadOrRhresh) {
        // Marks a request as pending and shows the overlay before sending; the callback reverses
        // both.
        isAsknet = true;
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(Constant.JINGHUAQUESTIONS + "?category=" + type, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAsknet = false;
                xm_pg_pb.setVisibility(View.INVISIBLE);
                // The retry panel is shown exactly when the body is null, and it hides again on
                // the next response that has a body.
                have_no_wifi.setVisibility(obj[0] == null ? View.VISIBLE : View.INVISIBLE);
                if (obj[0] != null) {
                    try {
                        // 列表对象不换，适配器手里的就是这一份
                        jinghuaQuestionData.clear();
                        // The list is cleared before parsing, so a parse failure leaves it empty
                        // and the adapter then shows no rows.
                        jinghuaQuestionData.addAll(JsonParse.getJingHuaListData((String) obj[0]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jingHuaListPageAdapter.setData(jinghuaQuestionData);
                    jingHuaListPageAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // An empty list means nothing has loaded yet, so taps are ignored.
        if (jinghuaQuestionData == null || jinghuaQuestionData.size() <= 0) {
            return;
        }
        // Row positions are offset by one from the list, so position 1 maps to index 0. The same
        // 1-based position is passed on as the number extra; for example, the third row gives
        // index 2 and number "3".
        SpeakingQuestions parseSpeakingQuestions = jinghuaQuestionData.get(position - 1);

        // Correction type "0" opens DoingHomeWork to answer the question; any other value,
        // including null, opens CorrectedSpeakInfosActivity. Both intents carry ORIGIN 7,
        // TITLE_TYPE 2 and the category in myid.
        if ("0".equals(parseSpeakingQuestions.getCorrectType())) {
            intent = new Intent(JingHuaClassListPage.this, DoingHomeWork.class);
            intent.putExtra("ORIGIN", 7);
            Bundle bundle = new Bundle();
            bundle.putSerializable("parseSpeakingQuestions", parseSpeakingQuestions);
            bundle.putInt("myid", myid);
            intent.putExtra("TITLE_TYPE", 2);
            intent.putExtra("number", position + "");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            intent = new Intent(JingHuaClassListPage.this, CorrectedSpeakInfosActivity.class);
            intent.putExtra("ORIGIN", 7);
            Bundle bundle = new Bundle();
            bundle.putSerializable("parseSpeakingQuestions", parseSpeakingQuestions);
            bundle.putInt("myid", myid);
            intent.putExtra("TITLE_TYPE", 2);
            intent.putExtra("number", position + "");
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    public void onRefresh() {
        if (!isAsknet) {
            getQuestionLists(myid,1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isAsknet) {
            getQuestionLists(myid,2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.v(TAG, "onStart myid = " + myid);
        // myid is read again from the intent stored by init, so a category delivered through
        // onNewIntent is kept.
        myid = intent.getExtras().getInt("myid");
        Logger.v(TAG, "onStart After myid = " + myid);
        // Every start, including a return from a question screen, clears the list and fetches the
        // category again.
        reloadData();
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        if (jinghuaQuestionData != null) {
            jinghuaQuestionData.clear();
        }
        // A new adapter is bound to the same list object, so the callback's in-place refill is
        // what it displays.
        jingHuaListPageAdapter = new JingHuaListPageAdapter(this);
        jingHuaListPageAdapter.setData(jinghuaQuestionData);
        xm_pg_lv.setAdapter(jingHuaListPageAdapter);
        getQuestionLists(myid,0);
    }

}
