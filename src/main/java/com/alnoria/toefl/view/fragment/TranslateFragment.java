/*
 * Shows one sentence-translation exercise: the Chinese sentence and a tip at the top, an input box
 * below, and a single button. The button is enabled only while the input holds words. Its first
 * press swaps the input for an answer panel that shows the learner's text next to the reference
 * English, and unlocks the activity's scrolling. Each later press hands the typed text to the
 * activity's next method. The showAnswer flag links pressKey and initView, so a stop and restart
 * redraws the revealed panel instead of the blank input. The sentence and the page position come
 * from the fragment arguments.
 */
package com.alnoria.toefl.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.SentenceInfo;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.translate.TranslateActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The host must be a TranslateActivity: onCreate and initData cast getActivity() to it, so
 * attaching this fragment to any other activity throws ClassCastException.
 */
public class TranslateFragment extends Fragment implements
        View.OnClickListener {
    private EditText et_content;
    private RelativeLayout view;
    private SentenceInfo mSentenceInfo;
    private TranslateActivity mActivity;
    private TextView translate_ch;
    private TextView tanslate_tips;
    private boolean isConnectFinish = true;
    private LinearLayout mAnswerLayout;
    /**
     * False until the first button press in pressKey. While it is false the activity is told it
     * may not scroll; once it is true the answer panel is shown and further presses move on.
     */
    private boolean showAnswer = false;
    private TextView myAnswer;
    private TextView mTipsAnswer;
    private int fmCount;
    private Button clickanswer;
    private JalrodexProgressDialog pd;
    private List<String> values;
    private List<Boolean> boolList;
    private String speed;
    private boolean isResubmit;

    private String mContent;
    private boolean hasNext = true;
    private int groupId;
    private int custom_exercise_id;
    /**
     * Index of this page, read from the 'position' argument and passed to the activity's hasNext
     * to choose the button label.
     */
    private int position;
    private static final String TAG="TranslateFragment";
    /**
     * Watcher currently attached to et_content; null before the first initView.
     */
    private TextWatcher mWatcher;

    /**
     * Runs before the view exists. On a fresh instance showAnswer is still false here, so the
     * activity's scrolling is locked until the answer is revealed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((TranslateActivity)getActivity()).setCanScroll(showAnswer);
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initData();
        // Inflated without a parent, so the container's layout params are not applied; the
        // fragment manager adds the returned view itself.
        view = (RelativeLayout) inflater.inflate(
                R.layout.fragment_layout_translate, null);
        // findView must come before setListener, which dereferences clickanswer.
        findView();
        setListener();
        return view;
    }

    private void initData() {
        mActivity = (TranslateActivity) getActivity();
        // Created once per view creation; the next two calls stop both an outside touch and the
        // back button from cancelling it.
        pd = new JalrodexProgressDialog(mActivity, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        // The arguments must hold a Parcelable under 'data' and an int under 'position'. With no
        // arguments at all this line throws NullPointerException, and a missing 'position' reads
        // as 0.
        mSentenceInfo = getArguments().getParcelable("data");
        position = getArguments().getInt("position");
    }

    private void findView() {
        clickanswer = (Button) view.findViewById(R.id.submit);
        translate_ch = (TextView) view.findViewById(R.id.translate_tv_word);
        tanslate_tips = (TextView) view.findViewById(R.id.translate_tv_tips);
        et_content = (EditText) view.findViewById(R.id.et_content);

        mAnswerLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
        myAnswer = (TextView) view.findViewById(R.id.your_answer_content);
        mTipsAnswer = (TextView) view.findViewById(R.id.tips_answer_content);
    }

    private void setListener() {
        clickanswer.setOnClickListener(this);
    }

    /**
     * This is called from onStart, so it runs again on every restart and replaces the TextWatcher
     * it added before.
     */
    private void initView() {
        translate_ch.setText(mSentenceInfo.getChinese());
        tanslate_tips.setText("提示:" + mSentenceInfo.getTip());

        if (mWatcher != null)
            et_content.removeTextChangedListener(mWatcher);
        mWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i(TAG, "onTextChanged,start=="+start+",before=="+before+",count=="+count);
                Logger.i(TAG,"s=="+"onTextChanged=="+s.toString());
                // Recounted from the whole current text on every change, not just from the changed
                // range given by start, before and count.
                int wordsNum = ArithmeticUtils.getWordsNum(s.toString());
                // This enables the button while there are words and disables it when the text is
                // cleared back to zero words.
                if(wordsNum > 0)
                    clickanswer.setEnabled(true);
                else
                    clickanswer.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i(TAG,"beforeTextChanged,start=="+start+",after=="+after+",count=="+count);
                Logger.i(TAG,"s=="+"beforeTextChanged=="+s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i(TAG,"afterTextChanged");
            }

        };
        et_content.addTextChangedListener(mWatcher);

        // Taken only when onStart runs after the answer was already revealed. It repeats the
        // visible part of pressKey's reveal but leaves scrolling and showAnswer alone, since both
        // were set at the first reveal.
        if (showAnswer) { // 显示答案
            myAnswer.setText(et_content.getText());
            et_content.setVisibility(View.GONE);
            mTipsAnswer.setText(mSentenceInfo.getEnglish());
            mAnswerLayout.setVisibility(View.VISIBLE);
            // The label depends on hasNext(position): '提交' when the activity reports a following
            // page, '下一句' otherwise.
            if (((TranslateActivity) mActivity).hasNext(position))
                clickanswer.setText("提交");
            else
                clickanswer.setText("下一句");
            // Forced on here whatever the word count, so the revealed page can always advance.
            clickanswer.setEnabled(true);
        }
    }

    /**
     * Driven only by the submit button. The first call reveals the answer and sets showAnswer;
     * every later call forwards the text to the activity.
     */
    private void pressKey() {
        if (!showAnswer) { // 显示答案
            myAnswer.setText(et_content.getText());
            et_content.setVisibility(View.GONE);
            mTipsAnswer.setText(mSentenceInfo.getEnglish());
            mAnswerLayout.setVisibility(View.VISIBLE);
             if (((TranslateActivity) mActivity).hasNext(position))
                 clickanswer.setText("提交");
             else
                 clickanswer.setText("下一句");
            ((TranslateActivity) getActivity()).setCanScroll(true);
            showAnswer = true;
        } else {
            // et_content is hidden by now but still holds the typed text, and that text is what
            // the activity receives.
            mActivity.next(et_content.getText().toString());
        }
    }

    private String getRate() {
        List<String> zhaosxpidhlist = GloableParameters.gwIds;
        double m = zhaosxpidhlist.size();
        m = (double) m / fmCount;
        m = Math.round(m * 100);
        m = m / 100;
        int x = (int) ((1 - m) * 100);
        return x + "";
    }

    public void submit() {
        pd.show();
        try {
            if (isConnectFinish) {
                isConnectFinish = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getWordAmount() {
        int wordNums = 0;
        Set<Integer> hashKey = com.alnoria.toefl.view.global.GloableParameters.grammerRList
                .keySet();
        Iterator<Integer> ir = hashKey.iterator();
        while (ir.hasNext()) {
            int iSubKey = ir.next();
            List<String> words = com.alnoria.toefl.view.global.GloableParameters.grammerRList
                    .get(iSubKey);
            wordNums += words.size();
        }
        return wordNums;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views bound in onCreateView are available here, because onCreateView precedes
        // onStart in the fragment lifecycle.
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports a page start to Umeng analytics under a fixed page name on every resume.
        MobclickAgent.onPageStart("GrammarActivity"); //统计页面
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
             // This is the only id given this fragment as its click listener, in setListener, so
             // button presses reach this branch.
             case R.id.submit:
                 MobclickAgent.onEvent(this.getActivity(), "语法", "难点答案");
                 pressKey();
                 break;
             case R.id.tv_submit:
                 ((GrammarActivity) getActivity()).removeCallbacks();
                 MobclickAgent.onEvent(this.getActivity(), "语法", "难点提交");
                 if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) { //未登录状态
                     Intent intentLogin = new Intent(mActivity, LoginActivity.class);
                     startActivity(intentLogin);
                 } else {
                     if (!isResubmit) {
                         reSubmit();
                     }
                 }
                 break;
        }
    }

    private void reSubmit() {
        if (mActivity != null)
            submit();
    }
}
