/*
 * Builds a word-bank dictation exercise: the answer words taken from the "content" argument become
 * a row of underlined blanks, and a shuffled copy of the same words becomes tappable option chips
 * below them. mClickIndex tracks the highlighted blank. Touching a blank selects it and returns
 * its word to the bank. Tapping a chip writes its word into the selected blank, greys the chip out
 * and moves the highlight to the next blank. showAnswer switches between answering and review:
 * review grades each blank against the answer list, and a second call clears everything for a
 * retry, while getUserAnswer reads the blanks in either mode.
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
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Listens to touches on the blanks and clicks on the option chips; both handlers read and move the
 * shared mClickIndex and check isClick first.
 */
public class DictationWrongFragment extends Fragment implements View.OnTouchListener,View.OnClickListener {
    protected static final String TAG = "DictationFragment";
    private Context mContext;


    //去掉答案的答题纸
    private LinearLayout mAnswerSheetsLayout;
    //去掉答案的答题卡
    private LinearLayout answerLayout;

    /**
     * Holds the blanks, one per answer word, in answer order.
     */
    private FlowLayout sheetFlow;
    /**
     * Holds the option chips in shuffled order; chip tags are positions in this layout and in
     * mTextViewList.
     */
    private FlowLayout answerFlow;

    //获取查看答案
    private boolean isClick = true;
    // 用户作答实例
    private List<LineEditText> mEditTextList = new ArrayList<>();
    //用户答案实例集合
    private List<TextView> mTextViewList = new ArrayList<>();
    //正确答案
    private List<String> mAnswerList = new ArrayList<>();
    //填答案下标记录
    private int mClickIndex = 0;
    /**
     * Two-space separator put between a wrong choice and the appended correct answer in review,
     * for example "cat" and "dog" give "cat  dog"; getUserAnswer splits on it to recover "cat".
     */
    private String spilt = "  ";

    /**
     * The two flow layouts are only created here; they are filled and attached in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictation, null);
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
        // Requires an arguments Bundle; the parsed answer list fixes how many blanks and chips are
        // built and the order blanks are graded in.
        String content = getArguments().getString("content");
        // Clearing first keeps the lists from holding views from an earlier build of the same
        // fragment instance.
        mAnswerList.clear();
        mEditTextList.clear();
        mTextViewList.clear();
        mAnswerList.addAll(CcUtils.getAnswerList(content));

        //创建用户做题布局
        mEditTextList.addAll(createAnswerSheets(sheetFlow, mAnswerList.size(), mContext));
        //创建答案及选项布局
        mTextViewList.addAll(createAnswerView(answerFlow, mAnswerList, mContext));

        //设置第一个textView为选中状态
        initEditText();
        // The flow layouts are attached only after they have been filled and the first blank
        // highlighted.
        mAnswerSheetsLayout.addView(sheetFlow);
        answerLayout.addView(answerFlow);
    }

    //自动换行布局，答案所在布局
    private FlowLayout createFlowLayout() {
        // Margins are 10dp left and right and 4dp top and bottom, converted to pixels for this
        // screen.
        FlowLayout flowLayout = new FlowLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 4));
        flowLayout.setLayoutParams(layoutParams);

        return flowLayout;
    }

    //查看答案
    public void showAnswer() {
        // isClick true means answering mode, so this call grades; when false, it resets for a new
        // attempt.
        if (isClick) {
            //填写正确答案
            for (int j = 0; j < mTextViewList.size(); j++) {
                // Blank j pairs with answer j because blanks were created in answer order;
                // mTextViewList has the same count but shuffled order, so only its size is used
                // here.
                String answer = mAnswerList.get(j);
                //填入该字段
                LineEditText editText = mEditTextList.get(j);
                // Removes the selection highlight before the blank is coloured.
                editText.setBackgroundColor(Color.TRANSPARENT);
                // A match turns green, an empty blank shows the answer in red, and any other
                // choice, such as "cat" for answer "dog", becomes "cat  dog" with "dog" in red and
                // a strike line over "cat".
                if (editText.getText().toString().trim().equals(answer)) {
                    editText.setTextColor(Color.GREEN);
                } else if (editText.getText().toString().trim().isEmpty()) {
                    editText.setText(answer);
                    editText.setTextColor(Color.RED);
                } else {
                    String choose = editText.getText().toString().trim();
                    editText.setText(choose + spilt);
                    setForegroundColorSpan(editText, answer);
                    editText.setDeleteLine(true, choose, choose + spilt + answer);
                }
            }
            // Entering review makes onTouch and onClick only show a toast.
            isClick = false;
        } else {
            //重新做题
            for (int j = 0; j < mTextViewList.size(); j++) {
                LineEditText editText = mEditTextList.get(j);
                // Turns the strike line off before the text is cleared, so the next redraw shows a
                // plain empty blank.
                editText.setDeleteLine(false, "", "");
                editText.setText("");
                // This minimum width is in raw pixels, unlike the 75dp used when the blanks were
                // built.
                editText.setMinWidth(150);
                mTextViewList.get(j).setClickable(true);
                // Re-enables every chip, including those greyed out while filling blanks.
                setNormalTextView(mTextViewList.get(j));
            }

            initEditText();
            isClick = true;
        }
    }

    private void initEditText() {
        // Assumes at least one blank; an empty answer list makes get(0) throw. Resetting
        // mClickIndex makes the next chip tap fill the first blank.
        mEditTextList.get(0).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
        mClickIndex = 0;
    }

    /**
     * set the forecolor.
     *
     * @param editText
     * @param answer
     */
    private void setForegroundColorSpan(EditText editText, String answer) {
        // Only the appended answer is red; the choice and separator already in the field keep the
        // field's colour.
        SpannableString spanString = new SpannableString(answer);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(span, 0, answer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(spanString);
    }

    /**
     * 创建问题的答案及候选项布局
     *
     * @param flowLayout 自动换行布局
     * @param answerList 答案和干扰项
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private List<TextView> createAnswerView(FlowLayout flowLayout, List<String> answerList, Context context) {
        //返回的对象集合
        List<TextView> list = new ArrayList<>();
        // Shuffles a copy so mAnswerList keeps the order the blanks are graded in.
        List<String> answers = new ArrayList<>();
        answers.addAll(answerList);
        //textview大小
        int sizeName = 15;
        int textPadding = 10;
        float screenPadding = 20;
        float floatSize = screenPadding * 2;
        Paint paint = new Paint();
        // After shuffling, each chip's tag is its index here and in the returned list, which
        // onClick uses to find the chip again.
        Collections.shuffle(answers);
        for (int index = 0; index < answers.size(); index++) {
            String answer = answers.get(index);
            TextView textView = new TextView(context);
            flowLayout.setHorizontalSpacing(ViewUtils.dip2px(context, 15));
            flowLayout.setVerticalSpacing(ViewUtils.dip2px(context, 10));
            list.add(textView);
            //对文字大小的基本设置
            textView.setTextSize(sizeName);
            paint.setTextSize(textView.getTextSize());
            textView.setText(answer);
            //重新设置间距
            textView.setPadding(textPadding, 0, textPadding, 0);
            setNormalTextView(textView);
            textView.setTag(index);
            textView.setGravity(Gravity.CENTER);

            //加入点击监听及布局
            textView.setOnClickListener(this);
            flowLayout.addView(textView);
        }
        return list;
    }

    //可选状态外观
    private void setNormalTextView(TextView textView) {
        // Restores the listener and clickability; the handlers treat a non-clickable chip as one
        // whose word currently sits in a blank.
        textView.setTextColor(getResources().getColor(R.color.input_text_color));
        textView.setBackgroundResource(R.drawable.bg_edittext);
        textView.setOnClickListener(this);
        textView.setClickable(true);
    }

    //已选用(不可点击)状态外观
    private void setUnClickTextView(TextView textView) {
        // Making the chip non-clickable is what marks it as used for the searches in onTouch and
        // onClick.
        textView.setBackgroundResource(R.drawable.bg_unedittext);
        textView.setTextColor(getResources().getColor(R.color.hint_text_color));
        textView.setOnClickListener(null);
        textView.setClickable(false);
    }

    /**
     * create the Answer Edit Views
     *
     * @return List
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private List<LineEditText> createAnswerSheets(FlowLayout flowLayout, int num, Context context) {
        int textSize = 15;
        List<LineEditText> list = new ArrayList<LineEditText>();
        for (int i = 0; i < num; i++) {
            LineEditText et = new LineEditText(context);
            flowLayout.setHorizontalSpacing(15);
            flowLayout.setVerticalSpacing(5);
            list.add(et);
            // The blanks never take focus or show a cursor, so no keyboard opens and text only
            // arrives through chip taps.
            et.setFocusable(false);
            et.setTextSize(textSize);
            et.setFocusableInTouchMode(false);
            et.setBackground(null);
            // The tag is the blank's index in mEditTextList and mAnswerList, read back in onTouch.
            et.setTag(i);
            et.setCursorVisible(false);
            et.setOnTouchListener(this);
            // The 75dp minimum keeps an empty blank visible; putOptions shrinks it to 25dp once a
            // word is placed.
            et.setMinWidth(ViewUtils.dip2px(context, 75));
            et.setPadding(ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4), ViewUtils.dip2px(context, 4));
            et.setGravity(Gravity.CENTER);
            flowLayout.addView(et);
        }
        return list;
    }

    /**
     * the editText has touch event
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press is handled; returning false leaves the event to the EditText's own
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int pos = (int) v.getTag();
            mClickIndex = pos;
            if (isClick) {
                // Highlights only the touched blank and clears the highlight from all others.
                for (int i = 0; i < mEditTextList.size(); i++) {
                    if (pos == i) {
                        mEditTextList.get(i).setBackgroundColor((getResources().getColor(R.color.C_CCEDD9)));
                    } else {
                        mEditTextList.get(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                LineEditText lineEditText = mEditTextList.get(pos);
                String s = lineEditText.getText().toString();
                // A filled blank is emptied and the first disabled chip with the same word is
                // re-enabled; with duplicate words, one chip returns per cleared blank.
                if (TextUtils.isEmpty(s)) {

                } else {
                    //清空数据
                    lineEditText.setText("");
                    for (TextView tv : mTextViewList) {
                        if (tv.getText().toString().equals(s)) {
                            if (tv.getText().toString().equals(s)) {
                                if (!tv.isClickable()) {
                                    setNormalTextView(tv);
                                    break;
                                }

                            }
                        }
                    }

                }
            } else {
                ToastUtil.show(mContext.getApplicationContext(), getString(R.string.review_answer_tip));
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // In review, taps only show a toast.
        if (isClick) {
            int pos = (int) v.getTag();
            // Fills the current blank with the tapped option and disables that option. If the
            // blank already held a word, one disabled option with that text is made choosable again.
            int temp = mClickIndex;
            TextView tv = mTextViewList.get(pos);
            setUnClickTextView(tv);
            CharSequence text = tv.getText();
            LineEditText lineEditText = mEditTextList.get(temp);
            String s = lineEditText.getText().toString();
            if (TextUtils.isEmpty(s)) {

            } else {
                for (TextView vi : mTextViewList) {
                    // Skipping the tapped chip matters with duplicate words: if the blank holds
                    // "cat" from chip A and chip B "cat" is tapped, A is re-enabled while B stays
                    // disabled.
                    if (vi != tv && !vi.isClickable() && vi.getText().toString().equals(s)) {
                        setNormalTextView(vi);
                        break;
                    }
                }

            }
            putOptions(text, lineEditText);
            // On the last blank the index stays put, so further taps overwrite that blank and
            // re-enable the chip it held.
            if (mClickIndex < mEditTextList.size() - 1) {
                mClickIndex = mClickIndex + 1;
                mEditTextList.get(mClickIndex).setBackgroundColor(getResources().getColor(R.color.C_CCEDD9));
            }
        } else {
            ToastUtil.show(mContext.getApplicationContext(), getString(R.string.review_answer_tip));
        }
    }

    private void putOptions(CharSequence text, LineEditText lineEditText) {
        // Shrinks the blank to fit its word; the background is cleared, removing the highlight
        // from the just-filled blank.
        lineEditText.setMinWidth(ViewUtils.dip2px(mContext, 25));
        lineEditText.setText(text);
        lineEditText.setTextColor(Color.BLACK);
        lineEditText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * get the User's Input
     */
    public List<String> getUserAnswer() {
        List<String> strings = new ArrayList<String>();
        // While answering, each blank gives its trimmed text, so an unfilled blank gives "".
        if (isClick) {
            for (LineEditText et : mEditTextList) {
                String trim = et.getText().toString().trim();
                strings.add(trim);
            }
        } else {
            // In review, a wrong blank gives back the choice before the separator and a right
            // (green) blank its text. A blank left empty gives "".
            for (LineEditText et : mEditTextList) {
                String trim = et.getText().toString().trim();
                // A graded wrong blank holds "cat  dog", which split on the separator gives "cat";
                // the separator check comes before the colour check.
                if (trim.contains(spilt)) {
                    strings.add(trim.split(spilt)[0]);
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
