/*
 * Shows one grammar question as tappable words where the learner marks a single contiguous span
 * with two taps and then checks it against the key. initData parses the question XML, stores the
 * key indices under the page index and splits the content into words, and createLoadedView builds
 * one TextView per word. The first tap records a start index. The second tap fills thisAnswer with
 * every index between the two taps, underlines the span, stores it in
 * GloableParameters.grammerAnswers and locks further taps. pressKey shows the key according to how
 * many taps were made, and reset clears the taps, the stored answer and the lock.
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

public class GrammarCpImFragment extends GrammarCpBaseFragment implements
		OnClickListener {
	private GrammarCpExerActivity mActivity;

	private Grammar mGrammar;

	private List<String> values;
	private List<TextView> tvList;
	private ArrayList<String> list;
	private FlowLayout mLayout;

	/**
	 * True after the second tap or after pressKey; while it is set, word taps only show a toast.
	 */
	private boolean isGray;
	/**
	 * Span indices; the first element is the start word, and the list is ascending once the second
	 * tap completes it.
	 */
	private List<Integer> thisAnswer;

	/**
	 * firstClick means a start index is in thisAnswer, and secondClick means the span is complete;
	 * reset clears both.
	 */
	private boolean firstClick;
	private boolean secondClick;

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

		Bundle bundle = getArguments();
		String content = bundle.getString(CONTENT);
		fmNum = bundle.getInt(FMNUM);
		fmCount = bundle.getInt(FMCOUNT);
		mGrammar = ParseXmlUtils.parseGrammer(ToolsFile
				.String2InputStream(content));
		values = mGrammar.getValues();
		GloableParameters.grammerRList.put(fmNum, values);

		String[] split = mGrammar.getContent().split(" ");
		for (int i = 0; i < split.length; i++) {
			list.add(split[i]);
		}
	}

	@Override
	protected void initView() {
		// Addition runs before concatenation, so fmNum 0 with fmCount 10 shows "1/10".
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
		// Word views go into tvList in display order, so tvList.indexOf on a tapped view gives its
		// word index.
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
						// First tap: marks this word and records its index as the span start.
						if (!firstClick) {
							((TextView) v).getPaint().setFlags(
									Paint.UNDERLINE_TEXT_FLAG);
							((TextView) v).setTextColor(getResources()
									.getColor(R.color.tv_color_green));
							thisAnswer
									.add((Integer) tvList.indexOf((TextView) v));
							firstClick = true;
						} else if (!secondClick) {
							// Second tap after the start adds every index after the start up to
							// and including this word; start 2 with a tap on 5 adds 3, 4 and 5,
							// giving [2, 3, 4, 5].
							if (thisAnswer.get(0) < tvList
									.indexOf((TextView) v)) {
								for (int i = thisAnswer.get(0) + 1; i <= tvList
										.indexOf((TextView) v); i++) {
									thisAnswer.add(i);
								}
							} else if (thisAnswer.get(0) > tvList
									.indexOf((TextView) v)) {
								// Second tap before the start adds this word up to the word just
								// before the start, then sorts; start 5 with a tap on 2 adds 2, 3
								// and 4, and sorting gives [2, 3, 4, 5]. A second tap on the start
								// word adds nothing and leaves a one-word span.
								for (int i = tvList.indexOf((TextView) v); i < thisAnswer
										.get(0); i++) {
									thisAnswer.add(i);
								}
								// 将答案排序
								Collections.sort(thisAnswer);
							}
							// The answer is stored only once the span is complete, keyed by the
							// page index as a string.
							GloableParameters.grammerAnswers.put("" + fmNum, thisAnswer);
							// Repaints all words: those between the first and last entries are
							// underlined in green, and the rest take the default colour.
							for (int i = 0; i < tvList.size(); i++) {
								if (thisAnswer.get(0) <= i
										&& i <= thisAnswer.get(thisAnswer.size() - 1)) {
									tvList.get(i).getPaint().setFlags(
											Paint.UNDERLINE_TEXT_FLAG);
									tvList.get(i).setTextColor(
											getResources().getColor(
													R.color.tv_color_green));
								} else if (thisAnswer.get(0) >= i
										&& i >= thisAnswer.get(thisAnswer.size() - 1)) {
									tvList.get(i).getPaint().setFlags(
											Paint.UNDERLINE_TEXT_FLAG);
									tvList.get(i).setTextColor(
											getResources().getColor(
													R.color.tv_color_green));
								} else {
									tvList.get(i).setTextColor(
											getResources()
													.getColor(
															R.color.default_tv_color));
								}
							}
							// Locks the span, so a different selection needs reset.
							secondClick = true;
							isGray = true;
						}
					} else {
						Toast.makeText(mActivity, "请您点击橡皮后重新选择", Toast.LENGTH_SHORT).show();
					}
				}
			});
			tvList.add(tv);
			mLayout.addView(tv);
		}
		linearLayout.addView(mLayout);
		return linearLayout;
	}

	protected void pressKey() {
		isGray = true;
		mHolder.reset.setImageResource(R.drawable.tx_btn2);
		for (int i = 0; i < tvList.size(); i++) {
			for (int j = 0; j < values.size(); j++) {
				// Complete span: only the key words get a yellow background, and the span keeps
				// its colours.
				if (firstClick && secondClick) {
					tvList.get(Integer.parseInt(values.get(j)))
							.setBackgroundColor(
									getResources().getColor(R.color.tv_bg_yellow));
				} else if (firstClick) {
					tvList.get(Integer.parseInt(values.get(j)))
							.setBackgroundColor(
									getResources()
											.getColor(R.color.tv_bg_yellow));
					for (int index = 0; index < tvList.size(); index++) {
						if(index!= thisAnswer.get(0)){
							tvList.get(index).setTextColor(
									getResources().getColor(
											R.color.default_tv_color));
						}
					}
				} else {
					// No tap: the key is highlighted and every word is greyed.
					tvList.get(Integer.parseInt(values.get(j)))
							.setBackgroundColor(
									getResources().getColor(R.color.tv_bg_yellow));
					tvList.get(i).setTextColor(
							getResources().getColor(R.color.default_tv_color));
				}
			}
		}
	}

	protected void reset() {
		// tvList must be emptied first because createLoadedView appends to it and word indices
		// come from positions in it.
		tvList.clear();
		mHolder.ll_container.removeAllViews();
		mHolder.ll_container.addView(createLoadedView());
		// Drops this page's stored answer, so nothing is recorded until a new span is completed.
		GloableParameters.grammerAnswers.remove(""+fmNum);
		firstClick = false;
		secondClick = false;
		thisAnswer.clear();
		mHolder.reset.setImageResource(R.drawable.tx_btn1);
		// Unlocks word taps, so the next tap starts a new span.
		isGray = false;
	}
}
