/*
 * Shows the result of a dictation group: a score image, accent and speed icons, a summary line and
 * a grid of wrong answers. The from extra picks the data source. With 0, the results parcel from
 * the finished exercise is drawn at once in onCreate; with 1, drawing waits for the presenter's
 * bindResult. The presenter is asked for the group result in both cases. The buttons open the
 * analysis of one item, a wrong-only review, a full redo of the group, or close the screen.
 */
package com.alnoria.toefl.module.exercise.dictate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alnoria.toefl.module.exercise.dictation.view.DictationAnalysisActivity;
import com.alnoria.toefl.module.exercise.dictation.view.DictationReportView;
import com.alnoria.toefl.module.exercise.dictation.view.DictationWrongActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

public class DictateReportActivity extends BaseActivity implements View.OnClickListener ,DictationReportView{
    private static final String TAG = DictateReportActivity.class.getSimpleName();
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
    private int groupId;
    private String path;

    private String mTitle;

    private String rate;
    private DictationReportAdapter mAdapter;
    private DictationSubmitReq req;
    /**
     * 0 means the results came in the intent and 1 means they come from the presenter; any other
     * value draws nothing, and item clicks then send no results.
     */
    private int from;
    private DictationReportPresenter mPresenter;
    /**
     * Set by bindResult and used for navigation only when from is 1; it stays null until the
     * presenter answers.
     */
    private List<WrongResultsBean> wrongResults;
    private int exerciseId;
    private int dayId;
    private String estimateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        mPresenter = new DictationReportPresenterImpl(this);
        mPresenter.attachView(this);
        // Must run before setTabTitle and getDictationResult, which read mTitle and groupId.
        revMsg();
        setTabTitle(mTitle);
        // Starts with no data; setData later fills it from req here or from the presenter in
        // bindResult.
        mAdapter = new DictationReportAdapter(this, null);
        dictationReport.setAdapter(mAdapter);
        mPresenter.getDictationResult(groupId);

        if (from == 0) {
            // With from 0 the "results" extra is required, because its rate drives the summary
            // line, the image and the grid. The level defaults to 0 when it is absent.
            req = getIntent().getParcelableExtra("results");
            int level = getIntent().getIntExtra("level", 0);//口音值
            double avgSpeed = getIntent().getDoubleExtra("avgSpeed", 0);//平均速度
            tvStyle.setText(String.format(getString(R.string.this_time_result_tip), req.getRate(), avgSpeed));

            switchLevel(tom, flag, level);
            setImage(req.getRate(), dictationReportResult);
            mAdapter.setData(req.getWrong_results());
        }
    }

    private void revMsg() {
        groupId = getIntent().getIntExtra("groupId", 0);
        path = getIntent().getStringExtra("path");
        mTitle = getIntent().getStringExtra("title");
        from = getIntent().getIntExtra("from", 0);
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        estimateTime = getIntent().getStringExtra("estimateTime");
    }

    @OnItemClick(R.id.dictation_report)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DictationAnalysisActivity.class);
        // With CLEAR_TOP, an instance of the target already in this task is brought forward and
        // the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", path);
        intent.putExtra("position", position);
        intent.putExtra("title", mTitle);
        if (from == 0) {
            intent.putParcelableArrayListExtra("results", (ArrayList<WrongResultsBean>) req.getWrong_results());
        } else if (from == 1) {
            intent.putParcelableArrayListExtra("results", (ArrayList<WrongResultsBean>) wrongResults);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    /**
     * The bands are half open: below 50, 50 to under 80, 80 to under 100, and everything else. The
     * last band includes 100 and NaN, since every comparison with NaN is false. A rate of 79.5
     * gets jieguo_3, and the last band also hides redo-wrong.
     */
    public void setImage(double rate, ImageView iv) {
        if (rate < 50) {
            iv.setImageResource(R.drawable.jieguo_4);
        } else if (rate >= 50 && rate < 80) {
            iv.setImageResource(R.drawable.jieguo_3);
        } else if (rate >= 80 && rate < 100) {
            iv.setImageResource(R.drawable.jieguo_2);
        } else {
            iv.setImageResource(R.drawable.jieguo_5);
            tvRedoWrong.setVisibility(View.GONE);
        }
    }

    /**
     * 根据leve设置口音和语速
     * @param tom  口音图片
     * @param flag 语速图片
     * @param level 级别值
     */
    private void switchLevel(ImageView tom, ImageView flag, int level) {
        // Levels outside 0 to 4 leave both images as the layout set them; only level 0 uses the
        // other cup image.
        switch (level) {
            case 0:
                tom.setImageResource(R.drawable.grammer_jiangbei_2);//美音
                flag.setImageResource(R.drawable.speed_qizi_4);//慢速
                break;
            case 1:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);//美音
                flag.setImageResource(R.drawable.speed_qizi_4);//慢速
                break;
            case 2:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);//美音
                flag.setImageResource(R.drawable.speed_qizi_3);//中速
                break;
            case 3:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);//美音
                flag.setImageResource(R.drawable.speed_qizi_2);//快速
                break;
            case 4:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);//美音
                flag.setImageResource(R.drawable.speed_qizi_1);//火箭人
                break;
        }
    }

    @Override
    @OnClick({R.id.tv_redo_all, R.id.tv_redo_wrong, R.id.tv_finish})
    public void onClick(View v) {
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
     * Parses rate and picks the texts by the inclusive bands 0 to 50, 51 to 80 and 81 to 99. Any
     * other value, such as 50.5, 99.5 or 120, takes the report_100 texts.
     */
    private void share() {
        double mRate = Double.parseDouble(rate);
        // The link carries the user id and groupId, so GloableParameters.userInfo must be set.
        String shareUrl = Constant.SHARE_PATH+"/html/dictation.html?userId="+ GloableParameters.userInfo.getId()+"&groupId="+groupId;

        //分享
        String shareTitle;
        String shareContent;
        if (mRate <= 50 && mRate >= 0) {
            shareTitle = getString(R.string.report_0_50);
            shareContent = getString(R.string.report_0_50_plus);
        } else if (mRate <= 80 && mRate >= 51) {
            shareTitle = getString(R.string.report_51_80);
            shareContent = getString(R.string.report_51_80_plus);
        } else if (mRate <= 99 && mRate >= 81) {
            shareTitle = getString(R.string.report_81_99);
            shareContent = getString(R.string.report_81_99_plus);
        } else {
            shareTitle = getString(R.string.report_100);
            shareContent = getString(R.string.report_100_plus);
        }
        UmShare.share(this, shareUrl,shareTitle,shareContent, R.drawable.ic_share);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sends the wrong answers from the same source as onItemClick, chosen by from.
     */
    private void wrongReview() {
        Intent intent = new Intent(this, DictationWrongActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", path);
        intent.putExtra("title", mTitle);

        if (from == 0) {
            intent.putParcelableArrayListExtra("results", (ArrayList<WrongResultsBean>) req.getWrong_results());
        } else if (from == 1) {
            intent.putParcelableArrayListExtra("results", (ArrayList<WrongResultsBean>) wrongResults);
        }
        startActivity(intent);
    }

    /**
     * Restarts the whole group with the identifiers this screen received; no results are passed
     * on.
     */
    private void allReview() {
        Intent intent = new Intent(this, DictateExerciseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", path);
        intent.putExtra("title", mTitle);
        intent.putExtra("groupId", groupId);

        intent.putExtra("dayId", dayId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("estimateTime", estimateTime);
        startActivity(intent);


    }

    /**
     * With from == 0 failures are ignored, and the screen keeps whatever onCreate drew. With
     * from == 1 there is nothing to show, so a message is shown and the screen closes.
     */
    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        if (from == 1) {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictation_report;
    }

    @Override
    public void bindResult(DictationResult result) {
        // The wrong results are always kept for navigation, but the screen is redrawn only when
        // from is 1. That redraw uses result_tip with the result's rate, average speed and group
        // level. With from 0, the screen keeps what onCreate drew from the intent.
        wrongResults = result.getWrong_results();
        if (from == 1) {
            tvStyle.setText(String.format(getString(R.string.result_tip), result.getRate(), result.getAvg_speed()));

            switchLevel(tom, flag, result.getGroup_level());
            setImage(result.getRate(), dictationReportResult);
            mAdapter.setData(wrongResults);
        }
    }
}
