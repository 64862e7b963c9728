/*
 * Shows the questions for one day of a user plan and routes each tapped row to an answering or
 * result screen. processExtraData reads userPlanId, dateSeq and title_type from an intent and
 * picks the list adapter: types 9 and 8 create shared static adapters in GloableParameters, while
 * 6 and 7 create the local PiGaiBfAdapter. netService later fills whichever adapter that was, so
 * processExtraData has to run before any response arrives. The three show methods switch between
 * the loading panel, the retry panel and the list. onItemClick builds SpeakingQuestions and
 * PiGaiData from the row and from the last successful response kept in bfBean.
 */
package com.alnoria.toefl.baofen.pigai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiBfBean;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzpgActivity;
import com.alnoria.toefl.view.adapters.ZhkypgAdapter;
import com.alnoria.toefl.view.adapters.ZhpgAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PigaiBaofenListAcitivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.xm_pg_lv)
	PullListView xm_pg_lv;

	@ViewInject(R.id.tv_second_title)
	TextView tv_second_title;

	@ViewInject(R.id.vocabulary_shu)
	ImageView vocabulary_shu;

	@ViewInject(R.id.vocabulary_tv_title)
	TextView vocabulary_tv_title;

	@ViewInject(R.id.no_wifi_warning)
	View no_wifi_warning;
	@ViewInject(value = R.id.rl_pb, parentId = R.id.no_wifi_warning)
	RelativeLayout rl_pb;
	@ViewInject(value = R.id.have_no_wifi, parentId = R.id.no_wifi_warning)
	LinearLayout have_no_wifi;

	@ViewInject(R.id.tv_history)
	TextView tv_history;

	/**
	 * Only assigned for title_type 6 or 7; it stays null for every other type.
	 */
	PiGaiBfAdapter piGaiBfAdapter;

	/**
	 * Both default to -1 when the extra is missing, and that value is sent to the service
	 * unchanged.
	 */
	private int planId;
	private int dateSeq;

	// ====定义intent
	private Intent intent;
	/**
	 * Selects the adapter, the history screen title and the click routing; a value other than 6 to
	 * 9 leaves the list with no adapter.
	 */
	private int title_type;

	/**
	 * Starts as an empty bean and is replaced only by a response whose status is 0, so onItemClick
	 * reads the result of the last good load.
	 */
	PigaiBfBean bfBean = new PigaiBfBean();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.layout_pigai_baofen);
		// Injection must follow setContentView so the @ViewInject ids resolve against the inflated
		// layout.
		ViewUtils.inject(this);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {
		xm_pg_lv.setOnItemClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// If the new intent has no userPlanId, the extras are read again from getIntent(), which
		// this method does not update; either way processExtraData rebuilds the adapter before the
		// reload.
		planId = intent.getIntExtra("userPlanId", -1);
		if (-1 == planId) {
			processExtraData(getIntent());
		} else {
			processExtraData(intent);
		}
		netService(planId, dateSeq);
	}

	@Override
	protected void onDestroy() {
		// With header or footer views attached, the ListView returns a HeaderViewListAdapter, so
		// it is unwrapped before the identity checks.
		ListAdapter shown = xm_pg_lv.getAdapter();
		if (shown instanceof HeaderViewListAdapter) {
			shown = ((HeaderViewListAdapter) shown).getWrappedAdapter();
		}
		// The static field is cleared only when it still holds this screen's adapter, so an
		// adapter installed later by another instance is left in place.
		if (shown != null && shown == GloableParameters.adapter_Zhpg) {
			GloableParameters.adapter_Zhpg = null;
		}
		if (shown != null && shown == GloableParameters.adapter_Zhkypg) {
			GloableParameters.adapter_Zhkypg = null;
		}
		super.onDestroy();
	}

	private void processExtraData(Intent intent) {
		planId = intent.getIntExtra("userPlanId", -1);
		dateSeq = intent.getIntExtra("dateSeq", -1);
		title_type = intent.getIntExtra("title_type", -1);
		// Pull-to-refresh and load-more are off; the whole day is fetched in one request.
		xm_pg_lv.setPullRefreshEnable(false);
		xm_pg_lv.setPullLoadEnable(false);
		// 实例化对应的数据
		if (title_type == 9) {
			// 综合写作
			GloableParameters.adapter_Zhpg = new ZhpgAdapter(this);
			// Overwrites any earlier static instance; netService fills it and onDestroy compares
			// against it.
			GloableParameters.adapter_Zhpg.setIsBf(true);
			xm_pg_lv.setAdapter(GloableParameters.adapter_Zhpg);
		} else if (title_type == 8) {
			// 综合口语
			GloableParameters.adapter_Zhkypg = new ZhkypgAdapter(this);
			GloableParameters.adapter_Zhkypg.setIsBf(true);
			xm_pg_lv.setAdapter(GloableParameters.adapter_Zhkypg);
		} else if (title_type == 6 || title_type == 7) {
			// 口语 写作
			piGaiBfAdapter = new PiGaiBfAdapter(this);
			xm_pg_lv.setAdapter(piGaiBfAdapter);
		}
	}

	@Override
	protected void init() {
		// Kept in the field until onItemClick reuses it for the screen it opens.
		intent = getIntent();
		processExtraData(getIntent());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so coming back from a screen opened by
		// onItemClick fetches fresh row statuses.
		netService(planId, dateSeq);
	}

	private void netService(int userPlanId, int dateSeq) {
		// The progress panel stays up until the callback switches to the list or to the retry
		// panel.
		showPbView();
		String token = GloableParameters.userInfo.getToken();
		ServiceApi.getInstance().getServiceContract(PigaiService.class)
				.getCurrentDatePlanPG(token, userPlanId, dateSeq,
					new Callback<PigaiBfBean>() {

							@Override
							public void success(PigaiBfBean pigaiBfBean,
									Response arg1) {
								// onDestroy may have cleared the static adapters already.
								if (isFinishing()) {
									// Stops before touching the views or the static adapters once
									// the screen is finishing.
									return;
								}
								// A status other than 0 shows the server message and the retry
								// panel.
								if (pigaiBfBean.getStatus() == 0) {
									bfBean = pigaiBfBean;
									tv_second_title.setText(pigaiBfBean.getResult()
											.getModuleName());
									// For example, plan name "Plan A" with dateSeq 3 gives "Plan A
									// Day3", with no space before the number.
									vocabulary_tv_title.setText(pigaiBfBean
											.getResult().getPlanName()
											+ " Day"
											+ pigaiBfBean.getResult().getDateSeq());
									if (pigaiBfBean.getResult().getDetailList() != null
											&& pigaiBfBean.getResult().getDetailList()
													.size() > 0) {
										// The response goes to the same adapter processExtraData
										// picked for this title_type.
										if (title_type == 9) {
											// 综合写作
											GloableParameters.adapter_Zhpg
													.setDataBf(pigaiBfBean.getResult());
										} else if (title_type == 8) {
											// 综合口语
											GloableParameters.adapter_Zhkypg
													.setDataBf(pigaiBfBean.getResult());
										} else if (title_type == 6
												|| title_type == 7) {
											// 口语 写作
											piGaiBfAdapter
													.setData(pigaiBfBean.getResult());
										} else if (title_type == 9) {

										}
									} else {
										// An empty or missing detail list only shows the message;
										// the adapter keeps whatever it held before, and the
										// success view still appears.
										ToastUtil.show(
												getApplicationContext(),
												pigaiBfBean.getMessage());
									}
									showSuccessView();
								} else {
									ToastUtil.show(getApplicationContext(),
											pigaiBfBean.getMessage());
									showErrorView();
								}
							}

							@Override
							public void failure(RetrofitError arg0) {
								// Any network or parsing failure shows the retry panel; tapping
								// have_no_wifi calls netService again.
								showErrorView();
							}
						});
	}

	@OnClick({ R.id.vocabulary_shu, R.id.tv_history, R.id.have_no_wifi })
	public void onClickeds(View v) {
		switch (v.getId()) {
		case R.id.vocabulary_shu:
			finish();
			break;
		case R.id.tv_history:
			// Types 6 and 8 open the speaking detail title and 7 and 9 the writing one; any other
			// type does nothing.
			switch (title_type) {
			case 6:
			case 8:
				// 口语、综合口语
				ModuleManager.startSaveScorePlanDetailActivity(this, planId,
						dateSeq, "口语高分计划详情");
				break;
			case 7:
			case 9:
				// 写作、综合写作
				ModuleManager.startSaveScorePlanDetailActivity(this, planId,
						dateSeq, "写作高分计划详情");
				break;
			}
			break;
		case R.id.have_no_wifi:
			// Retries with the planId and dateSeq from the last processed intent.
			netService(planId, dateSeq);
			break;

		default:
			break;
		}
	}

	/**
	 * The warning container doubles as the loading panel: spinner shown, retry layout hidden.
	 */
	private void showPbView() {
		no_wifi_warning.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.GONE);
		tv_history.setVisibility(View.GONE);
	}

	private void showSuccessView() {
		no_wifi_warning.setVisibility(View.GONE);
		rl_pb.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.VISIBLE);
		tv_history.setVisibility(View.VISIBLE);
	}

	/**
	 * Same container as the loading panel, now with the retry layout in place of the spinner.
	 */
	private void showErrorView() {
		no_wifi_warning.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.VISIBLE);
		xm_pg_lv.setVisibility(View.GONE);
		tv_history.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (bfBean != null) {
			// The position goes through the ListView, so any header offset is handled there; each
			// row must be a DetailListEntity for the cast to hold.
			PigaiBfBean.ResultEntity.DetailListEntity myData = (PigaiBfBean.ResultEntity.DetailListEntity) xm_pg_lv
					.getItemAtPosition(position);
			SpeakingQuestions speakingQuestions = new SpeakingQuestions();
			speakingQuestions.setCategory(myData.getCategory());
			speakingQuestions.setTitle(myData.getQuestionName());
			speakingQuestions.setContent(myData.getContent());
			speakingQuestions.setId(myData.getQuestionId() + "");
			speakingQuestions.setSequence_number(myData.getQuestionSeq() + "");
			// answer_id carries the user plan id and answer_type the day sequence, both taken from
			// the last response rather than from the intent extras.
			speakingQuestions.setAnswer_id(bfBean.getResult().getUserPlanId()
					+ "");
			speakingQuestions.setAnswer_type(bfBean.getResult().getDateSeq());
			speakingQuestions.setAudioUrl(myData.getAudioUrl());
			speakingQuestions.setMaterial(myData.getMaterial());

			PiGaiData piGaiData = new PiGaiData();
			piGaiData.setId(myData.getQuestionId() + "");
			piGaiData.setTitle(myData.getQuestionName());
			piGaiData.setContent(myData.getContent());
			piGaiData.setAnswer_id(bfBean.getResult().getUserPlanId() + "");
			piGaiData.setAnswer_type(bfBean.getResult().getDateSeq());
			piGaiData.setAudio_url(myData.getAudioUrl());
			piGaiData.setSequence_number(myData.getQuestionSeq() + "");
			// Status -1 opens an answering screen; every other status is treated as already
			// corrected and opens a result screen.
			if (myData.getStatus()==-1) {
				//未完成状态
				if (title_type == 7) {
					intent = new Intent(this, Composition.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("PIGAIDATA", piGaiData);
					intent.putExtra("userPlanId", bfBean.getResult()
							.getUserPlanId());
					intent.putExtras(bundle);
					intent.putExtra("NUMBER", myData.getQuestionSeq() + "");
					intent.putExtra("isbf", true);
					startActivity(intent);
				} else if (title_type == 9) {
					// Type 9 opens only when preference store 4 holds the value 3 under "xzpg"
					// plus the question id plus "state"; otherwise the tap does nothing.
					if (ToolsPreferences.isContainKey(4,
							"xzpg" + myData.getQuestionId() + "state")
							&& ToolsPreferences.getPreferences(
									4, "xzpg"
											+ myData.getQuestionId() + "state",
									0) == 3) {
						intent = new Intent(this, ZhxzpgActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("PIGAIDATA", piGaiData);
						intent.putExtras(bundle);
						intent.putExtra("isbf", true);
						intent.putExtra("userPlanId",
								bfBean.getResult().getUserPlanId());
						startActivity(intent);
					}
				} else {
					intent = new Intent(this, DoingHomeWork.class);
					Bundle bundle = new Bundle();
					// A non-empty material marks the question as type "1" for the answering
					// screen.
					if (!TextUtils.isEmpty(myData.getMaterial())) {
						speakingQuestions.setType("1");
					}
					bundle.putSerializable("parseSpeakingQuestions",
							speakingQuestions);
					intent.putExtras(bundle);
					intent.putExtra("TITLE_TYPE", title_type);
					// Type 8 starts only when preference store 3 holds 3 under Constant.ZHKYPG
					// plus the id plus "state"; type 6 always starts, and other types build the
					// intent without starting it.
					if (title_type == 8) {
						if (ToolsPreferences.isContainKey(
								3,
								Constant.ZHKYPG + myData.getQuestionId()
										+ "state")
								&& ToolsPreferences.getPreferences(
										3, Constant.ZHKYPG
												+ myData.getQuestionId()
												+ "state", 0) == 3) {
							startActivity(intent);
						}
					} else if (title_type == 6) {
						startActivity(intent);
					}
				}
			} else {
				// 已经批改完毕
				if (title_type == 7) {
					// 写作
					intent = new Intent(this, CompositionInfosBfActivity.class);
					// The result screen gets the same question data plus dateSeq, moduleType and
					// questionId so it can load the stored correction.
					Bundle bundle = new Bundle();
					bundle.putSerializable("PIGAIDATA", piGaiData);
					intent.putExtras(bundle);
					intent.putExtra("NUMBER", myData.getQuestionSeq() + "");
					intent.putExtra("TITLE_TYPE", title_type);
					intent.putExtra("dateSeq", bfBean.getResult().getDateSeq());
					intent.putExtra("userPlanId",
							bfBean.getResult().getUserPlanId());
					intent.putExtra("moduleType", bfBean.getResult()
							.getModuleType());
					intent.putExtra("questionId", myData.getQuestionId());
					startActivity(intent);
				} else if (title_type == 9) {
					// 综合写作
					if (ToolsPreferences.isContainKey(
							4,
							Constant.ZHXZPG + myData.getQuestionId() + "state")
							&& ToolsPreferences.getPreferences(
									4,
									Constant.ZHXZPG + myData.getQuestionId()
											+ "state", 0) == 3) {
						intent = new Intent(this,
								CompositionInfosBfActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("PIGAIDATA", piGaiData);
						intent.putExtras(bundle);
						intent.putExtra("NUMBER", myData.getQuestionSeq() + "");
						intent.putExtra("TITLE_TYPE", title_type);
						// The only extra that separates type 9 from type 7 on the shared result
						// screen.
						intent.putExtra("ZHXZ", "ZHXZ");
						intent.putExtra("dateSeq", bfBean.getResult()
								.getDateSeq());
						intent.putExtra("userPlanId",
								bfBean.getResult().getUserPlanId());
						intent.putExtra("moduleType", bfBean.getResult()
								.getModuleType());
						intent.putExtra("questionId", myData.getQuestionId());
						startActivity(intent);
					}
				} else {
					// 口语
					if (!TextUtils.isEmpty(myData.getMaterial())) {
						// Same material rule as the unfinished branch, applied before the bundle
						// is built.
						speakingQuestions.setType("1");
					}
					intent = new Intent(this, CorrectedSpeakInfosBfActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("parseSpeakingQuestions",
							speakingQuestions);
					intent.putExtras(bundle);
					intent.putExtra("TITLE_TYPE", title_type);
					intent.putExtra("dateSeq", bfBean.getResult().getDateSeq());
					intent.putExtra("userPlanId",
							bfBean.getResult().getUserPlanId());
					intent.putExtra("moduleType", bfBean.getResult()
							.getModuleType());
					intent.putExtra("questionId", myData.getQuestionId());
					// Passed as false because the screen is opened from a plan day, not for a
					// single question.
					intent.putExtra("isAlone", false);
					// The same gate as in the unfinished branch: type 8 needs stored state 3, type
					// 6 always opens.
					if (title_type == 8) {
						if (ToolsPreferences.isContainKey(
								3,
								Constant.ZHKYPG + myData.getQuestionId()
										+ "state")
								&& ToolsPreferences.getPreferences(
										3, Constant.ZHKYPG
												+ myData.getQuestionId()
												+ "state", 0) == 3) {
							startActivity(intent);
						}
					} else if (title_type == 6) {
						startActivity(intent);
					}
				}
			}
		}
	}

}
