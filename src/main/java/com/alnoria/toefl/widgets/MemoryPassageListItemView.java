/*
 * One row of the passage list: the English text, a collapsible Chinese translation, an optional
 * correct-rate label, a sequence label and two buttons. bindData fills the row and attaches the
 * button handlers. The translate button toggles the translation, and the write button starts the
 * passage exercise through MemoryQuestionRepository; each first logs an analytics event with
 * MobclickAgent. showTooltips runs a timed two-step hint that onClick can dismiss early, and the
 * translation starts hidden.
 */
package com.alnoria.toefl.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionRepository;

/**
 * A view presents memory passage list item
 */
public class MemoryPassageListItemView extends RelativeLayout implements OnClickListener{
	protected static final String TAG = MemoryPassageListItemView.class.getSimpleName();

	/**
	 * Each tooltip step lasts this long, so the whole hint sequence in showTooltips takes about
	 * 6000 ms.
	 */
	private static final int TOOLTIP_DISMISS_DELAY_MILLISECONDS = 3000;
	/**
	 * Format string that receives the row's 1-based sequence number.
	 */
	private static final String PASSAGE_SEQUENCE_TEXT_FORMAT = "第%d段";

	private ViewHolder mViewHolder;
	private int mQuestionId;
	private MemoryPassageInfo mPassageInfo;
	/**
	 * Set only by the Activity constructor and left null by the XML constructors; the write button
	 * passes it on when starting the exercise.
	 */
	private Activity mActivity;

	private class ViewHolder { // UI elements holder
		TextView memory_show_translate,
			memory_tv_translate_en,
			memory_write,
			memory_tv_translate_cn,
			tv_passage_rate,
			memory_passage_sequence_label,
			memory_write_tooltip,
			memory_show_translate_tooltip;
		ImageView memory_passage_list_item_splitter;

		public ViewHolder(View view) {
			memory_show_translate = (TextView) view.findViewById(R.id.memory_show_translate);
			memory_tv_translate_en = (TextView) view.findViewById(R.id.memory_tv_translate_en);
			memory_write = (TextView) view.findViewById(R.id.memory_write);
			memory_tv_translate_cn = (TextView) view.findViewById(R.id.memory_tv_translate_cn);
			tv_passage_rate = (TextView) view.findViewById(R.id.tv_passage_rate);
			memory_passage_sequence_label = (TextView) view.findViewById(R.id.memory_passage_sequence_label);
			memory_write_tooltip = (TextView) view.findViewById(R.id.memory_write_tooltip);
			memory_show_translate_tooltip = (TextView) view.findViewById(R.id.memory_show_translate_tooltip);
			memory_passage_list_item_splitter = (ImageView) view.findViewById(R.id.memory_passage_list_item_splitter);
		}
	}

	public MemoryPassageListItemView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public MemoryPassageListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public MemoryPassageListItemView(Activity context) {
		super(context);
		mActivity = context;
		initialize(context);
	}

	private void initialize(Context context) {
		View view = View.inflate(context, R.layout.item_memory_passage_en, this);
		mViewHolder = new ViewHolder(view);
		// Tapping either tooltip hides it through onClick.
		mViewHolder.memory_write_tooltip.setOnClickListener(this);
		mViewHolder.memory_show_translate_tooltip.setOnClickListener(this);
		setTranslationVisibility(false);
	}

	/**
	 * The handlers read mActivity and mQuestionId at click time, but they capture
	 * custom_exercise_id, OriginName and from as passed here. Rebinding replaces both listeners.
	 */
	public void bindData(final int questionId, final MemoryPassageInfo passage, int sequenceNumber, final int custom_exercise_id, final String OriginName, final int from) {
		mPassageInfo = passage;
		mQuestionId = questionId;
		mViewHolder.memory_tv_translate_en.setText(passage.en);
		mViewHolder.memory_tv_translate_cn.setText(passage.ch);

		// The rate label shows only when rate is non-empty and not the literal text "null";
		// otherwise it is removed from the layout.
		if (!TextUtils.isEmpty(passage.rate) && !passage.rate.equals("null")) {
			mViewHolder.tv_passage_rate.setVisibility(View.VISIBLE);
			// Text is a label prefix, then the rate formatted by MemoryQuestionRepository, then a
			// percent sign.
			mViewHolder.tv_passage_rate.setText("正确率" + MemoryQuestionRepository.formatCorrectRate(passage.rate) + "%");
		} else {
			mViewHolder.tv_passage_rate.setVisibility(View.GONE);
		}
		
		mViewHolder.memory_passage_sequence_label.setText(String.format(PASSAGE_SEQUENCE_TEXT_FORMAT, sequenceNumber));

		mViewHolder.memory_show_translate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getContext(), "记忆复写", "看翻译");
				hideOrShowTranslation();
			}
		});

		mViewHolder.memory_write.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getContext(), "记忆复写", "复写本段");
				MemoryQuestionRepository.startPassageExerciseActivity(mActivity, mQuestionId, mPassageInfo, custom_exercise_id, OriginName, from);
			}
		});
	}

	private void hideOrShowTranslation() {
		// isShown also requires every ancestor to be visible and the row to be attached, so a row
		// that is off the window toggles the translation on.
		boolean visible = mViewHolder.memory_tv_translate_cn.isShown();
		setTranslationVisibility(!visible);
	}

	/**
	 * The button background swaps between two drawables to match the translation state.
	 */
	public void setTranslationVisibility(boolean visible) {
		if (visible) {
			mViewHolder.memory_show_translate.setBackgroundResource(R.drawable.fanyi_btn2);
			mViewHolder.memory_tv_translate_cn.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.memory_show_translate.setBackgroundResource(R.drawable.fanyi_btn1);
			mViewHolder.memory_tv_translate_cn.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the translate tooltip, swaps it for the write tooltip after 3000 ms, and hides that
	 * one after another 3000 ms. Dismissing the first tooltip early does not cancel the timer, so
	 * the write tooltip still appears at the 3000 ms mark.
	 */
	public void showTooltips() {
		mViewHolder.memory_show_translate_tooltip.setVisibility(View.VISIBLE);

		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mViewHolder.memory_show_translate_tooltip.setVisibility(View.GONE);
				mViewHolder.memory_write_tooltip.setVisibility(View.VISIBLE);

				postDelayed(new Runnable() {

					@Override
					public void run() {
						mViewHolder.memory_write_tooltip.setVisibility(View.GONE);
					}
				}, TOOLTIP_DISMISS_DELAY_MILLISECONDS);
			}
		}, TOOLTIP_DISMISS_DELAY_MILLISECONDS);
	}

	public void setListSplitterVisibility(boolean visible) {
		mViewHolder.memory_passage_list_item_splitter.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Either tooltip simply hides itself; any other id does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.memory_write_tooltip:
				view.setVisibility(View.GONE);
				break;
			case R.id.memory_show_translate_tooltip:
				view.setVisibility(View.GONE);
				break;
		} 
	}
}
