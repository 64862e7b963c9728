/*
 * Shows a fill-in-the-blank passage with the learner's answers. bindData splits the sample on
 * spaces: plain words become black text, and words marked with curly braces become 130 dp blanks.
 * Each blank shows the matching entry of questionResults, highlighted when its isCorrect is 2. As
 * each blank is met, its cleaned text is appended to the caller's rightAnswer list, and the list's
 * new size picks both the result to show and the blank's view id. All pieces go into a FlowLayout,
 * so they wrap like running text.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.CompletionResultMessage;
import com.alnoria.toefl.utils.SmartScale;

import java.util.List;

public class CompletionResultView extends LinearLayout {
	/**
	 * Multiplied by the blank's 1-based number to give its view id: 120, 240, 360 and so on.
	 */
	private static final int myViewId = 120;
	/**
	 * Width in dp of each blank and of its underline.
	 */
	public static final int ANSWER_EDIT_TEXT_WIDTH = 130;
	public static final int DEFAULT_MARGIN = 17;
	private int mLayoutMargin = DEFAULT_MARGIN;
	private int mTextSize = 15;

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CompletionResultView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public CompletionResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * @param context
	 */
	public CompletionResultView(Context context) {
		super(context);
		initialize(context);
	}

	protected void initialize(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.white));
	}

	public void bindData(String blockQuoteSample,
	                     List<CompletionResultMessage> questionResults, List<String> rightAnswer) {
		// An empty sample or no results leaves the current children in place; otherwise they are
		// all replaced.
		if (!TextUtils.isEmpty(blockQuoteSample)
				&& questionResults != null && questionResults.size() != 0) {
			removeAllViews();
			View view = inflateUI(blockQuoteSample, questionResults, rightAnswer);
			addView(view);
		}
	}

	/**
	 *
	 * @param questionContent
	 *            包含正确答案
	 * @param questionResults
	 *            用户作答列表
	 * @param rightAnswer
	 *            收集正确答案的列表
	 */

	public View inflateUI(String questionContent, List<CompletionResultMessage> questionResults, List<String> rightAnswer) {
		boolean isAnswer = false;
		Context mContext = getContext();
		// Splitting on single spaces turns double spaces into empty tokens, which the trim check
		// below skips.
		String[] array = questionContent.split(" ");

		int topicSpace = SmartScale.dipTOPx(mContext, mLayoutMargin);
		// 试题容器
		LinearLayout topicView = new LinearLayout(mContext);
		topicView.setOrientation(LinearLayout.VERTICAL);
		topicView.setFocusable(true);
		// 文字容器
		FlowLayout flowLayout = new FlowLayout(mContext);
		int space = SmartScale.dipTOPx(mContext, 0);
		flowLayout.setPadding(space, space, space,
				SmartScale.dipTOPx(mContext, 10));
		flowLayout.setHorizontalSpacing(space);
		flowLayout.setVerticalSpacing(SmartScale.dipTOPx(mContext, 10));
		LayoutParams topicParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 为题干添加margin
		topicParams.setMargins(topicSpace, 0, topicSpace, topicSpace);
		flowLayout.setLayoutParams(topicParams);

		int padding = SmartScale.dipTOPx(mContext, 1);

		for (int i = 0; i < array.length; i++) {
			if (!TextUtils.isEmpty(array[i].trim())) {
				// A token is plain text only if it doesn't open with a brace, has no closing brace
				// after its first character and isn't inside a multi-word answer.
				if (!(array[i].startsWith("{")) && array[i].indexOf("}") <= 0
						&& !isAnswer) {
					// 普通文字
					TextView noAnswerText = new TextView(mContext);
					noAnswerText.setGravity(Gravity.CENTER);
					noAnswerText.setPadding(padding, padding, padding, padding);
					noAnswerText.setText(array[i]);
					noAnswerText.setTextColor(Color.BLACK);
					noAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							mTextSize);
					flowLayout.addView(noAnswerText);
				} else {
					// Example: 'The {quick brown} fox' gives text 'The', blank 'quick' (isAnswer
					// set), blank 'brown' (isAnswer cleared) and text 'fox'; a middle word like
					// 'very' in '{a very big}' matches no branch and is kept whole. Text after a
					// closing brace, like the period in '{fox}.', is dropped, and stored answers
					// lose commas, periods and exclamation marks.
					String currentTag = array[i];
					// 取出花括号中的答案
					if (currentTag.startsWith("{")
							&& currentTag.indexOf("}") > 0) {
						currentTag = currentTag.substring(1,
								currentTag.indexOf("}"));
					} else if (currentTag.startsWith("{")) {
						currentTag = currentTag.replace("{", "");
						isAnswer = true;
					} else if (currentTag.indexOf("}") > 0) {
						currentTag = currentTag.substring(0,
								currentTag.indexOf("}"));
						isAnswer = false;
					}
					// 将答案添加到集合中
					rightAnswer.add(currentTag.replaceAll("[,\\.\\!]", ""));
					// 含答案的容器
					LinearLayout dynamicLayout = new LinearLayout(mContext);
					dynamicLayout.setOrientation(LinearLayout.VERTICAL);
					// 为答案容器设置宽高
					LayoutParams dynamicParams = new LayoutParams(SmartScale
							.dipTOPx(mContext, ANSWER_EDIT_TEXT_WIDTH),
							LayoutParams.WRAP_CONTENT);
					dynamicLayout.setLayoutParams(dynamicParams);
					// 设置 居中
					dynamicLayout.setGravity(Gravity.CENTER);
					// 设置padding
					dynamicLayout.setPadding(padding, padding, padding, padding);
					// 下划线实体
					View underLineView = View
							.inflate(mContext, R.layout.tpo_line, null);
					// 答案控件
					TextView editText = new TextView(mContext);
					editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
					// rightAnswer.size() is now this blank's 1-based number, since its answer was
					// just added; it lines up with questionResults only if rightAnswer started
					// empty, and a null list throws at that add.
					editText.setId(rightAnswer.size() * myViewId);
					editText.setSingleLine(true);
					// The filter allows 150 / 10 = 15 characters, and TextView applies it to
					// setText too, so longer answers are cut to 15.
					editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							150 / 10) });
					editText.setGravity(Gravity.CENTER);

					editText.setLayoutParams(new LayoutParams(SmartScale
							.dipTOPx(mContext, ANSWER_EDIT_TEXT_WIDTH),
							LayoutParams.WRAP_CONTENT));
					underLineView.setLayoutParams(new LayoutParams(SmartScale
							.dipTOPx(mContext, ANSWER_EDIT_TEXT_WIDTH),
							LayoutParams.WRAP_CONTENT));
					// 设置答案颜色
					editText.setTextColor(Color.BLACK);
					editText.setFocusableInTouchMode(true);
					editText.setFocusable(true);
					// -1 repeats the marquee without end; the focus settings above let it run when
					// the view has focus.
					editText.setMarqueeRepeatLimit(-1);
					editText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

					// Blanks beyond the number of results keep empty text and the default
					// background.
					if(questionResults!=null &&
							questionResults.size()>0 && rightAnswer.size()-1<questionResults.size()) {
						// isCorrect为2时标记底色
						if(2 == questionResults.get(rightAnswer.size() - 1).isCorrect){
							editText.setBackgroundColor(getResources().getColor(R.color.tpo_write_color));
						}else{
							editText.setBackgroundColor(Color.WHITE);
						}
						// The blank shows the learner's answer, not the correct one gathered in
						// rightAnswer.
						editText.setText(questionResults.get(rightAnswer.size() - 1).answer+"");
					}
					dynamicLayout.addView(editText);
					dynamicLayout.addView(underLineView);
					flowLayout.addView(dynamicLayout);
					// 重绘下划线
					underLineView.postInvalidate();
				}
			}
		}
		topicView.addView(flowLayout);
		return topicView;
	}


}
