/*
 * Runs a dictation exercise for one sentence through a single button that advances in stages. The
 * first click shows the Chinese prompt and an input field. The second sends the typed answer and
 * the standard English to the compare service and shows the marked-up result. The third click
 * either resets the page for another attempt, when not every word was right, or passes the answer
 * and result to the host DictationActivity's next(). The startEx, showAnswer and tryAgian flags
 * hold the stage, and initView, run from onStart, re-applies the result view when showAnswer is
 * already true.
 */
package com.alnoria.toefl.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.DictationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.CompareRequest;
import com.alnoria.toefl.entity.CompareResponse;
import com.alnoria.toefl.entity.SentenceInfo;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.utils.ArithmeticUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.dictation.DictationActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Needs a DictationActivity as host and arguments holding a "data" SentenceInfo and a "position"
 * int; without them initData fails.
 */
public class DictationFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DictationFragment";
    private TextView myAnswer;
    private int groupId;
    private Button clickanswer;//查看答案
    private LinearLayout mAnswerLayout;
    private String mContent;
    //主界面容器
    private RelativeLayout view;
    //拿到传过来的参数
    private SentenceInfo mSentenceInfo;
    private TextView titleView;
    private List<Boolean> boolList;
    private List<String> values;
    private int custom_exercise_id;
    private TextView translate_ch;
    private TextView tanslate_tips;
    private String speed;
    private EditText et_content;
    //提交进度条
    private JalrodexProgressDialog pd;
    private boolean isConnectFinish = true;
    private TextView tipsAnswerTitle;
    private TextView tipsAnswerContent;
    private TextView tipsWrong;
    private boolean isResubmit;
    private int position;
    private DictationActivity mActivity;
    /**
     * HTML text built from the last compare result; initView reuses it to redraw the result after
     * the fragment restarts.
     */
    private String comparedAnswer;
    /**
     * Last compare result, handed to the activity on the final click.
     */
    private CompareResponse mCompareResponse;
    private int fmCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((DictationActivity) getActivity()).setCanScroll(showAnswer);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflation because it only reads the activity and arguments; the views it
        // needs come later from findView.
        initData();
        view = (RelativeLayout) inflater.inflate(
                R.layout.fragment_layout_dictation, null);

        findView();
        setListener();

        return view;
    }

    private void initData() {
        mActivity = (DictationActivity) getActivity();
        // The dialog is made non-cancelable here, so once submit shows it, only code that
        // dismisses it can close it.
        pd = new JalrodexProgressDialog(mActivity, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        mSentenceInfo = getArguments().getParcelable("data");
        // The activity uses this index in hasNext to decide the label of the final button.
        position = getArguments().getInt("position");
    }

    private void findView() {

        clickanswer = (Button) view.findViewById(R.id.submit);
        translate_ch = (TextView) view.findViewById(R.id.translate_tv_word);
        tanslate_tips = (TextView) view.findViewById(R.id.translate_tv_tips);
        et_content = (EditText) view.findViewById(R.id.et_content);

        mAnswerLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
        myAnswer = (TextView) view.findViewById(R.id.your_answer_content);
        titleView = (TextView) view.findViewById(R.id.translate_tv_title);
        tipsAnswerTitle = (TextView) view.findViewById(R.id.tips_answer_title);
        tipsAnswerContent = (TextView) view.findViewById(R.id.tips_answer_content);
        tipsWrong = (TextView) view.findViewById(R.id.tips_wrong);
    }

    private void setListener() {
        clickanswer.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The default state shows the English sentence and its tip; pressKey swaps in the Chinese
        // text when the exercise starts.
        translate_ch.setText(mSentenceInfo.getEnglish());
        tanslate_tips.setText("提示:" + mSentenceInfo.getTip());
        //输入内容后启用按钮
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i(TAG, "onTextChanged,start==" + start + ",before==" + before + ",count==" + count);
                Logger.i(TAG, "s==onTextChanged==" + s.toString());
                // The button is only ever enabled here, once the text holds at least one word;
                // this listener never disables it again.
                int ansLen = ArithmeticUtils.getWordsNum(s.toString());
                if (ansLen > 0) {
                    clickanswer.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.i(TAG, "beforeTextChanged,start==" + start + ",after==" + after + ",count==" + count);
                Logger.i(TAG, "s==beforeTextChanged==" + s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.i(TAG, "afterTextChanged");
            }
        });
        //如果已经显示答案
        if (showAnswer) {
            translate_ch.setText(mSentenceInfo.getChinese());
            myAnswer.setText(mSentenceInfo.getUserAnswer());
            tipsAnswerContent.setText(Html.fromHtml(comparedAnswer));

            et_content.setVisibility(View.GONE);
            mAnswerLayout.setVisibility(View.VISIBLE);
            tipsAnswerTitle.setVisibility(View.VISIBLE);
            tipsAnswerContent.setVisibility(View.VISIBLE);
            // Label choice mirrors the success callback: wrong answers get the retry label, and
            // the others depend on hasNext.
            if (tryAgian) {
                tipsWrong.setVisibility(View.VISIBLE);
                clickanswer.setText("再练一次");
            } else if (mActivity.hasNext(position)) {
                clickanswer.setText("提交");
            } else {
                clickanswer.setText("下一句");
            }
            clickanswer.setEnabled(true);
        }
    }

    /**
     * 显示答案 或者 开始作答
     */
    //是否开始作答
    private boolean startEx = false;
    //是否显示答案
    private boolean showAnswer = false;
    //是否再做一次
    private boolean tryAgian = false;
    private boolean hasNext = true;

    /**
     * Advances one stage per click. The path is start, then check, then either retry (back to
     * start) or hand off to the activity.
     */
    private void pressKey() {
        if (startEx == false) {
            et_content.setVisibility(View.VISIBLE);
            /**
             * 设置中文
             */
            translate_ch.setText(mSentenceInfo.getChinese());
            titleView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mSentenceInfo.getTip())) {
                tanslate_tips.setVisibility(View.VISIBLE);
            } else {
                tanslate_tips.setVisibility(View.GONE);
            }
            clickanswer.setText("查看答案");
            // The button stays disabled until the text watcher sees a word.
            clickanswer.setEnabled(false);
            startEx = true;

        } else {
            // Check stage: shows the typed text as the user's answer and asks the server to
            // compare it.
            if (showAnswer == false) {
                translate_ch.setText(mSentenceInfo.getChinese());

                myAnswer.setText(et_content.getText().toString());
                /**
                 * 答案解析
                 */
                CompareRequest request = new CompareRequest();
                request.setStandardAnswer(mSentenceInfo.getEnglish());
                // The trimmed text is sent, while myAnswer above shows the untrimmed text.
                request.setAnswer(et_content.getText().toString().trim());
                ServiceApi.getInstance().getServiceContract(DictationServiceContract.class).compare(request,
                        new Callback<CompareResponse>() {
                            @Override
                            public void success(CompareResponse compareResponse, Response response) {
                                mCompareResponse = compareResponse;
                                // Turns the server result into text that is rendered as HTML
                                // below.
                                comparedAnswer = CcUtils.changeToAnswerText(compareResponse.getResult());
                                tipsAnswerContent.setText(Html.fromHtml(comparedAnswer));

                                et_content.setVisibility(View.GONE);
                                mAnswerLayout.setVisibility(View.VISIBLE);
                                tipsAnswerTitle.setVisibility(View.VISIBLE);
                                tipsAnswerContent.setVisibility(View.VISIBLE);

                                // Full marks means the correct count equals the total, e.g. 8 of
                                // 8. A result of 7 of 8 shows the wrong-answer tip and sets
                                // tryAgian.
                                if (compareResponse.getCorrect() == compareResponse.getTotal()) {
                                    if (mActivity.hasNext(position)) {
                                        clickanswer.setText("提交");
                                    } else {
                                        clickanswer.setText("下一句");
                                    }
                                }else {
                                    tipsWrong.setVisibility(View.VISIBLE);
                                    clickanswer.setText("再练一次");
                                    tryAgian = true;
                                }
                                // Set only once the result has arrived.
                                showAnswer = true;
                                // The response can arrive after the fragment has been detached, so
                                // the activity is re-fetched and checked before use.
                                if (getActivity() != null) {
                                    ((DictationActivity) getActivity()).setCanScroll(true);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // showAnswer stays false, so the next click sends the answer again.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


            } else if (tryAgian) {
                translate_ch.setText(mSentenceInfo.getEnglish());
                tanslate_tips.setText("提示:" + mSentenceInfo.getTip());
                et_content.setVisibility(View.GONE);
                et_content.setText("");

                titleView.setVisibility(View.VISIBLE);
                mAnswerLayout.setVisibility(View.GONE);
                tipsAnswerTitle.setVisibility(View.GONE);
                tipsAnswerContent.setVisibility(View.GONE);
                tipsWrong.setVisibility(View.GONE);

                startEx = false;
                showAnswer = false;
                tryAgian = false;
                clickanswer.setText("开始默写");
            } else {
                // Correct answer already shown: hands the raw input and the stored compare result
                // to the activity.
                mActivity.next(et_content.getText().toString(), mCompareResponse);
            }
        }
    }

    /**
     * 获取得分率,正确率
     */
    private String getRate() {
        // Divides the size of gwIds by fmCount and rounds to two places, e.g. 3 of 10 gives 0.3.
        // The result is then returned as a percentage of non-wrong items, here "70".
        double wrongRate = Math.round((double) GloableParameters.gwIds.size() / fmCount * 100.0) / 100.0;

        return (int) ((1 - wrongRate) * 100) + "";
    }

    /**
     * 显示提交进度条
     */
    public void submit() {
        // Shows the submit dialog and clears isConnectFinish; nothing here dismisses the dialog.
        pd.show();
        try {
            if (isConnectFinish) {
                isConnectFinish = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回词汇量
     */
    private int getWordAmount() {
        // Adds up the sizes of every list stored in grammerRList; an empty map gives 0.
        int number = 0;

        Set<Integer> keySet = GloableParameters.grammerRList.keySet();

        for (Integer keysetId : keySet) {
            int size = GloableParameters.grammerRList.get(keysetId).size();
            number += size;
        }

        return number;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just on view creation, so the stage state set before a stop is
        // re-applied.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GrammarActivity"); // 统计页面
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //查看答案
            case R.id.submit:
                MobclickAgent.onEvent(getActivity(), "语法", "难点答案");
                pressKey();
                break;

            case R.id.tv_submit:
                ((GrammarActivity) getActivity()).removeCallbacks();
                MobclickAgent.onEvent(getActivity(), "语法", "难点提交");
                // A token equal to NOT_LOGIN means the user is logged out. The method returns
                // after opening login, so nothing is submitted.
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    //若用户是未登陆状态，跳转到登陆界面
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                if (!isResubmit) {
                    reSubmit();
                }
                break;
            default:
                break;
        }
    }

    private void reSubmit() {

        // mActivity is set in initData, so it is null only before the view has been created.
        if (mActivity == null) {
            return;
        } else {
            submit();
        }
    }
}
