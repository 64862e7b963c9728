/*
 * Shows the report after a vocabulary practice: the accuracy, optional average speed, result
 * artwork and the list of wrongly answered words. init reads the intent extras, then executeData
 * either renders at once from the shared GloableParameters lists (status other than 1) or, for
 * status 1, fetches the best result over Volley, collects its wrong words into wrongList and then
 * renders. exectueView turns the rate extra into a whole percentage and picks the panels and icons
 * from it and from group_level. The buttons reset shared GloableParameters collections and reopen
 * VocabularyViewPage, for a full redo or for the wrong words only.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.ParseXmlUtilss;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.VocabularyWrongAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabularyExerAnswer extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "VocabularyExerAnswerView";
    private ImageView iv_back;
    private LinearLayout wait;
    private LinearLayout ll_have_data;
    private LinearLayout ll_wifi;
    private LinearLayout ll_show_speed;
    private LinearLayout ll_show_speed_right;
    private LinearLayout ll_result_icon;
    private RelativeLayout ll_allright;
    private TextView tv_right;
    private TextView tv_do_it_again;
    private TextView tv_wrong_enter;
    private TextView tv_listenvocal_report_title;
    private TextView tv_show_right_all;
    private TextView tv_redo_all;
    private TextView finishButton;
    private ImageView iv_vocal_report_share;
    private ImageView speed1;
    private ImageView speed1_right;
    private ImageView percentage_icon;
    private ImageView percentage_icon_right;
    private VocabularyWrongAdapter vocaAdapter;
    private String avgSpeed;
    private PullListView listView;
    /**
     * Taken from the "vaca_answer_flag" extra, which defaults to 0: 1 selects the best-result
     * report loaded from the server, and any other value selects the session just finished.
     */
    private int status = -1;
    /**
     * Whole percent from 0 to 100. exectueView fills it in, and share() reads it to pick its text.
     */
    private int right;//正确率
    private int groupLevel;
    private String group_level;
    private String str;
    private String questionId;
    /**
     * Passed on unchanged as "vocabularyIndex" whenever the practice screen is reopened.
     */
    private String index = "";// 开始的所引
    private List<WordsInfo> list = new ArrayList<WordsInfo>();
    /**
     * Filled only by requestData's success callback, then used as the adapter data in the status 1
     * branch and copied into wrongLists for a wrong-word redo.
     */
    private List<WordsInfo> wrongList = new ArrayList<>();
    private boolean is_reward_coupon;
    protected int mFrom ;
    private String groupId, sequenceNumber, originName, rate;
    private static VocabularyExerAnswer instance;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.vocabulary_exer_answer_report);
    }

    @Override
    protected void findView() {
        initView();
    }

    @Override
    protected void setListener() {

        onClick();
    }

    /**
     * Uses tv_listenvocal_report_title, so it depends on findView having already run initView.
     */
    @Override
    protected void init() {
        // getInstance() returns the most recently initialised report screen, and returns null
        // before the first init() and after that screen is destroyed.
        instance = this;

        setName(TAG);

        // Must come before executeData, which branches on status and needs rate from the extras.
        receiveMsg();

        executeData();

        tv_listenvocal_report_title.setText(" 练习报告");
    }

    private void receiveMsg() {

        Intent intent = getIntent();

        status = intent.getIntExtra("vaca_answer_flag", 0);

        index = intent.getStringExtra("vocabularyIndex");

        avgSpeed = intent.getStringExtra("speed");

        groupId = intent.getStringExtra("group_id");

        sequenceNumber = intent.getStringExtra("sequence_number");

        originName = intent.getStringExtra("OriginName");

        questionId = intent.getStringExtra("questions_id");
        //用户所在的级别
        group_level = intent.getStringExtra("group_level");

        is_reward_coupon = intent.getBooleanExtra("is_reward_coupon", false);
        mFrom = intent.getIntExtra("from", 0);
        rate = intent.getStringExtra("rate");
    }

    public static VocabularyExerAnswer getInstance() {
        return instance;
    }

    /**
     * 初始化布局控件
     */
    private void initView() {

        ll_show_speed = (LinearLayout) findViewById(R.id.ll_show_speed);//未全对下的平均速度图片
        iv_vocal_report_share = (ImageView) findViewById(R.id.iv_vocal_report_share);
        ll_show_speed_right = (LinearLayout) findViewById(R.id.ll_show_speed_right);//全对下的平均速度图片
        wait = (LinearLayout) findViewById(R.id.wait);//加载数据
        ll_have_data = (LinearLayout) findViewById(R.id.ll_have_data);//有数据的视图
        iv_back = (ImageView) findViewById(R.id.iv_listenvocal_report_back);//返回键
        tv_right = (TextView) findViewById(R.id.tv_show_right);//显示正确率
        tv_redo_all = (TextView) findViewById(R.id.tv_redo_all);//全部重做
        tv_wrong_enter = (TextView) findViewById(R.id.tv_redo_wrong);//错题重做
        listView = (PullListView) findViewById(R.id.lv_list);//报告listView
        ll_wifi = (LinearLayout) findViewById(R.id.voca_exer_have_no_wifi);//wifi
        ll_result_icon = (LinearLayout) findViewById(R.id.ll_result_icon);//图片等级
        ll_allright = (RelativeLayout) findViewById(R.id.ll_allright);
        tv_do_it_again = (TextView) findViewById(R.id.tv_do_it_again);
        speed1 = (ImageView) findViewById(R.id.speed1);
        speed1_right = (ImageView) findViewById(R.id.speed1_right);
        percentage_icon = (ImageView) findViewById(R.id.percentage_icon);
        percentage_icon_right = (ImageView) findViewById(R.id.percentage_icon_right);
        tv_listenvocal_report_title = (TextView) findViewById(R.id.tv_listenvocal_report_title);
        tv_show_right_all = (TextView) findViewById(R.id.tv_show_right_all);//显示正确率
        finishButton = (TextView) findViewById(R.id.tv_finish);
    }

    /**
     * 执行赋值操作
     */
    private void exectueView() {

        // Both branches set the two accuracy labels. They then show either the all-correct panel
        // or the result panel with the wrong-word list.
        if (status == 1) {

            int count = wrongList.size();

            // rate must be a decimal string, since a null or non-numeric value throws here. The
            // conversion truncates: "0.856" gives 85.6, which becomes 85.
            right = BigDecimal.valueOf(Double.parseDouble(rate)).movePointRight(2).intValue();

            // A missing speed can arrive as null, blank or the literal text "null". In each of
            // these cases only the accuracy is shown.
            if (avgSpeed == null || avgSpeed.trim().length() == 0 || "null".equals(avgSpeed)) {//没有平均速度时只显示正确率

                tv_right.setText("最好成绩：" + "正确率:" + right + "%");
                tv_show_right_all.setText("最好成绩：" + "正确率:" + right + "%");
            } else {
                //如果有平均速度，则显示平均速度
                tv_right.setText("最好成绩：" + "正确率:" + right + "%" + "   " + "平均速度:" + avgSpeed + "/题");
                tv_show_right_all.setText("最好成绩：" + "正确率:" + right + "%" + "   " + "平均速度:" + avgSpeed + "/题");

            }
            // Only exactly 100 counts as all correct, so a rate of "0.999" gives 99, and the
            // result panel and wrong-word list are shown instead.
            if (right == 100) {
                right = 100;
                ll_have_data.setVisibility(View.GONE);
                ll_allright.setVisibility(View.VISIBLE);
            } else {

                // Below 50 uses jieguo_4, 50 to 80 uses jieguo_3, and above 80 uses jieguo_2 with
                // a trophy icon.
                if (right < 50) {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_4);

                } else if (right <= 80) {

                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_3);
                } else {
                    // 90 and above gets jiangbei_1 and 81 to 89 gets jiangbei_2, but the
                    // group_level block at the end overwrites both trophies for levels "0" to "4".
                    if (right >= 90) {
                        percentage_icon.setImageResource(R.drawable.jiangbei_1);
                        percentage_icon_right.setImageResource(R.drawable.jiangbei_1);
                    } else {
                        percentage_icon.setImageResource(R.drawable.jiangbei_2);
                        percentage_icon_right.setImageResource(R.drawable.jiangbei_2);
                    }
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_2);

                }
                vocaAdapter = new VocabularyWrongAdapter(VocabularyExerAnswer.this, 0, 1, wrongList);
                //AddFooterView
                View  view = View.inflate(this,R.layout.listenvocal_report_listview_bottom,null);
                // The footer is added before the adapter is set.
                listView.addFooterView(view);
                listView.setAdapter(vocaAdapter);
                listView.setVisibility(View.VISIBLE);
                ll_have_data.setVisibility(View.VISIBLE);
            }

        } else {

            // In this branch "all correct" depends on whether the shared vocabularyMap is empty,
            // not on the rate. An empty map forces right to 100, so share() then uses the 100%
            // text whatever rate said.
            int count = GloableParameters.vocabularyMap.size();
            right = BigDecimal.valueOf(Double.parseDouble(rate)).movePointRight(2).intValue();

            // Here the no-speed marker is "0.0S", not the "null" text checked in the status 1
            // branch.
            if (avgSpeed == null || avgSpeed.trim().length() == 0 || "0.0S".equals(avgSpeed)) {//没有平均速度时只显示正确率
                tv_right.setText("本次练习：" + "正确率:" + right + "%");
                tv_show_right_all.setText("本次练习：" + "正确率:" + right + "%");


            } else {
                //如果有平均速度，则显示平均速度
                tv_right.setText("本次练习：" + "正确率:" + right + "%" + "   " + "平均速度:" + avgSpeed + "/题");
                tv_show_right_all.setText("本次练习：" + "正确率:" + right + "%" + "   " + "平均速度:" + avgSpeed + "/题");
            }

            if (count == 0) {
                right = 100;
                ll_have_data.setVisibility(View.GONE);
                ll_allright.setVisibility(View.VISIBLE);
            } else {

                // This branch sets no trophy icon of its own. Only the group_level block below
                // changes it.
                if (right < 50) {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_4);

                } else if (right <= 80) {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_3);

                } else {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_2);

                }
                // The adapter shows the shared wordsInfoList itself, so clearing that list
                // elsewhere also empties what this list draws from.
                vocaAdapter = new VocabularyWrongAdapter(VocabularyExerAnswer.this, 0, 1, GloableParameters.wordsInfoList);
                //AddFooterView
                View view = View.inflate(this,R.layout.listenvocal_report_listview_bottom,null);
                listView.addFooterView(view);
                listView.setAdapter(vocaAdapter);
                listView.setVisibility(View.VISIBLE);
                ll_have_data.setVisibility(View.VISIBLE);
            }

        }
        // Runs after either branch. "-1" hides both speed panels, "0" to "4" choose the trophy and
        // the flag (levels 0 and 1 share speed_qizi_4, then 2 to 4 step down to speed_qizi_1), and
        // any other value, including null, leaves the icons as they are.
        if ("-1".equals(group_level)) {
            ll_show_speed.setVisibility(View.GONE);
            ll_show_speed_right.setVisibility(View.GONE);
        } else if ("0".equals(group_level)) {
            percentage_icon.setImageResource(R.drawable.jiangbei_2);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_2);

            speed1.setImageResource(R.drawable.speed_qizi_4);
            speed1_right.setImageResource(R.drawable.speed_qizi_4);
        } else if ("1".equals(group_level)) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_1);

            speed1.setImageResource(R.drawable.speed_qizi_4);
            speed1_right.setImageResource(R.drawable.speed_qizi_4);
        } else if ("2".equals(group_level)) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_1);

            speed1.setImageResource(R.drawable.speed_qizi_3);
            speed1_right.setImageResource(R.drawable.speed_qizi_3);
        } else if ("3".equals(group_level)) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_1);

            speed1.setImageResource(R.drawable.speed_qizi_2);
            speed1_right.setImageResource(R.drawable.speed_qizi_2);
        } else if ("4".equals(group_level)) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_1);

            speed1.setImageResource(R.drawable.speed_qizi_1);
            speed1_right.setImageResource(R.drawable.speed_qizi_1);
        }

    }

    private void onClick() {

        ll_wifi.setOnClickListener(this);//添加WiFi回调监听

        iv_back.setOnClickListener(this);

        tv_do_it_again.setOnClickListener(this);

        tv_redo_all.setOnClickListener(this);

        finishButton.setOnClickListener(this);


        tv_wrong_enter.setOnClickListener(this);

        iv_vocal_report_share.setOnClickListener(this);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The report is finished on key down, and the event is still handed to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The text argument plays no part in what is shown. requestData's success and error callbacks
     * both hide the overlay through hitePD.
     */
    public void waitFor(String str) {
        wait.setVisibility(View.VISIBLE);
    }

    private void hitePD() {
        wait.setVisibility(View.GONE);
    }

    @Override

    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            // Reopens practice with status 0 and the start index only, without the group,
            // sequence, question or origin extras that tv_redo_all forwards.
            case R.id.tv_do_it_again://全部重做

                MobclickAgent.onEvent(this, "词汇", "重新挑战");//添加友盟统计重新挑战

                GloableParameters.wordsInfoList.clear();
                GloableParameters.vocabularyList.clear();
                GloableParameters.vocabularyMap.clear();
                intent = new Intent(this,VocabularyViewPage.class);
                intent.putExtra("vocabularyStatus", 0);
                intent.putExtra("vocabularyIndex", index);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_listenvocal_report_back: // 返回键
                finish();
                break;
            // Same reset as tv_do_it_again, but it also forwards group_id, sequence_number,
            // questions_id, OriginName and from, so the new session keeps the same group.
            case R.id.tv_redo_all://在报告页面的按钮直接全部重做

                MobclickAgent.onEvent(this, "词汇", "重新挑战");
                GloableParameters.wordsInfoList.clear();
                GloableParameters.vocabularyList.clear();
                GloableParameters.vocabularyMap.clear();
                intent = new Intent(this, com.alnoria.toefl.module.exercise.vocabulary.VocabularyViewPage.class);
                intent.putExtra("vocabularyStatus", 0);
                intent.putExtra("vocabularyIndex", index);
                intent.putExtra("group_id", groupId);
                intent.putExtra("sequence_number", sequenceNumber);
                intent.putExtra("questions_id", questionId);
                intent.putExtra("OriginName", originName);
                intent.putExtra("from", mFrom);
                startActivity(intent);
                finish();
                break;
            // Unlike the other redo buttons this one does not call finish(), so the report stays
            // underneath and getInstance() keeps returning it.
            case R.id.tv_redo_wrong://错题重做
                MobclickAgent.onEvent(this, "词汇", "纠错练习");
                GloableParameters.vocabularyFlag = 0;
                // wrongLists is rebuilt from this session's answers (status 0) or from the best
                // result's wrong words loaded by requestData (status 1).
                GloableParameters.wrongLists.clear();
                // addAll copies the entries into wrongLists, so clearing wordsInfoList later, as
                // onDestroy does, does not empty the redo set.
                GloableParameters.wrongLists.addAll(status == 0 ? GloableParameters.wordsInfoList : wrongList);
                GloableParameters.vocabularyList.clear();
                GloableParameters.vocabularyMap.clear();
                intent = new Intent(this, com.alnoria.toefl.module.exercise.vocabulary.VocabularyViewPage.class);
                intent.putExtra("vocabularyStatus", 1);
                intent.putExtra("vocabularyIndex", index);
                intent.putExtra("from", mFrom);
                intent.putExtra("OriginName", originName);
                startActivity(intent);
                break;
            // onDestroy clears the same three lists again after finish(), so either clear alone
            // would leave them empty.
            case R.id.tv_finish://完成
                finish();
                GloableParameters.wordsAllList.clear();
                GloableParameters.wordsInfoWrongList.clear();
                GloableParameters.wordsInfoList.clear();

                break;
            case R.id.iv_vocal_report_share://分享
                share();
                break;
            // For status 1, executeData shows the loading overlay again and sends a new request.
            // For other statuses it simply re-renders.
            case R.id.voca_exer_have_no_wifi:// 没网络
                ll_wifi.setVisibility(View.GONE);
                executeData();
                break;

        }
    }

    /**
     * instance is reset only if it still points to this screen, so destroying an older report does
     * not clear a newer one. vocabularyList, vocabularyMap and wrongLists are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        GloableParameters.wordsAllList.clear();
        GloableParameters.wordsInfoWrongList.clear();
        GloableParameters.wordsInfoList.clear();
    }

    /**
     * 执行请求数据的逻辑
     */
    private void executeData() {

        // Status 1 renders later, from the network callback. Every other status renders at once
        // from the shared lists.
        if (status == 1) {
            waitFor("正在加载数据，请稍候......");
            requestData();
        } else {

            if (list != null) {
                list.clear();
            }
            exectueView();

        }
    }

    /**
     * 拼接纠错数据的请求地址
     */
    private void requestData() {
        // The sequence number is appended as text, so a missing "sequence_number" extra sends the
        // word "null" as the value.
        String url = Constant.VOCABULARY_GROUPS+"sequence_number=" + sequenceNumber;
        // 最好成绩的错词：questions 中 id 出现在 results.wrong_results 里的单词
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // wrongList is emptied first, so a retry after a network error does not add the
                // same words twice.
                hitePD();
                wrongList.clear();
                try {
                    // A response without "results" or "wrong_results" gives no ids, so wrongList
                    // stays empty.
                    List<Integer> wrongIds = new ArrayList<>();
                    JSONObject results = response.optJSONObject("results");
                    JSONArray wrongResults = results == null ? null : results.optJSONArray("wrong_results");
                    if (wrongResults != null) {
                        for (int i = 0; i < wrongResults.length(); i++) {
                            wrongIds.add(wrongResults.getJSONObject(i).getInt("question_id"));
                        }
                    }
                    // Worked case: wrong_results holds question_id 7 and questions have ids 5 and
                    // 7, so only question 7's content is parsed into a WordsInfo.
                    JSONArray questions = response.getJSONArray("questions");
                    for (int i = 0; i < questions.length(); i++) {
                        JSONObject question = questions.getJSONObject(i);
                        if (wrongIds.contains(question.getInt("id"))) {
                            // The parsed word gets the question's id as a string, which keeps it
                            // tied to that question.
                            WordsInfo wordsInfo = ParseXmlUtilss.parseWordsInfo(question.getString("content"));
                            wordsInfo.setQuestionId("" + question.getInt("id"));
                            wrongList.add(wordsInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a JSONException, so the report renders with whatever wrong
                // words were gathered before the failure.
                exectueView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // exectueView is not called here, so the result views stay empty until the
                // no-network panel is tapped to retry.
                hitePD();
                ll_wifi.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // 用户自己的成绩：与单元列表（VocabularyMain）一样带上 token
                Map<String, String> map = new HashMap<String, String>();
                map.put("Authorization", GloableParameters.userInfo.getToken());
                return map;
            }
        };
        // Volley delivers both callbacks on the main thread, which lets them touch the views
        // directly.
        GlobalApplication.getInstance().getRequestQueue().add(request);
    }

    private void share(){

        String title = "";
        String content = "";

        // These bands differ from exectueView's artwork bands: at right = 50 the screen shows
        // jieguo_3, while the share uses the 0–50 text.
        if (right <= 50) {
            title = getString(R.string.report_0_50);
            content = getString(R.string.report_0_50_plus);
        } else if (right <= 80) {
            title = getString(R.string.report_51_80);
            content = getString(R.string.report_51_80_plus);
        } else if (right < 100) {

            title = getString(R.string.report_81_99);

            content = getString(R.string.report_81_99_plus);
        } else {
            title = getString(R.string.report_100);
            content = getString(R.string.report_100_plus);
        }

        // The link carries the user's id and the groupId extra. A missing groupId extra ends the
        // link with the text "null".
        String url = Constant.shareVocalReport + GloableParameters.userInfo.getId() + "&groupId=" + groupId;

        UmShare.share(this, url, title, content, R.drawable.ic_share);
    }

}
