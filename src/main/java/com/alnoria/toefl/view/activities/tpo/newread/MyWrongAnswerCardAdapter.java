/*
 * Draws one numbered cell per question on the answer card shown after a set of reading questions.
 * The adapter runs in one of two modes, chosen by which constructor built it. In result mode the
 * cells follow a list of question results. In the other mode they follow an integer code and a
 * list of picked numbers. Gray or blue cells come from answer collections in GloableParameters,
 * which other screens fill. Red cells come from the wrong-answer flag.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoReadExerciseTypeWrongResult;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

/*
 * 做完整套题后显示答题情况的适配器
 */
public class MyWrongAnswerCardAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the holder of the row being bound; getView overwrites it on every call.
	 */
	private ViewHolder mHolder;
	private int mCount;
	private List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> mTpo_results;
	private boolean mIsWrong;
	private int resource;
	private List<Integer> chooseNumber;

	/**
	 * Result mode: the count is the list size, so the list must be non-null. A true mIsWrong makes
	 * every cell a red wrong-answer marker.
	 */
	public MyWrongAnswerCardAdapter(Context mContext, List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> mTpo_results, boolean mIsWrong) {
		this.mContext = mContext;
		this.mCount = mTpo_results.size();
		this.mTpo_results = mTpo_results;
		this.mIsWrong = mIsWrong;
	}

	/**
	 * Second mode: mTpo_results stays null, and that null is what sends getView to the switch on
	 * resource.
	 */
	public MyWrongAnswerCardAdapter(Context mContext, int mCount, int resource, List<Integer> chooseNumber) {
		this.mContext = mContext;
		this.mCount = mCount;
		this.resource = resource;
		this.chooseNumber = chooseNumber;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A recycled view already carries its holder in its tag, so only a new view is inflated
		// and has its TextView looked up.
		if (view != null) {
			mHolder = (ViewHolder) view.getTag();
		} else {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_answer_card, null);
			mHolder.tv_nook = (TextView) view.findViewById(R.id.tv_num_nook);
			view.setTag(mHolder);
		}
		// The mode is chosen by whether a result list was given, not by a separate flag.
		if (mTpo_results != null) {
			mHolder.tv_nook.setText(i + 1 + "");
			if (!mIsWrong) {
				// For question type "3", answered means either gap1Answers or gap2Answers has any
				// entry. So every type-3 cell turns blue once either list is non-empty, whatever
				// its position.
				if ("3".equals(mTpo_results.get(i).content.question_type)) {
					if (GloableParameters.gap1Answers.size() == 0 && GloableParameters.gap2Answers.size() == 0) {
						mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
						mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
					} else {
						mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
						mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
					}
				} else {
					// Other types look up the answers entry at this position: a missing entry and
					// an empty entry both count as unanswered and are drawn gray.
					if (GloableParameters.answers.get(i) == null) {
						mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
						mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
					} else if (GloableParameters.answers.get(i).size() == 0) {
						mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
						mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
					} else {
						mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
						mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
					}
				}
			} else {
				// Wrong mode replaces the position label with the result's own zero-based
				// question_number plus one. For example, question_number 4 is shown as 5.
				mHolder.tv_nook.setText(mTpo_results.get(i).question_number + 1 + "");
				mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_3);
				mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_red));
			}
		} else {
			switch (resource) {
				case 1:
					mHolder.tv_nook.setText(i + 1 + "");
					// Code 1 marks a cell blue when tpoConAnswerMap has the position as a key.
					if (GloableParameters.tpoConAnswerMap.containsKey(i)) {
						mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
						mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
					} else {
						mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
						mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
					}
					break;
				case 2:
					// Code 2 labels each cell with the picked number plus one and always draws it
					// gray; chooseNumber must have at least mCount entries.
					mHolder.tv_nook.setText(chooseNumber.get(i) + 1 + "");
					mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
					mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
					break;
			}
		}
		return view;
	}

	class ViewHolder {

		TextView tv_nook;
	}
}
