/*
 * Runs the interactive fill-in-the-blank dictation exercise and grades it. onViewCreated splits
 * the "content" argument into plain words and bracket-marked blanks, builds the sentence row with
 * empty blanks and a shuffled bank of the blank words, and highlights the first blank. Tapping a
 * blank selects it and clears its word. Tapping an option places it in the blank held by
 * mClickIndex, greys the option and advances the cursor. showAnswer alternates between grading,
 * which locks editing, and resetting for another attempt; getUserAnswer reads answers back in
 * either state.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.dictation.view.LineEditText;
import com.alnoria.toefl.module.exercise.dictationfilling.model.AnswerInfo;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictationFillingFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * True while answers can be edited. showAnswer flips it on each call, and the touch and click
     * handlers edit only while it is true, otherwise showing a tip.
     */
    private boolean isClick = true;
    private FlowLayout sheetFlow;
    private FlowLayout answerFlow;
    private Context mContext;
    protected static final String TAG = "DictationFragment";
    private List<LineEditText> mEditTextList = new ArrayList<>();
    private List<TextView> mTextViewList = new ArrayList<>();
    private LinearLayout answerLayout;
    private LinearLayout mAnswerSheetsLayout;//答题区

    private List<AnswerInfo> mAnswerList = new ArrayList<>();//答案 包括空位
    private List<AnswerInfo> mFillingList = new ArrayList<>();//空位
    /**
     * Index into mEditTextList of the blank that the next tapped option fills.
     */
    private int mClickIndex = 0;//点击光标选中的位置
    /**
     * Two-space separator placed between a wrong choice and the expected word during grading;
     * getUserAnswer splits on it.
     */
    private String spilt = "  ";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictation, null);
        // mContext must be set before createFlowLayout, which builds views and converts dp with
        // it.
        mContext = getContext();
        mAnswerSheetsLayout = (LinearLayout) view.findViewById(R.id.answer_sheets);
        answerLayout = (LinearLayout) view.findViewById(R.id.answer);
        sheetFlow = createFlowLayout();
        answerFlow = createFlowLayout();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments holding a "content" string.
        String content = getArguments().getString("content");
        List<String> rightAnswer = CcUtils.getRightAnswer(content);
        // Clearing keeps a recreated view from appending duplicate blanks and options to these
        // fields.
        mAnswerList.clear();
        mFillingList.clear();
        mEditTextList.clear();
        mTextViewList.clear();
        for (String s : rightAnswer) {
            AnswerInfo ans = new AnswerInfo();
            // Entries containing "[" are blanks, and the bracket is stripped to give the expected
            // word. For example, "[dog" yields "dog" with isFilling true.
            if (s.contains("[")) {//空
                ans.setFilling(true);
                ans.setAnswer(s.replace("[", ""));
                mFillingList.add(ans);
            } else {//答案
                ans.setAnswer(s);
            }
            mAnswerList.add(ans);
        }
        // Blanks come back in sentence order, matching mFillingList index for index; the option
        // bank built next is shuffled.
        mEditTextList.addAll(createAnswerSheets(sheetFlow, mAnswerList, mContext));
        mTextViewList.addAll(createAnswerView(answerFlow, mFillingList, mContext));
        // Needs at least one blank, since initEditText reads index 0.
        initEditText();
        mAnswerSheetsLayout.addView(sheetFlow);
        answerLayout.addView(answerFlow);
    }

    private FlowLayout createFlowLayout() {
        FlowLayout flowLayout = new FlowLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4));
        flowLayout.setLayoutParams(layoutParams);
        return flowLayout;
    }

    /**
     * The first call grades each blank j against mFillingList j after trimming. A match turns
     * green, an empty blank shows the expected word in red, and other text becomes choice, two
     * spaces, then the expected word in red ("cat" against "dog" gives "cat  dog"). It then clears
     * isClick. The next call undoes this by clearing text and strike data, restoring every option
     * and re-highlighting the first blank, so calls alternate between graded and editable.
     */
    public void showAnswer() {
        if (isClick) {
            for (int j = 0; j < mTextViewList.size(); j++) {
                String answer = mFillingList.get(j).getAnswer();
                LineEditText editText = mEditTextList.get(j);
                editText.setBackgroundColor(Color.TRANSPARENT);
                if (editText.getText().toString().trim().equals(answer)) {
                    editText.setTextColor(Color.GREEN);
                } else {
                    if (editText.getText().toString().trim().isEmpty()) {
                        editText.setText(answer);
                        editText.setTextColor(Color.RED);
                    } else {
                        String choose = editText.getText().toString().trim();
                        editText.setText(choose + spilt);
                        setForegroundColorSpan(editText, answer);
                        editText.setDeleteLine(true, choose, choose + spilt + answer);
                    }
                }
            }
            isClick = false;
        } else {
            for (int j = 0; j < mTextViewList.size(); j++) {
                LineEditText editText = mEditTextList.get(j);
                editText.setDeleteLine(false, "", "");
                editText.setText("");
                // Raw pixel value, unlike the dp-converted widths set elsewhere.
                editText.setMinWidth(150);
                mTextViewList.get(j).setClickable(true);
                setNormalTextView(mTextViewList.get(j));
            }
            initEditText();
            isClick = true;
        }
    }

    /**
     * Marks the first blank as the target. It requires at least one blank, otherwise get(0)
     * throws.
     */
    private void initEditText() {
        mEditTextList.get(0).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
        mClickIndex = 0;
    }

    /**
     * 前景 红色
     */
    private void setForegroundColorSpan(EditText editText, String answer) {
        // Appends rather than replaces, so the red span covers only the expected word after the
        // text already in the field.
        SpannableString spanString = new SpannableString(answer);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(span, 0, answer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(spanString);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private List<TextView> createAnswerView(FlowLayout flowLayout, List<AnswerInfo> answerList, Context mContext) {
        List<TextView> list = new ArrayList<>();
        List<AnswerInfo> answers = new ArrayList<>();
        answers.addAll(answerList);
        final int textSize = 30 / 2;
        int normalWidth = textSize * 2;
        int normalPadding = 20;
        int textPadding = 10;
        float space = normalPadding;
        float changeWidth = normalPadding * 2;
        Paint paint = new Paint();
        Collections.shuffle(answers);
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).isFilling()) {
                TextView textView = new TextView(mContext);
                flowLayout.setHorizontalSpacing(15);
                flowLayout.setVerticalSpacing(5);
                list.add(textView);
                textView.setTextSize(textSize);
                paint.setTextSize(textView.getTextSize());
                textView.setText(answers.get(i).getAnswer());
                textView.setPadding(textPadding, 0, textPadding, 0);
                setNormalTextView(textView);
                textView.setTag(i);
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(this);
                flowLayout.addView(textView);

            }

        }
        return list;
    }

    /**
     * Re-attaching the listener is needed because setUnClickTextView removes it.
     */
    private void setNormalTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.input_text_color));
        textView.setBackgroundResource(R.drawable.bg_edittext);
        textView.setOnClickListener(this);
        textView.setClickable(true);
    }

    /**
     * A placed option is recognised by isClickable being false; onTouch and onClick test this to
     * find which option to restore.
     */
    private void setUnClickTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_unedittext);
        textView.setTextColor(getResources().getColor(R.color.hint_text_color));
        textView.setOnClickListener(null);
        textView.setClickable(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private List<LineEditText> createAnswerSheets(FlowLayout flowLayout, List<AnswerInfo> answerList, Context mContext) {
        int textPadding = 10;
        int index = 0;
        int textSize = 15;
        List<LineEditText> list = new ArrayList<>();
        for (int i = 0; i < answerList.size(); i++) {
            flowLayout.setHorizontalSpacing(15);
            flowLayout.setVerticalSpacing(5);
            if (answerList.get(i).isFilling()) {
                LineEditText et = new LineEditText(mContext);
                list.add(et);
                et.setFocusable(false);
                et.setTextSize(textSize);
                et.setFocusableInTouchMode(false);
                et.setBackground(null);
                et.setTag(index);
                index++;
                et.setCursorVisible(false);
                et.setOnTouchListener(this);
                et.setMinWidth(ViewUtils.dip2px(mContext, 75));
                et.setPadding(ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 4));
                et.setGravity(Gravity.CENTER);
                flowLayout.addView(et);
            } else {
                String s = answerList.get(i).getAnswer();
                TextView tv = new TextView(mContext);
                tv.setText(s);
                tv.setTextSize(textSize);
                tv.setTextColor(getResources().getColor(R.color.input_text_color));
                tv.setBackground(null);
                tv.setPadding(textPadding, 0, textPadding, 0);
                tv.setGravity(Gravity.CENTER);
                flowLayout.addView(tv);
            }
        }
        return list;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int pos = (int) v.getTag();
            mClickIndex = pos;
            if (isClick) {
                for (int i = 0; i < mEditTextList.size(); i++) {
                    if (pos == i) {
                        mEditTextList.get(i).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
                    } else {
                        mEditTextList.get(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                LineEditText lineEditText = mEditTextList.get(pos);
                String s = lineEditText.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    lineEditText.setText("");
                    for (TextView tv : mTextViewList) {
                        if (tv.getText().toString().equals(s) && !tv.isClickable()) {
                            setNormalTextView(tv);
                            break;
                        }
                    }
                }
            } else {
                // While graded, a tip is shown instead of editing.
                ToastUtil.show(mContext.getApplicationContext(), getString(R.string.review_answer_tip));
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isClick) {
            int pos = (int) v.getTag();
            Log.d(TAG, "position==" + pos);
            int temp = mClickIndex;
            TextView textView = mTextViewList.get(pos);
            setUnClickTextView(textView);
            CharSequence text = textView.getText();
            Log.d(TAG, "position..text==" + text);
            LineEditText lineEditText = mEditTextList.get(temp);
            String s = lineEditText.getText().toString();
            Log.d(TAG, "lineEditText..text==" + s);
            if (!TextUtils.isEmpty(s)) {
                Log.d(TAG, "!TextUtils.isEmpty(s)");
                for (TextView tv : mTextViewList) {
                    if (tv != textView && tv.getText().toString().equals(s) && !tv.isClickable()) {
                        Log.d(TAG, "tv.getText().toString().equals(s)");
                        setNormalTextView(tv);
                        break;
                    }
                }
            }
            putOptions(text, lineEditText);
            // On the last blank the cursor stays put; with three blanks, placing into index 2
            // leaves mClickIndex at 2, so another tap replaces that word.
            if (mClickIndex < mEditTextList.size() - 1) {
                mClickIndex++;
                mEditTextList.get(mClickIndex).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
            }
        } else {
            ToastUtil.show(mContext.getApplicationContext(), getString(R.string.review_answer_tip));
        }
    }

    private void putOptions(CharSequence text, LineEditText lineEditText) {
        // Narrows the blank to a 25dp minimum so it fits the placed word, and drops the selection
        // highlight.
        lineEditText.setMinWidth(ViewUtils.dip2px(mContext, 25));
        lineEditText.setText(text);
        lineEditText.setTextColor(Color.BLACK);
        lineEditText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 获取正确答案
     */
    public List<AnswerInfo> getRightAnswer() {
        return mFillingList;
    }

    /**
     * 获取用户答案
     */
    public List<String> getUserAnswer() {
        List<String> strings = new ArrayList<>();
        if (isClick) {
            for (LineEditText et : mEditTextList) {
                String trim = et.getText().toString().trim();
                strings.add(trim);
            }
        } else {
            for (LineEditText et : mEditTextList) {
                String trim = et.getText().toString().trim();
                if (trim.contains(spilt)) {
                    strings.add(trim.split(spilt)[0]);
                } else {
                    if (et.getCurrentTextColor() == Color.GREEN) {
                        strings.add(et.getText().toString().trim());
                    } else {
                        strings.add("");
                    }
                }
            }
        }
        return strings;
    }
}
