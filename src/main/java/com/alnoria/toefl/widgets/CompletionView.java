/*
 * Turns passages whose blanks are marked with braces into a vertical stack of flowing word views.
 * In editable mode the blanks become underlined text fields that collect answers and grade them.
 * bindData inflates one container per passage through inflateUI, which records each field and its
 * expected answer into groups kept in mGapsGroupBySentence while it parses. evaluate,
 * fillCorrectAnswers and manageFocusList all walk those groups, so they only have work once
 * editable data has been bound. evaluate reads the fields on the calling thread, then scores them
 * in an AsyncTask and reports through the listener on the main thread.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoWrite;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.utils.FormatHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.SmartScale;
import com.alnoria.toefl.utils.StringArrayComparer;

import java.util.ArrayList;
import java.util.List;

public class CompletionView extends LinearLayout {
    private static final String TAG = CompletionView.class.getSimpleName();

    protected List<String> mContent;

    /**
     * Group of gaps being built while a passage is parsed; inflateUI resets it at the start of
     * each passage and after every closed group.
     */
    List<GapInfo> gapList;
    /**
     * Closed gap groups in reading order across all passages; only writable inflation adds to it,
     * and bindData clears it first.
     */
    protected List<List<GapInfo>> mGapsGroupBySentence;
    protected List<String> rightAnswer;
    protected boolean mEditable = false;

    /**
     * Width in dip of each answer field and its underline; SmartScale converts it to pixels
     * wherever it is applied.
     */
    public static final int ANSWER_EDIT_TEXT_WIDTH = 130;

    public CompletionView(Context context) {

        super(context);

        initialize(context);
    }

    public CompletionView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initialize(context);
    }

    public CompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize(context);
    }

    private void initialize(Context context) {
        this.mGapsGroupBySentence = new ArrayList<>();
        this.rightAnswer = new ArrayList<>();

        this.setOrientation(VERTICAL);

    }

    /**
     * Clears the groups and inflates one view per passage in list order; the passage index handed
     * to inflateUI ends up in each GapInfo.
     */
    public void bindData(List<String> content, boolean editable) {
        this.mContent = content;
        this.mEditable = editable;
        this.mGapsGroupBySentence.clear();
        rightAnswer.clear();
        for (int passageIndex = 0; passageIndex < this.mContent.size(); passageIndex++) {
            String passage = mContent.get(passageIndex);
            this.addView(inflateUI(passageIndex, passage, editable));
            if (editable) {
                Logger.d(TAG, passage);
            }

        }
    }

    /**
     * Scoring output: one TpoWrite per gap, the number of gaps, and the percentage of gaps
     * answered right.
     */
    public class EvaluateResult {
        public List<TpoWrite> result = new ArrayList<TpoWrite>();
        public double rate;
        public int wordAmount;
        public int spentTime;
    }

    /**
     * Each gap counts once toward wordAmount, and its trimmed text is captured here because the
     * EditText must be read on the UI thread before the work moves to the background.
     */
    public void evaluate(final OnOperationCompletedListener<CompletionView, EvaluateResult> onOperationCompletedListener) {
        final EvaluateResult result = new EvaluateResult();
        int wordAmount = 0;
        for (List<GapInfo> sentence : mGapsGroupBySentence) {
            for (GapInfo pair : sentence) {
                ++wordAmount;
                pair.userInput = pair.gap.getText().toString().trim();
            }
        }
        result.wordAmount = wordAmount;
        result.result = new ArrayList<>();
        // Scoring runs off the main thread; result is shared with onPostExecute, which runs only
        // after doInBackground returns.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                int rightAmount = 0;
                try {
                    for (List<GapInfo> sentence : mGapsGroupBySentence) {
                        // A one-gap group is compared with case-sensitive String.equals, so an
                        // expected 'cat' with input 'Cat' is marked wrong.
                        if (sentence.size() == 1) {
                            String correctAnswer = sentence.get(0).correctAnswer;
                            String studentAnswer = sentence.get(0).userInput;
                            boolean isRight = correctAnswer.equals(studentAnswer);
                            TpoWrite item = new TpoWrite();
                            item.answer = studentAnswer;
                            // section_number is the running position across all gaps because it is
                            // read before each add; is_correct is 1 for right and 2 for wrong.
                            item.section_number = result.result.size();
                            item.is_correct = isRight ? 1 : 2;
                            result.result.add(item);
                            if (isRight) {
                                ++rightAmount;
                            }
                        } else {
                            // Multi-gap groups are compared as whole arrays through
                            // StringArrayComparer with its flag set to false, giving one boolean
                            // per gap in group order.
                            String[] correctAnswers = new String[sentence.size()];
                            String[] studentAnswers = new String[sentence.size()];
                            for (int i = 0; i < sentence.size(); i++) {
                                GapInfo gap = sentence.get(i);
                                correctAnswers[i] = gap.correctAnswer;
                                studentAnswers[i] = gap.userInput;
                            }
                            boolean[] isRights = StringArrayComparer.compare(correctAnswers, studentAnswers, false);
                            for (int j = 0; j < isRights.length; j++) {
                                boolean isRight = isRights[j];
                                if (isRight) {
                                    ++rightAmount;
                                }
                                TpoWrite item = new TpoWrite();
                                item.answer = studentAnswers[j];
                                item.section_number = result.result.size();
                                item.is_correct = isRight ? 1 : 2;
                                result.result.add(item);
                            }
                        }
                    }
                    // Percentage of right gaps: 3 right out of 4 gives 3 * 1.0 / 4 * 100 = 75.0,
                    // which is then rounded to two decimals.
                    result.rate = FormatHelper.roundTwoDecimals(rightAmount * 1.0 / result.wordAmount * 100);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // The failure message is passed only when scoring failed; on success the message
                // is null.
                onOperationCompletedListener.onOperationCompleted(CompletionView.this, success, result, !success ? "评估失败" : null);
            }
        };
        task.execute();
    }

    /**
     * Overwrites every grouped field with its expected answer; a later evaluate call reads these
     * values as the student's input.
     */
    public void fillCorrectAnswers() {
        for (List<GapInfo> sentence : mGapsGroupBySentence) {
            for (GapInfo pair : sentence) {
                pair.gap.setText(pair.correctAnswer);
            }
        }
    }

    /**
     * Chains the IME Next action between all grouped gaps in reading order and gives the last one
     * Done. Does nothing when there are no gaps.
     */
    public void manageFocusList(){
        // Flattening the groups gives reading order across passages, so focus can cross from one
        // passage container to the next.
        final List<GapInfo> allGaps = new ArrayList<>();
        for (List<GapInfo> group : mGapsGroupBySentence) {
            allGaps.addAll(group);
        }
        if (allGaps.isEmpty()) {
            return;
        }
        for(int i = 0; i < allGaps.size() - 1; i++){
            allGaps.get(i).gap.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            final EditText nextView = allGaps.get(i + 1).gap;
            // Each listener holds its own final reference to the following field and consumes only
            // the Next action; other actions fall through to default handling.
            allGaps.get(i).gap.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if(actionId == EditorInfo.IME_ACTION_NEXT){
                        nextView.requestFocus();
                        handled = true;
                    }

                    return handled;
                }
            });
        }
        allGaps.get(allGaps.size() - 1).gap.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Builds one passage view: words split on single spaces go into a FlowLayout, plain words as
     * TextViews and brace-marked words as either plain answer text or answer fields, depending on
     * writable.
     */
    public View inflateUI( int passageIndex, String content, final boolean writable) {
        String[] words = content.split(" ");
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusable(true);
        FlowLayout mLayout = new FlowLayout(getContext());
        int layoutPadding = SmartScale.dipTOPx(getContext(), 0);
        mLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, SmartScale.dipTOPx(getContext(), 10));
        mLayout.setHorizontalSpacing(layoutPadding);
        mLayout.setVerticalSpacing(SmartScale.dipTOPx(getContext(), 10));
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayout.setLayoutParams(layoutParams);
        int textPaddingV = SmartScale.dipTOPx(getContext(), 1);
        int textPaddingH = SmartScale.dipTOPx(getContext(), 1);
        boolean beginAnswer = false;
        // Starting a fresh group here keeps any group from spanning two passages.
        gapList = new ArrayList<>();
        // Kind of the last brace-bearing word; middle words of a multi-word gap match no branch
        // below and keep START_WORD_OF_SENTENCE.
        MatchInfo matchInfo = MatchInfo.EMPTY;
        for (int i = 0; i < words.length; i++) {
            // Empty pieces from repeated spaces are skipped but still use an index, so gapIndex is
            // the split position rather than a count of words.
            if (!TextUtils.isEmpty(words[i].trim())) {
                // Words wrapped in braces mark a gap; a gap may span several words.
                if (words[i].startsWith("{") || words[i].indexOf("}") > 0 || beginAnswer) {
                    String answer = words[i];
                    // True when the next word is itself a whole one-word gap such as '{b}'; the
                    // current one-word gap then stays open and joins it, so '{a} {b} ran' yields
                    // one group [a, b]. '{b}.' does not end with a brace and does not join.
                    boolean isSingleGap = false;
                    if(i+1 < words.length){
                        String nextWord = words[i+1];
                        if(nextWord.startsWith("{") && nextWord.endsWith("}")){
                            isSingleGap = true;
                        }else{
                            isSingleGap = false;
                        }
                    }
                    // '{cat}' gives 'cat'; '{big' opens a multi-word gap and 'dog}' closes it, so
                    // '{big red dog}' becomes one group of three gaps.
                    if (answer.startsWith("{") && answer.indexOf("}")>0) {
                        answer = answer.substring(1, answer.indexOf("}"));
                        matchInfo = MatchInfo.ONLY_ONE_WORD;
                    } else if (answer.startsWith("{")) {
                        answer = answer.replace("{", "");
                        beginAnswer = true;
                        matchInfo = MatchInfo.START_WORD_OF_SENTENCE;
                    } else if (answer.indexOf("}")>0) {
                        answer = answer.substring(0, answer.indexOf("}"));
                        beginAnswer = false;
                        matchInfo = MatchInfo.END_WORD_OF_SENTENCE;
                    }
                    if (!writable) {
                        // Read-only mode shows the answer text in place of the gap and records no
                        // GapInfo.
                        TextView textView = new TextView(getContext());
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
                        textView.setText(answer);
                        textView.setTextColor(Color.BLACK);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        mLayout.addView(textView);
                    } else {
                        // Commas, periods and exclamation marks are removed before the answer is
                        // stored, so 'dog.' expects 'dog'.
                        answer = answer.replaceAll("[,\\.\\!]","");
                        LinearLayout linearLayout1 = new LinearLayout(getContext());
                        linearLayout1.setOrientation(LinearLayout.VERTICAL);
                        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(getContext(), ANSWER_EDIT_TEXT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT));
                        linearLayout1.setGravity(Gravity.CENTER);
                        linearLayout1.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
                        // Underline shown below the field from the tpo_line layout, since the
                        // field's own background is removed further down.
                        View lineView = View.inflate(getContext(), R.layout.tpo_line, null);
                        EditText editText = new EditText(getContext());
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        editText.setId(rightAnswer.size() - 1);
                        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        editText.setSingleLine(true);
                        // Typing is capped at 15 characters per gap, or the answer's length if longer.
                        InputFilter lengthfilter = new InputFilter.LengthFilter(Math.max(15, answer.trim().length()));
                        editText.setFilters(new InputFilter[]{lengthfilter});
                        editText.setGravity(Gravity.CENTER);
                        // The tag keeps the punctuation-stripped answer on the field itself.
                        editText.setTag(answer);
                        // Decides when a group closes: a lone one-word gap or the last word of a
                        // multi-word gap files gapList and starts a new one, while an opening word
                        // or a one-word gap followed by another stays in gapList.
                        switch (matchInfo){
                            case ONLY_ONE_WORD:
                                if(!isSingleGap){
                                    gapList.add(new GapInfo(answer.trim(), editText, passageIndex, i));
                                    mGapsGroupBySentence.add(gapList);
                                    gapList = new ArrayList<>();
                                }else{
                                    gapList.add(new GapInfo(answer.trim(), editText, passageIndex, i));
                                }
                                break;
                            case START_WORD_OF_SENTENCE:
                                gapList.add(new GapInfo(answer.trim(), editText, passageIndex, i));
                                break;
                            case END_WORD_OF_SENTENCE:
                                gapList.add(new GapInfo(answer.trim(), editText, passageIndex, i));
                                mGapsGroupBySentence.add(gapList);
                                gapList = new ArrayList<>();
                                break;
                        }
                        editText.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(getContext(), ANSWER_EDIT_TEXT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT));
                        lineView.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.dipTOPx(getContext(), ANSWER_EDIT_TEXT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Removing the default EditText background leaves the underline view as
                        // the field's only visible border.
                        editText.setBackgroundResource(0);
                        linearLayout1.addView(editText);
                        linearLayout1.addView(lineView);
                        mLayout.addView(linearLayout1);
                        lineView.postInvalidate();
                    }
                } else {
                    // Plain words are shown as split, punctuation included.
                    TextView textView = new TextView(getContext());
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
                    textView.setText(words[i]);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    mLayout.addView(textView);
                }
            }
        }
        linearLayout.addView(mLayout);
        return linearLayout;
    }
    /**
     * Kind of brace-marked word: a whole one-word gap, the first word of a multi-word gap, or its
     * last word.
     */
    protected enum MatchInfo {
        EMPTY,
        ONLY_ONE_WORD,
        START_WORD_OF_SENTENCE,
        END_WORD_OF_SENTENCE
    }
    /**
     * One answer field with its expected answer; userInput is filled only by evaluate, and
     * gapIndex is the word's position in the passage split.
     */
    protected class GapInfo {
        public String correctAnswer;
        public EditText gap;
        public String userInput;
        public int passageIndex;
        public int gapIndex;

        public GapInfo(String correctAnswer, EditText gap, int passageIndex, int gapIndex) {
            this.correctAnswer = correctAnswer;
            this.gap = gap;
            this.passageIndex = passageIndex;
            this.gapIndex = gapIndex;
        }
    }

}
