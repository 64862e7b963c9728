/*
 * Runs a timed reading drill over the questions passed in through the Intent, grades each answer
 * on the device, and submits the outcome to the online-test service. The flow is getData, then
 * initData, then initView, which seeds a per-question result map in GloableParameters and opens a
 * countdown screen; the one-second timer starts only when that screen reports completion.
 * Single-choice questions (type 1) are graded on tap, while multiple (type 2) and two-group (type
 * 3) questions collect picks until the next button or a submit grades them. Grading bumps rightNum
 * and marks the question's slot right, and submit sends the accuracy, elapsed seconds and all
 * slots in one request. The remaining time lives in the shared static GloableParameters.totalTime,
 * and the timer is paused around dialogs and resumed afterwards.
 */
package com.alnoria.toefl.onlinetest.read.tporeadrepeat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.tporeadrepeat.ComplexChoiceAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener for the header and next button, and as the item listener for the
 * option list and both choice grids, so every tap ends up in onClick or onItemClick.
 */
public class TpoReadRepeatCpExerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Questions in display order, taken from the detail's detailList; index selects the current
     * one and itemCount is its size.
     */
    private List<OnlineTestQuestionInfo> onlineTestQuestionInfos;
    private static final String TAG = "onLine";
    /**
     * Kind of the current question as the handlers treat it: 1 is graded by judgeSingle, 2 by
     * judgeMutiple and 3 by judgeComplex; any other value is never graded.
     */
    private int type;
    private String qsContent;
    private List<String> options;
    /**
     * Answer key of the current question: one letter for type 1, comma-separated letters such as
     * "A,C" for type 2, and two comma lists joined by "/" such as "A,B/C" for type 3.
     */
    private String answer;
    private TpoReadRepeatCpAdapter adapter;
    /**
     * Letters the user has toggled on for the current type 2 question; it is cleared after grading
     * so the next question starts empty.
     */
    private List<String> mAnswers;
    /**
     * Picks for the first group of a type 3 question; mComplexAnswers2 holds the second group, and
     * both are cleared after grading.
     */
    private ArrayList<String> mComplexAnswers1;
    private ArrayList<String> mComplexAnswers2;
    private ViewHolder holder;
    /**
     * Zero-based position of the current question; only next() advances it, and the counter shows
     * it as index + 1.
     */
    private int index;
    private JalrodexProgressDialog pd;
    /**
     * Number of questions graded right so far, used only to compute the accuracy in getRate.
     */
    private int rightNum;
    /**
     * Set once a submit starts so the timer, the submit button and the dialogs cannot start a
     * second one; a failed request resets it.
     */
    private boolean isSubmit;
    /**
     * Becomes true only after the countdown screen returns COMPLETED; until then back presses do
     * nothing.
     */
    private boolean isTimerCountOver;


    /**
     * Intent extra keys the caller must fill: the test type id, the order number and the
     * serialized OnlineTestQuestionDetail.
     */
    public static String TESTTYPEID = "TestTypeId";
    public static String ORDERNUMBER = "OrderNumber";
    public static String DETAILJSON = "DetailJson";
    private int testypeId;
    private String orderNumber;
    private OnlineTestQuestionDetail result;
    private int itemCount;
    private int questionId;
    private int questionSeq;
    /**
     * Whether the remaining time is shown; tapping the time view flips it, and the timer writes an
     * empty text while it is false.
     */
    private boolean flag = true;


    /**
     * Receives one empty message per second from timeRunnable. The no-argument Handler is bound to
     * the looper of the thread that creates the activity, so the view updates here run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Remaining seconds live in the shared static field; for example, 1200 seconds from
            // the server becomes 1199 after the first tick.
            GloableParameters.totalTime -= 1;
            // The warning toast appears only when the count passes exactly 60, so a test that
            // starts with 60 seconds or less never shows it.
            if (GloableParameters.totalTime == 60 && !isFinishing() && !isSubmit) {

                showToast();
            } else if (GloableParameters.totalTime == 0 && !isFinishing() && !isSubmit) {

                // At zero the ticking stops before the forced submit, so the count does not go
                // below zero while the request runs.
                TpoReadRepeatCpExerActivity.this.removeCallbacks();
                lastItemMorC();

            }

            // The text is refreshed on every tick, even while it is hidden, so showing it again
            // always gives the current value.
            if (flag) {
                holder.time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
            } else {
                holder.time_count.setText("");
            }

        }
    };
    private OnlineTestQuestionInfo onlineTestQuestionInfo;

    /***
     * 每秒更新一次计时
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends the tick first and then reschedules itself, so ticks continue once a second
            // until removeCallbacks takes the pending post off the queue.
            handler.sendEmptyMessage(0);
            handler.postDelayed(timeRunnable, 1000);
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tpo_read_repeat_cp_exer);
    }

    @Override
    protected void findView() {
        RelativeLayout ll_cp_grammar = (RelativeLayout) findViewById(R.id.rl_container);
        // All later view access goes through this holder, built from the root container of the
        // layout.
        holder = new ViewHolder(ll_cp_grammar);
    }

    @Override
    protected void setListener() {
        // Taps on the list and on both grids share one onItemClick, which tells them apart by
        // question type and, for type 3, by the grid's parent container.
        holder.back.setOnClickListener(this);
        holder.submit.setOnClickListener(this);
        holder.next.setOnClickListener(this);
        holder.time_count.setOnClickListener(this);
        holder.lv.setOnItemClickListener(this);
        holder.gv_choice1.setOnItemClickListener(this);
        holder.gv_choice2.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        // getData must run first because initData reads the question list it fills, and initView
        // reads the fields initData sets.
        getData();
        initData();
        initView();
    }

    private void getData() {
        testypeId = getIntent().getIntExtra(TESTTYPEID, 0);
        orderNumber = getIntent().getStringExtra(ORDERNUMBER);

        // The whole question set arrives serialized in the Intent; a missing extra would make
        // result null and fail at the next line.
        result = (OnlineTestQuestionDetail) getIntent().getSerializableExtra(DETAILJSON);
        onlineTestQuestionInfos = result.detailList;
        itemCount = onlineTestQuestionInfos.size();

        // The countdown starts from the server's total; submit later subtracts the remaining value
        // from result.totalTime to get the elapsed seconds.
        GloableParameters.totalTime = result.totalTime;
        mAnswers = new ArrayList<>();
        mComplexAnswers1 = new ArrayList<>();
        mComplexAnswers2 = new ArrayList<>();

    }

    private void initData() {
        // Copies the fields of the question at index into the activity fields; next() calls this
        // again after moving index forward.
        onlineTestQuestionInfo = onlineTestQuestionInfos.get(index);
        answer = onlineTestQuestionInfo.answer;

        Logger.i(TAG, answer);

        type = onlineTestQuestionInfo.questionType;
        qsContent = onlineTestQuestionInfo.content;
        options = onlineTestQuestionInfo.options;

        questionId = onlineTestQuestionInfo.questionId;
        questionSeq = onlineTestQuestionInfo.questionSeq;
    }

    private void initView() {

        // 提交进度对话框
        pd = new JalrodexProgressDialog(this, "正在提交，请稍后");
        pd.setCancelable(false);

        holder.title.setText("阅读刷题");

        Logger.i(TAG, "totalTime＝" + GloableParameters.totalTime);

        // Shows the full time at once, because the first tick only comes one second after the
        // countdown screen returns.
        holder.time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
        holder.currentNum.setText((index + 1) + "/" + itemCount);
        holder.tporepeat_qs_content.setText(qsContent);


        // Single-choice questions show only the option list. The other types show the
        // half_translate_ll row except on the last question, and type 3 also shows the two choice
        // groups.
        if (type == 1) {
            adapter = new TpoReadRepeatCpAdapter(this, options);
            holder.lv.setAdapter(adapter);

            holder.half_translate_ll.setVisibility(View.GONE);
            holder.choice_1.setVisibility(View.GONE);
            holder.choice_2.setVisibility(View.GONE);
        } else {

            if (index != itemCount - 1) {
                holder.half_translate_ll.setVisibility(View.VISIBLE);
            } else {
                holder.half_translate_ll.setVisibility(View.GONE);
            }

            if (type == 3) {
                holder.choice_1.setVisibility(View.VISIBLE);
                holder.choice_2.setVisibility(View.VISIBLE);

                // One ComplexChoiceAdapter instance backs both grids, so both groups offer the
                // same set of letters.
                ComplexChoiceAdapter adapter = new ComplexChoiceAdapter(this);
                holder.gv_choice1.setAdapter(adapter);
                holder.gv_choice2.setAdapter(adapter);

            } else {
                holder.choice_1.setVisibility(View.GONE);
                holder.choice_2.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < itemCount; i++) {
            // Seeds slots 1..itemCount with "id:2" (not right). changeRight later overwrites a
            // slot with "id:1" keyed by questionSeq, so questionSeq must fall in 1..itemCount to
            // replace a slot rather than add a new key. Each seeded slot carries the questionId of
            // the question at that position.
            GloableParameters.tpo_repeat_cp_question_state.put(i + 1, onlineTestQuestionInfos.get(i).questionId + ":2");
        }


        // The drill timer waits for this countdown screen; onActivityResult starts ticking only
        // when it returns request code 19 with COMPLETED.
        Intent intent = new Intent(this, CountTimeActivity.class);
        startActivityForResult(intent, 19);
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same guarded quit flow as the header back button.
        back();

    }

    @Override
    protected void onDestroy() {
        // Clears every pending tick, the delayed next-question refresh and any delayed submit, so
        // none of them runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave the timer stopped and the back guard closed.
        if (requestCode == 19 && resultCode == CountTimeActivity.COMPLETED) {
            isTimerCountOver = true;
            handler.postDelayed(timeRunnable, 1000);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.time_count:
                // Only changes visibility; the countdown keeps running either way.
                if (flag) {
                    flag = false;
                    holder.time_count.setText("");
                } else {
                    flag = true;
                    holder.time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
                }
                break;
            case R.id.submit:
                // While time remains the user must confirm first; at zero it submits directly, and
                // lastItemMorC's isSubmit guard stops a second submit if the timer already started
                // one.
                if (GloableParameters.totalTime != 0) {
                    showPromoteDialog();
                } else {
                    lastItemMorC();
                }
                break;
            case R.id.bt_next:
                // Grading happens before next() so that changeRight still sees the current
                // questionId and questionSeq. Disabling the list keeps taps out during the
                // one-second pause before the refresh.
                holder.lv.setEnabled(false);
                switch (type) {
                    case 2:
                        judgeMutiple();
                        mAnswers.clear();
                        break;
                    case 3:
                        judgeComplex();
                        mComplexAnswers1.clear();
                        mComplexAnswers2.clear();
                        break;
                }

                next();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A single-choice tap grades at once and locks the list. It advances except on the last
        // question, which stays locked until the user submits.
        if (type == 1) {
            judgeSingle(position);
            holder.lv.setEnabled(false);
            if (index < itemCount - 1) {
                next();
            }
        } else if (type == 2) {
            // List position maps to a letter, 0 to "A" up to 6 to "G"; positions beyond 6 are
            // ignored.
            switch (position) {
                case 0:
                    mutiSwitchChoice(view, mAnswers, "A");

                    break;
                case 1:
                    mutiSwitchChoice(view, mAnswers, "B");
                    break;
                case 2:
                    mutiSwitchChoice(view, mAnswers, "C");
                    break;
                case 3:
                    mutiSwitchChoice(view, mAnswers, "D");
                    break;
                case 4:
                    mutiSwitchChoice(view, mAnswers, "E");
                    break;
                case 5:
                    mutiSwitchChoice(view, mAnswers, "F");
                    break;
                case 6:
                    mutiSwitchChoice(view, mAnswers, "G");
                    break;
            }
        } else if (type == 3) {
            // Which group was tapped is decided by the id of the grid's parent container, choice_1
            // or choice_2; the letter mapping is the same as for type 2.
            switch (((RelativeLayout) parent.getParent()).getId()) {
                case R.id.choice_1:
                    switch (position) {
                        case 0:
                            complexSwitchChoice(view, mComplexAnswers1, "A");
                            break;
                        case 1:
                            complexSwitchChoice(view, mComplexAnswers1, "B");
                            break;
                        case 2:
                            complexSwitchChoice(view, mComplexAnswers1, "C");
                            break;
                        case 3:
                            complexSwitchChoice(view, mComplexAnswers1, "D");
                            break;
                        case 4:
                            complexSwitchChoice(view, mComplexAnswers1, "E");
                            break;
                        case 5:
                            complexSwitchChoice(view, mComplexAnswers1, "F");
                            break;
                        case 6:
                            complexSwitchChoice(view, mComplexAnswers1, "G");
                            break;
                    }
                    break;
                case R.id.choice_2:
                    switch (position) {
                        case 0:
                            complexSwitchChoice(view, mComplexAnswers2, "A");
                            break;
                        case 1:
                            complexSwitchChoice(view, mComplexAnswers2, "B");
                            break;
                        case 2:
                            complexSwitchChoice(view, mComplexAnswers2, "C");
                            break;
                        case 3:
                            complexSwitchChoice(view, mComplexAnswers2, "D");
                            break;
                        case 4:
                            complexSwitchChoice(view, mComplexAnswers2, "E");
                            break;
                        case 5:
                            complexSwitchChoice(view, mComplexAnswers2, "F");
                            break;
                        case 6:
                            complexSwitchChoice(view, mComplexAnswers2, "G");
                            break;
                    }
                    break;
            }
        }
    }

    private void next() {

        // Moving index and reloading the fields happens at once, but the screen is rebuilt one
        // second later, so the graded colors stay visible until then.
        index++;

        initData();
        // The refresh is posted on the same handler, so onDestroy also cancels it.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 判断单选
     */
    private void judgeSingle(int position) {
        // The key is trimmed before the comparison, and only keys "A" to "D" are handled, so any
        // other key leaves the question unmarked and ungraded. A hit paints the tapped row
        // st_unchecked_4 and counts it right.
        String trimAnswer = answer.trim();
        if (trimAnswer.equals("A") && position == 0) {
            holder.lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            changeRight();
        } else if (trimAnswer.equals("B") && position == 1) {
            holder.lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            changeRight();
        } else if (trimAnswer.equals("C") && position == 2) {
            holder.lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            changeRight();
        } else if (trimAnswer.equals("D") && position == 3) {
            holder.lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            changeRight();
        } else if (trimAnswer.equals("A") && position != 0) {
            holder.lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            holder.lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        } else if (trimAnswer.equals("B") && position != 1) {
            holder.lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            holder.lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        } else if (trimAnswer.equals("C") && position != 2) {
            holder.lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            holder.lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        } else if (trimAnswer.equals("D") && position != 3) {
            holder.lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            holder.lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        }
    }

    /**
     * 选择和取消选择
     */
    private void mutiSwitchChoice(View view, List<String> mAnswers, String answer) {
        // Tapping toggles a letter, so the list never holds duplicates. st_unchecked_2 marks a
        // selected row and st_unchecked_1 an unselected one.
        if (!mAnswers.contains(answer)) {
            mAnswers.add(answer);
            view.findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_2);
        } else {
            mAnswers.remove(answer);
            view.findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_1);
        }
    }

    /**
     * 判断多选
     */
    private void judgeMutiple() {
        List<String> answers = new ArrayList<>();
        List<Boolean> list = new ArrayList<>();

        // The key is split on commas without trimming, so a spaced key such as "A, C" yields " C",
        // which never matches a pick.
        String[] split = answer.split(",");

        for (int i = 0; i < split.length; i++) {
            answers.add(split[i]);
        }

        // Counts how many picks are in the key; list only ever receives true.
        for (int i = 0; i < mAnswers.size(); i++) {
            if (answers.contains(mAnswers.get(i))) {
                list.add(true);
            }
        }


        // Right only if every pick is in the key and the counts agree. With key "A,C", the picks
        // [C, A] give 2, 2 and 2 and are right, while [A, C, D] give 2, 2 and 3 and are wrong.
        if (list.size() == answers.size() && answers.size() == mAnswers.size()) {
            changeRight();
        }

        // Colors are applied whether or not the answer was right: first every key row, then every
        // wrong pick.
        showMutiUI(answers);
    }


    /**
     * 多选UI显示
     *
     * @param answers
     */
    private void showMutiUI(List<String> answers) {

        //显示正确答案
        for (int i = 0; i < answers.size(); i++) {
            // Letter "A" to "G" maps to list child 0 to 6, and key rows get st_unchecked_4.
            if (answers.get(i).equals("A")) {
                holder.lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("B")) {
                holder.lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("C")) {
                holder.lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("D")) {
                holder.lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("E")) {
                holder.lv.getChildAt(4).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("F")) {
                holder.lv.getChildAt(5).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("G")) {
                holder.lv.getChildAt(6).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            }
        }


        //显示错误答案
        for (int i = 0; i < mAnswers.size(); i++) {
            // Only picks outside the key are painted st_unchecked_3; correct picks keep the key
            // color from the first loop.
            if (!answers.contains(mAnswers.get(i))) {
                if (mAnswers.get(i).equals("A")) {
                    holder.lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("B")) {
                    holder.lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("C")) {
                    holder.lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("D")) {
                    holder.lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("E")) {
                    holder.lv.getChildAt(4).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("F")) {
                    holder.lv.getChildAt(5).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("G")) {
                    holder.lv.getChildAt(6).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                }
            }
        }
    }

    /**
     * 判断复选
     */
    private void judgeComplex() {
        // With key "A,B/C" the first group's key is [A, B] and the second's is [C]; a key without
        // "/" has no second part, and reading split[1] throws.
        String[] split = answer.split("/");
        String[] answers1 = split[0].split(",");
        String[] answers2 = split[1].split(",");

        judgeComplexRorW(answers1, answers2, mComplexAnswers1, mComplexAnswers2);
        showComplexUI(answers1, answers2);

    }

    /**
     * 判断复选题对错
     *
     * @param answers1
     * @param answers2
     * @param list1
     * @param list2
     */
    private void judgeComplexRorW(String[] answers1, String[] answers2, List<String> list1, List<String> list2) {
        List<Boolean> list = new ArrayList<>();
        // Grading is only attempted when both groups have exactly as many picks as keys. Each key
        // must then appear among the picks of its group, in any order.
        if (answers1.length == list1.size() && answers2.length == list2.size()) {
            for (int i = 0; i < answers1.length; i++) {
                if (!list1.contains(answers1[i])) {
                    list.add(false);
                } else {
                    list.add(true);
                }
            }

            for (int i = 0; i < answers2.length; i++) {
                if (!list2.contains(answers2[i])) {
                    list.add(false);
                } else {
                    list.add(true);
                }
            }

            // With key "A,B/C" and picks [B, A] and [C] every check is true and the question
            // counts as right; picks [A] and [C] fail the size check and nothing is recorded.
            if (!list.contains(false)) {
                changeRight();
            }
        }
    }

    /**
     * 复选点击事件
     *
     * @param view
     * @param mAnswers
     * @param answer
     */
    private void complexSwitchChoice(View view, List<String> mAnswers, String answer) {
        // Same toggle rule as the type 2 choice, applied to the grid item's text view so that each
        // group keeps its own pick list.
        if (!mAnswers.contains(answer)) {
            mAnswers.add(answer);
            view.findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_2);
        } else {
            mAnswers.remove(answer);
            view.findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_1);
        }

    }

    /**
     * 显示复选Ui
     *
     * @param answers1
     * @param answers2
     */
    private void showComplexUI(String[] answers1, String[] answers2) {
         // Each group is marked in its own grid against its own key and pick list.
         showComplexGapUI(answers1, holder.gv_choice1, mComplexAnswers1);
         showComplexGapUI(answers2, holder.gv_choice2, mComplexAnswers2);
    }

    /**
     * 显示复选的每组的答案
     *
     * @param answers1
     * @param mComplexAnswers1
     */
    private void showComplexGapUI(String[] answers1,GridView gv_choice, List<String> mComplexAnswers1) {
        //显示正确答案
        for (int i = 0; i < answers1.length; i++) {
            // Letter "A" to "G" maps to grid child 0 to 6, and key cells get st_unchecked_4.
            if (answers1[i].equals("A")) {
                gv_choice.getChildAt(0).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers1[i].equals("B")) {
                gv_choice.getChildAt(1).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers1[i].equals("C")) {
                gv_choice.getChildAt(2).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers1[i].equals("D")) {
                gv_choice.getChildAt(3).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers1[i].equals("E")) {
                gv_choice.getChildAt(4).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers1[i].equals("F")) {
                gv_choice.getChildAt(5).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers1[i].equals("G")) {
                gv_choice.getChildAt(6).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            }
        }


        //显示错误答案
        for (int i = 0; i < mComplexAnswers1.size(); i++) {
            // Wrong picks are found by checking each pick against this group's key array.
            if (!Arrays.asList(answers1).contains(mComplexAnswers1.get(i))) {
                if (mComplexAnswers1.get(i).equals("A")) {
                    gv_choice.getChildAt(0).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("B")) {
                    gv_choice.getChildAt(1).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("C")) {
                    gv_choice.getChildAt(2).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("D")) {
                    gv_choice.getChildAt(3).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("E")) {
                    gv_choice.getChildAt(4).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("F")) {
                    gv_choice.getChildAt(5).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("G")) {
                    gv_choice.getChildAt(6).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                }
            }
        }
    }


    /***
     * 刷新数据
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs one second after next(). It rebuilds the option list from the new question's
            // options and re-enables it, which also drops the previous row colors.
            adapter = new TpoReadRepeatCpAdapter(TpoReadRepeatCpExerActivity.this, options);
            holder.lv.setAdapter(adapter);
            holder.lv.setEnabled(true);

            holder.currentNum.setText((index + 1) + "/" + itemCount);
            holder.tporepeat_qs_content.setText(qsContent);


            if (type == 1) {
                holder.half_translate_ll.setVisibility(View.GONE);
                holder.choice_1.setVisibility(View.GONE);
                holder.choice_2.setVisibility(View.GONE);
            } else {
                if (index != itemCount - 1) {
                    holder.half_translate_ll.setVisibility(View.VISIBLE);
                }else {
                    holder.half_translate_ll.setVisibility(View.GONE);
                }
                // The grids get fresh adapters, so earlier type 3 cell colors are cleared, but the
                // pick lists were already emptied in onClick.
                if (type == 3) {
                    holder.choice_1.setVisibility(View.VISIBLE);
                    holder.choice_2.setVisibility(View.VISIBLE);

                    ComplexChoiceAdapter adapter = new ComplexChoiceAdapter(TpoReadRepeatCpExerActivity.this);
                    holder.gv_choice1.setAdapter(adapter);
                    holder.gv_choice2.setAdapter(adapter);

                } else {
                    holder.choice_1.setVisibility(View.GONE);
                    holder.choice_2.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 移除定时器
     */
    protected void removeCallbacks() {
        try {
            // Removes only the pending timeRunnable post; it pauses the countdown and leaves the
            // time value unchanged.
            handler.removeCallbacks(timeRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 继续启动定时器
     */
    private void restartCallbacks() {
        try {
            // Ticking resumes only when no submit is in progress, so cancelling a dialog after a
            // submit has started does not restart the countdown.
            if (!isSubmit) {
                handler.postDelayed(timeRunnable, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 判断能否返回
     */
    private void back() {
        // Back is ignored until the countdown screen has finished, and after that it always asks
        // before quitting.
        if (isTimerCountOver) {
            showDialog();
        }
    }

    /***
     * 退出考试
     */
    private void showDialog() {
        // The timer is paused while the quit dialog is shown, and cancelling resumes it. After
        // confirming, the dialog closes without waiting for quitTest. The screen closes only on
        // status 0; other outcomes show a toast and resume the timer.
        removeCallbacks();
        DialogHelper.showMessageDialog(this, null, "退出后将视为放弃此次测\n评机会，是否确认退出？"
                , new DialogButton[]{new DialogButton("取消", new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.cancel();
                        restartCallbacks();
                    }
                }), new DialogButton("确定", new OnDialogButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                OnlineTestHandler.getInstance(TpoReadRepeatCpExerActivity.this).quitTest(testypeId, orderNumber, new QuitTestInterface() {
                    @Override
                    public void doSuccess(ApiResponse apiResponse) {
                        if (apiResponse.status == 0) {
                            removeCallbacks();
                            finish();
                        } else {
                            ToastUtil.show(TpoReadRepeatCpExerActivity.this, apiResponse.getMessage());
                            restartCallbacks();
                        }

                    }

                    @Override
                    public void doFailure(RetrofitError retrofitError) {
                        ToastUtil.show(TpoReadRepeatCpExerActivity.this, retrofitError.getMessage());
                        restartCallbacks();
                    }
                });
                dialog.cancel();
            }
        })}
        );

    }

    private void showToast() {
        // Shown from the timer when the count passes exactly 60.
        ToastUtil.showExitToast(this, "60秒后将自动提交");
    }

    private void lastItemMorC() {
        // The first caller wins: the timer at zero, the submit button at zero and the confirm
        // dialog can all arrive here.
        if (isSubmit) {
            return;
        }
        isSubmit = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                submit();
            }
        };

        // A single-choice answer is already graded when tapped, so it submits at once. Types 2 and
        // 3 grade the open question first and wait one second so the marks are seen; the last
        // question can only be graded this way.
        switch (type) {
            case 1:
                submit();
                break;
            case 2:
                judgeMutiple();
                handler.postDelayed(runnable, 1000);
                break;
            case 3:
                judgeComplex();
                handler.postDelayed(runnable, 1000);
                break;
        }
    }

    /***
     * 提交答案
     */
    private void submit() {

        // Collects every slot before the progress dialog shows; the dialog cannot be cancelled, so
        // it stays until a callback dismisses it.
        String questionResult = getQuestionResult();
        pd.show();

        // Sends the accuracy as a percent string, the elapsed seconds (for example 1200 - 900
        // gives "300"), and the slot list without its trailing comma, such as "101:1,102:2,103:2".
        ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class).addTpoReadRepeatResult(
                GloableParameters.userInfo.getToken(),
                result.userProgressId,
                testypeId,
                getRate(),
                (result.totalTime - GloableParameters.totalTime) + "",
                questionResult.substring(0, questionResult.length() - 1),
                new Callback<OnlineTestSubmitResponse>() {
                    @Override
                    public void success(OnlineTestSubmitResponse onlineTestSubmitResponse, Response response) {

                        int status = onlineTestSubmitResponse.status;

                        // Status 0 with completeStatus -1 or 2 opens the result screen, while 1
                        // only closes. Any success callback finishes this screen; failure
                        // hides the progress dialog, shows the error, resumes the timer while time
                        // is left and stays here, so the answers can be submitted again.
                        if (status == 0) {
                            int completeStatus = onlineTestSubmitResponse.result.completeStatus;
                            if (completeStatus == 1) {

                            } else if (completeStatus == -1) {
                                ModuleManager.startOnlineTestResultActivity(TpoReadRepeatCpExerActivity.this, testypeId, orderNumber);
                            } else if (completeStatus == 2) {
                                ModuleManager.startOnlineTestResultActivity(TpoReadRepeatCpExerActivity.this, testypeId, orderNumber);
                            }
                            finish();

                        }
                        pd.dismiss();
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        pd.dismiss();
                        ToastUtil.show(TpoReadRepeatCpExerActivity.this, retrofitError.getMessage());
                        isSubmit = false;
                        if (GloableParameters.totalTime > 0) {
                            restartCallbacks();
                        }
                    }
                }

        );
    }

    /**
     * 获取正确率
     *
     * @return
     */
    private String getRate() {
        // The ratio is rounded to four decimals before it becomes a percent: 1 right of 3 gives
        // 0.3333 and then "33.33", while 3 of 3 gives "100.00".
        double rate = Math.round(rightNum / (double) itemCount * 10000) / 10000.0d;
        DecimalFormat format = new DecimalFormat("#.00");
        String sRate = format.format(rate * 100);
        // Whole percents lose ".00", so "100.00" becomes "100" and "50.00" becomes "50".
        if (sRate.endsWith(".00") && !sRate.equals(".00")) {
            // 去除小数后为.00 处理
            int length = sRate.length() - 3;
            String sRate1 = (String) sRate.subSequence(0, length);
            return sRate1;
        } else {
            // The pattern "#.00" prints zero as ".00", which is returned as "0".
            if (sRate.equals(".00")) {
                return "0";
            }
        }
        return sRate;
    }

    private String getQuestionResult() {
        String questionResult = "";
        // Reads keys 1 to size() in order, so the output follows the slot numbers that initView
        // seeded. Each entry is "questionId:1" if right or "questionId:2" otherwise, and each is
        // followed by a comma.
        for (int i = 0; i < GloableParameters.tpo_repeat_cp_question_state.size(); i++) {
            questionResult += GloableParameters.tpo_repeat_cp_question_state.get(i + 1) + ",";
        }

        return questionResult;
    }





    /***
     * 计时还未结束, 确认提交
     */
    private void showPromoteDialog() {
        // The timer stays paused while the dialog is open: confirming closes it and submits, and
        // cancelling closes it and resumes ticking.
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "提示", "计时还未结束, 确认提交？", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        lastItemMorC();

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        restartCallbacks();
                    }
                });
    }

    private void changeRight() {
        // Records the current question as right. Callers must grade before next() moves index, or
        // the next question's slot would be marked instead.
        rightNum++;
        GloableParameters.tpo_repeat_cp_question_state.put(questionSeq, questionId + ":1");
    }


    /**
     * Caches the views of the layout. The two choice groups use the same child ids, so their label
     * and grid are looked up inside choice_1 and choice_2 separately.
     */
    private class ViewHolder {
        ImageView back;
        TextView submit;
        TextView title;
        TextView time_count;
        TextView currentNum;
        LinearLayout half_translate_ll;
        TextView next;
        RelativeLayout tpo_repeat_core_content;
        TextView tporepeat_qs_content;
        NoScrollListView lv;

        RelativeLayout choice_1;
        RelativeLayout choice_2;

        TextView tv1;
        TextView tv2;
        GridView gv_choice1;
        GridView gv_choice2;

        public ViewHolder(View view) {
            back = (ImageView) view.findViewById(R.id.back);
            submit = (TextView) view.findViewById(R.id.submit);
            title = (TextView) view.findViewById(R.id.title);
            time_count = (TextView) view.findViewById(R.id.time_count);
            currentNum = (TextView) view.findViewById(R.id.currentNum);
            half_translate_ll = (LinearLayout) view.findViewById(R.id.half_translate_ll);
            next = (TextView) view.findViewById(R.id.bt_next);
            tpo_repeat_core_content = (RelativeLayout) view.findViewById(R.id.tpo_repeat_core_content);
            tporepeat_qs_content = (TextView) view.findViewById(R.id.tpo_repeat_qs_content);
            lv = (NoScrollListView) view.findViewById(R.id.lv);

            choice_1 = (RelativeLayout) view.findViewById(R.id.choice_1);
            choice_2 = (RelativeLayout) view.findViewById(R.id.choice_2);
            // Looking up within each group container keeps the identical ids from matching the
            // first group twice.
            tv1 = (TextView) choice_1.findViewById(R.id.tv);
            tv2 = (TextView) choice_2.findViewById(R.id.tv);
            gv_choice1 = (GridView) choice_1.findViewById(R.id.gv_choice);
            gv_choice2 = (GridView) choice_2.findViewById(R.id.gv_choice);
        }

    }

}
