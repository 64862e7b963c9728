/*
 * One passage editor: shows a Chinese passage, an answer field and the English original. The
 * original starts hidden, and the submit button stays hidden until setSubmitButtonVisibility(true)
 * is called. Both bindData overloads fill the texts and reset the original to hidden. getAnswer
 * and clearAnswer read and reset the field.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.entity.SaveScoreMemoryQuestionPassageInfo;

/**
 * A view presents a single passage editor
 */
public class MemoryPassageEditorView extends RelativeLayout {
	protected static final String TAG = MemoryPassageEditorView.class.getSimpleName();

	private ViewHolder mViewHolder;
	private OnClickListener mOnClickListener;

	private class ViewHolder { // UI elements holder
		public TextView 
			tv_document_passage_chinese_content,
			tv_document_passage_english_content,
			tv_memory_document_submit;
		public EditText et_document_passage_answer;
		public LinearLayout passage_english_content_container;


		public ViewHolder(View view) {
			this.tv_document_passage_chinese_content 
				= (TextView)view.findViewById(R.id.tv_document_passage_chinese_content);
			this.tv_document_passage_english_content
				= (TextView)view.findViewById(R.id.tv_document_passage_english_content);
			this.tv_memory_document_submit 
				= (TextView)view.findViewById(R.id.tv_memory_document_submit);
			this.et_document_passage_answer
				= (EditText)view.findViewById(R.id.et_document_passage_answer);
			this.passage_english_content_container = (LinearLayout) view.findViewById(R.id.passage_english_content_container);
		}
	}

	public MemoryPassageEditorView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public MemoryPassageEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public MemoryPassageEditorView(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		View view = inflate(context, R.layout.memory_document_passage_editor, this);
		mViewHolder = new ViewHolder(view);
		// Hidden by default so that only the editor the owner picks shows a submit button.
		mViewHolder.tv_memory_document_submit.setVisibility(View.GONE);
	}

	/**
	 * Turns each "\n" into a space first and then drops every "\r", so "a\r\nb" becomes "a\r b"
	 * and then "a b". This keeps each passage's answer on one line.
	 */
	public String getAnswer() {
		return mViewHolder.et_document_passage_answer.getText().toString().replace("\n", " ").replace("\r", "");
	}
	
	public void clearAnswer() {
		mViewHolder.et_document_passage_answer.setText("");
	}

	/**
	 * Null or empty text leaves the current label unchanged.
	 */
	public void setSubmitButtonText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mViewHolder.tv_memory_document_submit.setText(text);
		}
	}

	public void setOriginalDocumentVisibility(boolean visible) {
		mViewHolder.passage_english_content_container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * isShown is also false when an ancestor is hidden or the view is detached, so in that case
	 * this call makes the original visible.
	 */
	public void showOrHideOriginalDocument() {
		boolean visible = mViewHolder.passage_english_content_container.isShown();
		setOriginalDocumentVisibility(!visible);
	}
	
	private void test() {}

	/**
	 * Fills the field with the stored answer and hides the original each time, whatever was
	 * showing before.
	 */
	public void bindData(MemoryPassageInfo passageInfo) {
		setOriginalDocumentVisibility(false);
		mViewHolder.tv_document_passage_chinese_content.setText(passageInfo.ch);
		mViewHolder.tv_document_passage_english_content.setText(passageInfo.en);
		mViewHolder.et_document_passage_answer.setText(passageInfo.answer);		
		test();
	}

	/**
	 * Same as the other overload, except the answer field always starts empty.
	 */
	public void bindData(SaveScoreMemoryQuestionPassageInfo passageInfo) {
		setOriginalDocumentVisibility(false);
		mViewHolder.tv_document_passage_chinese_content.setText(passageInfo.ch);
		mViewHolder.tv_document_passage_english_content.setText(passageInfo.en);
		mViewHolder.et_document_passage_answer.setText("");
		test();
	}

	public void setSubmitButtonVisibility(boolean visible) {
		mViewHolder.tv_memory_document_submit.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The listener is kept in mOnClickListener as well as being set on the button.
	 */
	public void setSubmitButtonClickListener(OnClickListener listener) {
		mOnClickListener = listener;
		mViewHolder.tv_memory_document_submit.setOnClickListener(mOnClickListener);
	}
}
