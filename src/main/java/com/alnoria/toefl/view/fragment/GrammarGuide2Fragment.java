/*
 * Second and last page of the grammar guide. Tapping the iknow view marks the grammar guide as
 * seen in the shared GloableParameters state, sets result code 19999 on the host activity and
 * closes it. A caller that started the activity for a result receives that code.
 */
package com.alnoria.toefl.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.global.GloableParameters;

public class GrammarGuide2Fragment extends Fragment implements
		View.OnClickListener {

	private View view;
	private View iknow;
	private RelativeLayout grammar_guide2;
	private Animation animation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.grammer_guide2, null);
		init();
		findView();
		setListener();
		return view;
	}

	private void init() {
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_back_in);
	}

	private void setListener() {
		iknow.setOnClickListener(this);
	}

	private void findView() {
		iknow = view.findViewById(R.id.iknow);
		grammar_guide2 = (RelativeLayout) view
				.findViewById(R.id.grammar_guide2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iknow:
			GloableParameters.grammerGuide.setIsFirstGrammer(false);
			// setResult must come before finish for the code to reach the caller.
			getActivity().setResult(19999);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
