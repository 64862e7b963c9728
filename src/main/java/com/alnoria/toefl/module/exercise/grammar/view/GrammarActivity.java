/*
 * Runs a timed grammar exercise: the presenter fetches the questions, one answer fragment per
 * question is placed in the pager, and a countdown screen must report completion before the
 * per-second timer starts. On submit, each question's expected indices are compared with the
 * answers read from its fragment, and the results and elapsed seconds are sent through the
 * presenter. A successful response opens the report screen and closes this one. The timer runs on
 * a handler, pauses in onStop, resumes in onStart and stops while the exit dialog is open, and
 * back only asks for confirmation once the timer has started.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.grammar.adapter.GrammarViewPagerAdapter;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmit;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmitResp;
import com.alnoria.toefl.module.exercise.grammar.model.WrongResultBean;
import com.alnoria.toefl.module.exercise.grammar.presenter.GrammarPresenter;
import com.alnoria.toefl.module.exercise.grammar.presenter.GrammarPresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NumberUtil;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class GrammarActivity extends BaseActivity implements GrammarView, View.OnClickListener {
    @Bind(R.id.vp)
    ViewPager vp;
    /**
     * One fragment per question, in the same order as grammarList; submit pairs the two lists by
     * index.
     */
    private List<GrammarImFragment> mFragmentList;
    private List<Grammar> grammarList;
    protected int groupId;
    protected int customExerciseId;
    private int dayId;
    private TitleHolder mTitleHolder;
    private JalrodexProgressDialog progressDialog;
    protected GrammarSubmit grammarSubmit;
    protected String startTime;

    /**
     * Created at construction so that getGrammars can append fragments to it.
     */
    public GrammarActivity() {
        mFragmentList = new ArrayList<>();
    }

    private GrammarPresenter grammarPresenter;
    private static final String TAG = GrammarActivity.class.getSimpleName();

    private String title;
    /**
     * Set once the countdown screen returns completed; it gates the timer restart in onStart and
     * the exit dialog on back.
     */
    private boolean isTimerCountOver;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftButton(true, R.drawable.ic_back);
        setTabTitle(R.layout.include_grammer_title);

        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        mContext = this;

        grammarPresenter = new GrammarPresenterImpl(this);
        grammarPresenter.attachView(this);

        // Missing extras default to 0; the group ID is sent to the presenter as a string.
        groupId = getIntent().getIntExtra("groupId", 0);
        customExerciseId = getIntent().getIntExtra("custom_exercise_id", 0);
        dayId = getIntent().getIntExtra("dayId", 0);

        title = getIntent().getStringExtra("title");
        mTitleHolder.grammerTitle.setText(title);

        grammarPresenter.getGrammarExercise(groupId + "");
        // The user cannot dismiss the progress dialog; only the submit response or isFailure
        // closes it.
        progressDialog = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // Marks when the page opened, not when the timer started, and is sent with the answers as
        // the start time.
        startTime = TimeUtil.getCurrentTimeString();
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        if(isTimerCountOver){
            showDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reuses the title-bar logic; once the exit dialog is available the key is
        // consumed, otherwise it falls through to the default key handling.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            onTitleLeftButtonClick();
            if(isTimerCountOver){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        grammarPresenter.detachView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_grammar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pending callbacks are removed before posting again so only one chain ticks; two chains
        // would count two seconds per second.
        if (isTimerCountOver) {
            removeCallbacks();
            restartCallbacks();
        }
    }

    @OnPageChange(R.id.vp)
    public void onPageSelected(int position) {
        // Position is zero-based: with 5 questions, position 4 gives 4 + 1 == 5, so the last page
        // shows the submit bar and hides the hint. On other pages INVISIBLE keeps the bar's space
        // in the layout.
        if (position + 1 == grammarList.size()) {
            rlSubmit.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
        } else {
            rlSubmit.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void getGrammars(List<Grammar> grammarList) {
        this.grammarList = grammarList;
        int size = grammarList.size();
        for (int i = 0; i < size; i++) {
            GrammarImFragment grammarImFragment = new GrammarImFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("grammar", grammarList.get(i));
            bundle.putInt("totalPage", grammarList.size());
            bundle.putInt("currentPage", i + 1);
            grammarImFragment.setArguments(bundle);

            mFragmentList.add(grammarImFragment);
        }

        GrammarViewPagerAdapter grammarViewPagerAdapter = new GrammarViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(grammarViewPagerAdapter);
        // The offscreen limit equals the question count, so every page is kept and submit can read
        // answers from pages the user has scrolled away from.
        vp.setOffscreenPageLimit(size);

        // The timer does not start here; it waits for the countdown screen's result in
        // onActivityResult.
        showCounterTime();
    }

    @Override
    public void getGrammarSubmitResp(GrammarSubmitResp baseResp) {
        // Any response closes the progress dialog; a null response counts as a failed submit and
        // leaves the user on this page.
        progressDialog.dismiss();
        if (baseResp != null) {
            ToastUtil.show(mContext.getApplicationContext(), getString(R.string.submit_success));
            Intent intent = new Intent(mContext, GrammarReportActivity.class);
            // CLEAR_TOP drops activities above an existing report screen in the task, and finish
            // removes this exercise screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("groupId", groupId);
            intent.putExtra("custom_exercise_id", customExerciseId);
            intent.putExtra("title", title);
            intent.putExtra("dayId", dayId);
            intent.putExtra("from", 0);
            intent.putExtra("avgSpeed", baseResp.getAvg_speed());
            intent.putExtra("groupLevel", baseResp.getGroup_level());
            // The full submission built in onClick is passed along to the report screen.
            intent.putExtra("results", grammarSubmit);

            startActivity(intent);
            finish();
        } else {
            ToastUtil.show(mContext.getApplicationContext(), getString(R.string.submit_failure));
        }
    }

    @OnClick(R.id.tv_submit)
    @Override
    public void onClick(View v) {
        //点击提交按钮，判断对错
        List<WrongResultBean> wrongResult = new ArrayList<>();
        int correctCount = 0;
        // Question i is paired with fragment i, which relies on both lists having been built in
        // the same loop in getGrammars.
        for (int i = 0; i < grammarList.size(); i++) {
            List<String> values = grammarList.get(i).getValues();
            int questionId = grammarList.get(i).getQuestionId();
            List<Integer> userValues = mFragmentList.get(i).getUserValues();
            boolean isRight = judgeCorrectness(values, userValues);
            if (isRight) {
                correctCount++;
            }

            // Status 1 marks a right answer and 2 a wrong one; the choices are stored as a
            // pipe-joined index string, the format GrammarAnalysisFragment splits back apart.
            WrongResultBean wrongResultBean = new WrongResultBean(listItem2Str(userValues), isRight ? 1 : 2, questionId);
            wrongResult.add(wrongResultBean);
        }

        // Percentage correct: 3 of 4 right gives 3 * 100.0 / 4 = 75.0, which then passes through
        // NumberUtil.myBigDecimal before sending.
        double rate = correctCount * 100.0 / grammarList.size();
        rate = NumberUtil.myBigDecimal(rate);
        grammarSubmit = new GrammarSubmit();
        grammarSubmit.setWrong_results(wrongResult);
        grammarSubmit.setExerciseId(customExerciseId);
        grammarSubmit.setStartTime(startTime);
        grammarSubmit.setEndTime(TimeUtil.getCurrentTimeString());
        grammarSubmit.setPlanDayId(dayId);
        grammarSubmit.setGroup_id(groupId + "");
        grammarSubmit.setRate(rate);
        // The spend time is countTime, the number of handler ticks, about one per second that the
        // timer has run.
        grammarSubmit.setSpend_time(countTime);

        grammarPresenter.submitAnswer(grammarSubmit);
        progressDialog.show();


    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // On failure only the dialog is closed, so the user can tap submit again.
        progressDialog.dismiss();
    }

    /**
     * An answer is right only when both lists have the same size and every expected index, parsed
     * from its string, appears among the user's choices. Order is ignored: expected ["2","5"]
     * matches user [5, 2] but not [2] or [2, 5, 7].
     */
    public boolean judgeCorrectness(List<String> values, List<Integer> userValues) {
        boolean judge = true;
        if (values.size() != userValues.size()) {
            judge = false;
        } else {
            for (String str : values) {
                int i = Integer.parseInt(str);
                if (!userValues.contains(i)) {
                    judge = false;
                }
            }
        }
        return judge;
    }

    /**
     * Appends each index with a pipe and then cuts at the last pipe to drop the trailing one: [3,
     * 7] builds "3|7|" and returns "3|7". An empty list gives "".
     */
    public String listItem2Str(List<Integer> userValues) {
        String value = "";
        if (userValues.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer i : userValues) {
                sb.append(i + "|");
            }
            value = sb.substring(0, sb.lastIndexOf("|"));
        }
        return value;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The analytics page start and end are reported under the same name in onResume and
        // onPause, so each visit is paired.
        if (!TextUtils.isEmpty(TAG)) {
            MobclickAgent.onPageStart(TAG);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!TextUtils.isEmpty(TAG)) {
            MobclickAgent.onPageEnd(TAG);
        }
        MobclickAgent.onPause(this);
    }


    /**
     * Seconds elapsed, incremented once per handler tick and sent as the spend time; it keeps
     * counting while the display is hidden.
     */
    private long countTime = 0L;
    /**
     * Whether the title shows the elapsed time; tapping the timer text toggles it.
     */
    private boolean flag = true;

    private void showDialog() {

        // The timer stops while the exit dialog is open, so time spent deciding is not counted.
        removeCallbacks();

        MyDialog.showDgLisVocSave(mContext, "退出做题页", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "语法", "后退");
                // Confirming logs an analytics event, stops the timer and closes the screen
                // without submitting.
                removeCallbacks();
                MyDialog.dlgHomeWork.cancel();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling resumes the timer after one second; removing callbacks first keeps it
                // to a single chain.
                MyDialog.dlgHomeWork.cancel();
                removeCallbacks();
                //初始化handler-->计时开始
                handler.postDelayed(runnable, 1000);
            }
        });
    }

    /**
     * 移除计时回调
     */
    public void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 重新开始发送消息
     */
    public void restartCallbacks() {
        try {
            //初始化handler-->计时开始
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理计时器的线程
     */
    Runnable runnable = new Runnable() {
        // Each run sends one message to update the display and re-posts itself, giving one tick
        // per second until removeCallbacks drops the pending post.
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * 每秒累加计时并刷新标题中的计时显示
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Counting happens on every tick whatever flag is; flag only decides whether the title
            // shows the formatted time or a blank.
            countTime++;
            if (flag) {
                mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(countTime));
            } else {
                mTitleHolder.timeCount.setText("");
            }
        }
    };

    @Override
    protected void onStop() {

        super.onStop();
        // Stopping here pauses the timer while the screen is not visible; onStart resumes it.
        removeCallbacks();
    }

    /**
     * 展示计时器页面
     */
    private void showCounterTime() {

        Intent intent = new Intent(mContext, CountTimeActivity.class);
        // Request code 199 identifies this launch in onActivityResult.
        startActivityForResult(intent, 199);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 199
                && resultCode == CountTimeActivity.COMPLETED) {
            // Only a completed countdown starts the timer, one second later, and enables the exit
            // dialog on back.
            isTimerCountOver = true;
            handler.postDelayed(runnable, 1000);

        } else if (requestCode == 299
                && resultCode == 19999) {
            // A 299 request answered with 19999 shows the countdown screen again.
            showCounterTime();
        }
    }

    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @Bind(R.id.tv_hint)
    TextView tvHint;

    /**
     * Holds the custom title bar views; as an inner class it reads and toggles the activity's flag
     * and countTime.
     */
    public class TitleHolder extends CustomTitleViewHolder {
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        public TitleHolder(View root) {
            super(root);
        }

        @OnClick(R.id.time_count)
        public void click(View v) {
            // Showing the time again writes the current elapsed time at once instead of waiting
            // for the next tick.
            if (flag) {
                flag = false;
                timeCount.setText("");
            } else {
                flag = true;
                timeCount.setText(TimeUtil.getConsumeTime(countTime));
            }
        }


    }

}
