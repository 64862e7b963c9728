/*
 * Runs one timed unit of reading-repeat questions: it fetches the unit over the network, shows the
 * questions one at a time, marks each answer on screen and posts a score when the unit is
 * submitted. requestForRepeatUnit loads the list into contents, records every question as wrong in
 * the shared GloableParameters.tpo_repeat_question_id map and in questionResultList, draws the
 * first question through runnable and starts the countdown. Single-choice questions are judged on
 * tap, while multiple-choice and two-gap questions collect picks until Next or submit; removeRight
 * takes a correctly answered question out of both wrong lists. submit reports what is left in
 * those lists, and handler's per-second countdown triggers submission when it reaches zero.
 */
package com.alnoria.toefl.baofen.read.readrepeat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.TpoReadRepeatUnitContent;
import com.alnoria.toefl.entity.TpoRepeatUnitContent;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.tporeadrepeat.ComplexChoiceAdapter;
import com.alnoria.toefl.utils.JsonParseUtils;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.NoScrollListView;
import com.alnoria.toefl.widgets.SaveScoreRetryView;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReadRepeatExersiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected static final String TAG = "ReadRepeatExersiceActivity";
    /**
     * Shown only while the submit request is pending; init makes it non-cancelable so the user
     * cannot act during submission.
     */
    private JalrodexProgressDialog pd;
    /**
     * The format of answer depends on type: one letter for type 1, comma-separated letters for
     * type 2, and two comma lists joined by "/" for type 3, e.g. "A,C/B".
     */
    private String answer, qsContent;
    private ImageView back;
    private TextView submit, title, time_count, next, currentNum;
    private LinearLayout half_translate_ll, ll_loading;
    private RelativeLayout tpo_repeat_core_content, choice_1, choice_2;
    private NoScrollListView lv;
    private TextView tporepeat_qs_content, tv1, tv2;
    private GridView gv_choice1, gv_choice2;
    private SaveScoreRetryView rl_retry;

    /**
     * mAnswers holds the multiple-choice picks, and mComplexAnswers1/2 hold the picks for the
     * first and second gap. questionResultList keeps one "question_id:question_number," entry for
     * each question still counted wrong.
     */
    private List<String> mAnswers, mComplexAnswers1, mComplexAnswers2, questionResultList;// 保存用户选择的答案
    private TpoRepeatUnitContent content;
    /**
     * index is the position in contents of the question on screen; type selects single (1),
     * multiple (2) or two-gap (3) handling.
     */
    private int index, type;
    private List<TpoRepeatUnitContent> contents;
    /**
     * itemCount is contents.size() after a load; both the time limit and the rate are derived from
     * it.
     */
    private int itemCount, group_name, question_id, question_number;
    private int group_number, userPlanId, dateSeq;
    private String group_title;
    /**
     * options and itemStems are keyed by position from 0; itemStems must have keys 0 and 1 for
     * two-gap questions.
     */
    private Map<Integer, String> options;
    private Map<Integer, String> itemStems;
    private MyAdapter adapter;
    /**
     * When this extra is empty, onRestart may submit automatically after time runs out; when it is
     * present, onRestart only restarts the countdown.
     */
    private String tporepeatreport;
    /**
     * isSubmit blocks a second submission; flag only controls whether the countdown text is shown;
     * isNetGood turns false after a failed load so onRestart does not submit an empty unit.
     */
    private boolean isSubmit, flag = true, isNetGood = true, isFirstForceToLogin;
    private RequestQueue requestQueue;
    private String questionResult;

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
        // Both choice blocks reuse the same child ids, so tv1/tv2 and the two grids must be looked
        // up inside choice_1 and choice_2 rather than on the whole screen.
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
        // One item listener serves the option list and both gap grids; onItemClick uses type and
        // the grid's parent id to tell them apart.
        lv.setOnItemClickListener(this);
        gv_choice1.setOnItemClickListener(this);
        gv_choice2.setOnItemClickListener(this);
        rl_retry.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the whole load, which resets all answer state and the timer.
                requestForRepeatUnit();
            }
        });
    }

    @Override
    protected void init() {
        // Missing extras default to 0, and those values are sent unchanged in the submit body.
        group_number = getIntent().getIntExtra("group_number", 0);
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        tporepeatreport = getIntent().getStringExtra("tporepeatreport");

        title.setText("Unit" + group_number);

        mAnswers = new ArrayList<>();
        mComplexAnswers1 = new ArrayList<>();
        mComplexAnswers2 = new ArrayList<>();
        questionResultList = new ArrayList<>();

        pd = new JalrodexProgressDialog(this, "正在提交，请稍后");
        pd.setCancelable(false);
        // Requests go through the application-wide queue, so responses are delivered on the main
        // thread and may update views directly.
        requestQueue = GlobalApplication.getInstance().getRequestQueue();

        requestForRepeatUnit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                showDialog();
                break;
            case R.id.time_count:// 切换显示时间
                // Hiding the text does not pause anything; handler keeps decreasing totalTime and
                // shows the value again once flag is true.
                if (flag) {
                    flag = false;
                    time_count.setText("");
                } else {
                    flag = true;
                    time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
                }
                break;
            case R.id.submit:// 提交
                // If time remains, the user must confirm first; at zero, submission goes ahead
                // without a dialog.
                if (GloableParameters.totalTime != 0) {
                    showPromoteDialog();
                } else {
                    lastItemMorC();
                }
                break;
            case R.id.bt_next:// 下一题
                // The disabled list works as a lock. next() re-enables it only when runnable
                // redraws one second later, so a second tap in that gap cannot skip a question.
                if (!lv.isEnabled()) {
                    break;
                }
                lv.setEnabled(false);
                switch (type) {
                    // Picks are judged and marked before they are cleared, so the next question
                    // starts with no picks.
                    case 2:
                        judgeMutiple();
                        mAnswers.clear();
                        break;
                    case 3:
                        judgeComplex();
                        mComplexAnswers1.clear();
                        mComplexAnswers2.clear();
                        break;
                    default:
                        break;
                }
                // next() does no bounds check, so pressing Next on the last question would fail;
                // runnable hides half_translate_ll on the last question.
                next();
                break;
            default:
                break;
        }
    }

    /**
     * Sets isSubmit first, so later calls from the timer, the dialog or repeated taps return at
     * once. A type 2 or 3 question still on screen is judged first, and submit waits one second so
     * its marks can be seen; type 1 is already judged on tap and submits at once.
     */
    private void lastItemMorC() {
        if (isSubmit) {
            return;
        }
        isSubmit = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                submit(); // 提交试卷
            }
        };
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
            default:
                break;
        }
    }

    private void showPromoteDialog() {
        // Pauses the countdown while the dialog is open, so time does not run out behind it.
        removeCallbacks();
        MyDialog.showDgLisVocSave(ReadRepeatExersiceActivity.this, "提示", "计时还未结束, 确认提交？", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        lastItemMorC();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        if (!isSubmit) {
                            // Removing before posting keeps a single timer chain; two chains would
                            // make totalTime drop twice per second.
                            removeCallbacks();
                            handler.postDelayed(timeRunnable, 1000);
                        }
                    }
                });
    }

    private void judgeComplex() {
        // Needs a "/" in answer, otherwise split[1] does not exist. Example: "A,C/B" gives
        // answers1 {"A","C"} and answers2 {"B"}.
        String[] split = answer.split("/");// 如果是复杂的填空题,则进行将每个空答案分隔
        String[] answers1 = split[0].split(",");// 每个空所有答案
        String[] answers2 = split[1].split(",");
        judgeComplexRorW(answers1, answers2, mComplexAnswers1, mComplexAnswers2);
        showComplexUI(answers1, answers2);
    }

    private void judgeComplexRorW(String[] answers1, String[] answers2, List<String> mComplexAnswers1, List<String> mComplexAnswers2) {
        // complexSwitchChoice keeps each pick list free of duplicates, so equal size plus every
        // answer letter found means the picks match exactly. Example: answer {"A","C"} with picks
        // ["C","A"] is right; ["A","B"] is wrong because "C" is missing. A wrong question stays in
        // the wrong lists filled at load.
        List<Boolean> isRights = new ArrayList<>();
        // If a gap has more or fewer picks than the answer, it is wrong without any comparison.
        // Each answer letter only has to be among the picks, in any order.
        if (answers1.length == mComplexAnswers1.size() && answers2.length == mComplexAnswers2.size()) {
            for (int i = 0; i < answers1.length; i++) { // 填空题第一个空
                if (!mComplexAnswers1.contains(answers1[i])) {
                    isRights.add(false);
                } else {
                    isRights.add(true);
                }
            }
            for (int i = 0; i < answers2.length; i++) {// 填空题第二个空
                if (!mComplexAnswers2.contains(answers2[i])) {
                    isRights.add(false);
                } else {
                    isRights.add(true);
                }
            }
            if (!isRights.contains(false)) { /**  做对， 移除题目*/
                removeRight();
            }
        }
    }

    private void removeRight() {
        // The keys must match exactly the formats used when the lists are filled in
        // requestForRepeatUnit. Removing an entry that is already gone changes nothing, so a
        // repeated call is harmless.
        GloableParameters.tpo_repeat_question_id.remove(group_name+"_"+question_number);
        questionResultList.remove(question_id+":"+question_number+",");
    }

    private void showComplexUI(String[] answers1, String[] answers2) {
        showComplexGapUI(answers1, gv_choice1, mComplexAnswers1);
        showComplexGapUI(answers2, gv_choice2, mComplexAnswers2);
    }

    private void showComplexGapUI(String[] answers, GridView gv, List<String> mComplexAnswers1) {
        // Letters A–G map to grid children 0–6; any other letter is skipped. Every correct letter
        // gets st_unchecked_4 whether or not it was picked.
        for (int i = 0; i < answers.length; i++) {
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
        // Only picks that are not in the answer get st_unchecked_3, so a correct pick keeps the
        // mark from the first loop.
        for (int i = 0; i < mComplexAnswers1.size(); i++) {
            if (!Arrays.asList(answers).contains(mComplexAnswers1.get(i))) {
                if (mComplexAnswers1.get(i).equals("A")) {
                    gv.getChildAt(0).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("B")) {
                    gv.getChildAt(1).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("C")) {
                    gv.getChildAt(2).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("D")) {
                    gv.getChildAt(3).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("E")) {
                    gv.getChildAt(4).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("F")) {
                    gv.getChildAt(5).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                } else if (mComplexAnswers1.get(i).equals("G")) {
                    gv.getChildAt(6).findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_3);
                }
            }
        }
    }

    // 下一题
    private void next() {
        // Copies the next question's fields into the shared per-question state that the judge
        // methods and runnable read. The redraw is delayed one second so the marks on the previous
        // question stay visible until then.
        index++;
        content = contents.get(index);
        type = ((TpoReadRepeatUnitContent) content).getType();
        answer = ((TpoReadRepeatUnitContent) content).getAnswer();
        qsContent = ((TpoReadRepeatUnitContent) content).getQuestion_content();
        options = ((TpoReadRepeatUnitContent) content).getOptions();
        itemStems = ((TpoReadRepeatUnitContent) content).getItem_stems();
        group_name = ((TpoReadRepeatUnitContent) content).getGroup_name();
        question_id = ((TpoReadRepeatUnitContent) content).getQuestion_id();
        question_number = ((TpoReadRepeatUnitContent) content).getQuestion_number();

        handler.postDelayed(runnable, 1000);
    }

    /**
     * 显示加载状态
     */
    private void requestForRepeatUnit() {
        // Hides the question area and the retry view while the request runs; the retry view is
        // shown again on any failure or on an empty unit.
        tpo_repeat_core_content.setVisibility(View.GONE);
        rl_retry.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        // 本单元的题目: 阅读刷题题库中序号为 group_number 的一组
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Constant.TPOREADREPEATUNIT + "?group_number=" + group_number, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ll_loading.setVisibility(View.GONE);
                        // A null or empty list is treated the same as a network error, and
                        // isNetGood turns false so onRestart will not submit.
                        contents = JsonParseUtils.parseTpoRepeatJsonForUnitContent(response.toString(), "read");
                        if (contents == null || contents.size() == 0) {
                            isNetGood = false;
                            rl_retry.setVisibility(View.VISIBLE);
                            return;
                        }
                        isNetGood = true;
                        group_title = response.optString("group_title");
                        itemCount = contents.size();
                        // 每题先记为错题，答对时 removeRight 把它移出
                        GloableParameters.tpo_repeat_question_id.clear();
                        questionResultList.clear();
                        for (TpoRepeatUnitContent c : contents) {
                            TpoReadRepeatUnitContent item = (TpoReadRepeatUnitContent) c;
                            GloableParameters.tpo_repeat_question_id.put(item.getGroup_name() + "_" + item.getQuestion_number(), item.getQuestion_id());
                            questionResultList.add(item.getQuestion_id() + ":" + item.getQuestion_number() + ",");
                        }
                        // Sets up the first question the same way next() does, but draws it at
                        // once with runnable.run() instead of after a delay.
                        index = 0;
                        content = contents.get(0);
                        type = ((TpoReadRepeatUnitContent) content).getType();
                        answer = ((TpoReadRepeatUnitContent) content).getAnswer();
                        qsContent = ((TpoReadRepeatUnitContent) content).getQuestion_content();
                        options = ((TpoReadRepeatUnitContent) content).getOptions();
                        itemStems = ((TpoReadRepeatUnitContent) content).getItem_stems();
                        group_name = ((TpoReadRepeatUnitContent) content).getGroup_name();
                        question_id = ((TpoReadRepeatUnitContent) content).getQuestion_id();
                        question_number = ((TpoReadRepeatUnitContent) content).getQuestion_number();
                        tpo_repeat_core_content.setVisibility(View.VISIBLE);
                        runnable.run();
                        // 每题限时, submit 按 itemCount * 5 减去剩余时间算用时
                        GloableParameters.totalTime = itemCount * 5;
                        // Clears any running chain first, so a repeat load does not start a second
                        // timer. At five ticks per question, a 10-question unit starts at 50
                        // seconds.
                        removeCallbacks();
                        handler.postDelayed(timeRunnable, 1000);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The retry view shown here calls requestForRepeatUnit again.
                        isNetGood = false;
                        ll_loading.setVisibility(View.GONE);
                        rl_retry.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the logged-in user's token and a platform marker with every request;
                // userInfo must already be set.
                Map<String, String> headers = new HashMap<>();
                headers.put("token", GloableParameters.userInfo.getToken());
                headers.put("fromType", "android");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Receives one message per second from timeRunnable and lowers the shared totalTime. The
     * warning fires only when the value equals 60 after a tick, so a unit of 12 or fewer questions
     * (60 or fewer seconds) never shows it. At zero the timer stops and lastItemMorC submits, but
     * only if the screen is not finishing and nothing was submitted yet.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            GloableParameters.totalTime--;
            if (GloableParameters.totalTime == 60 && !ReadRepeatExersiceActivity.this.isFinishing() && !isSubmit) {
                showToast();
            } else if (GloableParameters.totalTime == 0 && !ReadRepeatExersiceActivity.this.isFinishing() && !isSubmit) {
                ReadRepeatExersiceActivity.this.removeCallbacks();
                lastItemMorC();
            }
            if (flag) {
                time_count.setText(TimeUtil.getConsumeTime(GloableParameters.totalTime));
            } else {
                time_count.setText("");
            }
        }
    };

    /**
     * Removes only the pending timeRunnable. A tick message already queued still runs once, and a
     * pending question redraw is not affected.
     */
    private void removeCallbacks() {
        try {
            handler.removeCallbacks(timeRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        // isSubmit is also set here, because onRestart calls submit directly without going through
        // lastItemMorC.
        isSubmit = true;
        pd.show();
        Map<String, String> map = new HashMap<>();

        map.put("userPlanId", "" + userPlanId);
        map.put("dateSeq", "" + dateSeq);
        map.put("rate", getRate());
        map.put("groupNumber", "" + group_number);
        // Time used is the limit minus what is left; e.g. 10 questions (50 s) with 12 s remaining
        // sends 38.
        map.put("spendTime", ""+(itemCount*5-GloableParameters.totalTime));

        questionResult = "";
        // Each entry ends with ",", so the trailing one is removed below. Example:
        // ["101:1,","105:5,"] becomes "101:1,105:5", and an empty list sends "".
        for (int i = 0; i < questionResultList.size(); i++) {
            questionResult += questionResultList.get(i);
        }
        if (!TextUtils.isEmpty(questionResult)){
            map.put("questionResult", questionResult.substring(0, questionResult.length() - 1));
        }else
        {
            map.put("questionResult", questionResult);
        }

        JSONObject jsonObject = new JSONObject(map);

        final JsonObjectRequest submitRequest = new JsonObjectRequest(Request.Method.POST, Constant.READ_REPEAT_SUBMIT, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        pd.dismiss();
                        // The result is stored globally before the status is checked. Status 0
                        // opens the report screen, passing the raw response and the unit's
                        // identifiers, then closes this screen. Status 1 shows the server message
                        // and allows another submit.
                        ReadRepeatResult mContent = new Gson().fromJson(jsonObject.toString(), ReadRepeatResult.class);
                        GloableParameters.readRepeatResultEntity = mContent.getResult();
                        switch (mContent.getStatus()) {
                            case 0:
                                Intent intent = new Intent(ReadRepeatExersiceActivity.this, ReadRepeatReportActivity.class);
                                intent.putExtra("mContent", jsonObject.toString());
                                intent.putExtra("fromLorE", "exer");
                                intent.putExtra("userPlanId",userPlanId);
                                intent.putExtra("dateSeq",dateSeq);
                                intent.putExtra("group_number", group_number);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                isSubmit = false;
                                ToastUtil.show(ReadRepeatExersiceActivity.this, mContent.getMessage());
                                break;
                            default:
                                break;
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only the dialog is closed; nothing is resent. The unit can be submitted again.
                        isSubmit = false;
                        pd.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", GloableParameters.userInfo.getToken());
                headers.put("fromType", "android");
                return headers;
            }
        };
        // Raises the socket timeout to 10 seconds and keeps Volley's default retry count and
        // backoff.
        submitRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(submitRequest);
    }

    private String getRate(){
        // Questions still in the shared map are the wrong ones. The score is rounded to four
        // decimals of a fraction, shown as a percent with two decimals, and a ".00" ending is
        // dropped. Examples: 10 items, 3 wrong give "70"; 3 items, 1 wrong give 0.6667 and
        // "66.67"; all wrong formats as ".00", which becomes "0".
        int wrongNum = GloableParameters.tpo_repeat_question_id.size();
        double rate = (double) Math.round(((double) (itemCount - wrongNum) / itemCount) * 10000) / 10000;
        DecimalFormat df = new DecimalFormat("#.00");
        String result = df.format(100 * rate);
        if (result.endsWith(".00") && !result.equals(".00")) {
            result = (String) result.subSequence(0, result.length() - 3);
        }else if(result.equals(".00")){
            result = "0";
        }
        return result;
    }

    /**
     * Caches the letter badge and option text of one recycled option row.
     */
    class ViewHolder {
        TextView choice_iv, option_content;
    }

    /**
     * Binds the options map of the current question to the list rows. runnable builds a new
     * adapter for each question, and getView resets every badge to st_unchecked_1, so no mark from
     * an earlier question carries over.
     */
    class MyAdapter extends BaseAdapter {

        private Map<Integer, String> options;

        public MyAdapter(Map<Integer, String> options) {
            if (options != null) {
                this.options = options;
            }
        }

        @Override
        public int getCount() {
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
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ReadRepeatExersiceActivity.this, R.layout.item_tpo_repeat_choice, null);
                viewHolder.choice_iv = (TextView) convertView.findViewById(R.id.tporead_select);
                viewHolder.option_content = (TextView) convertView.findViewById(R.id.tv_TPOread);
                convertView.setTag(viewHolder);
            }
            // Positions 0–6 map to letters A–G, the same mapping the judge methods use to find
            // child views.
            switch (position) {
                case 0:
                    viewHolder.choice_iv.setText("A");
                    break;
                case 1:
                    viewHolder.choice_iv.setText("B");
                    break;
                case 2:
                    viewHolder.choice_iv.setText("C");
                    break;
                case 3:
                    viewHolder.choice_iv.setText("D");
                    break;
                case 4:
                    viewHolder.choice_iv.setText("E");
                    break;
                case 5:
                    viewHolder.choice_iv.setText("F");
                    break;
                case 6:
                    viewHolder.choice_iv.setText("G");
                    break;
                default:
                    break;
            }
            viewHolder.choice_iv.setBackgroundResource(R.drawable.st_unchecked_1);
            viewHolder.option_content.setText(options.get(position));
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A single-choice tap is judged at once and locks the list, so later taps are ignored. The
        // unit moves on unless this was the last question, in which case the list stays locked
        // until submit.
        if (type == 1) {// 单选
            judgeSingle(position);
            lv.setEnabled(false);
            if (index < itemCount - 1) {
                next();
            }
        } else if (type == 2) {// 多选
            // A multiple-choice tap only toggles the pick; judging waits for Next or submit.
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
                default:
                    break;
            }
        } else if (type == 3) {// 复杂填空
            // The tapped grid's parent is checked against choice_1 and choice_2, which relies on
            // each grid being a direct RelativeLayout child of its choice block.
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
                        default:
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
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles a letter in the given gap's pick list and redraws its cell as picked
     * (st_unchecked_2) or unpicked (st_unchecked_1). Because it toggles, a list never holds the
     * same letter twice.
     */
    private void complexSwitchChoice(View view, List<String> mComplexAnswers1, String string) {
        if (!mComplexAnswers1.contains(string)) {
            mComplexAnswers1.add(string);
            view.findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_2);
        } else {
            mComplexAnswers1.remove(string);
            view.findViewById(R.id.tv_complex_choice_item).setBackgroundResource(R.drawable.st_unchecked_1);
        }
    }

    /**
     * Same toggle for a multiple-choice row; the duplicate-free list is what allows judgeMutiple
     * to compare sizes.
     */
    private void mutiSwitchChoice(View view, List<String> mAnswers, String string) {
        if (!mAnswers.contains(string)) {
            mAnswers.add(string);
            view.findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_2);
        } else {
            mAnswers.remove(string);
            view.findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_1);
        }
    }

    private void judgeMutiple() {
        // 所有正确答案
        List<String> answers = new ArrayList<>();
        List<Boolean> isRights = new ArrayList<>();
        // The expected answer is comma separated, e.g. "A,C" becomes ["A","C"].
        String[] split = answer.split(",");
        for (int i = 0; i < split.length; i++) {
            answers.add(split[i]);
        }

        // isRights gets one entry for each pick that is in the answer, so its size is the count of
        // correct picks.
        for (int i = 0; i < mAnswers.size(); i++) {
            if (answers.contains(mAnswers.get(i))) {
                isRights.add(true);
            }
        }
        // 做对， 移除
        if (isRights.size() == answers.size() && answers.size() == mAnswers.size()) {
            removeRight();
        }
        showMutiUI(answers);
    }

    private void showMutiUI(List<String> answers) {
        // Every correct letter gets st_unchecked_4 whether or not it was picked; letters outside
        // A–G are skipped.
        for (int i = 0; i < answers.size(); i++) {// 正确答案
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
        // Only wrong picks get st_unchecked_3, so correct picks keep their mark from the loop
        // above.
        for (int i = 0; i < mAnswers.size(); i++) {// 错误答案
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

    private void judgeSingle(int position) {
        // Only answers A–D are handled. A correct tap marks that row and removes the question from
        // the wrong lists. A wrong tap marks the correct row with st_unchecked_4 and the tapped
        // row with st_unchecked_3. Any other answer value leaves no mark, and the question stays
        // wrong.
        String trimAnswer = answer.trim();
        if (trimAnswer.equals("A") && position == 0) {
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
        } else if (trimAnswer.equals("A") && position != 0) {
            lv.getChildAt(0).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        } else if (trimAnswer.equals("B") && position != 1) {
            lv.getChildAt(1).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        } else if (trimAnswer.equals("C") && position != 2) {
            lv.getChildAt(2).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        } else if (trimAnswer.equals("D") && position != 3) {
            lv.getChildAt(3).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_4);
            lv.getChildAt(position).findViewById(R.id.tporead_select).setBackgroundResource(R.drawable.st_unchecked_3);
        }

    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // A fresh adapter clears the earlier marks and enables the list again after next()
            // disabled it.
            adapter = new MyAdapter(options);
            lv.setAdapter(adapter);
            lv.setEnabled(true);
            // index + 1 is added as a number before the string joins, so the third of ten
            // questions shows "3/10".
            currentNum.setText(index + 1 + "/" + itemCount);
            tporepeat_qs_content.setText(qsContent);
            if (type == 1) {// 单选
                half_translate_ll.setVisibility(View.GONE);
                choice_1.setVisibility(View.GONE);
                choice_2.setVisibility(View.GONE);
            } else {
                // For multiple-choice and two-gap questions, half_translate_ll is shown on every
                // question except the last.
                if (index != itemCount - 1) {
                    half_translate_ll.setVisibility(View.VISIBLE);// 最后一题不显示
                } else {
                    half_translate_ll.setVisibility(View.GONE);
                }
                if (type == 3) {
                    choice_1.setVisibility(View.VISIBLE);
                    choice_2.setVisibility(View.VISIBLE);
                    // Two-gap questions need stems at keys 0 and 1 of itemStems.
                    tv1.setText(itemStems.get(0));
                    tv2.setText(itemStems.get(1));

                    // One new adapter is shared by both grids; because it is new, the gap marks
                    // from the previous question are cleared.
                    ComplexChoiceAdapter adapter = new ComplexChoiceAdapter(ReadRepeatExersiceActivity.this);
                    gv_choice1.setAdapter(adapter);
                    gv_choice2.setAdapter(adapter);
                } else {
                    choice_1.setVisibility(View.GONE);
                    choice_2.setVisibility(View.GONE);
                }
            }
        }
    };


    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends one tick and schedules itself again, so the chain runs until removeCallbacks
            // removes it. Every place that restarts it removes it first, except onRestart, which
            // relies on onStop having done so.
            handler.sendEmptyMessage(0);
            handler.postDelayed(timeRunnable, 1000);
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop paused the countdown, so the time spent away is not counted. Without
        // tporepeatreport, the timer resumes if time is left; otherwise the display shows zero and
        // the unit is submitted, unless the load failed.
        if (!isSubmit) {
            if (TextUtils.isEmpty(tporepeatreport)) {
                if (GloableParameters.totalTime > 0) {
                    handler.postDelayed(timeRunnable, 1000);
                } else {
                    time_count.setText("00:00:00");
                    if (!isFirstForceToLogin && isNetGood) {
                        submit();
                    }
                }
            } else {
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops the countdown while the screen is not visible; onRestart decides whether to resume
        // or submit.
        removeCallbacks();
        super.onStop();
    }

    public void showToast() {
        // Called by handler when totalTime reaches 60 seconds left.
        ToastUtil.showExitToast(this, "60秒后将自动提交");
    }


    @Override
    public void onBackPressed() {
        // The back key shows the same exit dialog as the back icon.
        showDialog();
    }

    private void showDialog() {
        // Pauses the countdown while the exit dialog is open. Confirming closes the screen without
        // submitting anything; cancelling resumes the timer unless a submission has already
        // started.
        removeCallbacks();
        MyDialog.showDgLisVocSave(ReadRepeatExersiceActivity.this, "退出做题页", "退出将不保存练习进度,", "是否确认退出?",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReadRepeatExersiceActivity.this.finish();
                        MyDialog.dlgHomeWork.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        if (!isSubmit) {
                            removeCallbacks();
                            handler.postDelayed(timeRunnable, 1000);
                        }
                    }
                });
    }
}
