/*
 * Shows the report after a dictation-filling exercise group: a score image, a level trophy and
 * flag, a stats line and a grid of wrong answers, with buttons to review wrong answers, redo the
 * whole group or close. The int extra "from" picks the data source: with 0 the submitted answers
 * arrive in the intent and the result loaded by the presenter only supplies each item's sample and
 * audio URL; with 1 everything shown comes from the loaded result. onCreate reads the extras,
 * attaches the presenter and asks it for the group's result, which comes back through bindResult
 * and is kept in wrongResults for the click handlers.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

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

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.dictation.adapter.DictationReportAdapter;
import com.alnoria.toefl.module.exercise.dictation.model.DictationResult;
import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.module.exercise.dictationfilling.presenter.DictationFillingReportPresenter;
import com.alnoria.toefl.module.exercise.dictationfilling.presenter.DictationFillingReportPresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

public class DictationFillingReportActivity extends BaseActivity implements View.OnClickListener, DictationFillingReportView {




    private static final String TAG = DictationFillingReportActivity.class.getSimpleName();

    @Bind(R.id.show_example)
    LinearLayout showExample;
    @Bind(R.id.flag)
    ImageView flag;
    @Bind(R.id.ll_ivs)
    LinearLayout llIvs;
    @Bind(R.id.dictation_report_result)
    ImageView dictationReportResult;

    @Bind(R.id.promote)
    TextView promote;
    @Bind(R.id.dictation_report)
    GridView dictationReport;
    @Bind(R.id.tom)
    ImageView tom;
    @Bind(R.id.tv_style)
    TextView tvStyle;
    @Bind(R.id.tv_redo_all)
    TextView tvRedoAll;
    @Bind(R.id.tv_redo_wrong)
    TextView tvRedoWrong;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.voca_exer_ll)
    LinearLayout vocaExerLl;


    /**
     * Starts with no data; filled from the intent in mode 0 or from the loaded result in mode 1.
     */
    private DictationReportAdapter mAdapter;
    /**
     * Set only when from is 0; the handlers read it only in that same mode, so it stays null
     * otherwise.
     */
    private DictationSubmitReq req;
    private String path;
    /**
     * Null until bindResult runs, which the loops in the handlers guard against.
     */
    private List<WrongResultsBean> wrongResults;
    private String mTitle;
    private int groupId;
    private int dayId;
    private int exerciseId;

    private String rate;
    /**
     * 0 or 1; any other value matches neither branch, so nothing is rendered and the review
     * screens get no "results" extra.
     */
    private int from;

    private DictationFillingReportPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        // Must run first: setTabTitle needs mTitle and the result request needs groupId.
        revMsg();
        setTabTitle(mTitle);
        mPresenter = new DictationFillingReportPresenterImpl(this);
        // Attaching before the request makes sure bindResult has a view to call back into.
        mPresenter.attachView(this);
        mAdapter = new DictationReportAdapter(this, null);
        dictationReport.setAdapter(mAdapter);
        mPresenter.getDictationResult(groupId);

        if (from == 0) {
            // Mode 0 expects a "results" parcelable in the intent; without it req is null and the
            // next lines fail.
            req = getIntent().getParcelableExtra("results");
            int level = getIntent().getIntExtra("level", 0);
            double avgSpeed = getIntent().getDoubleExtra("avgSpeed", 0.0);
            // Rate comes from the submitted answers and the average speed from a separate double
            // extra defaulting to 0.0.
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
    }

    @OnItemClick(R.id.dictation_report)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CLEAR_TOP means that if the analysis screen is already in the task, the activities above
        // it are closed and that instance is reused.
        Intent intent = new Intent(this, DictationFillingAnalysisActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", position);
        intent.putExtra("title", mTitle);
        if (from == 0) {
            // Copy sample and audio from the loaded result onto the submitted answers
            List<WrongResultsBean> wrong_results = req.getWrong_results();
            // Pairs items by index, so the loaded wrongResults must list the same items in the
            // same order. Items past its end, or all items before bindResult has set it, get no
            // sample or audio.
            for (int i = 0; wrongResults != null && i < wrong_results.size() && i < wrongResults.size(); i++) {
                wrong_results.get(i).setSample(wrongResults.get(i).getSample());
                wrong_results.get(i).setAudioUrl(wrongResults.get(i).getAudioUrl());
            }   
            // The cast requires the list to be an ArrayList at runtime, otherwise it throws
            // ClassCastException.
            intent.putParcelableArrayListExtra("results", (ArrayList<? extends Parcelable>) wrong_results);
        } else if (from == 1) {
            // In mode 1 this may be null if the result has not loaded yet.
            intent.putParcelableArrayListExtra("results", (ArrayList<? extends Parcelable>) wrongResults);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches so a late result does not update a destroyed screen.
        mPresenter.detachView();
    }

    /**
     * Picks one of four score images by percentage: below 50, 50 up to 80, 80 up to 100, and the
     * rest. For example 72.5 gives jieguo_3, while 100 (or NaN, which fails every comparison)
     * gives jieguo_5 and hides the redo-wrong button.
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
     * Level 0 shows one trophy image; levels 1 to 4 show the other trophy with flags running from
     * qizi_4 down to qizi_1. Any other level leaves both images unchanged.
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

    @OnClick({R.id.tv_redo_all, R.id.tv_redo_wrong, R.id.tv_finish})
    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case do nothing.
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

    private void share() {
        // Expects rate to hold a numeric string, since parseDouble throws on null or non-numeric
        // text.
        double mRate = Double.parseDouble(rate);
        // The shared link identifies the current user and group through query parameters.
        String shareUrl = Constant.SHARE_PATH + "/html/dictation.html?userId=" + GloableParameters.userInfo.getId()
                + "&groupId=" + groupId;
        String shareTitle;
        String shareContent;
        // Chooses title and content by score band, for example 65 gives the 51 to 80 strings and
        // 90 the 81 to 99 strings; anything not caught by a band uses the 100 strings.
        if (mRate <= 50.0 && mRate >= 0) {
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
        UmShare.share(this, shareUrl, shareTitle, shareContent, R.drawable.ic_share);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens the wrong-answer screen with the same results list and mode rules as onItemClick.
     */
    private void wrongReview() {
        Intent intent = new Intent(this, DictationFillingWrongActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", mTitle);
        if (from == 0) {
            List<WrongResultsBean> wrong_results = req.getWrong_results();
            // Same index pairing as in onItemClick, with the same order requirement and limits.
            for (int i = 0; wrongResults != null && i < wrong_results.size() && i < wrongResults.size(); i++) {
                wrong_results.get(i).setSample(wrongResults.get(i).getSample());
                wrong_results.get(i).setAudioUrl(wrongResults.get(i).getAudioUrl());
            }
            intent.putParcelableArrayListExtra("results", (ArrayList<? extends Parcelable>) wrong_results);
        } else if (from == 1) {
            intent.putParcelableArrayListExtra("results", (ArrayList<? extends Parcelable>) wrongResults);
        }
        startActivity(intent);
    }

    /**
     * Restarts the exercise for the same group, day and exercise ids; no results are passed, so
     * the exercise screen starts fresh.
     */
    private void allReview() {
        Intent intent = new Intent(this, DictationFillingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", mTitle);
        intent.putExtra("groupId", groupId);
        intent.putExtra("dayId", dayId);
        intent.putExtra("exerciseId", exerciseId);
        startActivity(intent);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictation_report;
    }

    /**
     * Keeps the loaded wrong results in both modes, because mode 0 still borrows sample and audio
     * from them; only mode 1 draws them.
     */
    @Override
    public void bindResult(DictationResult result) {
        wrongResults = result.getWrong_results();
        if (from == 1) {
            // Mode 1 takes rate, average speed and level from the loaded result instead of from
            // intent extras.
            tvStyle.setText(String.format(getString(R.string.result_tip), result.getRate(), result.getAvg_speed()));
            switchLevel(tom, flag, result.getGroup_level());
            setImage(result.getRate(), dictationReportResult);
            mAdapter.setData(wrongResults);
        }
    }

    /**
     * Failures are ignored, so in mode 1 the report stays blank and the handlers see a null
     * wrongResults.
     */
    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }
}
