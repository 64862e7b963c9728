/*
 * Base for the fragments hosted by ChooseOnlineOrNotActivity. onCreateView adds the fragment to
 * the host's list and runs the subclass hooks in a fixed order: loadContentView, findView,
 * setListener, initData, initView. loadContentView must therefore build the root view that the
 * later hooks read. On resume, the title of the visible fragment is pushed to the host, and
 * onDestroyView takes the fragment out of the list. Any other host activity makes the casts fail.
 */
package com.alnoria.toefl.view.activities.choose;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoria.toefl.R;

import java.util.List;

public abstract class ChooseBaseFragment extends Fragment{
	protected Context mContext;
	protected int paddingpx;
	public abstract ViewGroup loadContentView();
	public abstract void initData();
	public abstract void findView();
	public abstract void setListener();
	public abstract void initView();
	public abstract String setTitle();
	public void add(){
		((ChooseOnlineOrNotActivity)getActivity()).list.add(this);
	}
	public void remove(){
		((ChooseOnlineOrNotActivity)getActivity()).list.remove(this);
	}
	
	/**
	 * Every resumed, non-hidden fragment in the list sets the title in turn, so if several
	 * qualify, the last one in list order wins.
	 */
	private void notifyActivity(){
		List<ChooseBaseFragment> list = ((ChooseOnlineOrNotActivity) getActivity()).list;
		for(ChooseBaseFragment fragment : list){
			if(fragment.isResumed()&&!fragment.isHidden()){
				((ChooseOnlineOrNotActivity)getActivity()).setActivityTitle(fragment.setTitle());
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The dp10 dimension is converted to pixels and truncated to int; subclasses use it as row
		// padding.
		paddingpx = (int)mContext.getResources().getDimension(R.dimen.dp10);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		add();
		ViewGroup vg = loadContentView();
		findView();		
		setListener();
		initData();
		initView();
		return vg;
	}
	@Override
	public void onResume() {
		super.onResume();
		notifyActivity();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		remove();
	}
}
