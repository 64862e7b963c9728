/*
 * Shows the vocabulary units as a grid, fetching the list and the user's current unit from the
 * server every time the screen becomes visible. The response fills the static unit list and
 * current_group_id, which feed the grid adapter and decide whether a tapped unit opens. A network
 * failure or a missing connection shows a retry panel that fetches again when tapped. Opening a
 * unit clears the shared word lists in GloableParameters and starts either the answer screen or
 * the word pager, depending on the unit's rate.
 */
package com.alnoria.toefl.view.activities.vocabulary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.database.VocabularyTable;
import com.alnoria.toefl.entity.VocabuGroupInfo;
import com.alnoria.toefl.module.exercise.vocabulary.VocabularyExerAnswer;
import com.alnoria.toefl.module.exercise.vocabulary.VocabularyViewPage;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.PaihangbanActivity;
import com.alnoria.toefl.view.adapters.VocabularyMainAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VocabularyMain extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String TAG = "VocabularyMain";
	/**
	 * Set on each layout load, so getInstance returns the most recently created screen, or null
	 * before any.
	 */
	private static VocabularyMain instance;
	private static HistoryDao historyDao;
	private ImageView iv_vocabulary_shu;
	private GridView listView;
	/**
	 * Static so the getter and the item handler read the same list; it stays null until the first
	 * successful response, and each response replaces it.
	 */
	private static List<VocabuGroupInfo> list;
	private ImageView iv_share,iv_paihangbang;
	private LinearLayout noWifiNewest;
	private VocabularyTable vocabularyTable = new VocabularyTable();
	private LinearLayout wait;
	private int current_group_id;
	private VocabularyMainAdapter vocabularyMainAdapter;
	//友盟分享
	private String shareUrl;
	private String shareTitle;
	private String shareContent;


	@Override
	protected void loadViewLayout() {
		setName(TAG);
		setContentView(R.layout.vocabulary_main);
		instance = this;
		PushAgent.getInstance(this).onAppStart();

	}

	@Override
	protected void findView() {
		initView();
	}

	@Override
	protected void setListener() {
		noWifiNewest.setOnClickListener(this);
		iv_vocabulary_shu.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_paihangbang.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Fetching in onStart means every return to this screen reloads rates, levels and the
		// current unit.
		executeList();
	}

	public static HistoryDao getHistory() {
		return historyDao;
	}

	public static VocabularyMain getInstance() {
		return instance;
	}
	public VocabularyTable getTable(){
		return vocabularyTable;
	}

	public List<VocabuGroupInfo> getList(){
		return list;
	}
	@SuppressWarnings("deprecation")
	private void initView() {
		wait = (LinearLayout) findViewById(R.id.wait);
		historyDao = new HistoryDao(getApplicationContext());
		iv_vocabulary_shu = (ImageView) findViewById(R.id.vocabulary_shu);
		listView = (GridView) findViewById(R.id.vocabulary_main_listview);
		noWifiNewest = (LinearLayout) findViewById(R.id.voca_have_no_wifi);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_paihangbang = (ImageView) findViewById(R.id.iv_paihangbang);
	}

	/**
	 * Reuses the adapter after the first load, passing it the new list and current unit; the first
	 * call creates the adapter and attaches it to the grid.
	 */
	private void executeData(int current_group_id){
		if(vocabularyMainAdapter != null){
			vocabularyMainAdapter.setList(list,current_group_id);
			vocabularyMainAdapter.notifyDataSetInvalidated();
		}else{
			vocabularyMainAdapter =new VocabularyMainAdapter(this,list,current_group_id);
			listView.setAdapter(vocabularyMainAdapter);
		}
	}

	/**
	 * With no network only the retry panel shows; with network the wait panel shows until the unit
	 * list arrives. The share icon is hidden either way.
	 */
	private void executeList() {
		//无网络
		if (!NetWork.netIsAvailable(this)) {
			// Only the retry panel stays visible; tapping it calls executeList again.
			listView.setVisibility(View.GONE);
			noWifiNewest.setVisibility(View.VISIBLE);
			wait.setVisibility(View.GONE);
			iv_share.setVisibility(View.GONE);
		}else{
			iv_share.setVisibility(View.GONE);
			wait.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			noWifiNewest.setVisibility(View.GONE);
			// 单元列表：各组的正确率、等级、速度，以及用户当前所在的组
			GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Constant.VOCABULARY_GROUPS,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							// optInt yields 0 when current_group_id is absent; a body that is not
							// a JSON object throws and leaves the previous current_group_id in
							// place, though the list has already been replaced.
							list = JsonParse.JsonVocabularyInfo(json);
							try {
								current_group_id = new JSONObject(json).optInt("current_group_id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							wait.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							executeData(current_group_id);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The grid was already hidden when the request started, so the retry
							// panel simply replaces the wait panel.
							wait.setVisibility(View.GONE);
							noWifiNewest.setVisibility(View.VISIBLE);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> map = new HashMap<String, String>();
					// Every request carries the stored token as the Authorization header; Volley
					// calls getHeaders when the request is sent.
					map.put("Authorization", GloableParameters.userInfo.getToken());
					return map;
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.vocabulary_shu:
				finish();
				break;
			case R.id.voca_have_no_wifi:
				executeList();
				break;
			case R.id.iv_share:
				// Sharing and the ranking screen are offered only when the stored token differs
				// from the not-logged-in marker.
				if(!Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())){
					share();
				}

				break;
			case R.id.iv_paihangbang:
				if(!Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())){
					startActivity(new Intent(this, PaihangbanActivity.class).putExtra(PaihangbanActivity.MODULEID, 41));
				}
				break;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A unit opens if its id is at most current_group_id, its level is "4", or its rate parses
		// to zero or more. For example, current_group_id 5, unit id 7, level "2" and rate "-1"
		// fail all three and show the unlock dialog. Float.valueOf throws on a rate that is not a
		// number.
		if((current_group_id >= list.get(position).getId() || "4".equals(list.get(position).getGroup_level()))
				|| (Float.valueOf(list.get(position).getRate()) >= 0)){
			// The shared word lists and map are emptied here, before either screen starts, so the
			// unit screen begins from empty shared state.
			GloableParameters.vocabularyList.clear();
			String rate = list.get(position).getRate();
			float intRate = Float.valueOf(rate);
			GloableParameters.VocabularyTitle ="Unit " +list.get(position).getSequence_number();
			MobclickAgent.onEvent(VocabularyMain.this, "词汇", "第" + (position + 1) + "组");
			GloableParameters.wordsAllList_ll.clear();
			GloableParameters.wordsAllList.clear();
			GloableParameters.wordsInfoList.clear();
			GloableParameters.wordsInfoWrongList.clear();
			GloableParameters.wrongLists.clear();
			GloableParameters.vocabularyMap.clear();
			Intent intent ;
			// A rate of zero or more sends the unit's speed, level, rate and ids to the answer
			// screen with flag 1; a negative rate opens the word pager with status 0 instead.
			if(intRate >= 0){
				 intent = new Intent(this,VocabularyExerAnswer.class);
				intent.putExtra("vaca_answer_flag", 1);
				intent.putExtra("vocabularyIndex", position+"");
				intent.putExtra("speed", list.get(position).getAvg_speed());
				intent.putExtra("group_level", list.get(position).getGroup_level());
				intent.putExtra("rate", list.get(position).getRate());
				intent.putExtra("sequence_number", list.get(position).getSequence_number());
				intent.putExtra("group_id", list.get(position).getId() + "");
				startActivity(intent);
			}else{
				 intent = new Intent(this, VocabularyViewPage.class);
				intent.putExtra("vocabularyStatus", 0);
				intent.putExtra("vocabularyIndex", position+ "");
				intent.putExtra("sequence_number", list.get(position).getSequence_number());
				intent.putExtra("group_id", list.get(position).getId() + "");
				startActivity(intent);
			}
		}else{
			DialogHelper.showUnlockAllQuestionsDialog(this,"前一单元90%正确，4.4秒每题才能解锁此单元");
		}


	}

	private void share(){
		UmShare.share(this,shareUrl,shareTitle,shareContent,R.drawable.ic_share);
	}
}
