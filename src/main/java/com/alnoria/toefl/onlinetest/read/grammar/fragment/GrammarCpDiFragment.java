/*
 * Shows one grammar question as a row of tappable words; the learner marks any set of them and
 * then checks the choice against the key. initData parses the question XML from the arguments,
 * splits its content on spaces and stores the key indices under the page index. createLoadedView
 * builds one TextView per word, and each tap toggles that word's index in thisAnswer, which is
 * kept sorted and stored in GloableParameters.grammerAnswers. pressKey locks the selection and
 * shows the key, and reset rebuilds the words and unlocks them.
 */
package com.alnoria.toefl.onlinetest.read.grammar.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.onlinetest.read.grammar.GrammarCpExerActivity;
import com.alnoria.toefl.utils.ParseXmlUtils;
import com.alnoria.toefl.utils.ToolsFile;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrammarCpDiFragment extends GrammarCpBaseFragment implements
		OnClickListener {

	private GrammarCpExerActivity mActivity;

	private Grammar mGrammar;

	/**
	 * Key word positions held as decimal strings; pressKey parses each one as an index into
	 * tvList.
	 */
	private List<String> values;
	/**
	 * Word views in display order; a view's position in this list is the word index used by
	 * thisAnswer and values.
	 */
	private List<TextView> tvList;
	private ArrayList<String> list;
	private FlowLayout mLayout;

	/**
	 * Set by pressKey to lock the words; while it is true, a word tap only shows a toast, until
	 * reset clears it.
	 */
	private boolean isGray;
	private List<Integer> thisAnswer;

	/**
	 * Zero-based page index, which is also the key under which this page's key and answer are
	 * stored.
	 */
	private int fmNum;
	private int fmCount;
	
	@Override
	protected void setListener() {
		mHolder.clickanswer.setOnClickListener(this);
		mHolder.reset.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mActivity = (GrammarCpExerActivity) getActivity();
		tvList = new ArrayList<TextView>();
		list = new ArrayList<String>();
		thisAnswer = new ArrayList<Integer>();

		// getArguments() must hold CONTENT, FMNUM and FMCOUNT before the view is created, or these
		// reads fail.
		Bundle bundle = getArguments();
		String content = bundle.getString(CONTENT);
		fmNum = bundle.getInt(FMNUM);
		fmCount = bundle.getInt(FMCOUNT);
		mGrammar = ParseXmlUtils.parseGrammer(ToolsFile
				.String2InputStream(content));
		values = mGrammar.getValues();
		GloableParameters.grammerRList.put(fmNum, values);

		// Each space-separated token becomes one word, so "He go home" gives indices 0, 1 and 2;
		// two adjacent spaces give an empty token and therefore an empty word view.
		String[] split = mGrammar.getContent().split(" ");
		for (int i = 0; i < split.length; i++) {
			list.add(split[i]);
		}
	}

	@Override
	protected void initView() {
		// The integer addition runs before the string concatenation, so fmNum 0 with fmCount 10
		// shows "1/10".
		mHolder.num.setText(fmNum+1 + "/" + fmCount);
		mHolder.grammar_stem.setText(mGrammar.getTitle());
		mHolder.ll_container.addView(createLoadedView());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clickanswer:
			pressKey();
			break;
		case R.id.grammar_reset:
			reset();
			break;
		}
	}

	protected View createLoadedView() {
		int layoutMargin = mActivity.dip2px(15);
		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// 流式布局，自己创建的控件
		mLayout = new FlowLayout(mActivity);
		// / 设置流式布局属性
		int layoutPadding = mActivity.dip2px(0);
		mLayout.setPadding(layoutPadding, layoutPadding, layoutPadding,
				mActivity.dip2px(10));
		// 水平间隔
		mLayout.setHorizontalSpacing(layoutPadding);
		mLayout.setVerticalSpacing(mActivity.dip2px(10));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(layoutMargin, layoutMargin, layoutMargin, 0);
		mLayout.setLayoutParams(layoutParams);
		int textPaddingV = mActivity.dip2px(1);
		int textPaddingH = mActivity.dip2px(2);
		// Views are added to tvList and to the flow layout in the same order, so a view's list
		// position matches its word index.
		for (int i = 0; i < list.size(); i++) {
			final TextView tv = new TextView(mActivity);

			String text = list.get(i);
			tv.setText(text);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
					textPaddingV);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mHolder.reset.setImageResource(R.drawable.tx_btn2);
					if (!isGray) {
						if (thisAnswer.contains(tvList.indexOf((TextView) v))) {
							// tvList.indexOf gives the tapped word's position; the Integer cast
							// makes remove drop that value rather than the element at that
							// position.
							thisAnswer.remove((Integer) tvList
									.indexOf((TextView) v));
							((TextView) v).setTextColor(getResources()
									.getColor(R.color.black));
							((TextView) v).getPaint().setFlags(
									Paint.ANTI_ALIAS_FLAG);
						} else {
							((TextView) v).getPaint().setFlags(
									Paint.UNDERLINE_TEXT_FLAG);
							((TextView) v).setTextColor(getResources()
									.getColor(R.color.tv_color_green));
							thisAnswer.add((Integer) tvList
									.indexOf((TextView) v));
						}
						// Keeps the indices ascending whatever the tap order; tapping words 3 and
						// then 1 leaves [1, 3].
						Collections.sort(thisAnswer);
						// The answer map is keyed by the page index as a string.
						GloableParameters.grammerAnswers.put("" + fmNum, thisAnswer);
					} else {
						Toast.makeText(mActivity, "请您点击橡皮擦后重新选择", Toast.LENGTH_SHORT).show();
					}
				}
			});
			tvList.add(tv);
			mLayout.addView(tv);
		}
		linearLayout.addView(mLayout);
		return linearLayout;
	}

	/**
	 * Locks selection, gives every key word a yellow background and turns every unselected word to
	 * the default colour, so selected words stay green.
	 */
	protected void pressKey() {
		isGray = true;
		mHolder.reset.setImageResource(R.drawable.tx_btn2);
		Collections.sort(thisAnswer);
		for (int i = 0; i < tvList.size(); i++) {
			for (int j = 0; j < values.size(); j++) {
				tvList.get(Integer.parseInt(values.get(j)))
						.setBackgroundColor(
								getResources().getColor(R.color.tv_bg_yellow));
			}
			if (!thisAnswer.contains(i)) {
				tvList.get(i).setTextColor(
						getResources().getColor(R.color.default_tv_color));
			}
		}
	}
	
	protected void reset() {
		// tvList is emptied before the rebuild because createLoadedView appends the new views to
		// it; leftover views would shift every new word's index.
		tvList.clear();
		mHolder.ll_container.removeAllViews();
		mHolder.ll_container.addView(createLoadedView());
		thisAnswer.clear();
		mHolder.reset.setImageResource(R.drawable.tx_btn1);
		isGray = false;
	}

}
