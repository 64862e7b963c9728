/*
 * Abstract base for the grammar exercise pages. onCreateView inflates the shared layout and caches
 * its child views in a ViewHolder. It then calls the subclass hooks setListener, initData and
 * initView, in that order. Subclasses put the view from createLoadedView into ll_container and
 * answer the check and reset buttons through pressKey and reset.
 */
package com.alnoria.toefl.onlinetest.read.grammar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;

public abstract class GrammarCpBaseFragment extends Fragment {
	/**
	 * Argument keys that subclasses read: the question XML text, the zero-based page index and the
	 * page total.
	 */
	public static String CONTENT = "content";
	public static String FMNUM = "fmNum";
	public static String FMCOUNT = "fmCount";
	protected ViewHolder mHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_grammar_cp, null);
		// findView must run first because every hook reads mHolder, and initData must run before
		// initView because initView shows the data that initData parsed.
		findView(mView);
		setListener();
		initData();
		initView();
		return mView;
	}

	private void findView(View mView) {
		mHolder = new ViewHolder(mView);
	}

	protected abstract void setListener();

	protected abstract void initData();

	protected abstract void initView();

	protected abstract View createLoadedView();

	protected abstract void pressKey();

	protected abstract void reset();

	protected class ViewHolder {
		LinearLayout ll_container;
		TextView num;
		ImageView clickanswer;
		TextView grammar_stem;
		ImageView reset;

		public ViewHolder(View mView) {
			ll_container = (LinearLayout) mView
					.findViewById(R.id.ll_container);
			num = (TextView) mView.findViewById(R.id.num);
			clickanswer = (ImageView) mView.findViewById(R.id.clickanswer);
			grammar_stem = (TextView) mView.findViewById(R.id.grammar_stem);
			reset = (ImageView) mView.findViewById(R.id.grammar_reset);
		}
	}
}
