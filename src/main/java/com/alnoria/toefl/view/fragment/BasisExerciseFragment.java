/*
 * Builds the home-screen grid of nine basic-practice tiles, styles each tile, and opens the
 * matching practice screen when a tile is tapped. onCreateView inflates the layout, fills the
 * annotated view fields, shows an initializing progress dialog and applies the fixed icons, labels
 * and colours. Every onStart then checks the login token. Logged-out users see empty rings, while
 * for logged-in users a GET request returns a JSON result array that notiftDataChanged turns into
 * per-tile completion percentages. onResume and onPause bracket the page for usage analytics.
 */
package com.alnoria.toefl.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.exercise.dictation.view.DictationMainActivity;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.grammar.GrammerExcersisActivity;
import com.alnoria.toefl.view.activities.listenvocabulary.ListenVocaMain;
import com.alnoria.toefl.view.activities.readafter.ReadAfterMainActivity;
import com.alnoria.toefl.view.activities.speak.SpeakRecitationListActivity;
import com.alnoria.toefl.view.activities.vocabulary.VocabularyMain;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RecordView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each of the nine tiles combines an icon, a percent text, a description, a ring view and an inner
 * background, and the fields below address them tile by tile.
 */
public class BasisExerciseFragment extends Fragment {

	protected static final String TAG = "BasisExerciseFragment";
	/**
	 * Hosting activity, captured in onCreateView and used as the Context for dialogs, intents and
	 * analytics events, so it must be set before setListener runs.
	 */
	private FragmentActivity context;

	/**
	 * Every tile layout reuses the same child ids (iv, tv, tv_des, my_view, my_shape_view,
	 * iv_red), so each field names its tile container as parentId alongside the child id.
	 */
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.iv)
	ImageView iv1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.iv)
	ImageView iv2;
	@ViewInject(parentId = R.id.il_basis_3, value = R.id.iv)
	ImageView iv3;
	@ViewInject(parentId = R.id.il_basis_4, value = R.id.iv)
	ImageView iv4;
	@ViewInject(parentId = R.id.il_basis_5, value = R.id.iv)
	ImageView iv5;
	@ViewInject(parentId = R.id.il_basis_6, value = R.id.iv)
	ImageView iv6;
	@ViewInject(parentId = R.id.il_basis_7, value = R.id.iv)
	ImageView iv7;
	@ViewInject(parentId = R.id.il_basis_8, value = R.id.iv)
	ImageView iv8;
	@ViewInject(parentId = R.id.il_basis_9, value = R.id.iv)
	ImageView iv9;
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.tv)
	TextView tv1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.tv)
	TextView tv2;
	@ViewInject(parentId = R.id.il_basis_3, value = R.id.tv)
	TextView tv3;
	@ViewInject(parentId = R.id.il_basis_4, value = R.id.tv)
	TextView tv4;
	@ViewInject(parentId = R.id.il_basis_5, value = R.id.tv)
	TextView tv5;
	@ViewInject(parentId = R.id.il_basis_6, value = R.id.tv)
	TextView tv6;
	@ViewInject(parentId = R.id.il_basis_7, value = R.id.tv)
	TextView tv7;
	@ViewInject(parentId = R.id.il_basis_8, value = R.id.tv)
	TextView tv8;
	@ViewInject(parentId = R.id.il_basis_9, value = R.id.tv)
	TextView tv9;

	@ViewInject(parentId = R.id.il_basis_1, value = R.id.tv_des)
	TextView tv_des1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.tv_des)
	TextView tv_des2;
	@ViewInject(parentId = R.id.il_basis_3, value = R.id.tv_des)
	TextView tv_des3;
	@ViewInject(parentId = R.id.il_basis_4, value = R.id.tv_des)
	TextView tv_des4;
	@ViewInject(parentId = R.id.il_basis_5, value = R.id.tv_des)
	TextView tv_des5;
	@ViewInject(parentId = R.id.il_basis_6, value = R.id.tv_des)
	TextView tv_des6;
	@ViewInject(parentId = R.id.il_basis_7, value = R.id.tv_des)
	TextView tv_des7;
	@ViewInject(parentId = R.id.il_basis_8, value = R.id.tv_des)
	TextView tv_des8;
	@ViewInject(parentId = R.id.il_basis_9, value = R.id.tv_des)
	TextView tv_des9;

	/**
	 * Progress dialog created and shown by setListener.
	 */
	private ProgressDialog pd;
	public static BasisExerciseFragment basisExerciseFragment;
	// 听写
	private int dictation;
	// tpo阅读
	private int tpo;
	// 阅读词汇
	private int vocabulary;
	// 听力词汇
	private int listen_vocabulary;
	private int repeat;
	// 记忆复写
	private int reproduction;
	// 语法
	private int grammar;
	// 朗读/背诵
	private int reading;
	private int readafter;
	/**
	 * Inflated layout, kept so finView can search it after injection.
	 */
	View rootView;

	// 各个模块的完成百分率
	private int[] percent = new int[9];

	protected boolean isConnectFinish = true;

	/**
	 * The tile containers themselves; their ids are also the click targets listed in onClicked.
	 */
	@ViewInject(R.id.il_basis_1)
	View il_basis_1;
	@ViewInject(R.id.il_basis_2)
	View il_basis_2;
	@ViewInject(R.id.il_basis_3)
	View il_basis_3;
	@ViewInject(R.id.il_basis_4)
	View il_basis_4;
	@ViewInject(R.id.il_basis_5)
	View il_basis_5;
	@ViewInject(R.id.il_basis_6)
	View il_basis_6;
	@ViewInject(R.id.il_basis_7)
	View il_basis_7;
	@ViewInject(R.id.il_basis_8)
	View il_basis_8;
	@ViewInject(R.id.il_basis_9)
	View il_basis_9;

	/**
	 * Ring views whose fill is driven by setPercent: init gives them a colour and a transparent
	 * background, and initView and notiftDataChanged set the fill.
	 */
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.my_view)
	RecordView my_view1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.my_view)
	RecordView my_view2;
	@ViewInject(parentId = R.id.il_basis_3, value = R.id.my_view)
	RecordView my_view3;
	@ViewInject(parentId = R.id.il_basis_4, value = R.id.my_view)
	RecordView my_view4;
	@ViewInject(parentId = R.id.il_basis_5, value = R.id.my_view)
	RecordView my_view5;
	@ViewInject(parentId = R.id.il_basis_6, value = R.id.my_view)
	RecordView my_view6;
	@ViewInject(parentId = R.id.il_basis_7, value = R.id.my_view)
	RecordView my_view7;
	@ViewInject(parentId = R.id.il_basis_8, value = R.id.my_view)
	RecordView my_view8;
	@ViewInject(parentId = R.id.il_basis_9, value = R.id.my_view)
	RecordView my_view9;

	/**
	 * Inner background of each tile, set to a per-tile selector drawable in init.
	 */
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.my_shape_view)
	RelativeLayout my_shape_view1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.my_shape_view)
	RelativeLayout my_shape_view2;
	@ViewInject(parentId = R.id.il_basis_3, value = R.id.my_shape_view)
	RelativeLayout my_shape_view3;
	@ViewInject(parentId = R.id.il_basis_4, value = R.id.my_shape_view)
	RelativeLayout my_shape_view4;
	@ViewInject(parentId = R.id.il_basis_5, value = R.id.my_shape_view)
	RelativeLayout my_shape_view5;
	@ViewInject(parentId = R.id.il_basis_6, value = R.id.my_shape_view)
	RelativeLayout my_shape_view6;
	@ViewInject(parentId = R.id.il_basis_7, value = R.id.my_shape_view)
	RelativeLayout my_shape_view7;
	@ViewInject(parentId = R.id.il_basis_8, value = R.id.my_shape_view)
	RelativeLayout my_shape_view8;
	@ViewInject(parentId = R.id.il_basis_9, value = R.id.my_shape_view)
	RelativeLayout my_shape_view9;

	/**
	 * Small image in each listed tile, also looked up directly in finView.
	 */
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.iv_red)
	ImageView iv_red1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.iv_red)
	ImageView iv_red2;
	@ViewInject(parentId = R.id.il_basis_3, value = R.id.iv_red)
	ImageView iv_red3;
	@ViewInject(parentId = R.id.il_basis_4, value = R.id.iv_red)
	ImageView iv_red4;
	@ViewInject(parentId = R.id.il_basis_5, value = R.id.iv_red)
	ImageView iv_red5;
	@ViewInject(parentId = R.id.il_basis_8, value = R.id.iv_red)
	ImageView iv_red8;
	@ViewInject(parentId = R.id.il_basis_9, value = R.id.iv_red)
	ImageView iv_red9;

	/**
	 * Event id passed to every MobclickAgent.onEvent call in onClicked; the third argument tells
	 * which tile was tapped.
	 */
	private String eventName = "基础练习";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_basis_exercise,
				container, false);
		// Injection must come before finView, setListener and init, since init dereferences the
		// injected fields.
		ViewUtils.inject(this, rootView);
		context = getActivity();
		finView();
		// Despite its name, this call shows the initializing progress dialog, which needs the
		// context set just above.
		setListener();
		init();
		return rootView;
	}

	private void finView() {
		// The iv_red id repeats in each tile, so the lookup starts from the tile container to
		// reach that tile's own image rather than the first match in the whole layout.
		iv_red1 = (ImageView) rootView.findViewById(R.id.il_basis_1).findViewById(R.id.iv_red);
		iv_red2 = (ImageView) rootView.findViewById(R.id.il_basis_2).findViewById(R.id.iv_red);
		iv_red3 = (ImageView) rootView.findViewById(R.id.il_basis_3).findViewById(R.id.iv_red);
		iv_red4 = (ImageView) rootView.findViewById(R.id.il_basis_4).findViewById(R.id.iv_red);
		iv_red5 = (ImageView) rootView.findViewById(R.id.il_basis_5).findViewById(R.id.iv_red);
		iv_red8 = (ImageView) rootView.findViewById(R.id.il_basis_8).findViewById(R.id.iv_red);
	}

	private void init() {
		// Clears each ring's background drawable so that only the ring colour set at the end of
		// init shows.
		my_view1.setBackGroudId(R.drawable.transparent);
		my_view2.setBackGroudId(R.drawable.transparent);
		my_view3.setBackGroudId(R.drawable.transparent);
		my_view4.setBackGroudId(R.drawable.transparent);
		my_view5.setBackGroudId(R.drawable.transparent);
		my_view6.setBackGroudId(R.drawable.transparent);
		my_view7.setBackGroudId(R.drawable.transparent);
		my_view8.setBackGroudId(R.drawable.transparent);
		my_view9.setBackGroudId(R.drawable.transparent);

		//内部
		my_shape_view1.setBackgroundResource(R.drawable.selector_home_basis1);
		// Each tile's inner area gets its own selector drawable, numbered to match the tile.
		my_shape_view2.setBackgroundResource(R.drawable.selector_home_basis2);
		my_shape_view3.setBackgroundResource(R.drawable.selector_home_basis3);
		my_shape_view4.setBackgroundResource(R.drawable.selector_home_basis4);
		my_shape_view5.setBackgroundResource(R.drawable.selector_home_basis5);
		my_shape_view6.setBackgroundResource(R.drawable.selector_home_basis6);
		my_shape_view7.setBackgroundResource(R.drawable.selector_home_basis7);
		my_shape_view8.setBackgroundResource(R.drawable.selector_home_basis8);
		my_shape_view9.setBackgroundResource(R.drawable.selector_home_basis9);

		//外部图标
		iv1.setImageResource(R.drawable.home_icon_yufa);
		// For each tile, the percent text tvN and the description tv_desN share the tile's inner
		// colour.
		tv_des1.setText("语法");
		tv1.setTextColor(getResources().getColor(R.color.home_basis_inner_color1));
		tv_des1.setTextColor(getResources().getColor(R.color.home_basis_inner_color1));

		iv2.setImageResource(R.drawable.home_icon_tingxie);
		tv_des2.setText("听写");
		tv2.setTextColor(getResources().getColor(R.color.home_basis_inner_color2));
		tv_des2.setTextColor(getResources().getColor(R.color.home_basis_inner_color2));

		iv3.setImageResource(R.drawable.home_icon_yinyihubian);
		tv_des3.setText("音义互辨");
		tv3.setTextColor(getResources().getColor(R.color.home_basis_inner_color3));
		tv_des3.setTextColor(getResources().getColor(R.color.home_basis_inner_color3));

		iv4.setImageResource(R.drawable.home_icon_xihui);
		tv_des4.setText("阅读词汇");
		tv4.setTextColor(getResources().getColor(R.color.home_basis_inner_color4));
		tv_des4.setTextColor(getResources().getColor(R.color.home_basis_inner_color4));

		iv5.setImageResource(R.drawable.home_icon_jiyifuxie);
		tv_des5.setText("记忆复写");
		tv5.setTextColor(getResources().getColor(R.color.home_basis_inner_color5));
		tv_des5.setTextColor(getResources().getColor(R.color.home_basis_inner_color5));

		iv6.setImageResource(R.drawable.home_icon_gendu);
		tv_des6.setText("跟读");
		tv6.setTextColor(getResources().getColor(R.color.home_basis_inner_color6));
		// This hidden state holds only until onStart, where initView sets tv6 to GONE or VISIBLE
		// along with the other percent texts.
		tv6.setVisibility(View.INVISIBLE);
		tv_des6.setTextColor(getResources().getColor(R.color.home_basis_inner_color6));

		iv7.setImageResource(R.drawable.home_icon_fushu);
		tv_des7.setText("复述");
		tv7.setTextColor(getResources().getColor(R.color.home_basis_inner_color7));
		tv_des7.setTextColor(getResources().getColor(R.color.home_basis_inner_color7));

		iv8.setImageResource(R.drawable.home_icon_tpo_zhxz);
		tv_des8.setText("综合填空");
		tv8.setTextColor(getResources().getColor(R.color.home_basis_inner_color8));
		tv_des8.setTextColor(getResources().getColor(R.color.home_basis_inner_color8));

		iv9.setImageResource(R.drawable.home_icon_langdu);
		tv_des9.setText("朗读/背诵");
		tv9.setTextColor(getResources().getColor(R.color.home_basis_inner_color9));
		tv_des9.setTextColor(getResources().getColor(R.color.home_basis_inner_color9));

		// Outer ring colours, one per tile, matching the numbered colour resources.
		my_view1.setColor(getResources().getColor(R.color.home_basis_outer_color1));
		my_view2.setColor(getResources().getColor(R.color.home_basis_outer_color2));
		my_view3.setColor(getResources().getColor(R.color.home_basis_outer_color3));
		my_view4.setColor(getResources().getColor(R.color.home_basis_outer_color4));
		my_view5.setColor(getResources().getColor(R.color.home_basis_outer_color5));
		my_view6.setColor(getResources().getColor(R.color.home_basis_outer_color6));
		my_view7.setColor(getResources().getColor(R.color.home_basis_outer_color7));
		my_view8.setColor(getResources().getColor(R.color.home_basis_outer_color8));
		my_view9.setColor(getResources().getColor(R.color.home_basis_outer_color9));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so percentages are fetched again whenever the
		// fragment becomes visible, for example after returning from a practice screen.
		initView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initView() {
		// The constant is on the left so that a null token does not throw; a null token falls
		// through to the else branch and its request.
		if(Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())){
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv6.setVisibility(View.GONE);
			tv7.setVisibility(View.GONE);
			tv8.setVisibility(View.GONE);
			tv9.setVisibility(View.GONE);
			my_view1.setPercent(0f);
			my_view2.setPercent(0f);
			my_view3.setPercent(0f);
			my_view4.setPercent(0f);
			my_view5.setPercent(0f);
			my_view6.setPercent(0f);
			my_view7.setPercent(0f);
			my_view8.setPercent(0f);
			my_view9.setPercent(0f);
		}else{
			// The request is asynchronous, so the texts become visible now with whatever they
			// showed before and change only when the response arrives.
			getCount();
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv4.setVisibility(View.VISIBLE);
			tv5.setVisibility(View.VISIBLE);
			tv6.setVisibility(View.VISIBLE);
			tv7.setVisibility(View.VISIBLE);
			tv8.setVisibility(View.VISIBLE);
			tv9.setVisibility(View.VISIBLE);
		}
	}

	public void notiftDataChanged(int[] nums) {
		// Each value is an integer percent scaled to a 0 to 1 fraction: 45 becomes 45 * 1f / 100 =
		// 0.45f. The array must hold at least nine entries, or an index throws.
		my_view1.setPercent(nums[0] * 1f / 100);
		my_view2.setPercent(nums[1] * 1f / 100);
		my_view3.setPercent(nums[2] * 1f / 100);
		my_view4.setPercent(nums[3] * 1f / 100);
		my_view5.setPercent(nums[4] * 1f / 100);
		// The last four tiles do not read their own positions: tile 6 reads nums[8], and tiles 7,
		// 8 and 9 read nums[5], nums[6] and nums[7]. For nums = {10,20,30,40,50,60,70,80,90}, tile
		// 6 shows 90% and tile 9 shows 80%.
		my_view6.setPercent(nums[8] * 1f / 100);
		my_view7.setPercent(nums[5] * 1f / 100);
		my_view8.setPercent(nums[6] * 1f / 100);
		my_view9.setPercent(nums[7] * 1f / 100);
		// The text shows the raw integer with a percent sign, so 45 becomes "45%", using the same
		// index mapping as the rings.
		tv1.setText(nums[0] + "%");
		tv2.setText(nums[1] + "%");
		tv3.setText(nums[2] + "%");
		tv4.setText(nums[3] + "%");
		tv5.setText(nums[4] + "%");
		tv6.setText(nums[8] + "%");
		tv7.setText(nums[5] + "%");
		tv8.setText(nums[6] + "%");
		tv9.setText(nums[7] + "%");
	}

	@OnClick({ R.id.il_basis_1, R.id.il_basis_2, R.id.il_basis_3,
		R.id.il_basis_4, R.id.il_basis_5, R.id.il_basis_6, R.id.il_basis_7, R.id.il_basis_8, R.id.il_basis_9 })
	public void onClicked(View v){
		// Each case logs the tap with a per-tile label and then opens that tile's screen; an id
		// outside the nine tiles does nothing.
		switch (v.getId()) {
		case R.id.il_basis_1:
			MobclickAgent.onEvent(context, eventName, "语法");
			startActivity(new Intent(context, GrammerExcersisActivity.class));
			break;
			/** 阅读词汇 */
		case R.id.il_basis_4:
			MobclickAgent.onEvent(context, eventName, "词汇");
			startActivity(new Intent(context, VocabularyMain.class));
			break;
		case R.id.il_basis_3:
			MobclickAgent.onEvent(context, eventName, "音义互辨");
			startActivity(new Intent(context, ListenVocaMain.class));
			break;
		case R.id.il_basis_2:	
			MobclickAgent.onEvent(context, eventName, "听写");
			startActivity(new Intent(context, DictationMainActivity.class));
			break;
		case R.id.il_basis_5:
			MobclickAgent.onEvent(context, eventName, "记忆复写");
			// Tiles 5 and 8 open the same generic question list through ModuleManager and differ
			// only in the number passed.
			ModuleManager.startGenericQuestionListActivity(context,61);
			break;
			/** 跟读 */
		case R.id.il_basis_6:
			MobclickAgent.onEvent(context, eventName, "跟读");
			// Tiles 6 and 7 open the same activity; the moduleType extra, 1 here and 2 for tile 7,
			// selects what it shows.
			startActivity(new Intent(context, ReadAfterMainActivity.class)
			.putExtra("moduleType", 1));
			break;
		case R.id.il_basis_7:	
			MobclickAgent.onEvent(context, eventName, "复述");
			startActivity(new Intent(context, ReadAfterMainActivity.class)
			.putExtra("moduleType", 2));
			break;
		case R.id.il_basis_8:
			MobclickAgent.onEvent(context, eventName, "综合填空");
			ModuleManager.startGenericQuestionListActivity(context,64);
			break;
		case R.id.il_basis_9:
			MobclickAgent.onEvent(context, eventName, "朗读");
			startActivity(new Intent(getActivity(), SpeakRecitationListActivity.class));
			break;
		}
	
	}

	/**
	 * 创建并显示初始化题目的进度框
	 */
	private void setListener() {
		// The dialog is kept in pd, while MyDialog is used here only to display it with the
		// message.
		pd = new ProgressDialog(context);
		MyDialog dialog = new MyDialog(context);
		dialog.showPd("正在初始化题目，请稍后", pd);

	}

	private void findView(View rootView) {
	}

	/**
	 * 获取各个模块练习的数量
	 */
	private void getCount() {
		// 结果按 notiftDataChanged 的顺序给出九个模块的完成百分比
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constant.BASE_EXERCISE, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// optJSONArray returns null when the key is missing or is not an array,
						// and the check below handles that case.
						JSONArray result = response.optJSONArray("result");
						// isAdded skips the update once the fragment has left its activity, since
						// the response can arrive after that; a short array is ignored rather than
						// indexed past its end.
						if (result != null && result.length() >= 9 && isAdded()) {
							int[] nums = new int[9];
							for (int i = 0; i < nums.length; i++) {
								// optInt yields 0 for a missing or non-numeric entry, so a bad
								// entry shows as 0%.
								nums[i] = result.optInt(i);
							}
							notiftDataChanged(nums);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a log line is written, and the rings and texts keep
						// their previous values.
						Logger.e(TAG, "getCount: " + error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				// Every request carries the current login token and a fromType header; the token
				// is read when Volley builds the headers, not when the request object is created.
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", GloableParameters.userInfo.getToken());
				map.put("fromType", "android");
				return map;
			}
		};
		// The request goes to the application-wide queue; Volley delivers both listeners on the
		// main thread, so they may touch views directly.
		GlobalApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Marks the start of a page view named after the hosting activity class; onPause ends it under
	 * the same name, so the two calls stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 使用统计
		MobclickAgent.onPageStart(getActivity().getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 使用时长
		MobclickAgent.onPageEnd(getActivity().getClass().getName());
	}

}
