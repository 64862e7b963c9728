/*
 * Shows the grammar exercise units in two swipeable tabs, important and difficult, built from one
 * server response. init requests the list through Volley, and the listeners post SUCCESS or FAIL
 * to the handler. On FAIL the handler shows the retry view; on SUCCESS it passes the raw JSON to
 * initData. initData parses both group arrays, computes completion rates and share text, then
 * initPage builds one grid adapter per tab inside a ViewPager. Tapping an unlocked unit opens
 * GrammarActivity for that group id, and onRestart requests the list again so the grids are
 * rebuilt from a fresh response when the user comes back.
 */
package com.alnoria.toefl.view.activities.grammar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.database.GrammarDao;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.PaihangbanActivity;
import com.alnoria.toefl.view.adapters.ViewPageAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollGridView;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrammerExcersisActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Tag values put on each grid in findView; the adapter's flag and onItemClick compare against
	 * them to tell the two tabs apart.
	 */
	public static final String IMPORTANT = "IMPORTANT";

	public static final String DIFFCULT = "DIFFCULT";

	protected static final String TAG = "GrammerExcersisActivity";

	private TextView importantIcon;

	private TextView difficulIcon;

	private NoScrollGridView importantGridView;

	private NoScrollGridView diffcultGridView;

	private ImageView grammerex_iv_back;

	private ImageView iv_share;

	private ImageView iv_bangdan;

	/**
	 * True while no progress dialog has been shown since the last reset. onItemClick shows pd only
	 * while this is true and then clears it; onRestart sets it back after dismissing pd.
	 */
	protected boolean isConnectFinish = true;

	private ViewPager vp;

	private FrameLayout importantPage;

	private FrameLayout diffcultPage;

	private RelativeLayout grammar_pb;

	private ProgressBar grammer_sb;

	/**
	 * Last page index reported by onPageScrolled; initPage restores it, so a reload keeps the tab
	 * the user was on.
	 */
	private int currentPosition = 0;

	private LinearLayout grammar_nowifi;

	private LinearLayout grammer_content;

	private LinearLayout center_no_wifi;

	private JalrodexProgressDialog pd;

	private List<String> gids;

	/**
	 * Groups whose id is at or below this value are unlocked in the important grid. It is read
	 * with optInt, so a missing key gives 0 and locks every group whose id is above 0.
	 */
	private int im_current_group_id = 0;

	private int di_current_group_id = 0;

	/**
	 * Count of important groups whose JSON has a grammar_results key, recounted from zero in
	 * initData and used as the numerator of iRate.
	 */
	private int imNUM = 0;

	/**
	 * Same count for the difficult groups, the numerator of dRate.
	 */
	private int diNum = 0;

	private JSONArray grammar_importants_group_ids;

	private JSONArray grammar_difficulty_group_ids;

	private ViewGroup mHeaderView;

	private GrammarDao dao;

	private String speed;

	private Map<Integer, Integer> im_levels;

	private Map<Integer, Integer> di_levels;

	private int im_lv;

	private int di_lv;

	/**
	 * Integer percentages parsed from dRate and iRate after the % sign is removed; they choose
	 * which share title string is used.
	 */
	private int diRate;
	private int iiRate;
	private int mFlag;
	/**
	 * Last initialised instance, returned by getGrammerExcersisActivity and used by the adapter
	 * and GrammarDao as a Context; set in init and cleared in onDestroy.
	 */
	private static GrammerExcersisActivity Instance;

	private String shareContent;
	private String shareUrl;
	private String shareTitle;

	protected static final int FAIL = 0;
	protected static final int SUCCESS = 1;
	private int wNum;
	private int rNum;
	private String content;
	private String value;
	private int sp12;
	private int fmCount;
	/**
	 * Rate strings from CcUtils.getRate, kept with their % sign so they can be formatted into the
	 * share titles.
	 */
	private String iRate;
	private String dRate;
	/**
	 * Number of important groups; difficult units are numbered after them, so both tabs form one
	 * Unit sequence.
	 */
	private int importantNum;
	private int difficultNum;
	private JSONArray jsonArray;
	private int title;
	
	/**
	 * Returns null before any instance has run init and after the last one has been destroyed.
	 */
	public static GrammerExcersisActivity getGrammerExcersisActivity() {
		return Instance;
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that built the activity; both Volley listeners report through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String mContent;
			switch (msg.what) {
			case FAIL:
				grammar_nowifi.setVisibility(View.VISIBLE);
				grammer_content.setVisibility(View.GONE);
				iv_share.setVisibility(View.GONE);
				break;
			case SUCCESS:
				grammar_nowifi.setVisibility(View.GONE);
				grammer_content.setVisibility(View.VISIBLE);
				// The key must match the one written in requestGrammer's response listener.
				mContent = msg.getData().getString("mContent");
				initData(mContent);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Both content and retry views are hidden and the spinner shown before refetching, so the
		// old grid cannot be tapped while the request is running.
		grammar_nowifi.setVisibility(View.GONE);
		grammer_content.setVisibility(View.GONE);
		grammar_pb.setVisibility(View.VISIBLE);
		// Closing the dialog and resetting the flag lets the next unit tap show the dialog again.
		pd.dismiss();
		isConnectFinish = true;
		requestGrammer();
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Share and ranking are offered only when the user id is non-empty; the share URL embeds
		// that id.
		if (TextUtils.isEmpty(GloableParameters.userInfo.getId())) {
			iv_share.setVisibility(View.GONE);
			iv_bangdan.setVisibility(View.GONE);
		} else {
			iv_share.setVisibility(View.VISIBLE);
			iv_bangdan.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bangdan:
			Intent intent = new Intent(GrammerExcersisActivity.this, PaihangbanActivity.class);
			intent.putExtra(PaihangbanActivity.MODULEID, 42);
			startActivity(intent);
			break;
		case R.id.center_no_wifi:
			grammar_nowifi.setVisibility(View.GONE);
			grammer_content.setVisibility(View.GONE);
			grammar_pb.setVisibility(View.VISIBLE);
			requestGrammer();
			break;
		case R.id.iv_share:
			share();
			break;
		case R.id.grammerex_iv_back:
			finish();
			break;
		case R.id.importantIcon:
			vp.setCurrentItem(0);
			mFlag = 1;
			// Same brackets as in initData. For example, iiRate 65 falls in 51 to 80 and formats
			// list_51_80 with iRate; any value outside 0 to 99, such as 100, takes list_100 with
			// no rate.
			if (iiRate<=50&&iiRate>=0) {
				shareTitle = String.format(getString(R.string.list_0_50),iRate);
			}else if (iiRate<=80&&iiRate>=51) {
				shareTitle = String.format(getString(R.string.list_51_80),iRate);
			}else if (iiRate<=99&&iiRate>=81) {
				shareTitle = String.format(getString(R.string.list_81_99),iRate);
			}else {
				shareTitle = getString(R.string.list_100);
			}
			shareContent = String.format(getString(R.string.list_plus), "语法重点");
			// typeId is 1 for the important tab and 2 for the difficult tab.
			shareUrl = Constant.SHARE_PATH + "/html/unit_list.html?cate=yufa&userId=" + GloableParameters.userInfo.getId() + "&typeId=" + 1;
			break;
		case R.id.difficulIcon:
			vp.setCurrentItem(1);
			mFlag = 2;
			if (diRate<=50&&diRate>=0) {
				shareTitle = String.format(getString(R.string.list_0_50), dRate);
			}else if (diRate<=80&&diRate>=51) {
				shareTitle = String.format(getString(R.string.list_51_80), dRate);
			}else if (diRate<=99&&diRate>=81) {
				shareTitle = String.format(getString(R.string.list_81_99), dRate);
			}else {
				shareTitle = getString(R.string.list_100);
			}
			// share() rebuilds shareContent from mFlag before sending, so this value is replaced
			// there.
			shareContent = getString(R.string.list_100);
			shareUrl = Constant.SHARE_PATH + "/html/unit_list.html?cate=yufa&userId=" + GloableParameters.userInfo.getId() + "&typeId=" + 2;
			break;
		}
	}

	/**
	 * Only stores the count; nothing else in this class reacts to it.
	 */
	public void setData(int fmCount) {
		this.fmCount = fmCount;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_grammerex);
	}

	@Override
	protected void findView() {
		importantIcon = (TextView) findViewById(R.id.importantIcon);
		difficulIcon = (TextView) findViewById(R.id.difficulIcon);
		vp = (ViewPager) findViewById(R.id.vp);
		grammerex_iv_back = (ImageView) findViewById(R.id.grammerex_iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_bangdan = (ImageView) findViewById(R.id.iv_bangdan);
		grammar_pb = (RelativeLayout) findViewById(R.id.grammar_pb);
		grammar_nowifi = (LinearLayout) findViewById(R.id.grammar_nowifi);
		grammer_content = (LinearLayout) findViewById(R.id.grammer_content);
		center_no_wifi = (LinearLayout) findViewById(R.id.center_no_wifi);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Both tab pages come from the same layout, so each gets its own inflated copy and grid,
		// and the tag set on each grid is what identifies it.
		importantPage = (FrameLayout) inflater.inflate(R.layout.activity_grammerex_page, null);
		importantGridView = (NoScrollGridView) importantPage.findViewById(R.id.topicGrid);
		importantGridView.setTag(IMPORTANT);

		diffcultPage = (FrameLayout) inflater.inflate(R.layout.activity_grammerex_page, null);
		diffcultGridView = (NoScrollGridView) diffcultPage.findViewById(R.id.topicGrid);
		diffcultGridView.setTag(DIFFCULT);

	}

	@Override
	protected void setListener() {
		grammerex_iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_bangdan.setOnClickListener(this);
		center_no_wifi.setOnClickListener(this);

		importantIcon.setOnClickListener(this);
		difficulIcon.setOnClickListener(this);
		vp.setOnPageChangeListener(this);

		importantGridView.setOnItemClickListener(this);
		diffcultGridView.setOnItemClickListener(this);

	}

	@Override
	protected void init() {
		// initData and the adapters later use Instance as their Context, so it must be set before
		// the response arrives.
		Instance = this;
		pd = new JalrodexProgressDialog(this, "正在出题，请稍后");
		setName(TAG);
		GlobalApplication.getInstance().addActivity(this);
		GloableParameters.startTime = 0;
		requestGrammer();
		sp12 = CcUtils.sp2px(this, 12);
	}

	private void initPage() {
		// New adapters are made on every load, so the grids show the arrays and current_group_id
		// values just parsed.
		importantGridView.setAdapter(new GridViewAdapter(grammar_importants_group_ids, IMPORTANT));
		diffcultGridView.setAdapter(new GridViewAdapter(grammar_difficulty_group_ids, DIFFCULT));
		ArrayList<View> vList = new ArrayList<View>();
		vList.add(importantPage);
		vList.add(diffcultPage);
		vp.setAdapter(new ViewPageAdapter(vList));
		vp.setCurrentItem(currentPosition);
	}

	private void initData(String mContent) {
		parseMContent(mContent);
		dao = new GrammarDao(Instance);
		// Level maps start empty on each load and are filled by the adapters' getView as cells are
		// drawn.
		im_levels = new HashMap<Integer, Integer>();
		di_levels = new HashMap<Integer, Integer>();
		imNUM = 0;
		diNum = 0;
		gids = null;
		try {
			// A group counts as done when its object has a grammar_results key, whatever that key
			// holds.
			for (int i = 0; i < grammar_importants_group_ids.length(); i++) {
				if (grammar_importants_group_ids.getJSONObject(i).has("grammar_results")) {
					imNUM++;
				}
			}

			for (int i = 0; i < grammar_difficulty_group_ids.length(); i++) {
				if (grammar_difficulty_group_ids.getJSONObject(i).has("grammar_results")) {
					diNum++;
				}
			}
			
			// If getRate returns "40%" for 4 of 10 groups, the % is stripped and 40 is parsed into
			// iiRate.
			iRate = CcUtils.getRate(imNUM, grammar_importants_group_ids.length());
			String iNewRate = iRate.replace("%", "");
			iiRate = Integer.parseInt(iNewRate);
			dRate = CcUtils.getRate(diNum, grammar_difficulty_group_ids.length());
			String dNewRate = dRate.replace("%", "");
			diRate = Integer.parseInt(dNewRate);
			// The share fields default to the important tab, matching page 0 which is shown first,
			// and mFlag = 1 records that.
			if (iiRate<=50&&iiRate>=0) {
				shareTitle = String.format(getString(R.string.list_0_50),iRate);
			}else if (iiRate<=80&&iiRate>=51) {
				shareTitle = String.format(getString(R.string.list_51_80),iRate);
			}else if (iiRate<=99&&iiRate>=81) {
				shareTitle = String.format(getString(R.string.list_81_99),iRate);
			}else {
				shareTitle = getString(R.string.list_100);
			}
			
			shareContent = String.format(getString(R.string.list_plus), "语法重点");
			shareUrl = Constant.SHARE_PATH + "/html/unit_list.html?cate=yufa&userId=" + GloableParameters.userInfo.getId() + "&typeId=" + 1;
			mFlag = 1;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// initPage runs even after a JSONException, building the grids from whatever arrays are
		// currently held.
		initPage();
	}

	/**
	 * Sends the share fields last set by initData or a tab click; only the content text is
	 * recomputed here.
	 */
	private void share() {
		// mFlag is 1 while the share fields describe the important tab. Any other value uses the
		// difficult label.
		if (mFlag == 1) {
			shareContent = String.format(getString(R.string.list_plus), "语法重点");
		} else {
			shareContent = String.format(getString(R.string.list_plus), "语法难点");
		}
		UmShare.share(this, shareUrl, shareTitle, shareContent, R.drawable.ic_share);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing only when the field still points at this object keeps a newer instance from
		// being cleared by an older one's destroy.
		if (Instance == this) {
			Instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Per-cell state stored as the view tag. getView writes hasRate and unlock, and onItemClick
	 * reads them to decide whether the unit opens.
	 */
	public class ViewHolder {
		View item;
		TextView unitNum;
		ImageView jiangbei;
		ImageView qizi;
		boolean hasRate;
		boolean unlock;
	}

	/**
	 * Draws one tab's groups; flag selects the unit numbering, the current_group_id threshold and
	 * the level map that is filled.
	 */
	private class GridViewAdapter extends BaseAdapter {

		int current_group_id;
		JSONArray array;
		String flag;
		/**
		 * Starts at -1 and moves forward only when the cell right after it is at level 4, so it
		 * follows a run of level-4 units from position 0 while cells are drawn in order.
		 */
		int currentTopic = -1;

		public GridViewAdapter(JSONArray array, String flag) {
			super();
			this.array = array;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			// A null array gives an empty grid instead of an error.
			return array != null ? array.length() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the position cannot be read from the array.
			Object obs = null;
			try {
				obs = array.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obs;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated only when there is no recycled view; otherwise its holder is
			// taken back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(GrammerExcersisActivity.Instance, R.layout.activity_grammerex_topic, null);
				holder.item = convertView;
				holder.unitNum = (TextView) convertView.findViewById(R.id.unitNum);
				holder.jiangbei = (ImageView) convertView.findViewById(R.id.jiangbei);
				holder.qizi = (ImageView) convertView.findViewById(R.id.qizi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String unitNum;
			if (IMPORTANT.equals(flag)) {
				unitNum = "Unit" + (position + 1);
				current_group_id = im_current_group_id;
			} else {
				// Difficult units continue after the important ones: with 12 important groups,
				// difficult position 0 is labelled "Unit13".
				unitNum = "Unit" + (importantNum + position + 1);
				current_group_id = di_current_group_id;
			}
			holder.unitNum.setText(unitNum);
			try {
				// hasRate is true only when group_level is present and not JSON null.
				holder.hasRate = !array.getJSONObject(position).isNull("group_level");
				JSONObject tmp = array.getJSONObject(position);
				// A unit is unlocked when its group id is at or below the tab's current_group_id.
				if (tmp.getInt("id") <= current_group_id) {
					holder.unitNum.setBackgroundResource(R.drawable.grammar_topic_selector);
					holder.unlock = true;
					if (holder.hasRate) {
						holder.jiangbei.setVisibility(View.VISIBLE);
						holder.qizi.setVisibility(View.VISIBLE);
						holder.unitNum.setBackgroundResource(R.drawable.grammar_topic_selector);
						// rNum and wNum count the group's right_question_ids and grammar_results
						// entries, 0 when either array is missing.
						rNum = tmp.optJSONArray("right_question_ids") != null ? tmp.optJSONArray("right_question_ids").length() : 0;
						wNum = tmp.optJSONArray("grammar_results") != null ? tmp.optJSONArray("grammar_results").length() : 0;
						// The level is stored by position, so drawing the same cell again
						// overwrites its entry.
						im_lv = tmp.getInt("group_level");
						if (IMPORTANT.equals(flag)) {
							im_levels.put(position, im_lv);
						} else {
							di_levels.put(position, im_lv);
						}
						// Levels 1 to 4 keep the first trophy and pick flags 4, 3, 2 and 1 in
						// turn; level 0 uses the second trophy with flag 4; any other level leaves
						// the images as they were.
						if (im_lv != 0) {
							if (im_lv == 1) {
								holder.jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
								holder.qizi.setImageResource(R.drawable.grammer_qizi_4);
							} else if (im_lv == 2) {
								holder.jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
								holder.qizi.setImageResource(R.drawable.grammar_qizi_3);
							} else if (im_lv == 3) {
								holder.jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
								holder.qizi.setImageResource(R.drawable.grammar_qizi_2);
							} else if (im_lv == 4) {
								holder.jiangbei.setImageResource(R.drawable.grammar_jiangbei_1);
								holder.qizi.setImageResource(R.drawable.grammar_qizi_1);
								if (currentTopic == position - 1) {
									currentTopic = position;
								}
							}
						} else {
							holder.jiangbei.setImageResource(R.drawable.grammer_jiangbei_2);
							holder.qizi.setImageResource(R.drawable.grammer_qizi_4);
						}
					} else {
						holder.jiangbei.setVisibility(View.INVISIBLE);
						holder.qizi.setVisibility(View.INVISIBLE);
					}
				} else {
					// Locked cells get the locked background and unlock = false, so onItemClick
					// shows the lock dialog unless hasRate is set.
					holder.unitNum.setBackgroundResource(R.drawable.grammer_lest_2);
					holder.unlock = false;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Expects grammar_types to hold the important type at index 0 and the difficult type at index
	 * 1. If a lookup throws, the fields not yet assigned keep their previous values.
	 */
	public void parseMContent(String mContent) {
		JSONObject object;
		try {
			object = new JSONObject(mContent);
			JSONArray jsonArray = object.getJSONArray("grammar_types");
			grammar_importants_group_ids = jsonArray.getJSONObject(0).getJSONArray("grammar_groups");
			grammar_difficulty_group_ids = jsonArray.getJSONObject(1).getJSONArray("grammar_groups");
			// 每类用户已到达的组，以及重点的单元数（难点接着编号）
			im_current_group_id = jsonArray.getJSONObject(0).optInt("current_group_id");
			di_current_group_id = jsonArray.getJSONObject(1).optInt("current_group_id");
			importantNum = grammar_importants_group_ids.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the group's "id" at position, or 0 when the array is null or the lookup throws.
	 */
	public int getMInt(JSONArray array, int position) {
		int i = 0;
		if (array != null) {
			try {
				i = array.getJSONObject(position).getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	private void requestGrammer() {
		// 请求语法单元列表，应答原文交给 handler 的 SUCCESS 分支解析
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constant.GRAMMERFIRST, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The spinner is hidden in both listeners, before the handler shows either
						// the content or the retry view.
						grammar_pb.setVisibility(View.GONE);
						Message msg = handler.obtainMessage(SUCCESS);
						Bundle bundle = new Bundle();
						bundle.putString("mContent", response.toString());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						grammar_pb.setVisibility(View.GONE);
						handler.sendEmptyMessage(FAIL);
					}
				});
		// Nothing happens until the shared queue runs the request; the result always comes back
		// through the handler.
		GlobalApplication.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * Maps each right question id to its index in grammar_questions. With questions [7, 9, 12] and
	 * right ids [12, 7], the result is [2, 0]. Returns null when a lookup throws.
	 */
	public int[] getRightList(String imordi, int position) {

		int[] rightList = null;
		JSONArray jsonArray;
		JSONArray rightJsonArray;
		try {
			// Only the exact string "important" selects the important array; any other value reads
			// the difficult one.
			if (imordi.equals("important")) {
				jsonArray = grammar_importants_group_ids.getJSONObject(position).getJSONArray("grammar_questions");
				rightJsonArray = grammar_importants_group_ids.getJSONObject(position).getJSONArray("right_question_ids");
				rightList = new int[rightJsonArray.length()];
				for (int i = 0; i < rightJsonArray.length(); i++) {
					// The inner loop does not stop at a match, so if an id repeats in
					// grammar_questions the last index wins; an id that is not found leaves 0.
					for (int j = 0; j < jsonArray.length(); j++) {
						if (rightJsonArray.getInt(i) == jsonArray.getInt(j)) {
							rightList[i] = j;
						}
					}
				}
			} else {
				jsonArray = grammar_difficulty_group_ids.getJSONObject(position).getJSONArray("grammar_questions");
				rightJsonArray = grammar_difficulty_group_ids.getJSONObject(position).getJSONArray("right_question_ids");
				rightList = new int[rightJsonArray.length()];
				for (int i = 0; i < rightJsonArray.length(); i++) {
					for (int j = 0; j < jsonArray.length(); j++) {
						if (rightJsonArray.getInt(i) == jsonArray.getInt(j)) {
							rightList[i] = j;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rightList = null;
		}

		return rightList;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		// During a drag position is the leftmost visible page. So the difficult header lights only
		// once page 1 is fully in place, and currentPosition is kept for rebuilding the pager.
		currentPosition = position;
		if (position == 1) {
			importantIcon.setBackgroundResource(R.drawable.btn_laben_1_2);
			importantIcon.setTextColor(0xFF9E9E9E);
			difficulIcon.setBackgroundResource(R.drawable.btn_laben_2_1);
			difficulIcon.setTextColor(0xFFFFFFFF);
		} else {
			importantIcon.setBackgroundResource(R.drawable.btn_laben_1_1);
			importantIcon.setTextColor(0xFFFFFFFF);
			difficulIcon.setBackgroundResource(R.drawable.btn_laben_2_2);
			difficulIcon.setTextColor(0xFF9E9E9E);
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the ViewHolder set in getView, so hasRate and unlock reflect the cell's last
		// draw.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder.hasRate || holder.unlock) {

			if (IMPORTANT.equals(parent.getTag())) {
				// The analytics label uses the same Unit numbering as the grid.
				MobclickAgent.onEvent(getApplicationContext(), "语法", "重点unit" + (position + 1));
				// The dao is queried with the current user id and the tapped group's id.
				gids = dao.findGids(GloableParameters.userInfo.getId(), getMInt(grammar_importants_group_ids, position));
				try {
					// getString throws when avg_speed is missing, and the catch then leaves speed
					// unchanged.
					speed = grammar_importants_group_ids.getJSONObject(position).getString("avg_speed");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The dialog is shown once per load cycle; onRestart dismisses it and clears the
				// guard.
				if (isConnectFinish) {
					pd.show();
					isConnectFinish = false;
				}
			} else if (DIFFCULT.equals(parent.getTag())) {
				MobclickAgent.onEvent(getApplicationContext(), "语法", "难点unit" + (importantNum + position + 1));
				gids = dao.findGids(GloableParameters.userInfo.getId(), getMInt(grammar_difficulty_group_ids, position));
				try {
					// The difficult branch checks for avg_speed first, so a missing key leaves
					// speed unchanged without an exception.
					if (grammar_difficulty_group_ids.getJSONObject(position).has("avg_speed")) {
						speed = grammar_difficulty_group_ids.getJSONObject(position).getString("avg_speed");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (isConnectFinish) {
					pd.show();
					isConnectFinish = false;
				}
			}
			// 语法练习页按组 id 出题
			startActivity(new Intent(this, GrammarActivity.class).putExtra("groupId", getMInt(IMPORTANT.equals(parent.getTag())
					? grammar_importants_group_ids : grammar_difficulty_group_ids, position)).putExtra("title", holder.unitNum.getText().toString()));
		} else {
			// A unit with neither a level nor an unlock opens only the lock dialog.
			DialogHelper.showUnlockAllQuestionsDialog(GrammerExcersisActivity.this, getResources().getString(R.string.grammar_lock));
		}

	}

}
