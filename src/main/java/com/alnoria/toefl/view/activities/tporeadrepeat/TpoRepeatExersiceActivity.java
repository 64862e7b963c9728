/*
 * Runs a timed practice round of reading or listening questions: it fetches one group, shows one
 * question at a time, grades each answer on screen, and posts the score and the wrong question ids
 * when time runs out or the user submits. When the group loads, every question is recorded as
 * wrong in the shared map GloableParameters.tpo_repeat_question_id, and each correct answer
 * removes its key, so whatever is left at submit time gives both the error id list and the rate. A
 * self-reposting runnable makes the handler tick once a second, counting down the shared
 * GloableParameters.totalTime. Dialogs, onStop and submit stop that tick; cancelling a dialog or
 * onRestart starts it again. Every move to a question goes through next(), which loads the fields
 * of contents[index] and redraws one second later, so the previous question's colours stay visible
 * in between.
 */
package com.alnoria.toefl.view.activities.tporeadrepeat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.TpoListenRepeatUnitContent;
import com.alnoria.toefl.entity.TpoReadRepeatUnitContent;
import com.alnoria.toefl.entity.TpoRepeatUnitContent;
import com.alnoria.toefl.utils.JsonParseUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;
import com.alnoria.toefl.widgets.SaveScoreRetryView;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TPO 阅读/听力刷题做题页
 */
public class TpoRepeatExersiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * True while no submit request is in flight; submit() shows the progress dialog only when this
     * is true, and both Volley callbacks set it back to true.
     */
    private boolean isConnectFinish = true;
    /**
     * Set to false when a submit request fails; onRestart then skips the automatic submit it would
     * otherwise send once the time has run out.
     */
    private boolean isNetGood = true;
    /** 本组限时（秒），用于计算用时 */
    private long totalTimeOfUnit;
    protected static final String TAG = "TpoReadRepeatExersiceActivity";
    private ImageView back;
    private TextView submit, title, time_count, currentNum;
    private String url, from, tporepeatreport, atitle;
    private LinearLayout half_translate_ll;
    private TextView next;
    private NoScrollListView lv;
    private LinearLayout ll_loading;
    private List<String> mAnswers, mComplexAnswers1, mComplexAnswers2;
    private MyAdapter adapter;
    /**
     * type selects the grading path used throughout: 1 is graded on the first tap, 2 collects
     * toggled letters in mAnswers, and 3 collects letters for two gaps in mComplexAnswers1 and
     * mComplexAnswers2. group_name and question_number build the key that removeRight() deletes.
     */
    private int type, question_id, question_number, group_name, group_number;
    /**
     * Question list parsed from the server; entries are either read or listen content, and the
     * response handler casts every non-read entry to the listen type.
     */
    private List<TpoRepeatUnitContent> contents;
    private TpoRepeatUnitContent content;
    /**
     * Option texts keyed by 0-based position; MyAdapter shows one row per entry and labels rows
     * A–G by position.
     */
    private Map<Integer, String> options;
    /**
     * Answer key of the current question: a single letter for type 1, letters joined by commas for
     * type 2, and two comma lists joined by "/" for type 3.
     */
    private String answer;
    private int itemCount;
    /**
     * Position of the current question in contents. It starts at -1 so that the first next() shows
     * item 0; itemCount is contents.size().
     */
    private int index;
    private TextView tporepeat_qs_content;
    private String qsContent;
    private SaveScoreRetryView rl_retry;
    private RelativeLayout tpo_repeat_core_content;
    /**
     * Two gap stems, read with keys 0 and 1 by the display runnable for type 3 questions; only
     * read content sets this field.
     */
    private Map<Integer, String> itemStems;
    private RelativeLayout choice_1, choice_2;
    private GridView gv_choice1, gv_choice2;
    private TextView tv1, tv2;
    /**
     * Whether the countdown text is shown; tapping the timer flips it, and handleMessage writes an
     * empty string while it is false.
     */
    private boolean flag = true;

    //用于记录用户是否已经被强制转型到登陆也面
    private boolean isFirstForceToLogin;

    //计时器
    private Handler handler = new Handler() {
        // One tick of the countdown: it takes a second off the shared remaining time, warns at 60
        // seconds, and at zero stops the tick and either sends a guest to login or grades and
        // submits the current question.
        public void handleMessage(Message msg) {
            GloableParameters.totalTime = GloableParameters.totalTime - 1;
            // Both checks use ==, so the warning fires only on the tick that lands exactly on 60,
            // and neither fires once the activity is finishing or a submit has succeeded.
            if (GloableParameters.totalTime == 60 && !isFinishing() && !isSubmit) {
                showToast();
            } else if (GloableParameters.totalTime == 0 && !isFinishing() && !isSubmit) {
                // The tick is stopped first so the counter stays at 0. A guest is only sent to
                // login here; the submit is then made from onRestart when they come back.
                TpoRepeatExersiceActivity.this.removeCallbacks();
                if(GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)){
                    Toast.makeText(TpoRepeatExersiceActivity.this, "请先登录再提交吧！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(TpoRepeatExersiceActivity.this,LoginActivity.class));
                }else {
                    lastItemMorC();
                }
            }
            // The text is refreshed on every tick, even on the tick that triggers the submit, so a
            // shown timer ends at 00:00:00.
            if (flag) {
                time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
            } else {
                time_count.setText("");
            }
        }

        ;
    };

    public void showToast() {
        ToastUtil.showExitToast(this, "60秒后将自动提交");
    }

    /**
     * Set only when the submit response succeeds. After that the timer is never restarted and none
     * of the time-out paths submit again.
     */
    private boolean isSubmit;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tporead_repeat_exersise);
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.back);
        submit = (TextView) findViewById(R.id.submit);
        title = (TextView) findViewById(R.id.title);
        time_count = (TextView) findViewById(R.id.time_count);
        currentNum = (TextView) findViewById(R.id.currentNum);
        half_translate_ll = (LinearLayout) findViewById(R.id.half_translate_ll);

        next = (TextView) findViewById(R.id.bt_next);
        tpo_repeat_core_content = (RelativeLayout) findViewById(R.id.tpo_repeat_core_content);
        tporepeat_qs_content = (TextView) findViewById(R.id.tpo_repeat_qs_content);
        lv = (NoScrollListView) findViewById(R.id.lv);

        choice_1 = (RelativeLayout) findViewById(R.id.choice_1);
        choice_2 = (RelativeLayout) findViewById(R.id.choice_2);
        tv1 = (TextView) choice_1.findViewById(R.id.tv);
        tv2 = (TextView) choice_2.findViewById(R.id.tv);
        gv_choice1 = (GridView) choice_1.findViewById(R.id.gv_choice);
        gv_choice2 = (GridView) choice_2.findViewById(R.id.gv_choice);

        rl_retry = (SaveScoreRetryView) findViewById(R.id.rl_retry);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        next.setOnClickListener(this);
        time_count.setOnClickListener(this);

        lv.setOnItemClickListener(this);
        gv_choice1.setOnItemClickListener(this);
        gv_choice2.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        // The extras set up the round: url is the question endpoint, from is "read" or anything
        // else for listening, group_number selects the group, and tporepeatreport decides how
        // onRestart resumes.
        url = this.getIntent().getStringExtra("url");
        from = this.getIntent().getStringExtra("from");
        atitle = this.getIntent().getStringExtra("title");
        group_number = this.getIntent().getIntExtra("group_number", 0);
        tporepeatreport = this.getIntent().getStringExtra("tporepeatreport");

        title.setText(atitle);
        mAnswers = new ArrayList<String>();
        mComplexAnswers1 = new ArrayList<String>();
        mComplexAnswers2 = new ArrayList<String>();

        // A single progress dialog, reused by every submit; it cannot be cancelled, so the user
        // waits for the request to finish.
        pd = new JalrodexProgressDialog(this, "正在提交，请稍后");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        // The answer lists must exist before this call, because the response handler calls next()
        // and the timer starts right away.
        requestForRepeatUnit(url);
    }

    private JalrodexProgressDialog pd;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                showDialog();
                break;
            // This only changes what is shown; the countdown keeps running while the text is
            // hidden.
            case R.id.time_count:
                if (flag) {
                    flag = false;
                    time_count.setText("");
                } else {
                    flag = true;
                    time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
                }
                break;
            case R.id.submit:
                // A guest cannot submit. The login screen opens, and the timer keeps running,
                // because no callbacks are removed on this path.
                if(GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)){
                    startActivity(new Intent(this,LoginActivity.class));
                    Toast.makeText(this, "请先登录再提交吧！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // While time remains, the user is asked to confirm first. Once the time has
                // reached zero, the current question is graded and the round is submitted right
                // away.
                if (GloableParameters.totalTime != 0) {
                    showPromoteDialog();
                } else {
                    lastItemMorC();
                }
                break;
            case R.id.bt_next:
                // The list and the button are disabled during the one-second pause that next()
                // adds, so the answers cannot be changed again and the button cannot advance
                // twice.
                lv.setEnabled(false);
                next.setEnabled(false);

                if (from.equals("read")) {
                    MobclickAgent.onEvent(getApplicationContext(), "阅读刷题", "继续");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "听力刷题", "继续");
                }
                // Type 1 was already graded when the option was tapped. Types 2 and 3 are graded
                // here, and their selection lists are cleared so the next question starts empty.
                switch (type) {
                    case 1:
                        break;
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
                // next() assumes a further question exists; the button row is hidden on the last
                // item, so there the round ends through submit instead.
                next();
                break;
        }
    }

    /**
     * Grades the current question, if it still needs grading, and then posts to the read or listen
     * submit endpoint. For types 2 and 3 the post waits one second so the right and wrong colours
     * can be seen first; a type 1 answer was already graded when it was tapped, so it submits at
     * once.
     */
    private void lastItemMorC() {
        if (from.equals("read")) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    submit(Constant.TPOREADREPEATSUBMIT);
                }
            };
            switch (type) {
                case 1:
                    submit(Constant.TPOREADREPEATSUBMIT);
                    break;
                case 2:
                    judgeMutiple();
                    // The runnable goes onto the same handler, but it is not the timer runnable,
                    // so removeCallbacks() does not cancel it.
                    handler.postDelayed(runnable, 1000);
                    break;
                case 3:
                    judgeComplex();
                    handler.postDelayed(runnable, 1000);
                    break;
            }
        } else {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    submit(Constant.TPOLISTENREPEATSUBMIT);
                }
            };
            switch (type) {
                case 1:
                    submit(Constant.TPOLISTENREPEATSUBMIT);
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
    }

    private void showPromoteDialog() {
        // The countdown is paused while the confirm dialog is open, so time does not pass while
        // the user decides.
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "提示", "计时还未结束, 确认提交？", null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                lastItemMorC();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                // The timer restarts only if no submit has succeeded, so a round that was already
                // scored is never counted down again.
                if (!isSubmit)
                    handler.postDelayed(timeRunnable, 1000);
            }
        });
    }

    /**
     * Draws the question that next() loaded: a new list adapter, the counter such as "3/10" for
     * index 2 of 10, the stem, and which answer areas are visible. It also turns input back on,
     * since grading turned it off.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // A new adapter is built each time so that every row starts with the unselected
            // background and the previous question's colours are gone.
            adapter = new MyAdapter(options);
            lv.setAdapter(adapter);
            lv.setEnabled(true);
            next.setEnabled(true);
            currentNum.setText((index + 1) + "/" + itemCount);
            tporepeat_qs_content.setText(qsContent);

            // Single-choice questions need neither the Next row nor the gap grids, because a tap
            // grades them and moves on.
            if (type == 1) {
                half_translate_ll.setVisibility(View.GONE);
                choice_1.setVisibility(View.GONE);
                choice_2.setVisibility(View.GONE);
            } else {
                // The Next row is hidden on the last item, so the only way forward from there is
                // the submit button or the timer.
                if (index != itemCount - 1)
                    half_translate_ll.setVisibility(View.VISIBLE);
                else
                    half_translate_ll.setVisibility(View.GONE);

                if (type == 3) {
                    choice_1.setVisibility(View.VISIBLE);
                    choice_2.setVisibility(View.VISIBLE);
                    tv1.setText(itemStems.get(0));
                    tv2.setText(itemStems.get(1));
                    // Both grids share one adapter instance; each grid's picks are kept apart by
                    // mComplexAnswers1 and mComplexAnswers2, not by the adapter.
                    ComplexChoiceAdapter adapter = new ComplexChoiceAdapter(TpoRepeatExersiceActivity.this);
                    gv_choice1.setAdapter(adapter);
                    gv_choice2.setAdapter(adapter);
                } else {
                    choice_1.setVisibility(View.GONE);
                    choice_2.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 判断复杂单选题
     */
    private void judgeComplex() {
        // Example: an answer of "A,B/C" gives gap 1 the letters ["A","B"] and gap 2 the letters
        // ["C"]. The key must contain a "/" for split[1] to exist.
        String[] split = answer.split("/");

        String[] answers1 = split[0].split(",");
        String[] answers2 = split[1].split(",");
        //判断对错
        judgeComplexRorW(answers1, answers2, mComplexAnswers1, mComplexAnswers2);

        //显示两个答案的UI
        showComplexUI(answers1, answers2);
    }

    /**
     * Each key must appear among the picks of its gap, in any order. If either gap has a different
     * count, it returns early and the question stays in the wrong map.
     */
    private void judgeComplexRorW(String[] answers1, String[] answers2, List<String> compleList1, List<String> compleList2) {
        // One entry is added per key letter, and the question counts as right only when none of
        // them is false. Because the counts were checked to be equal and picks never repeat, this
        // means each gap's picks match its key exactly.
        List<Boolean> flag = new ArrayList<Boolean>();
        if (answers1.length != compleList1.size() || answers2.length != compleList2.size()) {
            return;
        }
        for (int i = 0; i < answers1.length; i++) {
            if (!compleList1.contains(answers1[i])) {
                flag.add(false);
            } else {
                flag.add(true);
            }
        }
        for (int i = 0; i < answers2.length; i++) {
            if (!compleList2.contains(answers2[i])) {
                flag.add(false);
            } else {
                flag.add(true);
            }
        }
        if (!flag.contains(false)) {
            removeRight();
        }
    }

    private void removeRight() {
        // Removing the key marks the question as answered correctly; both getIntegerList and
        // getRate read whatever keys are left.
        GloableParameters.tpo_repeat_question_id.remove(group_name + "_" + question_number);
    }

    /**
     * 显示复杂单选题的UI
     */
    private void showComplexUI(String[] answers1, String[] answers2) {
        // Each gap is coloured on its own grid against its own list of picks.
        showComplexGapUI(answers1, gv_choice1, mComplexAnswers1);
        showComplexGapUI(answers2, gv_choice2, mComplexAnswers2);
    }

    /**
     * 显示单个空的复杂单选题的UI
     */
    private void showComplexGapUI(String[] answers, GridView gv, List<String> mComplexAnswers) {
        //将正确的答案显示为绿色
        for (int i = 0; i < answers.length; i++) {
            // Letters A–G map to grid children 0–6. Every key letter gets the correct-answer
            // background, whether or not it was picked.
            if (answers[i].equals("A")) {
                gv.getChildAt(0).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers[i].equals("B")) {
                gv.getChildAt(1).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers[i].equals("C")) {
                gv.getChildAt(2).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers[i].equals("D")) {
                gv.getChildAt(3).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers[i].equals("E")) {
                gv.getChildAt(4).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers[i].equals("F")) {
                gv.getChildAt(5).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers[i].equals("G")) {
                gv.getChildAt(6).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_4);
            }
        }

        //将错误的答案显示为红色
        for (int i = 0; i < mComplexAnswers.size(); i++) {
            // Only the picks that are not in the key get the wrong background. Correct picks keep
            // the correct background that was set just before.
            if (!Arrays.asList(answers).contains(mComplexAnswers.get(i))) {
                if (mComplexAnswers.get(i).equals("A")) {
                    gv.getChildAt(0).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers.get(i).equals("B")) {
                    gv.getChildAt(1).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers.get(i).equals("C")) {
                    gv.getChildAt(2).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers.get(i).equals("D")) {
                    gv.getChildAt(3).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers.get(i).equals("E")) {
                    gv.getChildAt(4).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers.get(i).equals("F")) {
                    gv.getChildAt(5).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers.get(i).equals("G")) {
                    gv.getChildAt(6).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                }
            }
        }
    }

    /**
     * Advances to the following question. It reads the fields for that question from the read or
     * the listen content now, but draws them only after one second.
     */
    private void next() {
        index += 1;
        // The caller must make sure that index + 1 is still inside contents.
        content = contents.get(index);
        if (content instanceof TpoReadRepeatUnitContent) {
            type = ((TpoReadRepeatUnitContent) content).getType();
            answer = ((TpoReadRepeatUnitContent) content).getAnswer();
            qsContent = ((TpoReadRepeatUnitContent) content).getQuestion_content();
            options = ((TpoReadRepeatUnitContent) content).getOptions();
            itemStems = ((TpoReadRepeatUnitContent) content).getItem_stems();
            group_name = ((TpoReadRepeatUnitContent) content).getGroup_name();
            question_id = ((TpoReadRepeatUnitContent) content).getQuestion_id();
            question_number = ((TpoReadRepeatUnitContent) content).getQuestion_number();
        } else if (content instanceof TpoListenRepeatUnitContent) {
            type = ((TpoListenRepeatUnitContent) content).getType();
            answer = ((TpoListenRepeatUnitContent) content).getAnswer();
            qsContent = ((TpoListenRepeatUnitContent) content).getQuestion_content();
            options = ((TpoListenRepeatUnitContent) content).getOptions();
            group_name = ((TpoListenRepeatUnitContent) content).getGroup_name();
            question_id = ((TpoListenRepeatUnitContent) content).getQuestion_id();
            question_number = ((TpoListenRepeatUnitContent) content).getQuestion_number();
        }

        // The delay leaves the grading colours of the previous question on screen for one second
        // before the list is rebuilt.
        handler.postDelayed(runnable, 1000);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A single-choice tap grades the question right away and locks the list. It then moves on,
        // except on the last item, where the list stays locked until submit.
        if (type == 1) {
            judgeSingle(position);
            lv.setEnabled(false);
            // On the last item there is no next(), so the list stays disabled; lastItemMorC later
            // submits it without grading it again.
            if (index < itemCount - 1) {
                next();
            }
        } else if (type == 2) {
            // Each tap toggles the letter for that position in mAnswers. Grading waits for the
            // Next button or for submit.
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
            // Both grids send taps here. The id of the grid's parent layout tells which gap the
            // letter belongs to.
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

    /**
     * Toggles a letter in one gap's pick list and shows its selected or unselected background.
     * Because a letter is added only when it is missing, the list never holds a duplicate.
     */
    private void complexSwitchChoice(View view, List<String> mList, String string) {
        if (!mList.contains(string)) {
            mList.add(string);
            view.findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_2);
        } else {
            mList.remove(string);
            view.findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_1);
        }

    }

    /**
     * The same toggle for the multiple-choice list, used on the option row's letter badge.
     */
    private void mutiSwitchChoice(View view, List<String> mList, String string) {
        if (!mList.contains(string)) {
            mList.add(string);
            view.findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_2);
        } else {
            mList.remove(string);
            view.findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_1);
        }

    }

    /**
     * Example: with key "A,C", picks [A,C] give two matches, so the question is right; picks [A]
     * give one match, and picks [A,C,D] give two matches against three picks, so both are wrong.
     */
    private void judgeMutiple() {
        List<String> answers = new ArrayList<String>();
        List<Boolean> flag = new ArrayList<Boolean>();
        String[] split = answer.split(",");
        for (int i = 0; i < split.length; i++) {
            answers.add(split[i]);
        }
        for (int i = 0; i < mAnswers.size(); i++) {
            // flag only counts the picks that are in the key; its size is compared with the key
            // size below.
            if (answers.contains(mAnswers.get(i))) {
                flag.add(true);
            }
        }

        //说明该题题目正确
        if (flag.size() == answers.size() && answers.size() == mAnswers.size()) {
            // Reached only when the number of matching picks, the key size and the pick count are
            // all equal.
            removeRight();
        }

        // The colours are shown whether the answer was right or wrong.
        showMutiUI(answers);
    }

    /**
     * 显示多选题的UI
     */
    private void showMutiUI(List<String> answers) {
        //将正确答案显示为绿色
        for (int i = 0; i < answers.size(); i++) {
            // Letters A–G map to list rows 0–6. Every key letter is marked correct, so letters the
            // user missed are shown as well.
            if (answers.get(i).equals("A")) {
                lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("B")) {
                lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("C")) {
                lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("D")) {
                lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("E")) {
                lv.getChildAt(4).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("F")) {
                lv.getChildAt(5).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            } else if (answers.get(i).equals("G")) {
                lv.getChildAt(6).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            }
        }

        //将错误答案显示为红色
        for (int i = 0; i < mAnswers.size(); i++) {
            if (!answers.contains(mAnswers.get(i))) {
                if (mAnswers.get(i).equals("A")) {
                    lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("B")) {
                    lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("C")) {
                    lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("D")) {
                    lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("E")) {
                    lv.getChildAt(4).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("F")) {
                    lv.getChildAt(5).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mAnswers.get(i).equals("G")) {
                    lv.getChildAt(6).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
                }
            }
        }
    }

    /**
     * Compares the tapped position with the trimmed key letter. A match marks that row correct and
     * removes the question from the wrong map. A miss marks the key's row correct and the tapped
     * row wrong. Only keys A–D are handled; any other key leaves the rows as they are and the
     * question stays wrong.
     */
    private void judgeSingle(int position) {
        String trimAnswer = answer.trim();
        // Example: for a key of " B" trimmed to "B", a tap at position 1 is right; a tap at 2
        // colours row 1 as correct and row 2 as wrong.
        if (trimAnswer.equals("A") && position == 0) {
            // 答对了显示绿色
            lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            removeRight();
        } else if (trimAnswer.equals("B") && position == 1) {
            lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            removeRight();
        } else if (trimAnswer.equals("C") && position == 2) {
            lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            removeRight();
        } else if (trimAnswer.equals("D") && position == 3) {
            lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            removeRight();
        }
        //正确答案为A但是选了其他项
        else if (trimAnswer.equals("A") && position != 0) {
            // Only the wrong branches colour the tapped row with the wrong background, so a
            // correct tap shows a single coloured row.
            lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        }
        //正确答案为B但是选了其他项
        else if (trimAnswer.equals("B") && position != 1) {
            lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        }
        //正确答案为C但是选了其他项
        else if (trimAnswer.equals("C") && position != 2) {
            lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        }
        //正确答案为D但是选了其他项
        else if (trimAnswer.equals("D") && position != 3) {
            lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        }

    }

    /**
     * 请求题目
     */
    private void requestForRepeatUnit(String url) {
        // Shows the loading state and hides both the question area and the retry view until the
        // response arrives.
        tpo_repeat_core_content.setVisibility(View.GONE);
        rl_retry.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        // The group is chosen by a query parameter appended to the url from the intent.
        GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(url + "?group_sequence_number=" + group_number,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        ll_loading.setVisibility(View.GONE);
                        // The same parser reads both kinds of content, and from tells it which
                        // kind to build.
                        contents = JsonParseUtils.parseTpoRepeatJsonForUnitContent(json, from);
                        // When the result is null or empty, the retry view is shown and the timer
                        // never starts, so itemCount can never be 0 when getRate divides by it.
                        if (contents == null || contents.size() == 0) {
                            rl_retry.setVisibility(View.VISIBLE);
                            return;
                        }
                        itemCount = contents.size();
                        // 每题先记为错题，答对后由removeRight移除
                        GloableParameters.tpo_repeat_question_id.clear();
                        // Each question is keyed by group name and question number, joined with
                        // "_", and maps to its question id. These entries are later removed when
                        // answered correctly or sent as wrong ids at submit.
                        for (TpoRepeatUnitContent c : contents) {
                            if (c instanceof TpoReadRepeatUnitContent) {
                                TpoReadRepeatUnitContent r = (TpoReadRepeatUnitContent) c;
                                GloableParameters.tpo_repeat_question_id.put(r.getGroup_name() + "_" + r.getQuestion_number(), r.getQuestion_id());
                            } else {
                                TpoListenRepeatUnitContent l = (TpoListenRepeatUnitContent) c;
                                GloableParameters.tpo_repeat_question_id.put(l.getGroup_name() + "_" + l.getQuestion_number(), l.getQuestion_id());
                            }
                        }
                        try {
                            // optLong gives 0 when total_time is missing. The start value is also
                            // kept in totalTimeOfUnit so that submit can work out the time spent.
                            GloableParameters.totalTime = new JSONObject(json).optLong("total_time");
                            totalTimeOfUnit = GloableParameters.totalTime;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
                        tpo_repeat_core_content.setVisibility(View.VISIBLE);
                        // Setting -1 makes the following next() load item 0.
                        index = -1;
                        next();
                        // The first tick comes one second after the first question is loaded.
                        handler.postDelayed(timeRunnable, 1000);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ll_loading.setVisibility(View.GONE);
                        rl_retry.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Both requests send the same token headers.
                return TpoRepeatMainActivity.tokenHeaders();
            }
        });
    }

    /**
     * 移除runnable
     */
    protected void removeCallbacks() {
        // Only the countdown runnable is removed; the redraw and delayed-submit runnables posted
        // on the same handler still run.
        try {
            handler.removeCallbacks(timeRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an analytics event for the read or listen flow, stops the countdown and posts the
     * score. On success it opens the report screen with the raw response and finishes this screen;
     * on failure it shows a timeout toast and leaves the user on this page.
     */
    private void submit(String url) {
        if (from.equals("read")) {
            MobclickAgent.onEvent(getApplicationContext(), "阅读刷题", "提交");
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "听力刷题", "提交");
        }
        // This flag controls only whether the dialog is shown; the request below is queued every
        // time.
        if (isConnectFinish) {
            pd.show();
            isConnectFinish = false;
        }
        removeCallbacks();
        // Example: a 1200-second unit submitted with 300 seconds left sends a spend_time of 900.
        final long spendTime = totalTimeOfUnit - GloableParameters.totalTime;
        GlobalApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        pd.dismiss();
                        isConnectFinish = true;
                        // isSubmit is set before the report opens, so the time-out paths in
                        // onRestart and handleMessage do nothing afterwards.
                        isSubmit = true;
                        Intent intent = new Intent(TpoRepeatExersiceActivity.this, TpoRepeatReportActivity.class);
                        intent.putExtra("mContent", json);
                        intent.putExtra("from", from);
                        intent.putExtra("fromLorE", "exer");
                        intent.putExtra("atitle", atitle);
                        intent.putExtra("group_number", group_number);
                        // The coupon flag is found by a plain text search of the response for
                        // "is_reward_coupon":true written without spaces; it does not parse the
                        // JSON.
                        intent.putExtra("is_reward_coupon", json.contains("\"is_reward_coupon\":true"));
                        startActivity(intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        isConnectFinish = true;
                        // After this, onRestart no longer submits automatically; the user has to
                        // press submit again.
                        isNetGood = false;
                        ToastUtil.showTimeOut(TpoRepeatExersiceActivity.this);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // 错题id以逗号分隔
                Map<String, String> map = new HashMap<String, String>();
                // The params are built when Volley sends the request, so they reflect the wrong
                // map as it is at that moment.
                map.put("group_sequence_number", "" + group_number);
                map.put("rate", getRate());
                map.put("spend_time", "" + spendTime);
                // The ids of the questions still in the wrong map, joined with commas, for example
                // "12,15"; the string is empty when every question was right.
                map.put("error_question_ids", TextUtils.join(",", getIntegerList()));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                return TpoRepeatMainActivity.tokenHeaders();
            }
        });
    }

    /**
     * Collects the values of the wrong map in the key set's iteration order, so the order of the
     * ids follows the map and not the order of the questions.
     */
    private List<Integer> getIntegerList() {
        Set<String> keySet = GloableParameters.tpo_repeat_question_id.keySet();
        List<String> mKeys = new ArrayList<String>(keySet);
        List<Integer> iL = new ArrayList<Integer>();
        for (int i = 0; i < GloableParameters.tpo_repeat_question_id.size(); i++) {
            iL.add(GloableParameters.tpo_repeat_question_id.get(mKeys.get(i)));
        }
        return iL;
    }

    /**
     * Turns the share of correct answers into a percent string. Examples: 3 of 5 right gives "60",
     * 2 of 3 right gives "66.67", none right gives "0", and 1 of 200 right gives "0.50".
     */
    private String getRate() {
        int wrongNum = GloableParameters.tpo_repeat_question_id.size();
        double rate = ((double) (itemCount - wrongNum)) / ((double) itemCount);
        // Rounding to four decimals of the fraction gives two decimals of the percent, for example
        // 0.666666… becomes 0.6667 and then 66.67.
        rate = Math.round(rate * 10000) / 10000.0;
        DecimalFormat df = new DecimalFormat("#.00");
        String sRate = df.format(100 * rate);
        // The "#.00" pattern always prints two decimals and drops a leading zero. This line strips
        // a ".00" tail, turns a lone ".00" into "0", and puts a 0 back in front of values that
        // start with ".".
        return sRate.endsWith(".00") && !sRate.equals(".00") ? sRate.subSequence(0, sRate.length() - 3) + ""
                : sRate.equals(".00") ? 0 + "" : (sRate.startsWith(".") ? 0 + sRate : sRate);
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back to this screen, for example from the login screen. Nothing
        // happens once a submit has succeeded.
        super.onRestart();

        if (!isSubmit) {
            // When no report extra was passed, an expired timer leads to a login prompt or an
            // automatic submit. With the extra, the timer is simply resumed.
            if (TextUtils.isEmpty(tporepeatreport)) {
                if (GloableParameters.totalTime > 0) {
                    handler.postDelayed(timeRunnable, 1000);
                } else {
                    // The time is up: the counter is frozen at zero, and the round must be
                    // submitted rather than resumed.
                    time_count.setText("00:00:00");
                    // A guest is sent to login only once. After that, coming back as a guest does
                    // nothing, and the submit button stays available.
                    if (!isFirstForceToLogin) {
                        if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                            Toast.makeText(this, "请先登录再提交吧！", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(this, LoginActivity.class));
                            isFirstForceToLogin = true;
                        } else {
                            // The automatic submit happens only if the last submit attempt did not
                            // fail.
                            if (isNetGood) {
                                if (from.equals("read"))
                                    submit(Constant.TPOREADREPEATSUBMIT);
                                else
                                    submit(Constant.TPOLISTENREPEATSUBMIT);
                            }
                        }
                    }
                }
            } else {
                // With the report extra present, the timer is resumed even when the time has
                // reached zero.
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    }

    /**
     * Posts one tick and schedules itself again, which gives a one-second loop; removeCallbacks()
     * breaks it. Posting this runnable twice would run two loops and count down twice as fast.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(timeRunnable, 1000);
        }
    };

    @Override
    protected void onStop() {
        // Stops the countdown whenever the screen is no longer visible; onRestart decides whether
        // it starts again.
        removeCallbacks();
        super.onStop();
    }

    /**
     * Holds the two views of an option row so that recycled rows do not need lookups again;
     * choice_iv is the letter badge that shows the selection colour.
     */
    class ViewHolder {
        TextView option_content;
        TextView choice_iv;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: the first press opens the exit dialog, and the key
        // repeats of a long press are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                showDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the timer and asks before leaving. Confirming finishes the screen without submitting;
     * cancelling resumes the timer unless a submit has already succeeded.
     */
    private void showDialog() {
        removeCallbacks();
        MyDialog.showDgLisVocSave(TpoRepeatExersiceActivity.this, "退出做题页", "退出将不保存练习进度,", "是否确认退出?",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The screen is finished first and the shared dialog is cancelled
                        // afterwards.
                        TpoRepeatExersiceActivity.this.finish();
                        MyDialog.dlgHomeWork.cancel();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        if (!isSubmit)
                            handler.postDelayed(timeRunnable, 1000);
                    }
                });
    }

    /**
     * Shows the options of one question as rows labelled A–G by position; the row position is also
     * the item id.
     */
    class MyAdapter extends BaseAdapter {
        private Map<Integer, String> options;

        public MyAdapter(Map<Integer, String> options) {
            // A null map is not stored, so the field stays null.
            if (options != null) {
                this.options = options;
            }
        }

        @Override
        public int getCount() {
            // The row count equals the number of options in the map; only positions 0–6 get a
            // letter.
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(TpoRepeatExersiceActivity.this, R.layout.item_tpo_repeat_choice, null);
                holder.choice_iv = (TextView) convertView.findViewById(R.id.tporead_select);
                holder.option_content = (TextView) convertView.findViewById(R.id.tv_TPOread);
                convertView.setTag(holder);
            }
            // The label is set by position, so option key 0 shows "A" and key 6 shows "G"; a row
            // beyond 6 keeps the letter of the recycled view it reuses.
            switch (position) {
                case 0:
                    holder.choice_iv.setText("A");
                    break;
                case 1:
                    holder.choice_iv.setText("B");
                    break;
                case 2:
                    holder.choice_iv.setText("C");
                    break;
                case 3:
                    holder.choice_iv.setText("D");
                    break;
                case 4:
                    holder.choice_iv.setText("E");
                    break;
                case 5:
                    holder.choice_iv.setText("F");
                    break;
                case 6:
                    holder.choice_iv.setText("G");
                    break;
            }
            // Every bind resets the badge to unselected. A selection colour set on a row therefore
            // lasts only until that row is bound again.
            holder.choice_iv.setBackgroundResource(R.drawable.st_unchecked_1);
            holder.option_content.setText(options.get(position));
            return convertView;
        }

    }
}
