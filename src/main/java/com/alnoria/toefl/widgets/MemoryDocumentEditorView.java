/*
 * Builds a scrollable stack of passage editors, one MemoryPassageEditorView per passage, and
 * gathers their answers. bindData, or bindSaveScorePlanData after converting its entries, rebuilds
 * the stack in passage order so that mPassages and mPassageEditorViews stay index-aligned. The
 * answer and original-text getters read those two lists back in that same order. The submit
 * listener must be set before binding, because bindData hands it to the last editor only at that
 * moment. Visibility and clearing calls fan out to every editor currently bound.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.entity.SaveScoreMemoryQuestionPassageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A view presents memory editing
 */
public class MemoryDocumentEditorView extends RelativeLayout {
	protected static final String TAG = MemoryDocumentEditorView.class.getSimpleName();

	private ViewHolder mViewHolder;
	/**
	 * Remembered for isOriginalDocumentVisible, but editors created by a later bindData start
	 * hidden regardless of it.
	 */
	private boolean mOriginalDocumentVisible = false;
	/**
	 * Kept in the same order as mPassages, so index i of one list matches index i of the other.
	 */
	private List<MemoryPassageEditorView> mPassageEditorViews;
	private List<MemoryPassageInfo> mPassages;
	private OnClickListener mOnClickListener;

	private class ViewHolder { // UI elements holder
		public LinearLayout documentContainer;
        public ScrollView scrollView;

		public ViewHolder(View view) {
			this.documentContainer = (LinearLayout)view.findViewById(R.id.ll_memory_document_editor_container);
            scrollView = (ScrollView)view.findViewById(R.id.sv_memory_document_editor_container);
		}
	}

	public MemoryDocumentEditorView(Context context) {
		super(context);
		initialize(context);
	}

	public MemoryDocumentEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MemoryDocumentEditorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		mPassageEditorViews = new ArrayList<MemoryPassageEditorView>();
		mPassages = new ArrayList<MemoryPassageInfo>();
		View view = inflate(context, R.layout.memory_document_editor, this);
		mViewHolder = new ViewHolder(view);
	}

	/**
	 * Applies the flag only to editors bound now; editors from a later bindData are not updated.
	 */
	public void setOriginalDocumentVisibility(boolean visible) {
		mOriginalDocumentVisible = visible;

		for (MemoryPassageEditorView passageEditorView : mPassageEditorViews) {
			passageEditorView.setOriginalDocumentVisibility(visible);
		}
	}

	public boolean isOriginalDocumentVisible() {
		return mOriginalDocumentVisible;
	}

	public List<String> getAnswer() {
		List<String> result = new ArrayList<String>();

		for (MemoryPassageEditorView passageEditorView : mPassageEditorViews) {
			result.add(passageEditorView.getAnswer());
		}

		return result;
	}

	/**
	 * Puts a newline between answers but not after the last one, so answers "a" and "b" give
	 * "a\nb" and no editors give "". Newlines inside an answer were already turned into spaces by
	 * MemoryPassageEditorView.getAnswer.
	 */
	public String getCompleteAnswer() {
		StringBuilder result = new StringBuilder();
		boolean isFirstPassage = true;

		for (int i=0; i < mPassageEditorViews.size(); ++i) {
			MemoryPassageEditorView passageEditorView = mPassageEditorViews.get(i);

			if (isFirstPassage) {
				isFirstPassage = false;
				result.append(passageEditorView.getAnswer());
			} else {
				result.append("\n" + passageEditorView.getAnswer());
			}
		}

		return result.toString();
	}

	/**
	 * Clears every editor's text, then hides the originals and resets the flag to false.
	 */
	public void reset() {
		clearAnswers();
		setOriginalDocumentVisibility(false);
	}

	public void scrollToTop() {
        mViewHolder.scrollView.scrollTo(0, 0);
	}

	public void clearAnswers() {
		for (MemoryPassageEditorView passageEditorView : mPassageEditorViews) {
			passageEditorView.clearAnswer();
		}
	}

	/**
	 * Adds a newline after every passage, the last one included, so "x" and "y" give "x\ny\n"; an
	 * empty list gives "".
	 */
	public String getOriginalDocument() {
		StringBuilder result = new StringBuilder();

		for (MemoryPassageInfo passageInfo : mPassages) {
			result.append(passageInfo.en + "\n");
		}

		return result.toString();
	}

	public List<String> getOriginalDocumentPassages() {
		List<String> result = new ArrayList<String>();

		for (MemoryPassageInfo passageInfo : mPassages) {
			result.add(passageInfo.en);
		}

		return result;
	}

	/**
	 * Pairs each passage's original text with the answer from the editor at the same index.
	 */
	public List<String[]> getOriginalDocumentPassageAndAnswerPairs() {
		List<String[]> result = new ArrayList<String[]>();

		for (int i=0; i < mPassages.size(); ++i) {
			MemoryPassageInfo passageInfo = mPassages.get(i);
			String[] pair = {passageInfo.en, mPassageEditorViews.get(i).getAnswer()};
			result.add(pair);
		}

		return result;
	}

	/**
	 * A null list is ignored and keeps the current editors. An empty list removes all editors and
	 * shows no submit button. The list passed in is stored as the same reference.
	 */
	public void bindData(List<MemoryPassageInfo> passages) {
		if (passages != null) {
			mPassages = passages;
			mViewHolder.documentContainer.removeAllViews();
			mPassageEditorViews.clear();

			for (MemoryPassageInfo passageInfo : passages) {
				MemoryPassageEditorView passageEditorView = new MemoryPassageEditorView(getContext());
				passageEditorView.bindData(passageInfo);
				mPassageEditorViews.add(passageEditorView);
				mViewHolder.documentContainer.addView(passageEditorView);
			}

			// Only the final passage gets a visible submit button, wired to whatever listener is
			// stored at this point.
			if (mPassageEditorViews.size() > 0) {
				MemoryPassageEditorView lastPassageEditorView =
						mPassageEditorViews.get(mPassageEditorViews.size() - 1);
				lastPassageEditorView.setSubmitButtonVisibility(true);

				if (mOnClickListener != null) {
					lastPassageEditorView.setSubmitButtonClickListener(mOnClickListener);
				}
			}
		}
	}

	/**
	 * Wraps each entry in a new MemoryPassageInfo with a blank answer, rate "0" and
	 * sequence_number 0, then binds those through bindData; null input is ignored.
	 */
	public void bindSaveScorePlanData(List<SaveScoreMemoryQuestionPassageInfo> passages) {
		if (passages != null) {
			List<MemoryPassageInfo> newPassages = new ArrayList<MemoryPassageInfo>();

			for (SaveScoreMemoryQuestionPassageInfo passageInfo : passages) {
				MemoryPassageInfo newPassageInfo = new MemoryPassageInfo();
				newPassageInfo.id = passageInfo.id;
				newPassageInfo.answer = "";
				newPassageInfo.ch = passageInfo.ch;
				newPassageInfo.en = passageInfo.en;
				newPassageInfo.rate = "0";
				newPassageInfo.sequence_number = 0;
				newPassages.add(newPassageInfo);
			}
			
			bindData(newPassages);
		}
	}

	/**
	 * Takes effect only on the next bindData call; the editor already shown keeps its earlier
	 * listener.
	 */
	public void setSubmitButtonClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	public List<MemoryPassageInfo> getPassages() {
		return mPassages;
	}
}
