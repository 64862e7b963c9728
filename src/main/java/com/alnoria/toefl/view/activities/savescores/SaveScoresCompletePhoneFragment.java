/*
 * Collects a user's name and phone, can send an SMS code to that phone, and saves the details
 * before moving on to order confirmation. When the fragment is created, fillData fetches the
 * stored profile, switches between the busy, retry and data views, and prefills both fields. The
 * code button validates the phone, posts the send request and starts a 60-second countdown. The
 * countdown runs as updateTimesThread and updateTimesHandler pass a message back and forth. The
 * next button validates both fields and posts them; on success it copies them into the activity's
 * userInfo, stops the countdown and switches to order confirmation.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ProductTypeId;
import com.alnoria.toefl.entity.SimpleResult;
import com.alnoria.toefl.entity.UserInfoJava;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SaveScoresCompletePhoneFragment extends SaveScoresFragment implements
		View.OnClickListener {
	private View next;
	private View clearIcon;
	private View paymsg;
	private EditText checkCodeInput;
	private EditText phoneNum, userName;
	/**
	 * Cached in initView; loadUserInfo and bindData read and write its userInfo through this
	 * reference.
	 */
	private SaveScoresActivity scoresActivity;
	private TextView checkCode;
	public static SaveScoresCompletePhoneFragment newInstance() {
		SaveScoresCompletePhoneFragment result = new SaveScoresCompletePhoneFragment();
		return result;
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View inflate = inflater.inflate(R.layout.fm_savescores_completephone,
				container, false);
		next = inflate.findViewById(R.id.next);
		clearIcon = inflate.findViewById(R.id.clearIcon);
		paymsg = inflate.findViewById(R.id.paymsg);
		checkCode = (TextView)inflate.findViewById(R.id.checkCode);
		phoneNum = (EditText) inflate.findViewById(R.id.phoneNum);
		userName = (EditText) inflate.findViewById(R.id.userName);
		checkCodeInput = (EditText)inflate.findViewById(R.id.checkCodeInput);

		scoresActivity = (SaveScoresActivity) getActivity();
		// The check reads the static product type set by the step that posted this fragment, so
		// that value must be set before this fragment is created.
		if (OrderManager.getInstance(getActivity())
				.getOrderHandler(SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID)
				.acceptProductTypeId(1)) {
			// 隐藏评分话费提醒 else 展示评分话费提醒
			paymsg.setVisibility(View.GONE);
		} else {
			paymsg.setVisibility(View.VISIBLE);
		}
		return inflate;
	}

	@Override
	public void initViewListener() {
		next.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
		checkCode.setOnClickListener(this);

		phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is visible only while the phone field has text.
				if (TextUtils.isEmpty(s)) {
				    clearIcon.setVisibility(View.INVISIBLE);
				} else {
					clearIcon.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// During a countdown the code view has no listener, so the checkCode case is reached only
		// when no countdown is running.
		switch (v.getId()) {
		case R.id.next:
			MobclickAgent.onEvent(getActivity(), ProductTypeId.getProductTypeName(SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID), "个人信息");
			addUserInfo();
			break;
		case R.id.clearIcon: 
			phoneNum.setText("");
			break;
		case R.id.checkCode:
			getCheckCode();
			break;
		default:
			break;
		}
	}

	private void getCheckCode(){
		if(TextUtils.isEmpty(phoneNum.getText())){
			ToastUtil.show(getActivity(),"请填写手机号");
		} else if(phoneNum.getText().toString().length()==11&&checkIsMobile(phoneNum.getText().toString())){
			checkCode.setClickable(false);
			// Removing the listener blocks repeat sends until the handler restores it at the zero
			// tick.
			checkCode.setOnClickListener(null);
			checkCode.setTextColor(Color.GRAY);
			checkCode.setBackgroundResource(R.drawable.checkcode_icon);
			// The countdown starts before the request is queued, so it runs whether the request
			// later succeeds or fails.
			updateTimesHandler.post(updateTimesThread);
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", GloableParameters.userInfo.getToken());
			params.put("phone", phoneNum.getText().toString());
			NormalPostRequest request = new NormalPostRequest(Constant.sendMessage_url, params, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Gson gson = new Gson();
					SimpleResult fromJson = gson.fromJson(response.toString(),
							SimpleResult.class);
					// Status 1 is treated as a failure and its message is shown; any other status
					// shows nothing here.
					if (fromJson.status == 1) {
						ToastUtil.show(getActivity(), fromJson.message);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(getActivity(), "网络请求失败,请稍后重试");
				}
			});
			requestQueue.add(request);
		}else{
			ToastUtil.show(getActivity(),"请填写正确的手机号");
		}
	}
	/**
	 * Receives each countdown tick and shows the remaining seconds. It then schedules the next
	 * tick, restores the button at zero, or stops when the activity is finishing.
	 */
	Handler updateTimesHandler = new Handler() {
		public void handleMessage(Message msg) {
			checkCode.setText(msg.arg1 + "s");
			// When the activity is finishing, no further tick is posted, so the chain ends without
			// restoring the button.
			if (getActivity() != null && getActivity().isFinishing()) {
				updateTimesHandler.removeCallbacks(updateTimesThread);
			} else if (msg.arg1 == 0) {
				updateTimesHandler.removeCallbacks(updateTimesThread);
				checkCode.setText("获取验证码");
				checkCode.setTextColor(0xFF00B551);
				checkCode.setBackgroundResource(R.drawable.checkcode_green);
				checkCode.setOnClickListener(SaveScoresCompletePhoneFragment.this);
			} else {
				updateTimesHandler.post(updateTimesThread);
			}
		};
	};
	/**
	 * Each run sends the current count to the handler one second later and then decrements it.
	 * Starting from 60, the button reads 60s down to 1s, and at the 0 tick the handler restores
	 * it.
	 */
	Runnable updateTimesThread = new Runnable() {

		// Kept across countdowns: it is reset to 60 once the 0 tick has been sent, so the next
		// countdown starts from 60 again.
		private int levelsecode = 60;

		@Override
		public void run() {
			Message msg = updateTimesHandler.obtainMessage();
			msg.arg1 = levelsecode--;
			if (levelsecode != 60) {
				try {
					updateTimesHandler.sendMessageDelayed(msg, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// After the 0 tick is sent, the decrement leaves -1, which triggers this reset.
			if (levelsecode == -1) {
				levelsecode = 60;
			}
		}
	};
	private void addUserInfo() {
		if (TextUtils.isEmpty(userName.getText())) {
			ToastUtil.show(getActivity(),  "请输入用户姓名" );
			return;
		} else {
			String nameTxt = userName.getText().toString();
			// Names must be 2 to 12 characters and pass checkIsName; for example Li Ming, at 7
			// letters and spaces, passes the English pattern.
			if ((nameTxt.length() < 2) || (nameTxt.length() > 12) || !checkIsName(nameTxt)) {
				ToastUtil.show(getActivity(), "姓名输入有误，请重新输入");
				return;
			}
		}
		if (TextUtils.isEmpty(phoneNum.getText())) {
			ToastUtil.show(getActivity(),  "请输入手机号" );
			return;
		} else if (phoneNum.getText().toString().length()!=11||!checkIsMobile(phoneNum.getText().toString())) {
			ToastUtil.show(getActivity(),"请输入正确的手机号");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GloableParameters.userInfo.getToken());
		params.put("phone", phoneNum.getText().toString());
		params.put("userName", userName.getText().toString());
		NormalPostRequest request = new NormalPostRequest(Constant.addUserInfo_url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				SimpleResult fromJson = gson.fromJson(response.toString(),
						SimpleResult.class);
				// As with the code request, status 1 means failure; any other status counts as
				// saved.
				if (fromJson.status == 1) {
					ToastUtil.show(getActivity(), fromJson.message);
				} else {
					// Removes all pending countdown ticks and runnables so the countdown stops
					// before this step is left.
					updateTimesHandler.removeCallbacksAndMessages(null);
					//展示订单确认页
					SaveScoresActivity scoresActivity = (SaveScoresActivity)getActivity();
					// The values are read from the fields when the response arrives, not when the
					// request was sent.
					scoresActivity.userInfo.name = userName.getText().toString();
					scoresActivity.userInfo.phone = phoneNum.getText().toString();
					switchToOrderConfirmationFragment(SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(getActivity(), "网络请求失败,请稍后重试");
			}
		});
		requestQueue.add(request);
	}
	private boolean checkIsMobile(String mobile) {
		// Accepts 11 digits whose first three fall in the listed prefixes; for example 13812345678
		// matches 13[0-9] followed by eight digits.
		String mobileRegex = "^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$";
		Pattern p = Pattern.compile(mobileRegex);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	private boolean checkIsName(String name) {
		// 验证中文姓名
		String chineseRegex = "[\\u4E00-\\u9FA5]{2,5}(?:·[\\u4E00-\\u9FA5]{2,5})*";
		// 验证英文姓名
		String englishRegex = "^[a-zA-Z ]{1,20}$";
		Pattern pattern1 = Pattern.compile(chineseRegex);
		Pattern pattern2 = Pattern.compile(englishRegex);
		Matcher chinesMatcher = pattern1.matcher(name);
		Matcher englishMatcher = pattern2.matcher(name);
		if (chinesMatcher.matches() || englishMatcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	private void loadUserInfo() {
		switchToBusyView();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GloableParameters.userInfo.getToken());
		NormalPostRequest request = new NormalPostRequest(Constant.userInfo_url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				UserInfoJava fromJson = gson.fromJson(response.toString(), UserInfoJava.class);
				if (fromJson.status == 1) {//接口异常
					ToastUtil.show(getActivity(), "网络请求失败,请稍后重试");
					switchToRetryView();
				} else {//接口调用成功
					switchToDataView();
					// The profile is stored and bound only when both a result and the activity
					// reference exist; otherwise the data view shows with the fields untouched.
					if(fromJson.result != null&&scoresActivity!=null){
						scoresActivity.userInfo=fromJson.result;
						bindData();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				switchToRetryView();
				ToastUtil.show(getActivity(), "网络请求失败,请稍后重试");
			}
		});
		requestQueue.add(request);
	}

	@Override
	public void fillData() {
	  loadUserInfo();
	}

	private void bindData(){
		// Copies the stored phone and name into the inputs so the user can check or edit them
		// before pressing next.
		if(scoresActivity!=null&&scoresActivity.userInfo!=null){
			phoneNum.setText(scoresActivity.userInfo.phone);
			userName.setText(scoresActivity.userInfo.name);

		}
	}
	@Override
	public String getTitle() {
		return "补充个人信息";
	}

}
