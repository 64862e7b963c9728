/*
 * Shows the result report for a finished listening exercise: accuracy, average speed, level icons
 * and a grid with one cell per question, each marked right or wrong. Data come either from the
 * launching Intent (from == 1, with the question list and rate passed in) or from the presenter,
 * which answers requestExerciseInfo through getExerciseInfo. Both paths end in switchLevel and
 * then showResult. Whichever path runs fills rate, speed, group_level, groupId and mList. The
 * buttons that start ListenVocaExercise again later read those fields for a full redo, a
 * wrong-only redo or a per-question analysis.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.module.exercise.soundmeaning.adapter.ListenVocalReportAdapter;
import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.module.exercise.soundmeaning.model.WrongResultsBean;
import com.alnoria.toefl.module.exercise.soundmeaning.presenter.ListenVocalReportPresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ListenVocalReport extends BaseActivity implements ListenVocalReportView, View.OnClickListener {
    private ImageView iv_listenvocal_report_back;
    private ImageView percentage_icon, speed1, speed1_right, percentage_icon_right;
    private GridView lv_list;
    private TextView tv_redo_all, tv_redo_wrong, finish;
    private TextView tv_listenvocal_report_title;
    private Context mContext;
    /**
     * One entity per question, given to the adapter and cast to ArrayList in goAnalysis and
     * doWrong, so it must be an ArrayList or null when those run.
     */
    private List<ListenVocabulEntity> mList;
    private ListenVocalReportAdapter adapter;
    private View loading, failure;
    /**
     * -1 hides both speed rows, 0 to 4 pick icons in switchLevel, and any other value leaves the
     * layout's default images.
     */
    private int group_level;//难度等级
    /**
     * Average seconds per question as text; showResult parses it as a double in its
     * not-all-correct branch.
     */
    private String speed;
    /**
     * Set only in the all-correct branch of showResult and read by share to choose a text tier.
     */
    private float accuracy;// 正确率
    /**
     * Accuracy percentage; exactly 100 selects the all-correct layout and makes setData skip
     * building the grid.
     */
    private double rate = 0;
    private TextView tv_show_right;
    private TextView tv_show_right_all;

    private RelativeLayout ll_have_data;
    private RelativeLayout ll_allright;
    /**
     * Sent to the presenter and forwarded in every Intent this screen starts.
     */
    public int groupId;

    private ImageView iv_share_yyhb_report;
    private LinearLayout ll_show_speed;
    private LinearLayout ll_show_speed_right;

    private LinearLayout voca_exer_ll;
    private RelativeLayout ll_result_icon_lisvocal;// 结果中间的背景.
    private ListenVocalReportPresenterImpl mpresenterImpl;


    /**
     * 0 fetches the report through the presenter and 1 takes it from the Intent; showResult also
     * uses it to choose between wording for this session and for the best score.
     */
    public int mFrom; //用于表示当前Activity的属性


    private String title;

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.activity_listen_vocal_report);
        // Created and attached here so that init can call requestExerciseInfo on it.
        mpresenterImpl = new ListenVocalReportPresenterImpl(this);
        mpresenterImpl.attachView(this);
        revMsg();
    }

    private void revMsg() {
        //获取从上一个界面传过来的数据
        Intent intent = getIntent();
        // Only the title shown by init is kept; the outgoing Intents read the title from the
        // Intent again.
        title = intent.getStringExtra("title");
    }

    @Override
    protected void findView() {
        speed1_right = (ImageView) findViewById(R.id.speed1_right);
        speed1 = (ImageView) findViewById(R.id.speed1);
        percentage_icon_right = (ImageView) findViewById(R.id.percentage_icon_right);
        percentage_icon = (ImageView) findViewById(R.id.percentage_icon);
        iv_listenvocal_report_back = (ImageView) findViewById(R.id.iv_listenvocal_report_back);
        voca_exer_ll = (LinearLayout) findViewById(R.id.voca_exer_ll);
        // Stays hidden until data arrive; init, getExerciseInfo and setData show it again.
        voca_exer_ll.setVisibility(View.GONE);
        ll_show_speed_right = (LinearLayout) findViewById(R.id.show_speed__right);
        ll_show_speed = (LinearLayout) findViewById(R.id.ll_show_speed);
        lv_list = (GridView) findViewById(R.id.lv_list);
        tv_redo_all = (TextView) findViewById(R.id.tv_redo_all);
        tv_redo_wrong = (TextView) findViewById(R.id.tv_redo_wrong);
        finish = (TextView) findViewById(R.id.tv_finish);
        tv_listenvocal_report_title = (TextView) findViewById(R.id.tv_listenvocal_report_title);
        tv_show_right = (TextView) findViewById(R.id.tv_show_right);
        ll_have_data = (RelativeLayout) findViewById(R.id.ll_have_data);
        ll_result_icon_lisvocal = (RelativeLayout) findViewById(R.id.ll_result_icon_lisvocal);
        ll_allright = (RelativeLayout) findViewById(R.id.ll_allright);
        tv_show_right_all = (TextView) findViewById(R.id.tv_show_right_all);
        iv_share_yyhb_report = (ImageView) findViewById(R.id.iv_share_yyhb_report);
        loading = findViewById(R.id.loading);
        failure = findViewById(R.id.failure);
    }

    @Override
    protected void setListener() {
        iv_listenvocal_report_back.setOnClickListener(this);
        tv_redo_wrong.setOnClickListener(this);
        finish.setOnClickListener(this);
        voca_exer_ll.setOnClickListener(this);
        tv_redo_all.setOnClickListener(this);
        iv_share_yyhb_report.setOnClickListener(this);
        failure.setOnClickListener(this);
    }

    /**
     * Also run again from the failure view's click as a retry.
     */
    @Override
    protected void init() {

        tv_listenvocal_report_title.setText(title);

        Intent intent = getIntent();
        if (intent != null) {
            mFrom = getIntent().getIntExtra("from", 0);
            groupId = intent.getIntExtra("group_id", 0);
            // Types 1 and 2 are requested as they are with a last argument of 1. Types 3 and 4 are
            // shifted down by 2 with a last argument of 2, so type 3 sends (groupId, 1, 2). Any
            // other type sends no request and leaves the views as they are.
            if (mFrom == 0) {
                int type = getIntent().getIntExtra("type", 0);
                if (type == 1 || type == 2) {
                    mpresenterImpl.requestExerciseInfo(groupId, type, 1);
                } else if (type == 3 || type == 4) {
                    mpresenterImpl.requestExerciseInfo(groupId, type - 2, 2);
                }
            } else if (mFrom == 1) {
                speed = intent.getStringExtra("speed");
                group_level = intent.getIntExtra("group_level", 0);
                mList = (List<ListenVocabulEntity>) intent.getSerializableExtra("wrongList");
                String rateStr = intent.getStringExtra("rate");
                // A missing or blank string keeps the current rate, which is 0 on the first run; a
                // non-numeric one throws NumberFormatException.
                if (rateStr != null && rateStr.trim().length() > 0) {
                    rate = Float.parseFloat(rateStr);
                }
                failure.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                ll_have_data.setVisibility(View.VISIBLE);
                // Passing this as the listener routes grid clicks to onClick, whose item case
                // expects each cell to carry its position as an Integer tag.
                adapter = new ListenVocalReportAdapter(mContext, mList, this);
                lv_list.setAdapter(adapter);
                voca_exer_ll.setVisibility(View.VISIBLE);
                switchLevel(group_level);
                showResult();
            }
        }
    }

    /**
     * Each level from 0 to 4 sets the same trophy and flag image on both layouts, so the
     * all-correct and partial views match.
     */
    private void switchLevel(int point_level) {
        switch (point_level) {
            case -1:
                ll_show_speed.setVisibility(View.GONE);
                ll_show_speed_right.setVisibility(View.GONE);
                break;
            case 0:
                percentage_icon.setImageResource(R.drawable.grammer_jiangbei_2);
                percentage_icon_right.setImageResource(R.drawable.grammer_jiangbei_2);
                speed1.setImageResource(R.drawable.speed_qizi_4);
                speed1_right.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 1:
                percentage_icon.setImageResource(R.drawable.grammar_jiangbei_1);
                percentage_icon_right.setImageResource(R.drawable.grammar_jiangbei_1);
                speed1.setImageResource(R.drawable.speed_qizi_4);
                speed1_right.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 2:
                percentage_icon.setImageResource(R.drawable.grammar_jiangbei_1);
                percentage_icon_right.setImageResource(R.drawable.grammar_jiangbei_1);
                speed1.setImageResource(R.drawable.speed_qizi_3);
                speed1_right.setImageResource(R.drawable.speed_qizi_3);
                break;
            case 3:
                percentage_icon.setImageResource(R.drawable.grammar_jiangbei_1);
                percentage_icon_right.setImageResource(R.drawable.grammar_jiangbei_1);
                speed1.setImageResource(R.drawable.speed_qizi_2);
                speed1_right.setImageResource(R.drawable.speed_qizi_2);
                break;
            case 4:
                percentage_icon.setImageResource(R.drawable.grammar_jiangbei_1);
                percentage_icon_right.setImageResource(R.drawable.grammar_jiangbei_1);
                speed1.setImageResource(R.drawable.speed_qizi_1);
                speed1_right.setImageResource(R.drawable.speed_qizi_1);
                break;
        }
    }

    /**
     * Below 100 the background is chosen by rate: under 50 gives jieguo_4, 50 to 80 inclusive
     * gives jieguo_3 and above 80 gives jieguo_2. For example, 80 gives jieguo_3 and 80.5 gives
     * jieguo_2.
     */
    private void showResult() {
        // Exact equality on a double, so 99.99 takes the partial branch.
        if (rate == 100) {
            // 所有的题目都做对了.
            ll_allright.setVisibility(View.VISIBLE);
            ll_have_data.setVisibility(View.GONE);
            tv_redo_wrong.setVisibility(View.GONE);
            accuracy = 100;
            if (mFrom == 1) {
                tv_show_right_all.setText("本次练习：正确率:100%   平均速度：" + speed + "s/题");
            } else {
                tv_show_right_all.setText("最好成绩：正确率:100%   平均速度：" + speed + "s/题");
            }
            failure.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            voca_exer_ll.setVisibility(View.VISIBLE);
        } else {
            if (rate < 50) {
                ll_result_icon_lisvocal.setBackgroundResource(R.drawable.jieguo_4);
            } else if (rate <= 80) {
                ll_result_icon_lisvocal.setBackgroundResource(R.drawable.jieguo_3);
            } else {
                ll_result_icon_lisvocal.setBackgroundResource(R.drawable.jieguo_2);
            }
            ll_allright.setVisibility(View.GONE);
            ll_have_data.setVisibility(View.VISIBLE);
            if (mFrom == 1) {
                // Both format strings receive rate and speed as doubles, so their placeholders
                // must accept floating values, and speed must parse as a number here.
                tv_show_right.setText(String.format(getString(R.string.this_time_result_tip_1), rate, Double.parseDouble(speed)));
            } else {
                tv_show_right.setText(String.format(getString(R.string.result_tip_1), rate, Double.parseDouble(speed)));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_listenvocal_report_back:
                finish();
                break;
            case R.id.tv_redo_all:
                //再做一遍
                reDoAll();
                break;
            case R.id.tv_redo_wrong:
                //做错的题目
                doWrong();
                break;
            case R.id.tv_finish:
                finish();
                break;
            // Swaps the error view for the loading view before init runs again; for mFrom 0 that
            // repeats the network request.
            case R.id.failure:
                failure.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                init();
                break;
            case R.id.item_gd_tporead_zuoti:
                // The position set on the grid cell by the adapter picks the question to analyse.
                int pos = (int) v.getTag();
                goAnalysis(pos);
                break;


        }
    }


    /**
     * Opens the exercise with from 3 at the tapped position, carrying the whole question list and
     * the original type.
     */
    private void goAnalysis(int position) {
        Intent intent = new Intent(mContext, ListenVocaExercise.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("from", 3);
        intent.putExtra("group_id", groupId);
        intent.putExtra("wrong_results", (ArrayList) mList);
        intent.putExtra("position", position);
        intent.putExtra("type", getIntent().getIntExtra("type", 0));
        startActivity(intent);
    }

    /**
     * Starts the exercise with from 2 and the question list, so it can replay the questions marked
     * wrong.
     */
    private void doWrong() {
        //做错的题目
        MobclickAgent.onEvent(mContext, "音义互辨", "重错题");

        startActivity(new Intent(mContext, ListenVocaExercise.class)
                .putExtra("from", 2)
                .putExtra("type", getIntent().getIntExtra("type", 0))
                .putExtra("group_id", groupId)
                .putExtra("wrong_results", (ArrayList) mList)
                .putExtra("title", getIntent().getStringExtra("title")));
    }

    /**
     * Starts a fresh run with from 1, forwarding exerciseId and dayId (default 0) from this
     * screen's Intent, then closes the report so it is not left on the back stack.
     */
    private void reDoAll() {
        //再做一遍
        MobclickAgent.onEvent(mContext, "音义互辨", "再练一遍");

        startActivity(new Intent(mContext, ListenVocaExercise.class)
                .putExtra("exerciseId", getIntent().getIntExtra("exerciseId", 0))
                .putExtra("dayId", getIntent().getIntExtra("dayId", 0))
                .putExtra("title", getIntent().getStringExtra("title"))
                .putExtra("type", getIntent().getIntExtra("type", 0))
                .putExtra("from", 1)
                .putExtra("group_id", groupId)
        );

        finish();
    }

    /**
     * Back finishes the screen and returns false without passing the event to the superclass;
     * other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into a destroyed screen.
        mpresenterImpl.detachView();
    }

    private void share() {
        //share
        int type = getIntent().getIntExtra("type", 1);
        getIntent().getIntExtra("CiOrJu", 1);
        // Type 3 is handled the same as type 1.
        if (3 == type) {
            type = 1;
        }
        // Tiers are accuracy up to 50, above 50 to 80, above 80 but below 100, and exactly 100.
        if (accuracy <= 50) {
            getString(R.string.report_0_50);
            getString(R.string.report_0_50_plus);
        } else if (accuracy <= 80) {
            getString(R.string.report_51_80);
            getString(R.string.report_51_80_plus);
        } else if (accuracy < 100) {
            getString(R.string.report_81_99);
            getString(R.string.report_81_99_plus);
        } else {
            getString(R.string.report_100);
            getString(R.string.report_100_plus);
        }
        iv_share_yyhb_report.setVisibility(View.VISIBLE);
    }

    //从网络获取数据
    @Override
    public void getExerciseInfo(Transliteration obtain) {
        // A null result changes nothing, so the loading view stays up.
        if (obtain != null) {
            voca_exer_ll.setVisibility(View.VISIBLE);
            // These fields must be set before setData and showResult, which read rate and speed.
            rate = obtain.getResults().getRate();
            speed = "" + obtain.getResults().getAvg_speed();
            groupId = obtain.getGroup_id();
            group_level = obtain.getResults().getPoint_level();
            setData(obtain);
            switchLevel(group_level);
            showResult();

        }
    }


    //设置数据
    private void setData(Transliteration obtain) {
        // mList is replaced with an empty list first, so when rate is 100 the redo Intents carry
        // an empty list and the grid keeps its old adapter.
        mList = new ArrayList<>();
        if (rate != 100) {
            voca_exer_ll.setVisibility(View.VISIBLE);
            failure.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            ll_have_data.setVisibility(View.VISIBLE);
            List<Integer> question_numbers = obtain.getResults().getQuestion_numbers();
            List<WrongResultsBean> wrong_results = obtain.getResults().getWrong_results();
            // For each question id, every wrong result is scanned. A match flags the entity 1 and
            // keeps the answer, and no match flags it 0. Questions [5,6,7] with a wrong result for
            // 6 give flags 0,1,0; if an id repeats among the wrong results, the last answer wins.
            for (int i = 0; i < question_numbers.size(); i++) {
                int q_id = question_numbers.get(i);

                ListenVocabulEntity entity = new ListenVocabulEntity();
                entity.setId(q_id);
                boolean isContain = false;
                String answer = "";
                for (WrongResultsBean reslt : wrong_results) {
                    int q_id_temp = reslt.getQuestion_id();
                    if (q_id_temp == q_id) {
                        isContain = true;
                        answer = reslt.getAnswer();
                    }
                }
                if (!isContain) {
                    entity.setRightorWrong(0);
                } else {
                    entity.setAnswer(answer);
                    entity.setRightorWrong(1);
                }
                mList.add(entity);
            }
            adapter = new ListenVocalReportAdapter(mContext, mList, this);
            lv_list.setAdapter(adapter);

        }
    }

    /**
     * Shows the error view, whose click runs init again.
     */
    @Override
    public void isFailure(int attributableType, int msgType, BaseInfo info) {
        loading.setVisibility(View.GONE);
        failure.setVisibility(View.VISIBLE);
    }
}
