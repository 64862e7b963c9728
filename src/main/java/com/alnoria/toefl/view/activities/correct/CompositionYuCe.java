/*
 * Lists the predicted writing questions and lets the user filter them by group. Each onStart
 * clears the list, puts a fresh adapter on it and loads page 1 from JIJINGYUCE. The response fills
 * both the group popup and the question list. Choosing a group stores its id and reloads, while a
 * position past the groups opens the question bank instead. Tapping a question opens either its
 * correction details or its draft, depending on the local record and its correct type.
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

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.PigaiDao;
import com.alnoria.toefl.entity.JijingGroup;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PopUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.CompositionJijingListPageAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.util.ArrayList;
import java.util.List;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;
import com.google.gson.Gson;
import org.json.JSONObject;
import java.util.Arrays;

/**
 * 写作预测列表
 */
public class CompositionYuCe extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = CompositionYuCe.class.getSimpleName();
    private List<PiGaiData> myData;
    private int myPage = 1;
    private CompositionJijingListPageAdapter pageAdapter;
    private Intent intent;
    private PullListView xm_pg_lv;
    private RelativeLayout xm_pg_pb, xm_pg_rl;
    private ImageView xm_pg_rl_iv_back, tv_history;
    private TextView xm_pg_tv_top_title;
    private View view;
	private LinearLayout have_no_wifi;
    private boolean isAsknet=false;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.composition_yuce);
		GlobalApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findView() {
		xm_pg_rl_iv_back=(ImageView)findViewById(R.id.xm_pg_rl_iv_back);
		tv_history=(ImageView)findViewById(R.id.tv_history);
		xm_pg_tv_top_title=(TextView)findViewById(R.id.xm_pg_tv_top_title);
		xm_pg_lv=(PullListView)findViewById(R.id.xm_pg_lv);
		xm_pg_pb=(RelativeLayout)findViewById(R.id.xm_pg_pb);
		xm_pg_rl=(RelativeLayout)findViewById(R.id.xm_pg_rl);
        view = findViewById(R.id.no_wifi_warning);
		have_no_wifi = (LinearLayout) view.findViewById(R.id.have_no_wifi);
	}

	@Override
	protected void setListener() {
		have_no_wifi.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		xm_pg_lv.setPullLoadEnable(false);
		xm_pg_lv.setPullRefreshEnable(false);
		xm_pg_lv.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		setName(TAG);
		// myData is null until getNetData loads it.
		pageAdapter = new CompositionJijingListPageAdapter(this, myData,
                0, 2);
		xm_pg_lv.setAdapter(pageAdapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every onStart refreshes the list after returning from a draft or correction
		// screen. groupId is kept, so the chosen group stays applied.
		reloadData();
	}
	
	/**
	*	加载数据
	*/
	private void reloadData(){
		// myData is null before the first load, hence the check. The adapter is rebuilt on the
		// cleared list before the new fetch.
		if (myData != null) {
			myData.clear();
		}
        pageAdapter = new CompositionJijingListPageAdapter(this, myData,
				0, 2);
		xm_pg_lv.setAdapter(pageAdapter);
		getNetData(1, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.xm_pg_rl_iv_back:
			finish();
		break;
		
		case R.id.have_no_wifi:
            getNetData(1, 0);
		break;

		case R.id.tv_history:
			PopUtil.showSharePop(xm_pg_rl);
		break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.i(TAG, "arg2==" + position);
        PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		if (mData != null) {
			// A question that PigaiDao finds for the current token with type 4 opens the details
			// without ORIGIN, so that screen reads 0. This needs GloableParameters.userInfo to be
			// set, since its token is read.
			if (PigaiDao.getInstance().find(mData.getId(), GloableParameters.userInfo.getToken(),4)) {
                intent = new Intent(this, CompositionInfosActivity.class);
				Bundle bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", mData);
				intent.putExtras(bundle);
				intent.putExtra("NUMBER", position + "");
				startActivity(intent);
			} else if ("0".equals(mData.getCorrectType())) {// 草稿
                intent = new Intent(this, Composition.class);
				Bundle bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", mData);
				intent.putExtras(bundle);
				intent.putExtra("CAOGAO", "CAOGAO");
				// 给写作添加编号
				intent.putExtra("NUMBER", position + "");
                intent.putExtra("ORIGIN", 1);
				startActivity(intent);
			} else {// 已批改
                intent = new Intent(this,CompositionInfosActivity.class);
				Bundle bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", mData);
				intent.putExtras(bundle);
				// 给写作添加编号
				intent.putExtra("NUMBER", position + "");
                intent.putExtra("ORIGIN", 1);
				startActivity(intent);
			}
		}
	}
	
	private void getNetData(int page, final int code) {
        // The groups are cleared and the popup rebuilt empty before the request, so an old group
        // list is not offered while loading.
        jijingGroupsAll.clear();
		initPop();
        // With page 1 and group 5 chosen, the URL ends with ?category=2&page=1&group_id=5. A
        // groupId of -1 sends no group filter.
        String url = Constant.JIJINGYUCE + "?category=2&page=" + page;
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
                // obj[0] is the response text, or null on failure, which shows the retry view.
                have_no_wifi.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        jijingGroupsAll.clear();
                        // The groups come from the response's groups array through Gson. The popup
                        // is rebuilt with them before the question list is parsed.
                        jijingGroupsAll.addAll(Arrays.asList(new Gson().fromJson(
                                new JSONObject((String) obj[0]).getJSONArray("groups").toString(), JijingGroup[].class)));
                        initPop();
                        myData = JsonParse.getJiJingYuCeData((String) obj[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If parsing throws, myData keeps its earlier value, which after reloadData is
                    // the cleared list or null, and the adapter is refreshed with that value.
                    pageAdapter.setData(myData);
                    pageAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
	}

    List<JijingGroup> jijingGroupsAll = new ArrayList<JijingGroup>();
    private void initPop() {
        PopUtil.initPop(this, jijingGroupsAll,
                new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... args) {
                        int pos = (Integer) args[0];
                        // A position inside the group list selects that group, shows its title and
                        // reloads. Any other position opens the question bank.
                        if (jijingGroupsAll.size() > pos) {
                            xm_pg_tv_top_title.setText("" + jijingGroupsAll.get(pos).getGroup_title());
                            groupId = jijingGroupsAll.get(pos).getGroup_id();
                            reloadData();
                        } else {
                            clickZhenti();
                        }
                        return null;
                    }
                });
    }

    private void clickZhenti() {
        MobclickAgent.onEvent(CompositionYuCe.this, "写作批改", "历年真题");
        intent = new Intent(CompositionYuCe.this, MaryQuestionBank.class);
        // The bank is opened with QUESTION_TYPE 2, the same number as the category sent in the
        // list request.
        intent.putExtra("QUESTION_TYPE", 2);
        startActivity(intent);
    }
    /**
     * Stays -1 until a group is chosen. After that, getNetData adds it to the URL as group_id.
     */
    private int groupId = -1;
}
