/*
 * Shows the list of integrated speaking practice groups and opens the chosen group. Every onStart
 * clears the held data, attaches the adapter and requests page 1 of Constant.tpoZhkyLianxiList
 * through CorrectRequest. The callback parses the JSON into myData and hands it to the adapter.
 * Tapping a row passes that Zhkylianxi, serialized under "Zhkylx", to ZhkyLianxilist1Activity, and
 * tapping the no-network view repeats the request.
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
import com.alnoria.toefl.entity.Zhkylianxi;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.MaryQuestionBank;
import com.alnoria.toefl.view.adapters.ZhkyLianxiAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.view.activities.correct.CorrectRequest;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;

public class ZhkyLianxiListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ZhkyLianxiListActivity";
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

    private List<Zhkylianxi> myData;

    private ZhkyLianxiAdapter zhkyLianxiAdapter;

    Intent intent;
    private int myPage = 1;
    private boolean isAsknet = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhxzlist);
        ViewUtils.inject(this);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
        // Pull-to-refresh and load-more are both off, so the list always shows page 1. It reloads
        // only on onStart or through the no-network view.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        setName(TAG);
        xm_pg_tv_top_title.setText("综合口语");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart rather than once at creation fetches the list again each time the
        // user returns from a group screen.
        reloadData();
    }

    //加载数据
    private void reloadData() {
        if (myData != null) {
            myData.clear();
        }

        // The adapter is built once and reused across restarts; on later reloads it is given the
        // cleared myData while the new request runs.
        if (zhkyLianxiAdapter == null) {
            zhkyLianxiAdapter = new ZhkyLianxiAdapter(this);
        } else {
            zhkyLianxiAdapter.setData(myData);
        }

        xm_pg_lv.setAdapter(zhkyLianxiAdapter);

        getNetData(1, 0);
    }


    @OnClick({R.id.tv_history, R.id.xm_pg_rl_iv_back, R.id.have_no_wifi})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_history:
                MobclickAgent.onEvent(ZhkyLianxiListActivity.this, "写作批改", "历年真题");
                intent = new Intent(ZhkyLianxiListActivity.this, MaryQuestionBank.class);
                intent.putExtra("QUESTION_TYPE", 2);
                startActivity(intent);
                break;
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.have_no_wifi:
                getNetData(1, 0);
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the list view itself, so position is resolved the way the view
        // numbers its rows; a null item opens nothing.
        Zhkylianxi mData = (Zhkylianxi) xm_pg_lv.getItemAtPosition(position);
        if (mData != null) {
            intent = new Intent(this, ZhkyLianxilist1Activity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Zhkylx", mData);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    //获取网络请求
    private void getNetData(int page, final int code) {
        // isAsknet marks a request in flight from here until the callback, and the progress panel
        // is shown for the same span.
        isAsknet = true;
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(Constant.tpoZhkyLianxiList + "?page=" + page, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAsknet = false;
                xm_pg_pb.setVisibility(View.GONE);
                // obj[0] is the response body; null shows the no-network view, whose click calls
                // this method again. If parsing throws, myData keeps its earlier value, and that
                // is what the adapter receives.
                have_no_wifi.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        myData = JsonParse.getZhpgLxData((String) obj[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    zhkyLianxiAdapter.setData(myData);
                    zhkyLianxiAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

}
