/*
 * Runs a fill-in-the-blank dictation exercise. The "content" argument is split into tokens, and
 * tokens marked with "[" become blanks, shown as non-editable LineEditText boxes among plain
 * TextViews. The same answers, shuffled, become tappable option chips below. Touching a blank
 * makes it active and empties it; tapping a chip writes its text into the active blank, disables
 * the chip and moves the highlight to the next blank. showAnswer toggles between answering and
 * review, and getUserAnswer reads the choices back in blank order; the isClick flag and
 * mClickIndex are shared by all these handlers.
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
import com.alnoria.toefl.module.exercise.dictation.view.LineEditText;
import com.alnoria.toefl.module.exercise.dictationfilling.model.AnswerInfo;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictationFillingWrongFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    protected static final String TAG = "DictationFragment";
    private FlowLayout answerFlow;
    private LinearLayout answerLayout;
    private LinearLayout mAnswerSheetsLayout;
    private Context mContext;
    private FlowLayout sheetFlow;
    /**
     * True while the learner is answering and false in review mode after showAnswer; the touch and
     * click handlers only change blanks while it is true.
     */
    private boolean isClick = true;
    /**
     * One box per blank in sentence order; index j here matches index j in mFillingList and the
     * box's own tag.
     */
    private List<LineEditText> mEditTextList = new ArrayList();
    /**
     * Option chips, one per blank but in shuffled order, so only the list's size lines up with the
     * blank lists; each chip's tag is its index here.
     */
    private List<TextView> mTextViewList = new ArrayList();
    private List<AnswerInfo> mAnswerList = new ArrayList();
    private List<AnswerInfo> mFillingList = new ArrayList();
    /**
     * Index into mEditTextList of the blank that the next tapped chip fills.
     */
    private int mClickIndex = 0;
    /**
     * Two-space separator placed between a wrong choice and the correct answer in review mode;
     * getUserAnswer splits on it.
     */
    private String spilt = "  ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictation, null);
        this.mContext = getContext();
        this.mAnswerSheetsLayout = (LinearLayout) view.findViewById(R.id.answer_sheets);
        this.answerLayout = (LinearLayout) view.findViewById(R.id.answer);
        // mContext must be set first, since createFlowLayout builds the view and converts dp with
        // it.
        this.sheetFlow = createFlowLayout();
        this.answerFlow = createFlowLayout();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String content = getArguments().getString("content");
        List<String> rightAnswer = CcUtils.getRightAnswer(content);
        // Clearing first keeps the lists from growing if onViewCreated runs again on this
        // fragment.
        this.mAnswerList.clear();
        this.mFillingList.clear();
        this.mEditTextList.clear();
        this.mTextViewList.clear();
        for (String str : rightAnswer) {
            AnswerInfo ansinfo = new AnswerInfo();
            // A token containing "[" is a blank, and every "[" is stripped from it, so "[dog"
            // gives the answer "dog"; other tokens are shown as fixed text.
            if (str.contains("[")) {
                ansinfo.setFilling(true);
                ansinfo.setAnswer(str.replace("[", ""));
                this.mFillingList.add(ansinfo);
            } else {
                ansinfo.setAnswer(str);
            }
            this.mAnswerList.add(ansinfo);
        }
        this.mEditTextList.addAll(createAnswerSheets(this.sheetFlow, this.mAnswerList, this.mContext));
        this.mTextViewList.addAll(createAnswerView(this.answerFlow, this.mFillingList, this.mContext));
        initEditText();
        this.mAnswerSheetsLayout.addView(this.sheetFlow);
        this.answerLayout.addView(this.answerFlow);
    }

    private FlowLayout createFlowLayout() {
        FlowLayout flowLayout = new FlowLayout(this.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins of 10dp left and right and 4dp top and bottom, converted to pixels.
        layoutParams.setMargins(ViewUtils.dip2px(this.mContext, 10), ViewUtils.dip2px(this.mContext, 4), ViewUtils.dip2px(this.mContext, 10), ViewUtils.dip2px(this.mContext, 4));
        flowLayout.setLayoutParams(layoutParams);
        return flowLayout;
    }

    /**
     * Toggles between answering and review. The first call grades each blank against mFillingList
     * in order: an exact trimmed match turns green, an empty blank gets the answer in red, and a
     * wrong one shows "choice  answer" with the answer in red and the choice passed to
     * setDeleteLine. The next call clears every blank, re-enables every chip and returns to
     * answering.
     */
    public void showAnswer() {
        if (this.isClick) {
            // mTextViewList has one chip per blank, so its size is the blank count.
            for (int j = 0; j < this.mTextViewList.size(); j++) {
                String answer = this.mFillingList.get(j).getAnswer();
                LineEditText editText = this.mEditTextList.get(j);
                editText.setBackgroundColor(Color.TRANSPARENT);
                if (editText.getText().toString().trim().equals(answer)) {
                    editText.setTextColor(Color.GREEN);
                } else if (editText.getText().toString().trim().isEmpty()) {
                    editText.setText(answer);
                    editText.setTextColor(Color.RED);
                } else {
                    String choose = editText.getText().toString().trim();
                    // The separator is written before the answer is appended, e.g. choice "cat"
                    // and answer "dog" give "cat  dog", which getUserAnswer later splits.
                    editText.setText(choose + this.spilt);
                    setForegroundColorSpan(editText, answer);
                    editText.setDeleteLine(true, choose, choose + this.spilt + answer);
                }
            }
            this.isClick = false;
            return;
        }
        for (int j = 0; j < this.mTextViewList.size(); j++) {
            LineEditText editText = this.mEditTextList.get(j);
            editText.setDeleteLine(false, "", "");
            editText.setText("");
            // Minimum width of 150 pixels, not dp, unlike the 75dp set when the box was created.
            editText.setMinWidth(150);
            this.mTextViewList.get(j).setClickable(true);
            setNormalTextView(this.mTextViewList.get(j));
        }
        initEditText();
        this.isClick = true;
    }

    /**
     * Makes blank 0 the active blank and highlights it; this reads index 0, so the content must
     * yield at least one blank.
     */
    private void initEditText() {
        this.mEditTextList.get(0).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
        this.mClickIndex = 0;
    }

    /**
     * Appends the answer with a red span covering all of it, so text already in the box keeps its
     * own colour.
     */
    private void setForegroundColorSpan(EditText editText, String answer) {
        SpannableString spanString = new SpannableString(answer);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(span, 0, answer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(spanString);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private List<TextView> createAnswerView(FlowLayout flowLayout, List<AnswerInfo> answerList, Context context) {
        List<TextView> list = new ArrayList<>();
        List<AnswerInfo> answers = new ArrayList<>();
        answers.addAll(answerList);
        int textSize = 15;
        int doubleTextSize = textSize * 2;
        int screenPadding = 20;
        int textPadding = 10;
        float width = screenPadding;
        float paddingBottom = 40;
        Paint p = new Paint();
        Collections.shuffle(answers);
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).isFilling()) {
                TextView textView = new TextView(context);
                flowLayout.setHorizontalSpacing(15);
                flowLayout.setVerticalSpacing(5);
                list.add(textView);
                textView.setTextSize(textSize);
                p.setTextSize(textView.getTextSize());
                textView.setText(answers.get(i).getAnswer());
                textView.setPadding(textPadding, 0, textPadding, 0);
                setNormalTextView(textView);
                textView.setTag(Integer.valueOf(i));
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(this);
                flowLayout.addView(textView);
            }
        }
        return list;
    }

    /**
     * Enabled look for an option chip: it can be tapped again and sends clicks to onClick.
     */
    private void setNormalTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.input_text_color));
        textView.setBackgroundResource(R.drawable.bg_edittext);
        textView.setOnClickListener(this);
        textView.setClickable(true);
    }

    /**
     * Greyed, disabled look for a chip whose word sits in a blank; onTouch, onClick and showAnswer
     * bring it back through setNormalTextView.
     */
    private void setUnClickTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.bg_unedittext);
        textView.setTextColor(getResources().getColor(R.color.hint_text_color));
        textView.setOnClickListener(null);
        textView.setClickable(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private List<LineEditText> createAnswerSheets(FlowLayout flowLayout, List<AnswerInfo> answerList, Context context) {
        int index = 0;
        int horizontalSpacing = 15;
        List<LineEditText> list = new ArrayList<>();
        for (int j = 0; j < answerList.size(); j++) {
            flowLayout.setHorizontalSpacing(horizontalSpacing);
            flowLayout.setVerticalSpacing(5);
            if (answerList.get(j).isFilling()) {
                LineEditText et = new LineEditText(context);
                list.add(et);
                et.setFocusable(false);
                et.setTextSize(15);
                et.setFocusableInTouchMode(false);
                et.setBackground(null);
                et.setTag(Integer.valueOf(index));
                index++;
                et.setCursorVisible(false);
                et.setOnTouchListener(this);
                et.setMinWidth(ViewUtils.dip2px(context, 75));
                et.setPadding(ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4));
                et.setGravity(Gravity.CENTER);
                flowLayout.addView(et);
            } else {
                String s = answerList.get(j).getAnswer();
                TextView tv = new TextView(context);
                tv.setText(s);
                tv.setTextSize(15);
                tv.setTextColor(getResources().getColor(R.color.input_text_color));
                tv.setBackground(null);
                tv.setPadding(10, 0, 10, 0);
                tv.setGravity(Gravity.CENTER);
                flowLayout.addView(tv);
            }
        }
        return list;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int pos = ((Integer) v.getTag()).intValue();
            this.mClickIndex = pos;
            if (this.isClick) {
                for (int i = 0; i < this.mEditTextList.size(); i++) {
                    if (pos == i) {
                        this.mEditTextList.get(i).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
                    } else {
                        this.mEditTextList.get(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                LineEditText lineEditText = this.mEditTextList.get(pos);
                String s = lineEditText.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    lineEditText.setText("");
                    for (TextView mTextView : this.mTextViewList) {
                        if (mTextView.getText().toString().equals(s) && mTextView.getText().toString().equals(s) && !mTextView.isClickable()) {
                            setNormalTextView(mTextView);
                            break;
                        }
                    }
                }
            } else {
                ToastUtil.show(this.mContext.getApplicationContext(), getString(R.string.review_answer_tip));
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (this.isClick) {
            int pos = ((Integer) v.getTag()).intValue();
            int temp = this.mClickIndex;
            TextView textView = this.mTextViewList.get(pos);
            setUnClickTextView(textView);
            CharSequence text = textView.getText();
            LineEditText lineEditText = this.mEditTextList.get(temp);
            String s = lineEditText.getText().toString();
            // Replacing a filled blank frees one disabled option with that text, other than the
            // tapped option, since the same word may appear more than once.
            if (!TextUtils.isEmpty(s)) {
                for (TextView mTextView : this.mTextViewList) {
                    if (mTextView != textView && mTextView.getText().toString().equals(s) && !mTextView.isClickable()) {
                        setNormalTextView(mTextView);
                        break;
                    }
                }
            }
            putOptions(text, lineEditText);
            if (this.mClickIndex < this.mEditTextList.size() - 1) {
                this.mClickIndex++;
                this.mEditTextList.get(this.mClickIndex).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
                return;
            }
            return;
        }
        // In review mode chips can't be placed until showAnswer switches back to answering.
        ToastUtil.show(this.mContext.getApplicationContext(), getString(R.string.review_answer_tip));
    }

    private void putOptions(CharSequence text, LineEditText lineEditText) {
        lineEditText.setMinWidth(ViewUtils.dip2px(this.mContext, 25));
        lineEditText.setText(text);
        // Clearing the background removes this blank's highlight.
        lineEditText.setTextColor(Color.BLACK);
        lineEditText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns one string per blank in sentence order.
     */
    public List<String> getUserAnswer() {
        List<String> strings = new ArrayList<>();
        if (this.isClick) {
            // While answering, each blank's trimmed text, which is empty when the blank is
            // unfilled.
            for (LineEditText et : this.mEditTextList) {
                String trim = et.getText().toString().trim();
                strings.add(trim);
            }
        } else {
            // In review mode a wrong blank reads "choice  answer", so the part before the
            // separator is the choice, e.g. "cat  dog" gives "cat". Correct blanks, shown in green,
            // report their text; other blanks without the separator report an empty string.
            for (LineEditText et : this.mEditTextList) {
                String trim = et.getText().toString().trim();
                if (trim.contains(this.spilt)) {
                    strings.add(trim.split(this.spilt)[0]);
                } else if (et.getCurrentTextColor() == Color.GREEN) {
                    strings.add(trim);
                } else {
                    strings.add("");
                }
            }
        }
        return strings;
    }
}
