/*
 * Builds the answer-entry area of one dictation question. The answer text from the arguments goes
 * into a text view, and the size of CcUtils.getAnswerList on that text sets how many underlined
 * input boxes are created, three per row inside the scroll view. Every box is kept in etList,
 * which is stored in GloableParameters.dictationUserAnswers under "Unit{unitNum}No{fmNum+1}". The
 * same key is used to read the show-answer flags and write the done flags. wrongOrNormal chooses
 * which set of global maps is used and which host activity class is assumed. Pressing Enter or
 * typing a trailing space moves focus to the next box.
 */
package com.alnoria.toefl.baofen.listen.Dictation;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 听写碎片
 * 
 */
public class DictationBaoFragment extends Fragment implements View.OnTouchListener {

	protected static final String TAG = "DictationBaoFragment";

	private Activity mActivity;
	/**
	 * Row layouts for the answer boxes, one per three answers, filled by createEdittext.
	 */
	private List<LinearLayout> llList;

	private String chapterpath;// 听写答案的内容
	private TextView answer_tv;// 显示答案的控件
	private ScrollView container;

	/**
	 * Every answer box in creation order, which is the order Enter and space move focus through.
	 * The global answer map holds this same list object.
	 */
	private List<EditText> etList;

	private int unitNum;// 单元序号
	private int fmNum;// 碎片在单元中的序号,从0开始

	/**
	 * Only the exact value "normal" selects the normal maps and host; any other value takes the
	 * wrong-question path.
	 */
	private String wrongOrNormal;// 判断进入的界面是从错题走进来的还是正常的听写走进来的

	/**
	 * Set by the focus listener and read by the space handler to find the box being typed in.
	 */
	private EditText currentEditText;// 当前获得焦点的输入框

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dictation, null);

		// initData must run first because the later steps need mActivity and the arguments.
		// findView must come before setListener and initView, which use container and answer_tv.
		initData();
		findView();
		setListener();
		initView();

		return view;

	}

	private void setListener() {
		// 滚动控件添加监听，解决嵌套滚动冲突问题
		container.setOnTouchListener(this);
	}

	private void initData() {
		mActivity = getActivity();
		Bundle bundle = getArguments();
		// The fragment must be created with arguments. The int keys default to 0 when absent.
		chapterpath = bundle.getString("CHAPTERPATH");
		wrongOrNormal = bundle.getString("WRONGORNORMAL");
		unitNum = bundle.getInt("UNITNUM", 0);
		fmNum = bundle.getInt("FMNUM", 0);
		llList = new ArrayList<LinearLayout>();
		etList = new ArrayList<EditText>();

	}

	private void findView() {
		container = (ScrollView) view.findViewById(R.id.sv_dictation_bao_answers);
		answer_tv = (TextView) view.findViewById(R.id.tv_dictation_bao_answer);
	}

	private void initView() {
		answer_tv.setText(chapterpath);
		// The generated layout becomes the scroll view's content.
		container.addView(createEdittext());
	}

	/**
	 * 根据答案的个数生成相应个数的下划线输入框，每行三个
	 * 
	 */
	public LinearLayout createEdittext() {

		LinearLayout layout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setOnTouchListener(this);

		layout.setLayoutParams(mParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The row count is length divided by three, rounded up: 7 answers give 3 rows, 6 give 2,
		// and 0 give none, which leaves an empty layout.
		int length = CcUtils.getAnswerList(chapterpath).size();
		if (length % 3 == 0) {
			for (int i = 0; i < length / 3; i++) {
				// 创建每行的布局
				LinearLayout ll = new LinearLayout(mActivity);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				llList.add(ll);
			}
		} else {
			for (int i = 0; i < (length / 3) + 1; i++) {
				LinearLayout ll = new LinearLayout(mActivity);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				llList.add(ll);
			}
		}

		for (int j = 0; j < llList.size(); j++) {
			if (length % 3 == 0) {
				for (int k = 0; k < 3; k++) {
					View view = creatView();
					llList.get(j).addView(view);
				}
			} else {
				// Only the last row of an uneven count gets the leftover boxes; 7 answers leave 1.
				// These boxes replace creatView's weighted params with wrap-content width and 7 dp
				// side margins, so they do not stretch across the row.
				if (j == (llList.size() - 1)) {
					for (int k = 0; k < length % 3; k++) {
						View view = creatView();
						LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						int dimens = CcUtils.dip2px(mActivity, 10);
						mLayoutParams.setMargins(
								CcUtils.dip2px(mActivity, 7), dimens,
								CcUtils.dip2px(mActivity, 7), dimens);
						view.setLayoutParams(mLayoutParams);
						llList.get(j).addView(view);
					}
				} else {
					for (int k = 0; k < 3; k++) {
						View view = creatView();
						llList.get(j).addView(view);
					}
				}

			}
			layout.addView(llList.get(j));
		}
		return layout;
	}

	private View creatView() {
		View view = View.inflate(mActivity, R.layout.item_edittext, null);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Equal weights make the three boxes of a full row share its spare width evenly.
		mLayoutParams.weight = 1f;// 在布局中我已经设置宽度为WRAP_CONTENT，这里在加上weight给它一个＝1的权重
		int margins = CcUtils.dip2px(mActivity, 10);
		mLayoutParams.setMargins(0, margins, 0, margins);
		view.setLayoutParams(mLayoutParams);
		final EditText editText = (EditText) view.findViewById(R.id.edittext);
		ImageView item_edittext_line = (ImageView) view
				.findViewById(R.id.item_edittext_line);

		// On Lollipop and later the underline is tinted black; on older versions it keeps its
		// layout colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			item_edittext_line
					.setBackgroundColor(getResources().getColor(R.color.black));
		}

		etList.add(editText);

		// The list is put again after every box, so the map always holds the growing list under
		// this question's key.
		GloableParameters.dictationUserAnswers.put("Unit" + unitNum + "No"
				+ (fmNum + 1), etList);// 序号从1开始

		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press is checked. While the answer is shown, the box gets no input type
				// and a toast asks the user to hide the answer first. The flag map must already
				// hold this key, because its Boolean is unboxed. Returning false lets the EditText
				// handle the touch as usual.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (wrongOrNormal.equals("normal")) {
						if (GloableParameters.dictationIsShowAnswer.get("Unit"
								+ unitNum + "No" + (fmNum + 1))) {
							editText.setInputType(InputType.TYPE_NULL);
							Toast.makeText(mActivity, "点击眼睛收回答案才可继续答题", Toast.LENGTH_SHORT)
									.show();
						} else {
							editText.setInputType(InputType.TYPE_CLASS_TEXT);
							editText.requestFocus();
						}
					} else {

						if (GloableParameters.dictationReIsShowAnswer.get("Unit"
								+ unitNum + "No" + (fmNum + 1))) {
							editText.setInputType(InputType.TYPE_NULL);
							Toast.makeText(mActivity, "点击眼睛收回答案才可继续答题", Toast.LENGTH_SHORT)
									.show();
						} else {
							editText.setInputType(InputType.TYPE_CLASS_TEXT);
							editText.requestFocus();
						}
					}
				}

				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The done flag follows whichever box changed last. Text other than spaces marks
				// the question done and calls greenBrush on the host; an empty or blank box clears
				// the flag and calls grayBrush. The host must be the activity class that matches
				// wrongOrNormal.
				if (wrongOrNormal.equals("normal")) {
					if (!TextUtils.isEmpty(s.toString().trim())) {
						GloableParameters.dictationIsDone.put("Unit" + unitNum
								+ "No" + (fmNum + 1), true);
						((DictationBaoExersiceActivity) mActivity)
								.greenBrush();
					} else {
						GloableParameters.dictationIsDone.put("Unit" + unitNum
								+ "No" + (fmNum + 1), false);
						((DictationBaoExersiceActivity) mActivity).grayBrush();
					}
				} else {
					if (!TextUtils.isEmpty(s.toString().trim())) {
						GloableParameters.dictationReIsDone.put("Unit"
								+ unitNum + "No" + (fmNum + 1), true);
						((DictationBaoWrongExersiceActivity) mActivity)
								.greenBrush();
					} else {
						GloableParameters.dictationReIsDone.put("Unit"
								+ unitNum + "No" + (fmNum + 1), false);
						((DictationBaoWrongExersiceActivity) mActivity)
								.grayBrush();
					}

				}

			}

		});
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Enter on key release moves focus to the next box and is consumed even in the
				// last box. Every other key event, including the Enter press, is left to the
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {

					for (int i = 0; i < etList.size(); i++) {
						EditText tmp = etList.get(i);
						if (v.equals(tmp)) {
							if (i < (etList.size() - 1)) {
								EditText tmp1 = etList.get(i + 1);
								tmp1.requestFocus();
								return true;
							}
						}
					}
					return true;
				} else
					return false;
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A trailing space ends a word: typing "apple " leaves "apple" in the box and
				// focuses the next one. trim removes the space, so the setText call does not loop
				// back here. In the last box the space stays.
				if (!TextUtils.isEmpty(s) && s.toString().endsWith(" ")) {
					for (int i = 0; i < etList.size(); i++) {
						EditText editText = etList.get(i);
						if (currentEditText.equals(editText)) {
							if (i < (etList.size() - 1)) {
								currentEditText.setText(s.toString().trim());
								EditText tmp = etList.get(i + 1);
								tmp.requestFocus();
								return;
							}
						}
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Gaining focus restores normal text input and records the box for the space
					// handler.
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					currentEditText = (EditText) v;

				}
			}
		});
		return view;
	}

	/**
	 * Passing false keeps every box from taking focus, so none can be typed in; passing true
	 * restores this.
	 */
	public void setEditTextEnabled(boolean flag) {
		for (EditText tmp : etList) {
			tmp.setFocusable(flag);
			tmp.setFocusableInTouchMode(flag);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Shared by the scroll view and the inner layout. A press or a move lets the scroll view
		// and its parents intercept for scrolling, and a release stops them from intercepting.
		// Returning false keeps normal touch handling.
		switch (event.getAction()) {
		// 手触摸屏幕时
		case MotionEvent.ACTION_DOWN:
			container.requestDisallowInterceptTouchEvent(false);
			break;
		// 手松开时
		case MotionEvent.ACTION_UP:
			container.requestDisallowInterceptTouchEvent(true);
			break;
		// 手滑动时
		case MotionEvent.ACTION_MOVE:
			container.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return false;
	}

}
