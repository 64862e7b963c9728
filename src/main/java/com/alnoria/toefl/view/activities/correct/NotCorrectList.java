/*
 * Lists the user's uncorrected submissions, fetched page by page from Constant.answerMessages with
 * status=0. getNetData serves the first load, pull-to-refresh and load-more. The isAsknet flag
 * stops refresh and load-more from starting a second request while one is in flight, and myPage
 * holds the next page to request. The callback merges each page into notCorrectedData and rebinds
 * the adapter. Tapping an item opens Composition with that item.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.NotCorrectAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;

public class NotCorrectList extends BaseActivity implements View.OnClickListener,
		PullListView.IXListViewListener, AdapterView.OnItemClickListener {
	private static final String TAG = "NotCorrectList";

	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_tv_top_title;
	private PullListView xm_pg_lv;
	private Intent intent;
	private NotCorrectAdapter notCorrectAdapter;
	private TextView xm_pg_rl_iv_right;

	/* 判断是否点击右上角 */
	private boolean isClicked = false;
	private ProgressDialog progressDialog;

	/**
	 * 未批改数据分页脚标
	 */
	private int myPage = 1;
	private boolean isAsknet = false;
	private List<PiGaiData> notCorrectedData;


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.correct_list);
		GlobalApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findView() {
		xm_pg_rl_iv_back = ((ImageView) findViewById(R.id.xm_pg_rl_iv_back));
		xm_pg_rl_iv_right = ((TextView) findViewById(R.id.xm_pg_rl_iv_right));
		xm_pg_tv_top_title = ((TextView) findViewById(R.id.xm_pg_tv_top_title));
		xm_pg_lv = ((PullListView) findViewById(R.id.xm_pg_lv));
		xm_pg_tv_top_title.setText("未批改");
	}

	@Override
	protected void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_rl_iv_right.setOnClickListener(this);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setPullRefreshEnable(true);
		xm_pg_lv.setPullLoadEnable(false);
		xm_pg_lv.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载");
		notCorrectAdapter = new NotCorrectAdapter(this);
		notCorrectAdapter.setData(notCorrectedData);
		xm_pg_lv.setAdapter(notCorrectAdapter);
		// The edit toggle starts hidden. Its click branch in onClick switches the adapter between
		// edit mode and normal mode.
		xm_pg_rl_iv_right.setVisibility(View.GONE);
		// Code 0 marks the first entry, and it is the only case that shows the blocking progress
		// dialog.
		getNetData(1, 0);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xm_pg_rl_iv_back:
			this.finish();
			break;

		case R.id.xm_pg_rl_iv_right:
			// Each tap flips isClicked, labels the button with the action the next tap will take,
			// and passes the new mode to the adapter.
			if (isClicked) {
				isClicked = false;
				xm_pg_rl_iv_right.setText("编辑");
				notCorrectAdapter.setDataChanged(isClicked);
			} else {
				isClicked = true;
				xm_pg_rl_iv_right.setText("完成");
				notCorrectAdapter.setDataChanged(isClicked);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (!isAsknet) {
			// Refresh always restarts at page 1, which replaces the whole list in the callback.
			getNetData(1, 1);

		}
	}

	@Override
	public void onLoadMore() {
		if (!isAsknet) {
			getNetData(myPage, 2);

		}
	}

	/**
	 * @param code
	 *            0 第一次进入界面（默认） 1 下拉刷新 2 加载更多
	 */
	private void getNetData(int page, int code) {
        // The flag is set before the request and cleared first in the callback, so a failed
        // request also releases the guard.
        isAsknet = true;
        if (code == 0) {
            progressDialog.show();
        }
        CorrectRequest.get(Constant.answerMessages + "?status=0" + "&page=" + page, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAsknet = false;
                progressDialog.dismiss();
                // Both pull indicators are stopped whatever the outcome, because the callback does
                // not record which gesture started the request.
                xm_pg_lv.stopRefresh();
                xm_pg_lv.stopLoadMore();
                if (obj[0] == null) {
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                    return null;
                }
                try {
                    List<PiGaiData> list = JsonParse.getNotCorrectedData((String) obj[0]);
                    // 第 1 页替换列表，以后的页接在后面
                    if (page == 1 || notCorrectedData == null) {
                        notCorrectedData = list;
                    } else {
                        notCorrectedData.addAll(list);
                    }
                    // Example: loading page 2 appends its rows and sets myPage to 3 for the next
                    // load-more.
                    myPage = page + 1;
                    // An empty page turns load-more off, so paging stops at the first page with no
                    // rows; a later refresh that returns rows turns it back on.
                    xm_pg_lv.setPullLoadEnable(!list.isEmpty());
                    if (notCorrectedData.isEmpty()) {
                        ToastUtil.show(getApplicationContext(), Constant.NO_WEIPIGAI_HOMEWORKS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parse failure the adapter is still rebound below, using whatever
                    // list it already held.
                    ToastUtil.show(getApplicationContext(), Constant.netBusy);
                }
                notCorrectAdapter.setData(notCorrectedData);
                notCorrectAdapter.notifyDataSetChanged();
                return null;
            }
        });
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PiGaiData myData = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		if (myData != null) {
			intent = new Intent(this, Composition.class);
			Bundle bundle = new Bundle();
			// Any correct type other than "1", including null, is treated as the ZHXZ kind and
			// also passes the composition title.
			if (!"1".equals(myData.getCorrectType())) {
				intent.putExtra("ZHXZ", "ZHXZ");
				intent.putExtra("mZhxzTitle", myData.getContentComposition());
			}
			// This overwrites the item's time with created_at converted by TimeUtil.getTimeLong.
			// It changes the object held in the list before that object is serialized for
			// Composition.
			myData.setTime(TimeUtil.getTimeLong(myData.getCreated_at())+"");
			bundle.putSerializable("PIGAIDATA_HAS_DONE", myData);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}
}
