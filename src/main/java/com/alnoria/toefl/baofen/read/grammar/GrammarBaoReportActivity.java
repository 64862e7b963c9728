/*
 * Shows the practice report for one grammar unit: the percentage of correct answers, a numbered
 * grid of questions marked right or wrong, level images, the reading speed, and buttons to redo
 * the unit, review mistakes or move on. The result comes either from a ResultEntity intent extra
 * together with the shared GloableParameters lists, or from an authenticated GET to
 * GRAMMAR_RESULT; both paths fill the same fields and then call initView. The fromLi, fromIm and
 * fromDi extras decide whether correctness comes from the server's right-question positions or
 * from comparing stored answers per question. Each navigation path clears the shared
 * GloableParameters lists and finishes this screen, so the next exercise starts from empty state.
 */
package com.alnoria.toefl.baofen.read.grammar;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语法练习报告页面
 */

public class GrammarBaoReportActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "GrammarDoExerActivity";
    private TextView unit_num;
    private ImageView grammer_report_iv_back;
    private ImageView grammar_report_result;
    private ImageView tom;
    private ImageView flag;
    private TextView grammer_baogao_review;
    private TextView grammer_wrong_review;
    private TextView tv_go_next;
    private GridView grammer_report;
    private RelativeLayout rl_notallcorrect;
    private RelativeLayout rl_allright;
    private TextView tv_do_it_again;
    private TextView tv_go_to_next;
    private ImageView all_tom;
    private ImageView all_flag;
    /**
     * Group id of the unit. It is sent as groupId to the result request, appended to the
     * unit-content URL, and passed on when the unit is redone.
     */
    private int unitId;
    private String unitName;
    /**
     * Correct ratio from 0 to 1, rounded to two places. A ratio strictly between 0 and 0.01 is
     * clamped to 0.01, and one strictly between 0.99 and 1 to 0.99, so only 0 or a full score
     * reach the extremes.
     */
    private double rate;
    private RequestQueue requestQueue;
    /**
     * Ids of wrongly answered questions from the result entity. An empty list makes the
     * review-mistakes button show a toast instead of loading content.
     */
    private List<Integer> wrongQuestionIds;
    private String imordi;//表示是强化训练还是辩识训练
    /**
     * Scratch list shared by imIsRight and diIsRight. Each call clears it first, so one question's
     * checks never mix with another's.
     */
    private List<Boolean> boolList;
    /**
     * Number of questions in the unit, used as the grid's cell count and the denominator of rate.
     * It is set from gIds, from the result's question ids, or from the unit content fetched before
     * the wrong-answer screen opens.
     */
    private int fmCount;
    /**
     * Count of right answers. It is recomputed in initView and reset to 0 by reviewAll.
     */
    private int rNum;
    private LinearLayout no_wifi;
    private RelativeLayout pb;
    private int dateSeq;
    /**
     * Zero-based grid positions of correctly answered questions, read only when fromLi is true.
     * Its length is taken as the right-answer count.
     */
    private int[] rightLists;
    /**
     * When true, scoring uses rightLists and the labels say best score. Otherwise fromIm or fromDi
     * selects per-question answer comparison.
     */
    private boolean fromLi;
    private boolean fromIm;
    private boolean fromDi;
    private int userPlanId;
    /**
     * Group level from the result. It selects the trophy and flag images in switchLevel.
     */
    private int level;
    private TextView tv_rate;
    private String speed;
    private TextView grammar_speed;
    private TextView tv_style;
    private TextView tv_grammar_speed;
    private TextView tv_grammar_style;
    /**
     * Result of the unit, either passed in the intent or filled by requestGrammarResult. goNext
     * reads the next-step fields from it, so it must be set before any go-next button is used.
     */
    private GrammarBaoResult.ResultEntity resultEntity;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_baofen_grammer_report);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_go_next:
               goNext();
                break;
            case R.id.grammer_report_iv_back:
                // Back clears the wrong-id list before finishing, as the hardware back key does in
                // onKeyDown.
                GloableParameters.gwIds.clear();
                finish();
                break;
            case R.id.grammer_baogao_review:
                reviewAll();
                break;
            case R.id.grammer_wrong_review:
                reviewMistakes();
                break;
            // The redo button of the all-right layout behaves the same as review-all.
            case R.id.tv_do_it_again:
                reviewAll();
                break;
            case R.id.tv_go_to_next:
                goNext();
                break;
        }
    }


    /**
     * Chooses the next screen from the server's completeStatus and passes along the next unit's
     * ids. Every branch except the locked one ends in initialData, which closes this report.
     */
    private void goNext() {
        int completeStatus = resultEntity.getCompleteStatus();
        int nextDateSeq = resultEntity.getNextDateSeq();
        int nextUnitSeq = resultEntity.getNextUnitSeq();
        int nextUnitId = resultEntity.getNextUnitId();
        int nextModuleType = resultEntity.getNextModuleType();
        int openDate = resultEntity.getStartDate();
        String nextImorDi = resultEntity.getContent();
        // A nextDateSeq of 0 means the server gave no next day, so the current dateSeq is reused.
        if(nextDateSeq == 0){
            nextDateSeq = dateSeq;
        }
        Intent intent;
        // Statuses other than -1 to 4 match no case, so nothing happens and the report stays open.
        switch (completeStatus){
            case -1://下一单元未解锁。
                ToastUtil.show(this,getResources().getString(R.string.next_unit_is_locked) );
                break;
            case 0://跳转到下一单元的做题界面。
                intent = new Intent(this, GrammarDoExerActivity.class);
                intent.putExtra("ImOrDi",nextImorDi);
                // The exercise screen gets a name built from the unit sequence, for example a
                // nextUnitSeq of 3 gives "Unit 3".
                intent.putExtra("UnitName","Unit " +nextUnitSeq);
                intent.putExtra("UnitId",nextUnitId );
                intent.putExtra("userPlanId",userPlanId );
                intent.putExtra("dateSeq",nextDateSeq );
                startActivity(intent);
                initialData();
                break;
            case 1://跳转到下一单元的报告界面。
                // The new report gets no ResultEntity extra, so its init falls through to
                // requestGrammarResult. With fromLi set, it scores from the server's
                // right-question ids.
                intent = new Intent(this,GrammarBaoReportActivity.class );
                intent.putExtra("ImOrDi", nextImorDi);
                intent.putExtra("UnitId", nextUnitId);
                intent.putExtra("dateSeq", nextDateSeq);
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("fromLi", true);
                startActivity(intent);
                initialData();
                break;
            case 2://跳转到进入下一天的界面。
                intent = new Intent(this, GoNextActivity.class);
                intent.putExtra("planName", "阅读高分计划");
                // Both the finished dateSeq and nextDateSeq are passed, so the next-day screen can
                // tell the two apart.
                intent.putExtra("dateSeq", dateSeq);
                intent.putExtra("openDate", openDate);
                intent.putExtra("nextModuleType", nextModuleType);
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("nextDateSeq", nextDateSeq);
                startActivity(intent);
                initialData();
                break;
            case 3:
            case 4://都跳转到完成界面.
                intent = new Intent(this, BaoFinishActivity.class);
                intent.putExtra("planName", "阅读高分计划");
                intent.putExtra("dateSeq", dateSeq);
                intent.putExtra("openDate", openDate);
                intent.putExtra("nextModuleType", nextModuleType);
                startActivity(intent);
                initialData();
                break;
        }
    }

    /**
     * Finishes this screen and empties the shared question, right-id and wrong-id lists. finish
     * only schedules the activity's end, so the clears that follow still run.
     */
    private void initialData() {
        finish();
        GloableParameters.grammerRList.clear();
        GloableParameters.gIds.clear();
        GloableParameters.grIds.clear();
        GloableParameters.gwIds.clear();
    }

    /**
     * 获取对应一个单元的所有语法题题目内容
     */
    private void requestGrammarUnitContent() {
        // MyUnitRequest adds the token header and decodes the body as UTF-8 before the listener
        // sees it.
        MyUnitRequest request = new MyUnitRequest( Request.Method.GET, Constant.GRAMMERSECOND + unitId,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                GrammarUnitContent unitContent = new Gson().fromJson(response.toString(), GrammarUnitContent.class);
                // The fetched content is kept globally, and gIds is rebuilt as string ids in
                // question order to match it.
                GloableParameters.grammarUnitContent = unitContent;
                fmCount = unitContent.getGrammar_group().getGrammar_questions().size();
                GloableParameters.gIds.clear();
                for (int i = 0; i < unitContent.getGrammar_group().getGrammar_questions().size(); i++) {
                    GloableParameters.gIds.add("" + unitContent.getGrammar_group().getGrammar_questions().get(i).getId());
                }
                // The wrong-answer screen opens only after the content and gIds are in place.
                toWrongActivity();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GrammarBaoReportActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();

            }
        });
        // Volley policy: 10-second timeout, one retry, backoff multiplier 1.0. The same policy is
        // used for the result request.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 复习全部跳转到做题界面，针对语法测试结果界面
     *
     */
    private void reviewAll() {
        // Clears the recorded answers, right ids and wrong ids, then reopens the exercise for the
        // same unit. That attempt therefore starts from empty lists.
        GloableParameters.grammerRList.clear();
        GloableParameters.gwIds.clear();
        GloableParameters.grIds.clear();
        rNum = 0;
        toExersiceActivity();
    }

    /**
     * 点击查看错题按钮，跳到错题展示界面
     */
    private void toWrongActivity() {
        Intent intent = new Intent(this, GrammarBaoWrongActivity.class);
        intent.putExtra("ImOrDi", imordi);
        intent.putExtra("UnitName", unitName);
        // Intent extras carry a primitive int[], so the boxed list is copied element by element.
        Integer[] integers = wrongQuestionIds.toArray(new Integer[wrongQuestionIds.size()]);
        int[] wrongIds = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            wrongIds[i] = integers[i];
        }
        intent.putExtra("WrongIds", wrongIds);
        startActivity(intent);
    }

    /**
     * 跳到做题界面
     */
    private void toExersiceActivity() {
        Intent intent = new Intent(this, GrammarDoExerActivity.class);
        intent.putExtra("ImOrDi", imordi);
        intent.putExtra("userPlanId", userPlanId);
        intent.putExtra("UnitName", unitName);
        intent.putExtra("UnitId", unitId);
        intent.putExtra("dateSeq", dateSeq);
        startActivity(intent);
        // Finishing keeps this report off the back stack once the exercise screen is open.
        finish();
    }

    /**
     * 点击复习错题跳转到错题界面
     */
    private void reviewMistakes() {
        // Unit content is fetched only when wrong questions exist, because the fetch always ends
        // by opening the wrong-answer screen.
        if (wrongQuestionIds.size() != 0) {
            requestGrammarUnitContent();
        } else {
            Toast.makeText(getApplicationContext(), "亲，你没有错题哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在强化界面判断对错
     */
    public boolean imIsRight(int i) {
        // Question i counts as right only if every expected value in grammerRList.get(i) has a
        // matching answer at the same index under key unitName + " " + i. An answer list longer
        // than the expected list also fails. Example: expected "2","0" with answers 2,0 is right;
        // answers 2 alone fails at index 1; answers 2,0,1 fail the size check. A null entry
        // returns false, and an empty expected list adds nothing to boolList, so it returns true.
        boolList.clear();
        boolean right;
        boolean canZuo = false;
        if (GloableParameters.grammerRList.get(i) != null) {
            for (int num = 0; num < GloableParameters.grammerRList.get(i).size(); num++) {
                if (GloableParameters.grammerAnswers.get(unitName + " " + i) != null && GloableParameters.grammerAnswers.get(unitName + " " + i).size() > num) {
                    if (Integer.parseInt(GloableParameters.grammerRList.get(i).get(num)) == GloableParameters.grammerAnswers.get(unitName + " " + i).get(num) && GloableParameters.grammerRList.get(i).size() >= GloableParameters.grammerAnswers.get(unitName + " " + i).size()) {
                        boolList.add(true);
                    } else {
                        boolList.add(false);
                    }
                } else {
                    boolList.add(false);
                }
            }
            right = !boolList.contains(false);
        } else {
            right = canZuo;
        }
        return right;
    }

    /**
     * 在辩识界面判断对错
     */
    public boolean diIsRight(int i) {
        boolList.clear();
        boolean right;
        boolean canZuo = false;
        if (GloableParameters.grammerRList.get(i) != null) {
            for (int num = 0; num < GloableParameters.grammerRList.get(i).size(); num++) {
                if (GloableParameters.grammerAnswers.get(unitName + " " + i) != null && GloableParameters.grammerAnswers.get(unitName + " " + i).size() > num) {
                    if (Integer.parseInt(GloableParameters.grammerRList.get(i).get(num)) == GloableParameters.grammerAnswers.get(unitName + " " + i).get(num) && GloableParameters.grammerRList.get(i).size() >= GloableParameters.grammerAnswers.get(unitName + " " + i).size()) {
                        boolList.add(true);
                    } else {
                        boolList.add(false);
                    }
                } else {
                    boolList.add(false);
                }
            }
            right = !boolList.contains(false);
        } else {
            right = canZuo;
        }
        return right;
    }

    /**
     * Sets up the title, speed, grid and level images, computes rNum and rate, then picks the
     * result image and layout from rate. fmCount, level, speed, unitName and, for fromLi,
     * rightLists must be set before the call.
     */
    private void initView() {
        unit_num.setText(unitName + " 练习报告");//传入单元名字
        //显示这一单元的做题速度信息
        if(!TextUtils.isEmpty(speed) && !speed.equals("null")){
            grammar_speed.setVisibility(View.VISIBLE );
            grammar_speed.setText("速度:" + speed+"/词");
        }else{
            grammar_speed.setVisibility(View.INVISIBLE );
        }
        MyAdapter adapter = new MyAdapter();
        grammer_report.setAdapter(adapter);
        grammer_report.setSelector(R.color.transparent);//去除滑动时的黄色边框
        //根据等级设置对应颜色的汤姆图片和旗子颜色
        switchLevel(tom, flag);
        if (!fromLi) {//还没提交返回界面时，正确率要封装一下。
            //先判断哪些是对的，那些是错的
            for (int i = 0; i < fmCount; i++) {
                if (fromIm) {
                    boolean imIsRight = imIsRight(i);
                    if (imIsRight) {
                        rNum++;
                    }
                } else if (fromDi) {
                    boolean diIsRight = diIsRight(i);
                    if (diIsRight) {
                        rNum++;
                    }
                }
            }
            //计算正确率
            if ((double) rNum / (double) (fmCount) < 0.01 && (double) rNum / (double) (fmCount) > 0) {
                rate = 0.01;
            } else if ((double) rNum / (double) (fmCount) > 0.99 && (double) rNum / (double) (fmCount) < 1) {
                rate = 0.99;
            } else {
                rate = (Math.round((double) rNum / (double) (fmCount) * 100) / 100.0);
            }

        } else {
            // Every entry of rightLists is one right answer, so its length is the right count.
            rNum = rightLists.length;
            // Here the clamp is applied to the raw ratio before rounding to two places. Example:
            // 199 of 200 is clamped to 0.99, so only an all-right result takes the all-right
            // branch below.
            rate = (double) rNum / (double) (fmCount);
            if (rate < 0.01 && rate > 0) {
                rate = 0.01;
            } else if (rate > 0.99 && rate < 1) {
                rate = 0.99;
            } else {
                rate = Math.round(rate * 100) / 100.0;
            }
        }

        //根据界面显示不同文字
        setStyleText();
        // The percentage text is the rate times 100, rounded; for example 0.99 shows as 99%.
        tv_rate.setText(Math.round(rate * 100) + "%");
        // Result images by band: below 0.5 uses jieguo_4, 0.5 up to 0.8 uses jieguo_3, and 0.8 up
        // to but not including 1 uses jieguo_2. Only a rate of exactly 1 reaches the all-right
        // layout.
        if (rate < 0.5) {
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            grammar_report_result.setImageResource(R.drawable.jieguo_4);
        } else if (rate >= 0.5 && rate < 0.8) {
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            grammar_report_result.setImageResource(R.drawable.jieguo_3);
        } else if (rate >= 0.8 && rate < 1) {
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            grammar_report_result.setImageResource(R.drawable.jieguo_2);
        } else {
            rl_notallcorrect.setVisibility(View.GONE);
            rl_allright.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(speed) && !speed.equals("null")) {
                tv_grammar_speed.setVisibility(View.VISIBLE);
                tv_grammar_speed.setText("速度:" + speed + "/词");
            }else{
                tv_grammar_speed.setVisibility(View.INVISIBLE);
            }
            // The all-right layout has its own trophy and flag views, so switchLevel is applied to
            // them as well.
            switchLevel(all_tom, all_flag);
        }
    }

    @Override
    protected void findView() {
        unit_num = (TextView) findViewById(R.id.unit_num);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_style = (TextView) findViewById(R.id.tv_style);
        grammar_speed = (TextView) findViewById(R.id.grammar_speed);
        grammer_report_iv_back = (ImageView)findViewById(R.id.grammer_report_iv_back);
        grammar_report_result = (ImageView) findViewById(R.id.grammar_report_result);
        tom = (ImageView) findViewById(R.id.tom);
        flag = (ImageView) findViewById(R.id.flag);
        grammer_baogao_review = (TextView) findViewById(R.id.grammer_baogao_review);
        grammer_wrong_review = (TextView) findViewById(R.id.grammer_wrong_review);
        tv_go_next = (TextView) findViewById(R.id.tv_go_next);
        grammer_report = (GridView) findViewById(R.id.grammer_report);
        rl_notallcorrect = (RelativeLayout) findViewById(R.id.rl_notallcorrect);
        rl_allright = (RelativeLayout) findViewById(R.id.rl_allright);
        tv_do_it_again = (TextView) findViewById(R.id.tv_do_it_again);
        tv_go_to_next = (TextView) findViewById(R.id.tv_go_to_next);
        tv_grammar_speed = (TextView) findViewById(R.id.tv_grammar_speed);
        tv_grammar_style = (TextView) findViewById(R.id.tv_grammar_style);
        all_tom = (ImageView) findViewById(R.id.all_tom);
        all_flag = (ImageView) findViewById(R.id.all_flag);
        no_wifi = (LinearLayout) findViewById(R.id.no_wifi);
        pb = (RelativeLayout) findViewById(R.id.pb);
    }

    @Override
    protected void setListener() {
        grammer_report_iv_back.setOnClickListener(this);
        grammer_baogao_review.setOnClickListener( this);
        tv_do_it_again.setOnClickListener(this);
        grammer_wrong_review.setOnClickListener(this);
        tv_go_next.setOnClickListener(this);
        tv_go_to_next.setOnClickListener(this);
    }

    /**
     * 请求本单元的练习结果，结果中传递的是题目id
     */
    private void requestGrammarResult() {
        // Shows the progress view while the result loads. On failure the no-network view replaces
        // it.
        pb.setVisibility(View.VISIBLE);
        no_wifi.setVisibility(View.GONE);
        // The query combines the plan, the day and the unit (as groupId). The request body is null
        // because this is a GET.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constant.GRAMMAR_RESULT +"?userPlanId="+userPlanId+ "&dateSeq="+dateSeq+"&groupId=" + unitId, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                GrammarBaoResult result = new Gson().fromJson(response.toString(),GrammarBaoResult.class);
                int status = result.getStatus();
                switch (status) {
                    case 0:
                        // The fields are filled before initView because both scoring and the grid
                        // read them. fmCount is the length of the server's full question list.
                        resultEntity = result.getResult();
                        speed = resultEntity.getAvgSpeed();
                        unitName = "Unit " + resultEntity.getUnitNumber();
                        level =resultEntity.getGroupLevel();
                        wrongQuestionIds = resultEntity.getErrorQuestionIds();
                        // Right-question ids are turned into grid positions so the adapter can
                        // match cells by index.
                        rightLists = getRightList(resultEntity.getRightQuestionIds(),resultEntity.getQuestionIds());
                        fmCount = resultEntity.getQuestionIds().size();
                        initView();
                        pb.setVisibility(View.GONE);
                        no_wifi.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Status 1 shows the server's message and reveals the no-network view.
                        ToastUtil.show(GrammarBaoReportActivity.this, result.getMessage());
                        pb.setVisibility(View.GONE);
                        no_wifi.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
                no_wifi.setVisibility(View.VISIBLE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                // The result endpoint gets the user token and a fromType of android as headers.
                // The unit-content request sends only the token.
                map.put("token",GloableParameters.userInfo.getToken());
                map.put("fromType","android");
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        requestQueue.add(request);
    }



    /**
     * Maps each right id to its index in allIds, keeping the order of rightIds. Example: allIds
     * 11,12,13 and rightIds 13,11 give 2,0. If an id appears twice in allIds, the later index
     * wins, because the outer loop keeps overwriting the slot.
     */
    private int[] getRightList(List<Integer> rightIds, List<Integer> allIds) {
        int [] rightlist = new int[rightIds.size()];
        for (int i=0;i<allIds.size();i++){//全部id数量
            for (int j = 0; j <rightIds.size() ; j++) {//正确id数量判断
                if(allIds.get(i).equals(rightIds.get(j))){
                    rightlist[j] = i;
                }
            }
        }
        return rightlist;
    }

    @Override
    protected void init() {
        // Reads the launch extras: missing ints default to 0 and missing flags to false.
        // requestQueue is set before initial because the network path needs it.
        boolList = new ArrayList<>();
        unitId = getIntent().getIntExtra("UnitId", 0);
        imordi = getIntent().getStringExtra("ImOrDi");
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        fromLi = getIntent().getBooleanExtra("fromLi", false);//比较是从哪个页面进入
        fromIm = getIntent().getBooleanExtra("fromIm", false);
        fromDi = getIntent().getBooleanExtra("fromDi", false);
        // The presence of this extra decides whether the report is built locally or fetched from
        // the server.
        resultEntity =(GrammarBaoResult.ResultEntity) getIntent().getSerializableExtra("ResultEntity");
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        //判断是否有传递结果过来。
        initial();
    }

    /**
     * initial uses pb, no_wifi and the report views, so findView must have run before init.
     */
    private void initial() {
        if(resultEntity !=null){
            speed = resultEntity.getAvgSpeed();
            unitName = "Unit " + resultEntity.getUnitNumber();
            level =resultEntity.getGroupLevel();
            wrongQuestionIds = resultEntity.getErrorQuestionIds();
            // On the local path, the right positions come from the shared grIds strings parsed as
            // ints, and the total comes from gIds.
            rightLists = new int[GloableParameters.grIds.size()];
            for (int i=0;i<GloableParameters.grIds.size();i++){
                rightLists[i] = Integer.parseInt(GloableParameters.grIds.get(i));
            }
            fmCount = GloableParameters.gIds.size();
            pb.setVisibility(View.GONE);
            no_wifi.setVisibility(View.GONE);
            initView();
        }else{
            requestGrammarResult();
        }
    }

    /**
     * 根据界面显示不同文字
     */
    private void setStyleText() {
        // Reports opened with fromLi show the best score; others show the score of this practice.
        if (fromLi) {
            tv_style.setText("最好成绩：正确率");
            tv_grammar_style.setText("最好成绩：正确率");
        } else {
            tv_style.setText("本次练习：正确率");
            tv_grammar_style.setText("本次练习：正确率");
        }
    }

    /**
     * 拦截返回键，清空错题id
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the shared wrong-id list, then default handling still runs through super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            GloableParameters.gwIds.clear();
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * 根据等级设置对应颜色的汤姆图片和旗子颜色
     */
    private void switchLevel(ImageView tom,ImageView flag) {
        // Levels 1 to 4 share one trophy and step the flag from speed_qizi_4 down to speed_qizi_1.
        // Level 0 and any other value use grammer_jiangbei_2 with speed_qizi_4.
        switch (level) {
            case 0:
                tom.setImageResource(R.drawable.grammer_jiangbei_2);
                flag.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 1:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 2:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_3);
                break;
            case 3:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_2);
                break;
            case 4:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_1);
                break;
            default:
                tom.setImageResource(R.drawable.grammer_jiangbei_2);
                flag.setImageResource(R.drawable.speed_qizi_4);
                break;
        }
    }
    /**
     * Grid adapter with one numbered cell per question, fmCount cells in total. It carries no item
     * data; each cell's state is recomputed from the activity's fields.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return fmCount;
        }

        @Override
        public Object getItem(int position) {
            return  null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, so convertView is not used.
            View view = View.inflate(GrammarBaoReportActivity.this, R.layout.item_tporead_zuoti, null);
            TextView textView = (TextView) view.findViewById(R.id.item_gd_tporead_zuoti);
            // Cells are numbered from 1 while positions start at 0.
            textView.setText(""+(position+1));
            textView.setTextColor(Color.WHITE);
            //开始判断是强化，还是辩识，还是列表
            if (!fromLi) {
                //强化，和辩识底部统一显示
                if (fromIm) {
                    // When the report was opened without fromLi and without fromIm or fromDi, no
                    // branch matches and the cell keeps white text on the layout's default
                    // background.
                    boolean imIsRight = imIsRight(position);
                    if(imIsRight){
                        textView.setBackgroundResource(R.drawable.topic_1);
                        textView.setTextColor( 0xFF00B551);
                    }else{
                        textView.setBackgroundResource(R.drawable.topic_3);
                        textView.setTextColor( 0xFFFF3C1F);
                    }

                } else if (fromDi) {
                    boolean diIsRight = diIsRight(position);
                    if(diIsRight){
                        textView.setBackgroundResource(R.drawable.topic_1);
                        textView.setTextColor( 0xFF00B551);
                    }else{
                        textView.setBackgroundResource(R.drawable.topic_3);
                        textView.setTextColor( 0xFFFF3C1F);
                    }
                }
            } else {
                //从单元界面进入，根据做对的题目位置显示
                if (rightLists.length > 0) {
                    // Each non-matching entry marks the cell wrong until a match marks it right
                    // and breaks out. The cell therefore ends marked right only if its position
                    // appears in rightLists.
                    for (int i = 0; i < rightLists.length; i++) {
                        if (rightLists[i] == position) {
                            textView.setBackgroundResource(R.drawable.topic_1);
                            textView.setTextColor( 0xFF00B551);
                            break;
                        } else {
                            textView.setBackgroundResource(R.drawable.topic_3);
                            textView.setTextColor( 0xFFFF3C1F);
                        }

                    }
                } else {
                    // With no right positions, every cell is marked wrong.
                    textView.setBackgroundResource(R.drawable.topic_3);
                    textView.setTextColor( 0xFFFF3C1F);
                }
            }
            return view;
        }

    }

    /**
     * JsonObjectRequest variant that sends the user token as a header and decodes the body as
     * UTF-8, whatever charset the response declares.
     */
    class MyUnitRequest extends JsonObjectRequest {

        public MyUnitRequest( int method, String url, JSONObject
                jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener
                errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map = new HashMap<String, String>();
            // The token is read when Volley builds the request headers, so
            // GloableParameters.userInfo must be set at that point.
            map.put("token", GloableParameters.userInfo.getToken());
            return map;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            Response<JSONObject> jsonObjectResponse;
            try {
                // The response is cached according to its HTTP cache headers, via
                // HttpHeaderParser.
                String parsed = new String(response.data, "UTF-8");
                jsonObjectResponse = Response.success(new JSONObject(parsed),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Decoding and JSON failures become a ParseError, which Volley hands to the error
                // listener, and that listener shows the network toast.
                jsonObjectResponse = Response.error(new ParseError(e));
            } catch (JSONException je) {
                jsonObjectResponse = Response.error(new ParseError(je));
            }
            return jsonObjectResponse;
        }
    }
}
