/*
 * First page of the grammar guide. Tapping the iknow view plays the back-out animation on the
 * guide layout and puts the second guide page in grammar_fm_container. onCreateView loads the
 * animation, finds the views and then sets the listener, in that order, because the listener needs
 * the found view.
 */
package com.alnoria.toefl.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;

public class GrammarGuide1Fragment extends Fragment implements
		View.OnClickListener {

	private View view;
	private View iknow;
	private RelativeLayout grammar_guide1;
	private Animation animation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes are not resolved against the
		// container.
		view = inflater.inflate(R.layout.grammer_guide1, null);
		init();
		findView();
		setListener();
		return view;
	}

	private void init() {
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_back_out);
	}

	private void setListener() {
		iknow.setOnClickListener(this);
	}

	private void findView() {
		iknow = view.findViewById(R.id.iknow);
		grammar_guide1 = (RelativeLayout) view
				.findViewById(R.id.grammar_guide1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iknow:
			setAnimation();
			break;
		default:
			break;
		}
	}

	private void setAnimation() {
		grammar_guide1.startAnimation(animation);
		// These transaction animations apply to the fragment swap; the startAnimation call above
		// animates this page's layout on its own.
		FragmentTransaction trans = getFragmentManager()
				.beginTransaction();
		trans.setCustomAnimations(R.anim.anim_back_in, R.anim.anim_back_out);

		trans.replace(R.id.grammar_fm_container, new GrammarGuide2Fragment());
		trans.commit();

	}

}
