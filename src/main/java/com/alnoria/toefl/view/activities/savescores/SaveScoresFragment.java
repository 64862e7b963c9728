/*
 * Base for the save-scores step fragments: onCreateView fixes the setup order, and the helpers let
 * a step move the flow on or report loading state by posting to the default EventBus. A step is
 * switched by storing the chosen product type in the static
 * SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID and then posting a new fragment instance. This
 * way the next step can read the type as soon as it is built.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

public abstract class SaveScoresFragment extends Fragment {

	protected View root;
	
	public static final String TITLE = "TITLE";

	protected RequestQueue requestQueue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/* 初始化 */
		requestQueue = GlobalApplication.getInstance().getRequestQueue();

		// requestQueue is set first so fillData can send requests. initView must run before
		// initViewListener and fillData because both use the views it finds.
		root = initView(inflater, container);
		
		initViewListener();

		fillData();

		return root;
	}
	
	public abstract View initView(LayoutInflater inflater, ViewGroup container);
	
	public abstract void initViewListener();

	public abstract void fillData();
	
	public abstract String getTitle();
	
	public void removeFromBackStack() {
		// Acts only while attached, asking the activity to step back through backFragment.
		if (isAdded()) {
			SaveScoresActivity activity = (SaveScoresActivity)getActivity();
			if (activity != null) {
				activity.backFragment(null);
			}
		}
	}
	
	public SaveScoresActivity getAttachedActivity() {
		return getActivity() == null ? null : (SaveScoresActivity) getActivity();
	}
	
	public void switchToOrderConfirmationFragment(int productTypeId) {
		// Set before posting so the fragment created for the next step sees the new type.
		SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID = productTypeId;
		EventBus.getDefault().post(new SaveScoresOrderConfirmationFragment());
	}
	
	public void switchToContactDetailFragment(int productTypeId) {
		SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID = productTypeId;
		EventBus.getDefault().post(SaveScoresCompletePhoneFragment.newInstance());
	}

	/**
	 * 当自己从回退栈中弹出时
	 */
	public void onPoppedFromBackStack() {
	}
	
	public boolean onBackButtonPressed() {
		return true;
	}
	
	public void switchToBusyView() {
		// Posts LinkStatus values rather than changing views here; Loading, Wrong and Normal match
		// the busy, retry and data views.
		EventBus.getDefault().post(SaveScoresActivity.LinkStatus.Loading);
	}
	
	public void switchToRetryView() {
		EventBus.getDefault().post(SaveScoresActivity.LinkStatus.Wrong);
	}
	
	public void switchToDataView() {
		EventBus.getDefault().post(SaveScoresActivity.LinkStatus.Normal);
	}

	public void setActionBarTitle(String title) {
		SaveScoresActivity activity = getAttachedActivity();
		if (activity != null) {
			activity.setActionBarTitle(title);
		}
	}
	
	/**
	 * 检测当前登录状态
	 */
	protected boolean signIn(int requestCode) {
		// True when the token still equals DEFAULT_TOKEN. In that case login is started for a
		// result and the method returns false; otherwise it returns true.
		boolean signIn = GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN);
		if (signIn) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("arg_login_success_message", "登录成功");
			getActivity().startActivityForResult(intent, requestCode);
			return false;
		}
		return true;
	}
	
	public interface FragmentChangeListener {
		public void onChangeListener(SaveScoresFragment fragment);
	}

}
