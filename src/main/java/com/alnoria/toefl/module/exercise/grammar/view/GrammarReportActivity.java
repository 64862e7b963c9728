/*
 * Shows the score report after a grammar exercise group and offers redo, review and share actions.
 * Where the score comes from depends on the "from" extra. With 0 it is read from the "results"
 * GrammarSubmit in the intent inside onCreate; with 1 it arrives later through getGrammarResult
 * from the presenter. Either way, the wrong_results list feeds the grid adapter, and the rate
 * drives the result image, tip text and trophy and flag images. The presenter's getGrammars
 * callback fills grammarList, which both redoing mistakes and opening an item's analysis need, so
 * until it arrives they only show a wait toast.
 */
package com.alnoria.toefl.module.exercise.grammar.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.grammar.adapter.GrammarReportAdapter;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmit;
import com.alnoria.toefl.module.exercise.grammar.model.ResultBean;
import com.alnoria.toefl.module.exercise.grammar.model.WrongResultBean;
import com.alnoria.toefl.module.exercise.grammar.presenter.GrammarReportPresenter;
import com.alnoria.toefl.module.exercise.grammar.presenter.GrammarReportPresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 语法报告页面
 */
public class GrammarReportActivity extends BaseActivity implements GrammarReportView {
    private static final String TAG = GrammarReportActivity.class.getSimpleName();
    @Bind(R.id.grammar_report_result)
    ImageView grammarReportResult;
    @Bind(R.id.tom)
    ImageView tom;
    @Bind(R.id.flag)
    ImageView flag;
    @Bind(R.id.ll_ivs)
    LinearLayout llIvs;
    @Bind(R.id.tv_style)
    TextView tvStyle;
    @Bind(R.id.grammar_report)
    GridView grammarReport;
    @Bind(R.id.tv_redo_all)
    TextView tvRedoAll;
    @Bind(R.id.tv_redo_wrong)
    TextView tvRedoWrong;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.voca_exer_ll)
    LinearLayout vocaExerLl;

    private GrammarReportAdapter mAdapter;
    /**
     * Expected to line up index for index with grammarList; reviewMistakes and the analysis screen
     * both pair the two lists by position.
     */
    private List<WrongResultBean> mResults;
    private Context mContext;
    /**
     * Null until the presenter calls getGrammars; reviewMistakes removes correctly answered items
     * from it in place.
     */
    private List<Grammar> grammarList;
    private GrammarReportPresenter mGrammarReportPresenter;
    private int mGroupId, mCustomId, dayId;
    /**
     * Score rate compared against 50, 80 and 100 in setImage and share; stays 0 until a result is
     * applied.
     */
    private double mRate = 0;
    private String title;
    /**
     * 0, which is also the default when the extra is missing, means the result is in the intent; 1
     * means it comes from the presenter.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLeftViewAsBackButton();
        mContext = this;
        // revMsg must run first, because the title and group id used on the next lines are read
        // from the intent there.
        revMsg();
        setTabTitle(title);
        mGrammarReportPresenter = new GrammarReportPresenterImpl(this);
        // The view is attached before data is requested so the presenter's callbacks have a
        // target; onDestroy detaches it.
        mGrammarReportPresenter.attachView(this);
        mGrammarReportPresenter.getGrammarExercise(mGroupId + "");
        // The adapter is created before the from == 0 branch because that branch, and later
        // getGrammarResult, call setData on it.
        mAdapter = new GrammarReportAdapter(this, mResults);
        grammarReport.setAdapter(mAdapter);
        grammarReport.setSelector(R.color.transparent);
        // With from == 0 the "results" extra must be present, otherwise grammarSubmit is null and
        // getWrong_results throws.
        if (from == 0) {
            double avgSpeed = getIntent().getDoubleExtra("avgSpeed", 0);
            int level = getIntent().getIntExtra("groupLevel", 0);
            GrammarSubmit grammarSubmit = getIntent().getParcelableExtra("results");
            mResults = grammarSubmit.getWrong_results();
            mAdapter.setData(mResults);
            mRate = grammarSubmit.getRate();
            setImage(mRate, grammarReportResult);
            // The tip string is formatted with the rate and the average speed, both doubles, in
            // that order.
            tvStyle.setText(String.format(getString(R.string.this_time_result_tip), mRate, avgSpeed));
            switchLevel(tom, flag, level);
        }
    }

    /**
     * Reads the launch extras; missing ints default to 0 and a missing title leaves title null.
     */
    private void revMsg() {
        mGroupId = getIntent().getIntExtra("groupId", 0);
        mCustomId = getIntent().getIntExtra("custom_exercise_id", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        from = getIntent().getIntExtra("from", 0);
        title = getIntent().getStringExtra("title");
    }

    /**
     * The title bar's right button shares the current report.
     */
    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        share();
    }

    /**
     * Redo-all and finish always close the report. Redo-wrong closes it only when grammarList was
     * loaded, because otherwise reviewMistakes just shows a wait toast.
     */
    @OnClick({R.id.tv_redo_all, R.id.tv_redo_wrong, R.id.tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_redo_all:
                reviewAll();
                finish();
                break;
            case R.id.tv_redo_wrong:
                // Taken before reviewMistakes, because that call removes items from grammarList
                // and could leave it empty, which would then skip finish() after the mistakes
                // screen was launched.
                boolean loaded = grammarList != null && grammarList.size() > 0;
                reviewMistakes();
                if (loaded) {
                    finish();
                }
                break;
            case R.id.tv_finish:
                finish();
                break;
        }
    }

    /**
     * Builds a share link from the signed-in user's id and the group id, picks title and text by
     * mRate, and hands them to UmShare with the share icon; GloableParameters.userInfo must
     * already be set.
     */
    private void share() {
        // Share buckets use rate as a percentage, as the string names say: up to 50 picks
        // report_0_50, up to 80 report_51_80, below 100 report_81_99, and 100 report_100.
        String shareUrl = Constant.SHARE_PATH + "/html/grammar_sns.html?userId=" + GloableParameters.userInfo.getId() + "&groupId=" + mGroupId;
        String shareTitle, shareContent;
        if (mRate <= 50) {
            shareTitle = getString(R.string.report_0_50);
            shareContent = getString(R.string.report_0_50_plus);
        } else if (mRate <= 80) {
            shareTitle = getString(R.string.report_51_80);
            shareContent = getString(R.string.report_51_80_plus);
        } else if (mRate < 100) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGrammarReportPresenter.detachView();
    }

    /**
     * Starts GrammarActivity with the same custom exercise id, group id, title and day id, so the
     * whole group is practised again; FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
     * existing GrammarActivity in the task.
     */
    private void reviewAll() {
        MobclickAgent.onEvent(getApplicationContext(), "语法", "再练一次");
        Intent intent = new Intent(getApplicationContext(), GrammarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("custom_exercise_id", mCustomId);
        intent.putExtra("groupId", mGroupId);
        intent.putExtra("title", title);
        intent.putExtra("dayId", dayId);
        startActivity(intent);
    }

    /**
     * Opens the analysis pager at the tapped position with both full lists. The casts require
     * grammarList and mResults to be ArrayList instances at runtime.
     */
    private void analysisResult(int position) {
        if (grammarList == null) {
            ToastUtil.show(mContext.getApplicationContext(), getString(R.string.hold_on));
            return;
        }
        Intent intent = new Intent(getApplicationContext(), GrammarResultAnalysisActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("grammars", (ArrayList<? extends Parcelable>) grammarList);
        intent.putParcelableArrayListExtra("results", (ArrayList<? extends Parcelable>) mResults);
        startActivity(intent);
    }

    private void reviewMistakes() {
        MobclickAgent.onEvent(getApplicationContext(), "语法", "重练错题");
        if (grammarList != null && grammarList.size() > 0) {
            boolean isAllRight = true;
            // Walks backwards so that removing index i leaves the indexes below i valid for later
            // steps. is_correct 2 marks a wrong answer and 1 a right one; other values neither
            // remove nor count. Example: is_correct values [1, 2, 1] remove grammar 2, then
            // grammar 0, and launch GrammarWrongActivity with only grammar 1.
            for (int i = mResults.size() - 1; i >= 0; i--) {
                if (mResults.get(i).getIs_correct() == 2) {
                    isAllRight = false;
                } else if (mResults.get(i).getIs_correct() == 1) {
                    grammarList.remove(i);
                }
            }
            // Stays true when no entry had is_correct 2, including when mResults is empty; then
            // only a toast is shown.
            if (isAllRight) {
                ToastUtil.show(mContext.getApplicationContext(), getString(R.string.all_right_tip));
            } else {
                Intent intent = new Intent(getApplicationContext(), GrammarWrongActivity.class);
                intent.putParcelableArrayListExtra("grammars", (ArrayList<? extends Parcelable>) grammarList);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        } else {
            ToastUtil.show(mContext.getApplicationContext(), getString(R.string.hold_on));
        }
    }

    /**
     * Grid taps open the analysis for that question.
     */
    @OnItemClick(R.id.grammar_report)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        analysisResult(position);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_grammar_report;
    }

    /**
     * Presenter callback; the list is kept as given and later shrunk by reviewMistakes.
     */
    @Override
    public void getGrammars(List<Grammar> grammarList) {
        this.grammarList = grammarList;
    }

    /**
     * Stores the wrong-result list in every case but updates the grid, image, tip and trophy only
     * for from == 1, since for from == 0 onCreate already showed the intent's result.
     */
    @Override
    public void getGrammarResult(ResultBean resultBean) {
        List<WrongResultBean> result = resultBean.getWrong_results();
        this.mResults = result;
        if (from == 1) {
            mAdapter.setData(mResults);
            mRate = resultBean.getRate();
            setImage(mRate, grammarReportResult);
            tvStyle.setText(String.format(getString(R.string.result_tip),mRate,resultBean.getAvg_speed()));
            switchLevel(tom, flag, resultBean.getGroup_level());
        }
    }

    /**
     * Maps group level onto the trophy and flag images. Level 0 uses grammer_jiangbei_2 with
     * speed_qizi_4. Levels 1, 2, 3 and 4 use grammar_jiangbei_1 with speed_qizi_4, 3, 2 and 1
     * respectively. Any other level leaves both images as they are.
     */
    private void switchLevel(ImageView trophy, ImageView flag, int level) {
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
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }

    /**
     * Picks the result image by rate: below 50 gives jieguo_4, 50 up to below 80 gives jieguo_3,
     * 80 up to below 100 gives jieguo_2, and anything else gives jieguo_5. For example, 79.5 gives
     * jieguo_3 and 100 gives jieguo_5.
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
            // A full score leaves no mistakes to redo, so the redo-wrong button is hidden.
            tvRedoWrong.setVisibility(View.GONE);
        }
    }
}
