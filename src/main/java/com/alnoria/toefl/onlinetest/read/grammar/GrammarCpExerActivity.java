/*
 * Runs a timed grammar test: questions come from a serialized detail in the launching Intent, and
 * each becomes a pager page whose fragment type depends on the question type. init starts
 * CountTimeActivity with request 199, and only when it reports COMPLETED does onActivityResult
 * start the one-second timer and let back open the quit dialog. Answers are shared with the
 * fragments through static maps in GloableParameters. Submitting grades every question, sends the
 * rate, answer count, elapsed seconds and per-question results to the server, and opens the next
 * screen according to the returned completeStatus. Quitting asks the server first and clears the
 * shared answers only when it agrees.
 */
package com.alnoria.toefl.onlinetest.read.grammar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.OnlineTestQuestionDetail;
import com.alnoria.toefl.entity.OnlineTestQuestionInfo;
import com.alnoria.toefl.entity.OnlineTestSubmitResponse;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.onlinetest.common.OnlineTestHandler;
import com.alnoria.toefl.onlinetest.common.QuitTestInterface;
import com.alnoria.toefl.onlinetest.read.grammar.fragment.GrammarCpBaseFragment;
import com.alnoria.toefl.onlinetest.read.grammar.fragment.GrammarCpDiFragment;
import com.alnoria.toefl.onlinetest.read.grammar.fragment.GrammarCpImFragment;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 语法测试做题页面
 */
public class GrammarCpExerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GrammarCpExerActivity.class.getSimpleName();

    /**
     * Intent extra keys read by getData; the launching screen must supply all three.
     */
    public static String TESTTYPEID = "TestTypeId";
    public static String ORDERNUMBER = "OrderNumber";
    public static String DETAILJSON = "DetailJson";

    private int testypeId;
    private String orderNumber;
    private OnlineTestQuestionDetail result;
    private List<OnlineTestQuestionInfo> onlineTestQuestionInfos; // 习题集合数据
    private List<GrammarCpBaseFragment> mFgList;

    private ViewHolder holder;
    /**
     * When false, the timer still counts but the handler blanks the time text instead of showing
     * it.
     */
    private boolean flag = true;
    private JalrodexProgressDialog mSubmitDialog;
    private boolean isTimerCountOver;
    private String questionResult;// 正确题目的topicId：1，错误题目的topicId：2,

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cp_grammar);
    }

    // 对应布局文件中的控件
    private class ViewHolder {
        ViewPager vp; // 分页显示
        ImageView grammer_iv_back; // 返回按钮
        TextView time_count; // 计时
        TextView grammer_title; // 在线测试项目名称
        TextView tv_hint; // 在线测试项目说明
        RelativeLayout rl_submit; // 提交按钮和提示
        TextView tv_submit; // 提交按钮上的文本

        public ViewHolder(View view) {
            vp = (ViewPager) view.findViewById(R.id.vp);
            grammer_iv_back = (ImageView) view.findViewById(R.id.grammer_iv_back);
            time_count = (TextView) view.findViewById(R.id.time_count);
            grammer_title = (TextView) view.findViewById(R.id.grammer_title);
            tv_hint = (TextView) view.findViewById(R.id.tv_hint);
            rl_submit = (RelativeLayout) view.findViewById(R.id.rl_submit);
            tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        }
    }

    @Override
    protected void findView() {
        LinearLayout ll_cp_grammar = (LinearLayout) findViewById(R.id.ll_cp_grammar);
        // 获取控件
        holder = new ViewHolder(ll_cp_grammar);
    }

    @Override
    protected void setListener() {
        // 设置点击事件
        holder.grammer_iv_back.setOnClickListener(this);
        holder.tv_submit.setOnClickListener(this);
        // Shows the submit area only on the last page, so with 5 questions it appears at position
        // 4 and the hint shows on positions 0 to 3.
        holder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != onlineTestQuestionInfos.size() - 1) {// 不是最后一页
                    holder.tv_hint.setVisibility(View.VISIBLE);
                    holder.rl_submit.setVisibility(View.GONE);
                } else {
                    holder.tv_hint.setVisibility(View.GONE);
                    holder.rl_submit.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void init() {
        getData();
        // 时间置零
        GloableParameters.startTime = 0;
        // 保存后台返回的Id到全局静态类
        mFgList = new ArrayList<>();
        // Index i ties everything together: gIds, the fragment's FMNUM argument and the
        // grammerRList and grammerAnswers keys all use the same question index, which
        // handleSubmitResult reads back.
        for (int i = 0; i < onlineTestQuestionInfos.size(); i++) {
            GloableParameters.gIds.add(onlineTestQuestionInfos
                    .get(i).questionId + "");
            // 根据题目类型的不同加载不同的fragment，即不同的题目；
            int questionType = (onlineTestQuestionInfos.get(i)).questionType;
            GrammarCpBaseFragment fg = null;
            // Type 1 questions get GrammarCpImFragment and type 2 get GrammarCpDiFragment; the
            // grading and counting methods branch on the same two values.
            if (questionType == 1) {
                fg = new GrammarCpImFragment();
            } else if (questionType == 2) {
                fg = new GrammarCpDiFragment();
            }
            // 通过bundle传递内容到fragment里面去
            Bundle mBundle = new Bundle();
            mBundle.putString(GrammarCpBaseFragment.CONTENT,
                    (onlineTestQuestionInfos.get(i)).content);
            mBundle.putInt(GrammarCpBaseFragment.FMNUM, i);
            mBundle.putInt(GrammarCpBaseFragment.FMCOUNT,
                    onlineTestQuestionInfos.size());
            fg.setArguments(mBundle);
            mFgList.add(fg);
        }
        mSubmitDialog = new JalrodexProgressDialog(this, "正在题交");
        // 适配器
        GrammarCpAdapter adapter = new GrammarCpAdapter(getSupportFragmentManager(), mFgList);
        holder.vp.setAdapter(adapter);
        // 对FragmentPagerAdapter所加载的Fragment都进行缓存
        holder.vp.setOffscreenPageLimit(onlineTestQuestionInfos.size());

        // The timer does not start here; it waits for this request to return COMPLETED in
        // onActivityResult.
        startActivityForResult(new Intent(this, CountTimeActivity.class), 199);
    }

    private void getData() {
        testypeId = getIntent().getIntExtra(TESTTYPEID, 0);
        orderNumber = getIntent().getStringExtra(ORDERNUMBER);
        result = (OnlineTestQuestionDetail) getIntent().getSerializableExtra(DETAILJSON);
        // The detail list is kept as the question source for paging, grading and counting.
        onlineTestQuestionInfos = result.detailList;
    }

    // 设置点击事件的监听器
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grammer_iv_back: // 点击返回按钮
                back();
                break;
            case R.id.tv_submit:// 提交最后的结果
                submit();
                break;
        }
    }

    // 提交试卷上的内容
    private void submit() {
        // handleSubmitResult must run before the request is built, because it fills gwIds, which
        // getRate reads, and questionResult, which is sent below.
        mSubmitDialog.show();
        handleSubmitResult();// 处理提交的结果
        // 将测试的结果提交给服务器：
        ServiceApi.getInstance()
                .getServiceContract(OnlineTestServiceContract.class)
                .addGrammarResult(GloableParameters.userInfo.getToken(),
                        result.userProgressId, testypeId, getRate(),
                        getWordAmount(), GloableParameters.startTime + "",
                        questionResult.substring(0, questionResult.length() - 1),
                        new retrofit.Callback<OnlineTestSubmitResponse>() {

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // On network failure only the progress dialog closes; the activity
                                // stays open and the user can press submit again.
                                mSubmitDialog.cancel();
                            }

                            @Override
                            public void success(
                                    OnlineTestSubmitResponse onlineTestGrammarSubmitResponse, Response response) {
                                Log.i(TAG, "body=" + response.getBody());
                                mSubmitDialog.cancel();
                                int status = onlineTestGrammarSubmitResponse.status;
                                // A non-zero status closes the dialog and leaves the activity open
                                // with no message.
                                if (status == 0) {// status为0表示提交成功
                                    int completeStatus = onlineTestGrammarSubmitResponse.result.completeStatus;
                                    // completeStatus 1 opens the next test module with the submit
                                    // result, while -1 and 2 both open the result screen; any
                                    // other value opens nothing but still finishes this activity.
                                    if (completeStatus == 1) {
                                        ModuleManager.startOnlineTestModule(GrammarCpExerActivity.this,
                                                45, testypeId, orderNumber, onlineTestGrammarSubmitResponse.result);
                                    } else if (completeStatus == -1) {
                                        ModuleManager
                                                .startOnlineTestResultActivity(
                                                        GrammarCpExerActivity.this,
                                                        testypeId,
                                                        orderNumber);
                                    } else if (completeStatus == 2) {
                                        // 跳转到结果界面
                                        ModuleManager
                                                .startOnlineTestResultActivity(
                                                        GrammarCpExerActivity.this,
                                                        testypeId,
                                                        orderNumber);
                                    }
                                    // 停止计时并关闭当前页面
                                    removeCallbacks();
                                    finish();
                                }
                            }
                        });
    }

    // 处理提交的结果
    private void handleSubmitResult() {
        // Rebuilds the result from scratch on each call, so repeated submits do not accumulate
        // entries.
        questionResult = "";
        GloableParameters.gwIds.clear();
        for (int i = 0; i < onlineTestQuestionInfos.size(); i++) {
            // 判断每道题是否答对，记录错题的Id
            int questionType = (onlineTestQuestionInfos.get(i)).questionType;
            // Questions of any type other than 1 or 2 add nothing to questionResult or gwIds. For
            // example, ids 101 and 102 with the first right and the second wrong give
            // "101:1,102:2," and gwIds [102].
            if (questionType == 1) {
                boolean isRight = imIsRight(i + "");
                if (!isRight) {
                    GloableParameters.gwIds.add(GloableParameters.gIds.get(i));
                    questionResult = questionResult + GloableParameters.gIds.get(i) + (":2,");
                } else {
                    questionResult = questionResult + GloableParameters.gIds.get(i) + (":1,");
                }
            } else if (questionType == 2) {
                boolean isRight = diIsRight(i + "");
                if (!isRight) {
                    GloableParameters.gwIds.add(GloableParameters.gIds.get(i));
                    questionResult = questionResult + GloableParameters.gIds.get(i) + (":2,");
                } else {
                    questionResult = questionResult + GloableParameters.gIds.get(i) + (":1,");
                }
            }
        }
    }

    // 提示退出
    private void showDialog() {
        // The timer pauses while the dialog is open; cancelling or a failed quit restarts it after
        // one second.
        removeCallbacks();
        DialogHelper.showMessageDialog(this, null, "退出后将视为放弃此次测\n评机会，是否确认退出？",
                new DialogButton[]{new DialogButton("取消", new OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.cancel();
                        restartCallbacks();
                    }
                }), new DialogButton("确定", new OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        OnlineTestHandler.getInstance(
                                GrammarCpExerActivity.this).quitTest(testypeId,
                                orderNumber, new QuitTestInterface() {

                                    @Override
                                    public void doSuccess(ApiResponse response) {
                                        // The shared answer maps are cleared only when the server
                                        // accepts the quit, so a refused quit keeps the user's
                                        // answers for further work.
                                        if (response.status == 0) {
                                            GloableParameters.grammerRList
                                                    .clear();
                                            GloableParameters.grammerAnswers
                                                    .clear();
                                            removeCallbacks();
                                            finish();
                                        } else {
                                            ToastUtil.showToast(
                                                    GrammarCpExerActivity.this,
                                                    response.getMessage());
                                            restartCallbacks();
                                        }
                                    }

                                    @Override
                                    public void doFailure(RetrofitError error) {
                                        ToastUtil.showToast(
                                                GrammarCpExerActivity.this,
                                                error.getMessage());
                                        restartCallbacks();
                                    }
                                });
                        // The dialog closes immediately, before the quit request answers.
                        dialog.cancel();
                    }
                })});

    }

    // 返回事件,给返回按钮提供的
    private void back() {
        // Until the countdown screen has reported completion, both the back button and the system
        // back key do nothing.
        if (isTimerCountOver) {
            showDialog();
        }
    }

    // 计算出正确的百分比
    private String getRate() {
        // The wrong share is rounded to two decimals, then rounded to a whole-percent right
        // rate. For example, 1 wrong of 4 gives 0.25, so the result is "75".
        double lostNumber = Math.round((double) GloableParameters.gwIds.size()
                / (onlineTestQuestionInfos.size()) * 100) / 100.0;
        // The two roundings can differ from direct rounding: 1 wrong of 3 gives 0.33, so the
        // result is "67".
        return Math.round((1 - lostNumber) * 100) + "";
    }

    private void removeCallbacks() {
        try {
            // Clears any pending post of runnable, which stops the one-second chain.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restartCallbacks() {
        try {
            // Resumes the chain after one second; runnable then reposts itself every second.
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the activity's thread, so handleMessage can update the time view directly. Each
     * message adds one second to the shared startTime, which submit sends as the elapsed time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (holder.time_count != null) {
                // 每一秒钟，时间就加1
                GloableParameters.startTime = GloableParameters.startTime + 1;
                if (flag) {
                    holder.time_count.setText(TimeUtil
                            .getConsumeTime(GloableParameters.startTime));
                } else {
                    holder.time_count.setText("");
                }

            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Posting itself again after each tick keeps the timer running until removeCallbacks
            // removes it.
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };

    public int dip2px(int dipValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 3 dip at density 1.5 gives
        // 5 rather than 4.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        // 后退按钮与返回按钮行为一致
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 199 && resultCode == CountTimeActivity.COMPLETED) {
            isTimerCountOver = true;
            // The first tick comes one second after the countdown screen returns COMPLETED; any
            // other result leaves the timer stopped and back disabled.
            handler.postDelayed(runnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the self-reposting chain so ticks do not continue after the
        // activity is gone.
        removeCallbacks();
    }

    // 计算统计用户所做的题目数量
    private int getWordAmount() {
        // Only questions that have an entry in grammerRList count. A type 1 question counts 2, and
        // a type 2 question counts the size of its grammerRList list. For example, a type 1
        // question at index 0 and a type 2 question with 3 entries at index 1 give 5.
        int result = 0;
        Set<Integer> keys = GloableParameters.grammerRList.keySet();
        for (Integer integer : keys) {
            int type = onlineTestQuestionInfos.get(integer).questionType;
            if (type == 1) {
                result += 2;
            } else if (type == 2) {
                int size = (GloableParameters.grammerRList
                        .get(integer).size());
                result += size;
            }
        }
        return result;
    }

    /**
     * The same index is used as a String key for grammerAnswers and as an int key for
     * grammerRList.
     */
    private boolean imIsRight(String key) {
        int keyNum = Integer.parseInt(key);
        List<Boolean> boolList = new ArrayList<Boolean>();
        boolean isRight;
        // Each expected value in grammerRList is parsed as an int and compared with the stored
        // answer at the same position, and the stored answers must not outnumber the expected
        // ones. For example, expected ["2","0"] against [2,0] is right, but [2] is wrong because
        // position 1 has no answer. An empty expected list produces no checks and counts as right.
        if (GloableParameters.grammerRList.get(keyNum) != null) {
            for (int i = 0; i < GloableParameters.grammerRList
                    .get(keyNum).size(); i++) {
                if (GloableParameters.grammerAnswers.get(key) != null
                        && GloableParameters.grammerAnswers.get(
                        key).size() > i) {
                    if (Integer
                            .parseInt(GloableParameters.grammerRList
                                    .get(keyNum).get(i)) == GloableParameters.grammerAnswers
                            .get(key).get(i)
                            && GloableParameters.grammerRList
                            .get(keyNum).size() >= GloableParameters.grammerAnswers
                            .get(key).size()) {
                        boolList.add(true);
                    } else {
                        boolList.add(false);
                    }
                } else {
                    boolList.add(false);
                }
            }
            if (!boolList.contains(false)) {
                isRight = true;
            } else {
                isRight = false;
            }
        } else {
            isRight = false;
        }
        return isRight;
    }

    /**
     * Same comparison as imIsRight, so a missing grammerRList entry counts as wrong, except that a
     * null grammerAnswers leaves boolList empty, so the question counts as right.
     */
    private boolean diIsRight(String key) {
        int keyNum = Integer.parseInt(key);
        List<Boolean> boolList = new ArrayList<Boolean>();
        boolean isRight;
        if (GloableParameters.grammerRList.get(keyNum) != null) {
            for (int i = 0; i < GloableParameters.grammerRList
                    .get(keyNum).size(); i++) {
                // If grammerAnswers is null, no checks are added for any position.
                if (GloableParameters.grammerAnswers != null) {
                    if (GloableParameters.grammerAnswers.get(key) != null
                            && GloableParameters.grammerAnswers.get(
                            key).size() > i) {
                        if (Integer
                                .parseInt(GloableParameters.grammerRList
                                        .get(keyNum).get(i)) == GloableParameters.grammerAnswers
                                .get(key).get(i)
                                && GloableParameters.grammerRList
                                .get(keyNum).size() >= GloableParameters.grammerAnswers
                                .get(key).size()) {
                            boolList.add(true);
                        } else {
                            boolList.add(false);
                        }
                    } else {
                        boolList.add(false);
                    }
                }
            }
        }
        isRight = GloableParameters.grammerRList.get(keyNum) != null && !boolList.contains(false);
        return isRight;
    }
}
