/*
 * Runs the interactive dictation exercise. Answers parsed from "content" become empty slots plus a
 * shuffled set of option chips. Clicking a chip fills the highlighted slot and moves to the next
 * one; touching a filled slot empties it and frees its chip. showAnswer toggles between answering
 * and review: the first call marks slots green or red and locks input, and the next clears every
 * slot and re-enables all chips. getUserAnswer reads the slots in either mode. The chip panel
 * starts hidden and is shown only when the "audios" argument is empty, and hosts can change that
 * through setAnswerFlowVisibility.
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
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictationFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    protected static final String TAG = "DictationFragment";
    private FlowLayout sheetFlow;
    private FlowLayout answerFlow;
    private LinearLayout answerLayout;

    private LinearLayout mAnswerSheetsLayout;
    /**
     * True while answering. False in review mode after showAnswer, where touches and clicks only
     * show a tip.
     */
    private boolean isClick = true;
    // 用来放置每个透明的EditText
    private List<LineEditText> mEditTextList = new ArrayList<LineEditText>();
    // 用来放置每个可点击的TextView
    private List<TextView> mTextViewList = new ArrayList<TextView>();
    // 用来存放正确答案
    private List<String> mAnswerList = new ArrayList<String>();

    /**
     * The slot the next chip click fills. A touch sets it, each fill advances it, and it stops at
     * the last slot.
     */
    private int mClickIndex = 0;

    /**
     * Separator between a wrong choice and the appended correct answer in review mode, so "cat"
     * against "dog" shows "cat  dog".
     */
    private String spilt = "  ";
    private Context mContext;

    public DictationFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictation, null);
        mContext = this.getContext();
        mAnswerSheetsLayout = (LinearLayout) view.findViewById(R.id.answer_sheets);
        answerLayout = (LinearLayout) view.findViewById(R.id.answer);
        sheetFlow = createFlowLayout();
        answerFlow = createFlowLayout();

        // Hidden until onViewCreated decides from the "audios" argument.
        answerFlow.setVisibility(View.GONE);


        return view;
    }

    /**
     * 设置答案流的显示
     *
     * @param visibility 答案流的可见性
     */
    public void setAnswerFlowVisibility(int visibility) {
        // Before onCreateView the layout does not exist yet, and the call is ignored.
        if (null != answerFlow) {
            answerFlow.setVisibility(visibility);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        String content = bundle.getString("content");
        String audios = bundle.getString("audios");
        // A non-empty "audios" hides the chips; an empty or missing one shows them.
        if (!TextUtils.isEmpty(audios)) {
            setAnswerFlowVisibility(View.GONE);
        } else {
            setAnswerFlowVisibility(View.VISIBLE);
        }
        mAnswerList.clear();
        mEditTextList.clear();
        mTextViewList.clear();
        mAnswerList.addAll(CcUtils.getAnswerList(content));
        mEditTextList.addAll(createAnswerSheets(sheetFlow, mAnswerList.size(), mContext));
        mTextViewList.addAll(createAnswerView(answerFlow, mAnswerList, mContext));
        // Highlights the first slot before the layouts are attached. With no answers it shows a
        // toast instead and leaves both layouts empty.
        initEditText();
        mAnswerSheetsLayout.addView(sheetFlow);
        answerLayout.addView(answerFlow);
    }

    private FlowLayout createFlowLayout() {
        FlowLayout flowLayout = new FlowLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4));
        flowLayout.setLayoutParams(lp);
        return flowLayout;
    }

    /**
     * Answering to review marks each slot the same way as the analysis screen and locks input.
     * Review to answering removes the strike line and text from every slot, re-enables every chip
     * and highlights the first slot again.
     */
    public void showAnswer() {
        if (isClick) {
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
                // 150 raw pixels, whereas new slots start at 75dp.
                editText.setMinWidth(150);
                mTextViewList.get(j).setClickable(true);
                setNormalTextView(mTextViewList.get(j));
            }
            initEditText();
            isClick = true;
        }
    }

    /**
     * Shows a failure toast and returns early when there are no slots, so get(0) is never reached
     * on an empty list.
     */
    private void initEditText() {
        if (mEditTextList.isEmpty()) {
            ToastUtil.show(mContext, "获取数据失败");
            return;
        }
        mEditTextList.get(0).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
        mClickIndex = 0;

    }


    private void setForegroundColorSpan(EditText editText, String answer) {
        SpannableString spanString = new SpannableString(answer);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(span, 0, answer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(spanString);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private List<TextView> createAnswerView(FlowLayout flowLayout, List<String> answerList,
                                            Context context) {
        List<TextView> list = new ArrayList<TextView>();
        List<String> answers = new ArrayList<String>();
        answers.addAll(answerList);
        TextView textView;
        int index = 0;
        int textSize = 15;
        int accmulateWidth = 5 * textSize;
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
            textView.setPadding(padding, 0, padding, 0);
            setNormalTextView(textView);
            textView.setTag(index);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this);
            flowLayout.addView(textView);
        }
        return list;
    }

    private void setNormalTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.input_text_color));
        textView.setBackgroundResource(R.drawable.bg_edittext);
        // Re-attaching the listener is needed because setUnClickTextView removes it.
        textView.setOnClickListener(this);
        textView.setClickable(true);
    }

    private void setUnClickTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_unedittext);
        textView.setTextColor(getResources().getColor(R.color.hint_text_color));
        // A used chip is marked by isClickable() being false, which onTouch and onClick rely on to
        // find the chip to restore.
        textView.setOnClickListener(null);
        textView.setClickable(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private List<LineEditText> createAnswerSheets(FlowLayout flowLayout, int num, Context context) {
        LineEditText et;
        int textSize = 15;
        List<LineEditText> list = new ArrayList<LineEditText>();
        for (int i = 0; i < num; i++) {
            et = new LineEditText(context);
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
     * Like the analysis screen, but it frees only the first used chip with the slot's text. With
     * two "the" chips both used, emptying one slot frees just one.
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
                        // 恢复第一个内容相同且已被选用的选项
                        for (TextView tv : mTextViewList) {
                            if (tv.getText().toString().equals(s) && !tv.isClickable()) {
                                setNormalTextView(tv);
                                break;
                            }
                        }
                    }
                } else {
                    // In review mode a touch changes nothing except mClickIndex, and only shows
                    // the tip.
                    ToastUtil.show(mContext.getApplicationContext(), getString(R.string.review_answer_tip));
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isClick) {

            int pos = (int) v.getTag();
            Log.d(TAG, "position==" + pos);
            int temp = mClickIndex;
            final TextView textView = mTextViewList.get(pos);
            // The clicked chip is disabled before the restore loop, and the loop skips it with tv
            // != textView so it stays used.
            setUnClickTextView(textView);
            CharSequence text = textView.getText();
            Log.d(TAG, "position..text==" + text);
            LineEditText lineEditText = mEditTextList.get(temp);
            String s = lineEditText.getText().toString();
            Log.d(TAG, "lineEditText..text==" + s);
            // If the slot was already filled, the first other used option with its old text
            // becomes usable again.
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
            // After filling the last slot the index stays put and no slot remains highlighted.
            if (mClickIndex < mEditTextList.size() - 1) {
                mClickIndex++;
                mEditTextList.get(mClickIndex).setBackgroundColor(
                        getResources().getColor(R.color.C_CCEDD9));
            }
        } else {
            ToastUtil.show(mContext.getApplicationContext(), getString(R.string.review_answer_tip));
        }
    }

    /**
     * 填充选项内容
     *
     * @param sequence   选项内容
     * @param lineEditText 存放选项的外观
     */

    private void putOptions(CharSequence sequence, LineEditText lineEditText) {
        lineEditText.setMinWidth(ViewUtils.dip2px(mContext, 25));
        lineEditText.setText(sequence);
        lineEditText.setTextColor(Color.BLACK);
        lineEditText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * While answering, each slot's trimmed text is returned. In review mode a wrong slot "cat
     * dog" yields "cat", a green correct slot yields its own text, and a red answer filled into an
     * empty slot yields "".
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
                } else if (et.getCurrentTextColor() == Color.GREEN) {
                    strings.add(et.getText().toString().trim());
                } else {
                    strings.add("");
                }
            }
        }
        return strings;
    }


}
