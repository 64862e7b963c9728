/*
 * Shows the list of past exam questions for speaking or writing, chosen by the QUESTION_TYPE
 * extra. init reads the extras, attaches an empty adapter and requests the list from
 * Constant.JIJINGZHENTI, sending the type as the category parameter. The callback hides the
 * progress layout, then either fills the adapter or shows the no-network view; tapping that view
 * sends the same request again. Tapping a row opens ZhenTiList with that row's PiGaiData and
 * passes the type on.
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
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.MaryQuestionBankAdapter;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;

/**
 * 历年真题
 *
 * */
public class MaryQuestionBank extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private static final String TAG = "MaryQuestionBank";
	private TextView xm_pg_tv_top_title;
	private ImageView xm_pg_rl_iv_back;
	private PullListView xm_pg_lv;
	private List<PiGaiData> myData;
	private MaryQuestionBankAdapter pageAdapter;
	private int myPage =1;
	private boolean isAsknet=false;
	private Intent intent;
	private LinearLayout have_no_wifi;
	private View  view;
	private RelativeLayout xm_pg_pb;

	private String MaryHome;	// 接收MaryHome的数据
	private int question_type;	// 接收口语或者写作的 1 or 2

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mary_question_bank);

	}
	@Override
	protected void findView() {
		xm_pg_pb=((RelativeLayout)findViewById(R.id.xm_pg_pb));
		xm_pg_tv_top_title = ((TextView)findViewById(R.id.xm_pg_tv_top_title));
		xm_pg_rl_iv_back = ((ImageView)findViewById(R.id.xm_pg_rl_iv_back));
		xm_pg_lv = ((PullListView)findViewById(R.id.xm_pg_lv));
		view = this.findViewById(R.id.no_wifi_warning);
		have_no_wifi = ((LinearLayout)view.findViewById(R.id.have_no_wifi));
	}

	@Override
	protected void setListener() {
		have_no_wifi.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		// Both pull gestures are off because the request has no page parameter and the whole list
		// arrives in one response.
		xm_pg_lv.setPullLoadEnable(false);
		xm_pg_lv.setPullRefreshEnable(false);
		xm_pg_lv.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		setName(TAG);
		xm_pg_tv_top_title.setText("历年真题");
		initData();
		pageAdapter=new MaryQuestionBankAdapter(this, null);
		xm_pg_lv.setAdapter(pageAdapter);
		getNetData();
	}

	private void initData(){
		intent=getIntent();
		MaryHome=intent.getStringExtra("MaryHome");
		// The type is -1 when the extra is absent; the request then sends category=-1, and a row
		// click adds no event and no type extra.
		question_type=intent.getIntExtra("QUESTION_TYPE",-1);
		Logger.v(TAG,"question_type = " + question_type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.have_no_wifi:
			getNetData();
			break;
		default:
			break;
		}
	}
	private void getNetData(){
        isAsknet = true;
        xm_pg_pb.setVisibility(View.VISIBLE);
        CorrectRequest.get(Constant.JIJINGZHENTI + "?category=" + question_type, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                isAsknet = false;
                xm_pg_pb.setVisibility(View.GONE);
                // A null first callback argument means the request failed, so the no-network view
                // stays visible for the user to tap and retry.
                view.setVisibility(obj[0] == null ? View.VISIBLE : View.GONE);
                if (obj[0] != null) {
                    try {
                        myData = JsonParse.getJiJingZhenTiData((String) obj[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response that fails to parse also shows the retry view and returns
                        // early, so the adapter keeps its previous data.
                        view.setVisibility(View.VISIBLE);
                        return null;
                    }
                    pageAdapter.setData(myData);
                    pageAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PiGaiData mData = (PiGaiData) xm_pg_lv.getItemAtPosition(position);
		if (mData != null) {
			intent = new Intent(this, ZhenTiList.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("PIGAIDATA", mData);
			intent.putExtras(bundle);
			if(MaryHome!=null){
				// The received MaryHome string is both the extra's key and its value, so the next
				// screen must look it up by that same string.
				intent.putExtra(MaryHome,MaryHome);
			}
			// Type 1 logs a speaking event and type 2 a writing event, each tagged with the row
			// content, and the type is passed on; any other value opens the screen with neither.
			switch (question_type) {
				case 1:{
					MobclickAgent.onEvent(this,"口语批改",mData.getContent());
					intent.putExtra("QUESTION_TYPE",1);}
					break;
				case 2:{
					MobclickAgent.onEvent(this,"写作批改",mData.getContent());
					intent.putExtra("QUESTION_TYPE",2);}
					break;
				default:
					break;
			}
			startActivity(intent);
		}

	}
}
