/*
 * Fills a vertical container with one MemoryPassageListItemView per passage, numbered from 1, and
 * shows the usage tooltips on the first row once. setCustom_exercise_id, setOriginName and setFrom
 * must be called before bindData, because bindData copies their values into each row as it binds
 * it.
 */
package com.alnoria.toefl.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionRepository;

import java.util.List;

public class MemoryPassageListView extends RelativeLayout {
	protected static final String TAG = MemoryPassageListView.class.getSimpleName();

	private ViewHolder mViewHolder;
	private int mQuestionId;
	protected List<MemoryPassageInfo> mPassages;
	private int custom_exercise_id;
	private String OriginName;
	private int from;
	/**
	 * Set only when the constructing context is an Activity. Rows are built with it, and their
	 * write buttons hand it on.
	 */
	private Activity mActivity;

	public void setCustom_exercise_id(int custom_exercise_id) {
		this.custom_exercise_id = custom_exercise_id;
	}

	public void setOriginName(String originName) {
		OriginName = originName;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	private class ViewHolder { // UI elements holder
		public LinearLayout ll_memory_passage_list_container;

		public ViewHolder(View view) {
			ll_memory_passage_list_container = (LinearLayout) view.findViewById(R.id.ll_memory_passage_list_container);
		}
	}

	public MemoryPassageListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initialize(context);
	}

	public MemoryPassageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initialize(context);
	}

	public MemoryPassageListView(Context context) {
		super(context);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initialize(context);
	}

	private void initialize(Context context) {
		View view = View.inflate(context, R.layout.memory_passage_list_view, this);
		mViewHolder = new ViewHolder(view);
	}

	/**
	 * Each call appends new rows after any rows already in the container.
	 */
	public void bindData(int questionId, List<MemoryPassageInfo> passages) {
		mQuestionId = questionId;
		mPassages = passages;
		MemoryPassageListItemView firstView = null;
		int count = passages.size();

		for (int i=0; i < count; ++i) {
			MemoryPassageInfo passage = passages.get(i);
			MemoryPassageListItemView view = new MemoryPassageListItemView(mActivity);

			if (i == 0) {
				firstView = view;
			}

			// The last row hides its splitter, so a single-passage list has no splitter at all.
			if (i == count - 1) {
				view.setListSplitterVisibility(false);
			}

			mViewHolder.ll_memory_passage_list_container.addView(view);
			view.bindData(mQuestionId, passage, i + 1, custom_exercise_id, OriginName, from);
		}

		// The repository flag is cleared right after showing, so the tooltips appear on one bind
		// only until the flag is set again. An empty list leaves the flag untouched.
		if (firstView != null && MemoryQuestionRepository.getWhetherShowPassageExerciseUsageTooltip()) {
			firstView.showTooltips();
			MemoryQuestionRepository.setWetherShowPassageExerciseUsageTooltip(false);
		}
	}
}
