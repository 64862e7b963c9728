/*
 * Shows a read-only review of a finished dictation exercise. The correct answers are parsed from
 * the "content" argument into slots, and the user's saved answer from the "answer" bean is split
 * into the same number of parts. Each slot is then colored by whether it matched. onCreateView
 * builds two flow layouts, and onViewCreated fills four parallel lists, attaches the layouts and
 * calls showAnswer. Index j of mAnswerList and of mEditTextList refer to the same slot, while the
 * option chips in mTextViewList are shuffled, so their indices do not follow the answers. The
 * touch and click handlers act only while isClick is true; this class starts it false and
 * showAnswer sets it false again.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictationAnalysisFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    protected static final String TAG = "DictationFragment";
    private FlowLayout sheetFlow;
    private FlowLayout answerFlow;
    private LinearLayout answerLayout;
    private LinearLayout mAnswerSheetsLayout;
    /**
     * Gates editing. When true, a touch empties a slot and a chip click fills the selected slot.
     * When false, getUserAnswer parses the marked-up slot text instead of reading it as typed.
     */
    private boolean isClick = false;
    /**
     * One slot per correct answer, in answer order, so mEditTextList.get(j) pairs with
     * mAnswerList.get(j).
     */
    private List<LineEditText> mEditTextList = new ArrayList<LineEditText>();
    /**
     * Option chips in shuffled order; each chip's tag is its position in this list, not in
     * mAnswerList.
     */
    private List<TextView> mTextViewList = new ArrayList<TextView>();
    private List<String> mAnswerList = new ArrayList<String>();
    /**
     * Parts of the saved user answer; it stays empty when no answer was saved.
     */
    private List<String> mUserAnswerList = new ArrayList<String>();
    /**
     * The slot the next chip click fills. It advances after each fill and stops at the last slot.
     */
    private int mClickIndex = 0;
    /**
     * Separator placed between a wrong choice and the appended correct answer. For choice "cat"
     * and answer "dog" the slot shows "cat  dog", and getUserAnswer splits on this to recover
     * "cat".
     */
    private String spilt = "  ";
    private Context mContext;

    public DictationAnalysisFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictation, null);
        // Must be set before createFlowLayout runs, because that method builds views and dp sizes
        // from mContext.
        mContext = this.getContext();
        mAnswerSheetsLayout = (LinearLayout) view.findViewById(R.id.answer_sheets);
        answerLayout = (LinearLayout) view.findViewById(R.id.answer);
        // Both layouts are created empty here and only added to their containers in onViewCreated,
        // after they are filled.
        sheetFlow = createFlowLayout();
        answerFlow = createFlowLayout();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments holding "content" and a parcelable "answer". Without them
        // getArguments or the bean is null and the following calls throw.
        String content = bundle.getString("content");
        WrongResultsBean resultsBean = bundle.getParcelable("answer");
        String answer = resultsBean.getAnswer();
        // Clearing first keeps the lists aligned with the fresh flow layouts if the view is
        // recreated for the same fragment instance.
        mUserAnswerList.clear();
        mAnswerList.clear();
        mEditTextList.clear();
        mTextViewList.clear();
        // An empty or null saved answer leaves mUserAnswerList empty, so showAnswer treats every
        // slot as unanswered and fills it with the correct answer in red.
        if (!TextUtils.isEmpty(answer)) {
            mUserAnswerList.addAll(CcUtils.matchDivider(answer));
        }
        mAnswerList.addAll(CcUtils.getAnswerList(content));
        // One slot per answer, which is what keeps slot and answer indices aligned.
        mEditTextList.addAll(createAnswerSheets(sheetFlow, mAnswerList.size(), mContext));
        mTextViewList.addAll(createAnswerView(answerFlow, mAnswerList, mContext));
        mAnswerSheetsLayout.addView(sheetFlow);
        answerLayout.addView(answerFlow);
        showAnswer();
    }

    /**
     * Wrap-content layout with 10dp side margins and 4dp top and bottom margins.
     */
    private FlowLayout createFlowLayout() {
        FlowLayout flowLayout = new FlowLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4));
        flowLayout.setLayoutParams(lp);
        return flowLayout;
    }

    /**
     * Copies the user's parts into the slots only when the counts match exactly; 3 parts for 4
     * slots copies nothing. It then marks each slot. A trimmed, case-sensitive exact match turns
     * green. An empty slot shows the correct answer in red. Otherwise the wrong choice is followed
     * by spilt and the red correct answer, and setDeleteLine receives the choice and the full
     * text.
     */
    public void showAnswer() {
        if (mUserAnswerList.size() > 0 && mUserAnswerList.size() == mEditTextList.size()) {
            for (int i = 0; i < mEditTextList.size(); i++) {
                mEditTextList.get(i).setText(mUserAnswerList.get(i));
            }
        }
        // Bounded by the chip count, which equals the answer and slot counts because all three
        // come from mAnswerList.
        for (int j = 0; j < mTextViewList.size(); j++) {
            String answer = mAnswerList.get(j);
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
                    // The separator is appended as plain text before the span, so only the correct
                    // answer turns red.
                    editText.setText(choose + spilt);
                    setForegroundColorSpan(editText, answer);
                    editText.setDeleteLine(true, choose, choose + spilt + answer);
                }
            }
        }
        // Leaves the fragment in review mode, so the handlers ignore input and getUserAnswer
        // parses the marked text.
        isClick = false;
    }

    /**
     * Highlights the first slot and resets mClickIndex to 0. It needs at least one slot, since
     * get(0) throws on an empty list.
     */
    private void initEditText() {

        mEditTextList.get(0).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
        mClickIndex = 0;

    }


    /**
     * Appends answer after the slot's current text as red characters; the span covers only the
     * appended range. An empty answer appends nothing.
     */
    private void setForegroundColorSpan(EditText editText, String answer) {
        SpannableString spanString = new SpannableString(answer);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(span, 0, answer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(spanString);
    }

    /**
     * Builds one chip per answer from a shuffled copy, so the caller's list keeps its order. Each
     * chip's tag equals its index in the returned list, which onClick uses to look it up in
     * mTextViewList.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private List<TextView> createAnswerView(FlowLayout flowLayout, List<String> answerList,
                                            Context context) {
        List<TextView> list = new ArrayList<TextView>();
        List<String> answers = new ArrayList<String>();
        answers.addAll(answerList);
        TextView textView;
        int index = 0;
        int textSize = 15;
        int accmulateWidth = textSize * 2;
        int screenWith = 20;
        int padding = 10;
        float density = screenWith;
        float scaledDensity = 40;
        Paint p = new Paint();
        Collections.shuffle(answers);
        for (; index < answers.size(); index++) {
            String answerText = answers.get(index);
            textView = new TextView(context);
            flowLayout.setHorizontalSpacing(ViewUtils.dip2px(context, 15));
            flowLayout.setVerticalSpacing(ViewUtils.dip2px(context, 10));
            list.add(textView);
            textView.setTextSize(textSize);
            p.setTextSize(textView.getTextSize());
            textView.setText(answerText);
            // Padding is in raw pixels here, unlike the dp-based spacing above.
            textView.setPadding(padding, 0, padding, 0);
            setNormalTextView(textView);
            textView.setTag(index);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this);
            flowLayout.addView(textView);
        }
        return list;
    }

    /**
     * Restores the available look and makes the chip clickable again.
     */
    private void setNormalTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.input_text_color));
        textView.setBackgroundResource(R.drawable.bg_edittext);
        textView.setClickable(true);
    }

    /**
     * Shows the chip as used and stops it from taking clicks.
     */
    private void setUnClickTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_unedittext);
        textView.setTextColor(getResources().getColor(R.color.hint_text_color));
        textView.setClickable(false);
    }

    /**
     * Creates num slots tagged 0 to num-1. They are not focusable and hide the cursor, so touching
     * one opens no keyboard; text enters only through chip clicks, and touches go to onTouch.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private List<LineEditText> createAnswerSheets(FlowLayout flowLayout, int num, Context context) {
        LineEditText et;
        int textSize = 15;
        List<LineEditText> list = new ArrayList<LineEditText>();
        for (int i = 0; i < num; i++) {
            et = new LineEditText(context);
            // These spacings are raw pixels, while the chip layout uses dp.
            flowLayout.setHorizontalSpacing(15);
            flowLayout.setVerticalSpacing(5);
            list.add(et);
            et.setFocusable(false);
            et.setTextSize(textSize);
            et.setFocusableInTouchMode(false);
            et.setBackground(null);
            et.setTag(i);
            et.setCursorVisible(false);
            et.setOnTouchListener(this);
            et.setMinWidth(ViewUtils.dip2px(context, 75));
            et.setPadding(ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4));
            et.setGravity(Gravity.CENTER);
            flowLayout.addView(et);
        }
        return list;
    }

    /**
     * On ACTION_DOWN it always records the touched slot as mClickIndex. While isClick is true, it
     * highlights only that slot, empties it, and restores every chip whose text equals the old
     * content, including duplicates.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int pos = (int) v.getTag();
                // 记录每次点击的索引值
                mClickIndex = pos;
                if (isClick) {
                    for (int i = 0; i < mEditTextList.size(); i++) {
                        // 将点击的位置变成绿色，即选中的时候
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
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }

    /**
     * While isClick is true, it disables the clicked chip and restores chips matching the slot's
     * previous text. It then writes the chip text into slot mClickIndex and highlights the next
     * slot. With 4 slots and mClickIndex 3, the index stays 3 and no new highlight appears.
     */
    @Override
    public void onClick(View v) {
        if (isClick) {
            int pos = (int) v.getTag();
            int temp = mClickIndex;
            final TextView textView = mTextViewList.get(pos);
            setUnClickTextView(textView);
            CharSequence text = textView.getText();
            LineEditText lineEditText = mEditTextList.get(temp);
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
                mEditTextList.get(mClickIndex).setBackgroundColor(
                        getResources().getColor(R.color.C_CCEDD9));
            }
        }
    }

    /**
     * 填充选项内容
     *
     * @param sequence   选项内容
     * @param lineEditText 存放选项的外观
     */

    private void putOptions(CharSequence sequence, LineEditText lineEditText) {
        // Shrinks the minimum width to 25dp so a filled slot fits its word, and drops the
        // selection highlight.
        lineEditText.setMinWidth(ViewUtils.dip2px(mContext, 25));
        lineEditText.setText(sequence);
        lineEditText.setTextColor(Color.BLACK);
        lineEditText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * While isClick is true, each slot yields its trimmed text. Otherwise only slots containing
     * spilt, meaning wrong choices, yield the part before it: "cat  dog" gives "cat". Green
     * correct slots and red filled-in answers yield "".
     */
    public List<String> getUserAnswer() {
        List<String> strings = new ArrayList<String>();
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
