/*
 * Shows the outcome of one dictation group: a result icon chosen by pass rate, trophy and flag
 * images chosen by level, a tip line, and a grid of wrong answers. The "from" extra picks the data
 * source. With 0, the page draws at once from the results passed in the intent. With 1, it waits
 * for the presenter to call bindResult after querying the report for groupId. Grid taps open the
 * analysis screen, and the buttons open a redo of the whole group, a review of wrong answers, or
 * close the page, passing path and title along.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.dictation.adapter.DictationReportAdapter;
import com.alnoria.toefl.module.exercise.dictation.model.DictationResult;
import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.module.exercise.dictation.presenter.DictationReportPresenter;
import com.alnoria.toefl.module.exercise.dictation.presenter.DictationReportPresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 听写报告页
 */
public class DictationReportActivity extends BaseActivity implements
        View.OnClickListener, DictationReportView {

    @Bind(R.id.dictation_report_result)
    ImageView dictationReportResult;
    @Bind(R.id.tom)
    ImageView tom;
    @Bind(R.id.flag)
    ImageView flag;
    @Bind(R.id.ll_ivs)
    LinearLayout llIvs;
    @Bind(R.id.tv_style)
    TextView tvStyle;
    @Bind(R.id.show_example)
    LinearLayout showExample;
    @Bind(R.id.promote)
    TextView promote;
    @Bind(R.id.dictation_report)
    GridView dictationReport;
    @Bind(R.id.tv_redo_all)
    TextView tvRedoAll;
    @Bind(R.id.tv_redo_wrong)
    TextView tvRedoWrong;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.voca_exer_ll)
    LinearLayout vocaExerLl;

    private static final String TAG = DictationReportActivity.class
            .getSimpleName();

    private String mTitle;
    private String path;

    // 本次结果
    private DictationSubmitReq req;

    private DictationReportAdapter mAdapter;

    private String rate;

    private int groupId;

    private DictationReportPresenter mPresenter;

    /**
     * 0 means the display uses this run's results from the intent, and 1 means it uses the server
     * report. Any other value leaves the display empty and sends no results list onward.
     */
    private int from;

    /**
     * Set by bindResult whatever from is, but it is read only on the from == 1 paths.
     */
    private List<WrongResultsBean> wrongResults;
    private int exerciseId;
    private int dayId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictation_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        mPresenter = new DictationReportPresenterImpl(this);
        mPresenter.attachView(this);
        // Must run before setTabTitle and the report query, which read mTitle and groupId;
        // otherwise they see null and 0.
        revMsg();
        setTabTitle(mTitle);

        // The adapter starts with no data and is filled by setData on whichever path from selects.
        mAdapter = new DictationReportAdapter(this, null);
        dictationReport.setAdapter(mAdapter);

        //查询报告
        mPresenter.getDictationResult(groupId);

        // The report query above runs on both paths; with from 0 its answer only stores
        // wrongResults, and the display comes from the intent.
        if (from == 0) {
            // 使用传入的本次结果
            req = getIntent().getParcelableExtra("results");
            // A missing level extra counts as 0, which selects the level-0 trophy image in
            // switchLevel.
            int level = getIntent().getIntExtra("level", 0);
            double avgSpeed = getIntent().getDoubleExtra("avgSpeed", 0);
            // The format receives the rate first and then the average speed.
            tvStyle.setText(String.format(
                    getString(R.string.this_time_result_tip_2),
                    req.getRate(), avgSpeed));
            switchLevel(tom, flag, level);
            // A rate of 100 or more also hides the redo-wrong button through setImage.
            setImage(req.getRate(), dictationReportResult);
            mAdapter.setData(req.getWrong_results());
        }
    }


    /**
     * Missing int extras become 0, so an intent without "from" takes the from-0 path, which then
     * needs a "results" parcelable.
     */
    private void revMsg() {
        groupId = getIntent().getIntExtra("groupId", 0);
        path = getIntent().getStringExtra("path");
        mTitle = getIntent().getStringExtra("title");
        from = getIntent().getIntExtra("from", 0);
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
    }


    @OnItemClick(R.id.dictation_report)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is passed so the analysis screen can start at that wrong answer; the
        // list sent follows the same from rule as wrongReview.
        Intent intent = new Intent(this, DictationAnalysisActivity.class);
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are finished instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", path);
        intent.putExtra("position", position);
        intent.putExtra("title", mTitle);
        if (from == 0) {
            intent.putParcelableArrayListExtra("results",
                    (ArrayList<WrongResultsBean>) req.getWrong_results());
        } else if (from == 1) {
            intent.putParcelableArrayListExtra("results",
                    (ArrayList<WrongResultsBean>) wrongResults);
        }
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after super lets the presenter stop delivering results to a destroyed screen.
        mPresenter.detachView();
    }


    /**
     * 根据通过率设置结果图标
     */
    public void setImage(double rate, ImageView iv) {
        // For example, 49.9 gives jieguo_4, 50 and 79.9 give jieguo_3, 80 and 99.9 give jieguo_2,
        // and 100 falls to the last branch; a NaN rate fails every comparison and also reaches
        // that branch.
        if (rate < 50) { // 不及格
            iv.setImageResource(R.drawable.jieguo_4);
        } else if (rate >= 50 && rate < 80) { // 良好
            iv.setImageResource(R.drawable.jieguo_3);
        } else if (rate >= 80 && rate < 100) { // 优秀
            iv.setImageResource(R.drawable.jieguo_2);
        } else { // 满分
            iv.setImageResource(R.drawable.jieguo_5);
            tvRedoWrong.setVisibility(View.GONE);
        }
    }

    /**
     * Level 0 uses the grammer_jiangbei_2 trophy, while levels 1 to 4 share grammar_jiangbei_1 and
     * step the flag from speed_qizi_4 down to speed_qizi_1; any other level leaves both images as
     * they were.
     */
    private void switchLevel(ImageView tom, ImageView flag, int level) {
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
        }
    }


    @Override
    @OnClick({R.id.tv_redo_all, R.id.tv_redo_wrong,R.id.tv_finish})
    public void onClick(View v) {
        // Only the three ids listed in @OnClick are routed here by the binder.
        switch (v.getId()) {
            case R.id.tv_redo_all:
                allReview();
                break;
            case R.id.tv_redo_wrong:
                wrongReview();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.tv_finish:
                finish();
                break;
        }
    }

    /**
     * rate must hold a numeric string, or parseDouble throws. The bands are 0–50, above 50 to 80
     * and above 80 below 100, so only 100 or more, and anything below 0, take the full-score
     * texts.
     */
    private void share() {
        double mRate = Double.parseDouble(rate);
        // The link carries the current user's id from the global user info and this page's
        // groupId.
        String shareUrl = Constant.SHARE_PATH + "/html/dictation.html?userId="
                + GloableParameters.userInfo.getId() + "&groupId=" + groupId;
        String shareTitle, shareContent;
        // Boundary values go to the lower band: 50 gives the 0–50 texts and 80 gives the 51–80
        // texts.
        if (mRate <= 50 && mRate >= 0) {
            shareTitle = getString(R.string.report_0_50);
            shareContent = getString(R.string.report_0_50_plus);
        } else if (mRate <= 80 && mRate > 50) {
            shareTitle = getString(R.string.report_51_80);
            shareContent = getString(R.string.report_51_80_plus);
        } else if (mRate < 100 && mRate > 80) {
            shareTitle = getString(R.string.report_81_99);
            shareContent = getString(R.string.report_81_99_plus);
        } else {
            shareTitle = getString(R.string.report_100);
            shareContent = getString(R.string.report_100_plus);
        }
        UmShare.share(this, shareUrl, shareTitle, shareContent, R.drawable.ic_share);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void wrongReview() {
        Intent intent = new Intent(DictationReportActivity.this,
                DictationWrongActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", path);
        intent.putExtra("title", mTitle);
        // The same from rule as onItemClick picks the list; for any other from value no "results"
        // extra is added.
        if (from == 0) {
            intent.putParcelableArrayListExtra("results",
                    (ArrayList<WrongResultsBean>) req.getWrong_results());
        } else if (from == 1) {
            intent.putParcelableArrayListExtra("results",
                    (ArrayList<WrongResultsBean>) wrongResults);
        }
        startActivity(intent);
    }

    private void allReview() {
        Intent intent = new Intent(DictationReportActivity.this,
                DictationExerciseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", path);
        intent.putExtra("title", mTitle);

        // Unlike the other two screens, the full redo gets the group, day and exercise ids instead
        // of a results list.
        intent.putExtra("groupId", groupId);
        intent.putExtra("dayId", dayId);
        intent.putExtra("exerciseId", exerciseId);

        startActivity(intent);
    }

    @Override
    public void bindResult(DictationResult result) {
        // Stored first so that grid taps and wrong-answer review have the server list when from is
        // 1.
        wrongResults = result.getWrong_results();
        if (from == 1) {
            // The server path uses result_tip_2 and the server's group level and average speed,
            // where the intent path uses this_time_result_tip_2.
            tvStyle.setText(String.format(
                    getString(R.string.result_tip_2),
                    result.getRate(), result.getAvg_speed()));
            switchLevel(tom, flag, result.getGroup_level());
            setImage(result.getRate(),
                    dictationReportResult);
            mAdapter.setData(wrongResults);
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }
}
