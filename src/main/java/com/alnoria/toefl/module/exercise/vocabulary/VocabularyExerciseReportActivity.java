/*
 * Shows the result of a vocabulary exercise: the accuracy rate, the average speed, result and
 * level artwork, and the list of missed words, with actions to retry the missed words, retry
 * everything or leave. The figures come either from intent extras, when the exercise was just
 * finished, or from the presenter, which fetches a stored report and calls back into
 * bindVocabularyExerciseReport. Both paths end in setResultView. The Bundle read from the intent
 * is kept and forwarded again when a retry starts another activity. A failed fetch shows a
 * tappable retry layout instead of the results.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.PullListView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Lifecycle hooks from the base activity are expected to run in the order loadViewLayout,
 * setListener, init, because init and setListener both use views bound in loadViewLayout.
 */
public class VocabularyExerciseReportActivity extends BaseActivity implements VocabularyExerciseReportView {
    private Context mContext;
    @Bind(R.id.ll_have_data)
    LinearLayout ll_have_data; //有数据view

    @Bind(R.id.ll_result_icon)
    LinearLayout ll_result_icon; //结果显示view

    @Bind(R.id.voca_exer_have_no_wifi)
    LinearLayout ll_wifi;

    @Bind(R.id.wait)
    LinearLayout wait;

    @Bind(R.id.ll_show_speed)
    LinearLayout ll_show_speed;

    @Bind(R.id.ll_show_speed_right)
    LinearLayout ll_show_speed_right;

    @Bind(R.id.ll_allright)
    RelativeLayout ll_allright;

    @Bind(R.id.tv_show_right)
    TextView tv_right;

    @Bind(R.id.tv_show_right_all)
    TextView tv_show_right_all;

    @Bind(R.id.speed1)
    ImageView speed1;

    @Bind(R.id.speed1_right)
    ImageView speed1_right;

    @Bind(R.id.percentage_icon)
    ImageView percentage_icon;

    @Bind(R.id.percentage_icon_right)
    ImageView percentage_icon_right;


    @Bind(R.id.lv_list)
    PullListView listView;


    /**
     * Missed words, used for the list adapter and for the retry-wrong action.
     */
    private ArrayList<WordsInfo> wrongArrayList;
    /**
     * All words of the exercise, forwarded when the whole exercise is retried.
     */
    private ArrayList<WordsInfo> wordsInfoList;

    private VocabularyExerciseReportPresenterImpl presenter;


    /**
     * Intent extras, kept so that onClicks can add keys to them and pass them on.
     */
    private Bundle bundle;
    private String originName;
    private int sequenceNumber;
    private int groupId;
    private int exerciseId;
    private int dayId;
    /**
     * 1 means the stored report is fetched from the presenter; any other value means the results
     * arrived in the extras.
     */
    private int isDone;
    /**
     * Accuracy as a whole percentage, derived from rate in setResultView.
     */
    private int right;
    /**
     * Accuracy as a fraction, so that 0.85 means 85 percent.
     */
    private float rate;
    private String avgSpeed;
    /**
     * Selects the trophy and speed images at the end of setResultView; -1 hides both speed rows.
     */
    private int groupLevel;

    private VocabularyWrongAdapter vocaAdapter;


    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.vocabulary_exercise_report);
        // Binding must happen after setContentView so that the binder can find the views in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {
        // The list only shows missed words, so pull-to-refresh and load-more are both switched
        // off.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    @Override
    protected void init() {
        // Registering the view also subscribes the presenter to the event bus, so a report fetched
        // later reaches this activity through bindVocabularyExerciseReport.
        presenter = new VocabularyExerciseReportPresenterImpl(this);
        presenter.attachView(this);
        // revMsg has to run first, because the title and the isDone choice below read the fields
        // it fills.
        revMsg();
        setTitle(originName);
        if (isDone == 1) {
            wait.setVisibility(View.VISIBLE);
            // Only the loading view is shown here; the results are drawn once the presenter calls
            // back.
            presenter.getVocabularyExerciseReport(sequenceNumber);
        } else {
            wrongArrayList = bundle.getParcelableArrayList("wrongArrayList");
            wordsInfoList = bundle.getParcelableArrayList("wordsInfoList");
            setResultView();
        }
    }

    /**
     * Draws the results from rate, avgSpeed, groupLevel and wrongArrayList, choosing the "best
     * score" wording when isDone is 1 and the "this exercise" wording otherwise.
     */
    private void setResultView() {
        if (isDone == 1) {
            // rate is a fraction and the conversion truncates, so 0.856 gives 85 and only a rate of
            // at least 1.0 reaches 100.
            right = new BigDecimal(Float.toString(rate)).movePointRight(2).intValue();
            // avgSpeed may hold the text "null", because concatenating a null value with an empty
            // string in bindVocabularyExerciseReport produces that word, so that text counts as
            // absent here.
            if (avgSpeed != null && avgSpeed.trim().length() != 0 && !"null".equals(avgSpeed)) {
                tv_right.setText("最好成绩：正确率:"+right + "%" + "   平均速度:" + avgSpeed + "s/题");
                tv_show_right_all.setText("最好成绩：正确率:"+right + "%" + "   平均速度:" + avgSpeed + "s/题");
            }else {
                tv_right.setText("最好成绩：正确率:"+right + "%");
                tv_show_right_all.setText("最好成绩：正确率:"+right + "%");
            }
            // A perfect score hides the data panel, list included, and shows the all-correct
            // layout instead.
            if (right == 100) {
                right = 100;
                ll_have_data.setVisibility(View.GONE);
                ll_allright.setVisibility(View.VISIBLE);
            } else {
                // Bands for the result background: below 50 uses jieguo_4, 50 to 80 uses jieguo_3,
                // and above 80 uses jieguo_2. For example, 85 falls in the top band and, being
                // under 90, gets the jiangbei_2 trophy.
                if (right < 50) {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_4);
                } else if (right <= 80) {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_3);
                } else {
                    if (right >= 90) {
                        percentage_icon.setImageResource(R.drawable.jiangbei_1);
                        percentage_icon_right.setImageResource(R.drawable.jiangbei_1);
                    } else {
                        percentage_icon.setImageResource(R.drawable.jiangbei_2);
                        percentage_icon_right.setImageResource(R.drawable.jiangbei_2);
                    }
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_2);
                }
                // The adapter is rebuilt on each call, so after a fetch it shows the fetched wrong
                // list.
                vocaAdapter = new VocabularyWrongAdapter(this, wrongArrayList);

                if (listView != null) {
                    listView.setAdapter(vocaAdapter);
                    listView.setVisibility(View.VISIBLE);
                }

                ll_have_data.setVisibility(View.VISIBLE);
            }
        } else {
            right = new BigDecimal(Float.toString(rate)).movePointRight(2).intValue();
            tv_right.setText("本次练习：正确率:" + right + "%" + "   平均速度:" + avgSpeed + "s/题");
            tv_show_right_all.setText("本次练习：正确率:" + right + "%" + "   平均速度:" + avgSpeed + "s/题");

            if (right == 100) {
                ll_have_data.setVisibility(View.GONE);
                ll_allright.setVisibility(View.VISIBLE);
            } else {
                if (right < 50) {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_4);
                } else if (right <= 80) {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_3);
                } else {
                    ll_result_icon.setBackgroundResource(R.drawable.jieguo_2);
                }

                vocaAdapter = new VocabularyWrongAdapter(this, wrongArrayList);
                listView.setAdapter(vocaAdapter);
                listView.setVisibility(View.VISIBLE);
                ll_have_data.setVisibility(View.VISIBLE);
            }
        }
        // This block runs after the score branches, so for a groupLevel from 0 to 4 it sets the
        // trophy images again and replaces any chosen above.
        if (groupLevel == -1) {
            ll_show_speed.setVisibility(View.GONE);
            ll_show_speed_right.setVisibility(View.GONE);
        } else if (groupLevel == 0) {
            percentage_icon.setImageResource(R.drawable.jiangbei_2);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_2);
            speed1.setImageResource(R.drawable.speed_qizi_4);
            speed1_right.setImageResource(R.drawable.speed_qizi_4);
        } else if (groupLevel == 1) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_1);
            speed1.setImageResource(R.drawable.speed_qizi_4);
            speed1_right.setImageResource(R.drawable.speed_qizi_4);
        } else if (groupLevel == 2) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_1);
            speed1.setImageResource(R.drawable.speed_qizi_3);
            speed1_right.setImageResource(R.drawable.speed_qizi_3);
        } else if (groupLevel == 3) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_1);
            speed1.setImageResource(R.drawable.speed_qizi_2);
            speed1_right.setImageResource(R.drawable.speed_qizi_2);
        } else if (groupLevel == 4) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            percentage_icon_right.setImageResource(R.drawable.jiangbei_1);
            speed1.setImageResource(R.drawable.speed_qizi_1);
            speed1_right.setImageResource(R.drawable.speed_qizi_1);
        }
    }

    /**
     * Missing int extras read as 0 and a missing rate reads as 0, so an intent without group_level
     * lands in the groupLevel 0 branch of setResultView.
     */
    private void revMsg() {
        bundle = getIntent().getExtras();
        originName = bundle.getString("OriginName");
        sequenceNumber = bundle.getInt("sequenceNumber");
        groupId = bundle.getInt("group_id");  //group_id
        exerciseId = bundle.getInt("exerciseId");
        dayId = bundle.getInt("dayId");
        isDone = bundle.getInt("isDone");
        avgSpeed = bundle.getString("speed");
        rate = bundle.getFloat("rate", 0);
        groupLevel = bundle.getInt("group_level");
    }

    @Override
    public void bindVocabularyExerciseReport(ArrayList<WordsInfo> wordsInfoList, ArrayList<WordsInfo> wrongArrayList, VocabularyExerciseResp vocabularyExerciseResp) {
        VocabularyExerciseResp.ResultsBean results = vocabularyExerciseResp.getResults();
        this.wordsInfoList = wordsInfoList;
        this.wrongArrayList = wrongArrayList;
        groupId = vocabularyExerciseResp.getGroup_id();
        // The title is built from the classify and title fields but is only stored here; setTitle
        // is called with it only in init.
        originName = vocabularyExerciseResp.getClassify() + " " + vocabularyExerciseResp.getTitle();
        groupLevel = results.getGroup_level();
        rate = results.getRate();
        avgSpeed = results.getAvg_speed() + "";

        hitePD();
        setResultView();
    }

    private void hitePD() {
        wait.setVisibility(View.GONE);
    }

    @OnClick({R.id.voca_exer_have_no_wifi, R.id.tv_finish, R.id.tv_do_it_again, R.id.tv_redo_all, R.id.tv_redo_wrong, R.id.tv_right_finish})
    public void onClicks(View v) {
        // Both retry cases put their extras into the stored bundle, so the next activity also gets
        // every extra this screen was started with.
        switch (v.getId()) {
            case R.id.tv_redo_wrong: //错题
                MobclickAgent.onEvent(mContext, "词汇", "纠错练习");
                // An empty wrong list shows a message and the screen stays open.
                if (wrongArrayList.size() == 0) {
                    ToastUtil.show(mContext, "没有错题可做");
                } else {
                    Intent intent = new Intent(mContext, VocabularyActivity.class);
                    // With the clear-top flag, an existing VocabularyActivity in the task is
                    // brought forward and the activities above it are removed, rather than a
                    // second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Status 1 starts the missed-words run and status 0 starts a full run; each
                    // also sends its own word list under its own key.
                    bundle.putInt("vocabularyStatus", 1);
                    bundle.putString("OriginName", originName);
                    bundle.putBoolean("isLoadData",true);
                    bundle.putParcelableArrayList("wrongArrayList", wrongArrayList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.tv_finish: //结束练习
            case R.id.tv_right_finish:
                finish();
                break;

            case R.id.tv_redo_all:
            case R.id.tv_do_it_again:  //重新开始
                MobclickAgent.onEvent(mContext, "词汇", "重新挑战");
                Intent intent = new Intent(mContext, VocabularyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putInt("vocabularyStatus", 0);
                bundle.putString("OriginName", originName);
                bundle.putBoolean("isLoadData",true);
                bundle.putParcelableArrayList("wordsInfoList", wordsInfoList);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;

            case R.id.voca_exer_have_no_wifi:
                // The retry layout is hidden and the same report is requested again, with its
                // result arriving through the event bus.
                ll_wifi.setVisibility(View.GONE);
                presenter.getVocabularyExerciseReport(sequenceNumber);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching unregisters the presenter from the event bus and drops its view reference, so
        // a late reply no longer reaches this finished activity.
        presenter.detachView();
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        ll_have_data.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        ll_wifi.setVisibility(View.VISIBLE);
        hitePD();
    }
}
