/*
 * Shows a graded, read-only review of one fill-in-the-blank dictation item. onViewCreated reads
 * the item from the "answer" argument and splits its sample into plain words and bracket-marked
 * blanks. It builds the sentence row with inline blanks and a shuffled bank of the blank words,
 * fills the blanks with the user's saved answers, and calls showAnswer to colour them. The blank
 * views and mFillingList share one order, so index j in each refers to the same blank. isClick
 * stays false, so the touch and click handlers never edit, and getUserAnswer recovers choices from
 * the graded text.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.module.exercise.dictation.view.LineEditText;
import com.alnoria.toefl.module.exercise.dictationfilling.model.AnswerInfo;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictationFillingAnalysisFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Gates the editing handlers. It starts false and showAnswer sets it false again, so on this
     * screen taps never move or clear answers.
     */
    private boolean isClick = false;
    private FlowLayout sheetFlow;
    private FlowLayout answerFlow;
    private Context mContext;
    protected static final String TAG = "DictationFragment";
    private List<LineEditText> mEditTextList = new ArrayList<>();//答题区
    private List<TextView> mTextViewList = new ArrayList<>();//答案区
    private List<String> mUserAnswerList = new ArrayList<>();//用户答案
    private int mClickIndex = 0;//点击光标选中的位置
    private LinearLayout answerLayout;
    private LinearLayout mAnswerSheetsLayout;//答题区
    private List<AnswerInfo> mAnswerList = new ArrayList<>();//答案 包括空位
    private List<AnswerInfo> mFillingList = new ArrayList<>();//空位
    /**
     * Two-space separator placed between a wrong choice and the expected word during grading;
     * getUserAnswer splits on it to recover the choice.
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
        // Both flow rows are only created here; onViewCreated fills them and then adds them to the
        // inflated containers.
        sheetFlow = createFlowLayout();
        answerFlow = createFlowLayout();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments holding a parcelable under "answer"; a null bundle or bean throws
        // here.
        WrongResultsBean resultsBean = getArguments().getParcelable("answer");
        // Clears every list so that a recreated view does not append a second set of blanks and
        // options to these fields.
        mUserAnswerList.clear();
        mAnswerList.clear();
        mFillingList.clear();
        mEditTextList.clear();
        mTextViewList.clear();
        String answer = resultsBean.getAnswer();
        // A missing or empty saved answer leaves mUserAnswerList empty, and showAnswer then grades
        // every blank as unanswered.
        if (!TextUtils.isEmpty(answer)) {
            mUserAnswerList.addAll(CcUtils.matchDivider(answer));
        }
        List<String> rightAnswer = CcUtils.getRightAnswer(resultsBean.getSample());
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
        // Blanks come back in sentence order, matching mFillingList index for index.
        mEditTextList.addAll(createAnswerSheets(sheetFlow, mAnswerList, mContext));
        // The option bank holds only the blank words and is shuffled, so its order does not match
        // mEditTextList.
        mTextViewList.addAll(createAnswerView(answerFlow, mFillingList, mContext));
        mAnswerSheetsLayout.addView(sheetFlow);
        answerLayout.addView(answerFlow);
        // Grading runs at once, so this screen is never shown ungraded.
        showAnswer();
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

    /**
     * Wrap-content flow row with 10dp side margins and 4dp vertical margins, sized for the
     * LinearLayout containers it is added to.
     */
    private FlowLayout createFlowLayout() {
        FlowLayout flowLayout = new FlowLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4));
        flowLayout.setLayoutParams(layoutParams);
        return flowLayout;
    }

    /**
     * Saved answers are copied into the blanks only when their count equals the blank count; a
     * mismatch leaves every blank empty. Each blank j is then graded against mFillingList j after
     * trimming. An exact match turns green, and an empty blank shows the expected word in red. Any
     * other text becomes the choice, two spaces, then the expected word in red: choice "cat" with
     * answer "dog" yields "cat  dog", and "cat" plus "cat  dog" are passed to setDeleteLine.
     */
    public void showAnswer() {
        if (mUserAnswerList.size() > 0 && mUserAnswerList.size() == mEditTextList.size()) {
            for (int i = 0; i < mEditTextList.size(); i++) {
                mEditTextList.get(i).setText(mUserAnswerList.get(i));
            }
        }
        // The loop bound is the option count, which equals the blank count since both come from
        // mFillingList.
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
    }

    /**
     * Highlights the first blank as the current target. It requires at least one blank, otherwise
     * get(0) throws.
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
     * Restores an option to its selectable look.
     */
    private void setNormalTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.input_text_color));
        textView.setBackgroundResource(R.drawable.bg_edittext);
        textView.setClickable(true);
    }

    /**
     * Greys out an option that has been placed in a blank and stops it taking clicks.
     */
    private void setUnClickTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_unedittext);
        textView.setTextColor(getResources().getColor(R.color.hint_text_color));
        textView.setClickable(false);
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
                        if (tv.getText().toString().equals(s)) {
                            setNormalTextView(tv);
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isClick) {
            int pos = (int) v.getTag();
            int temp = mClickIndex;
            TextView textView = mTextViewList.get(pos);
            CharSequence text = textView.getText();
            setUnClickTextView(textView);
            for (int i = 0; i < mEditTextList.size(); i++) {
                if (i == temp) {
                    LineEditText lineEditText = mEditTextList.get(i);
                    String s = lineEditText.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        for (TextView tv : mTextViewList) {
                            if (tv.getText().toString().equals(s)) {
                                setNormalTextView(tv);
                            }
                        }
                    }
                    putOptions(text, lineEditText);
                    if (mClickIndex < mEditTextList.size() - 1) {
                        mClickIndex++;
                        mEditTextList.get(mClickIndex).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
                    }
                } else {
                    mEditTextList.get(i).setMinWidth(ViewUtils.dip2px(mContext, 75));
                }

            }
        }

    }

    private void putOptions(CharSequence text, LineEditText lineEditText) {
        lineEditText.setMinWidth(ViewUtils.dip2px(mContext, 25));
        lineEditText.setText(text);
        lineEditText.setTextColor(Color.BLACK);
        lineEditText.setBackgroundColor(Color.TRANSPARENT);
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
                    strings.add("");
                }
            }
        }
        return strings;
    }
}
