/*
 * Shows the results for one independent writing question. onCreate first reads ids and titles from
 * the launching Intent, then sets up a list with no paging and asks the presenter for results of
 * type 4. When from is 1, it also asks the presenter whether planId has been added. Presenter
 * callbacks fill the question text, share count and list (getResult), open the share screen
 * (isShared), or offer a plan dialog (isAdd). Header views go through OnClick to the retry or
 * share screens. Adapter row views go through onClick, which uses the position stored in each
 * view's tag. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.IndependentResultAdapter;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.composition.presenter.IndependentCompositionResultPresenter;
import com.alnoria.toefl.module.exercise.independent.composition.presenter.IndependentCompositionResultPresenterImpl;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

/**
 * 独立题的结果页
 */
public class IndependentCompositionResultActivity extends BaseActivity
        implements IndependentCompositionResultView, View.OnClickListener {
    private static final String TAG = IndependentCompositionResultActivity.class.getSimpleName();
    @Bind(R.id.xm_pg_lv)
    PullListView xmPgLv;
    @Bind(R.id.have_no_wifi)
    LinearLayout haveNoWifi;
    @Bind(R.id.rl_pb)
    RelativeLayout rlPb;
    @Bind(R.id.diving)
    View diving;
    @Bind(R.id.tv_try_again)
    TextView tvTryAgain;
    @Bind(R.id.question_title)
    TextView questionTitle;
    @Bind(R.id.record)
    TextView record;
    @Bind(R.id.question)
    TextView question;
    @Bind(R.id.question_info)
    RelativeLayout questionInfo;
    private IndependentCompositionResultPresenter mPresenter;
    private List<ComputerExerciseAnswerResp.ResultsBean> data;
    private IndependentResultAdapter adapter;
    private int questionId;
    private int customId;
    private Context mContext;
    private String title;
    private String shareTitle;
    /**
     * The last response from getResult. It stays null until the first result arrives, and the
     * record button ignores clicks until then.
     */
    private ComputerExerciseAnswerResp resultsBean;
    private String content;
    /**
     * When this is 1, onCreate also asks the presenter whether planId is already added.
     */
    private int from;
    private int planId;
    private int dayId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_computer_exercise_composition_result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftButton(true, R.drawable.ic_back);
        mContext = this;
        // This must run before setTabTitle and the presenter calls, because those read title,
        // questionId, from and planId.
        revMsg();
        setTabTitle(title);
        // The activity is passed as the click listener, so adapter row clicks land in onClick
        // below.
        adapter = new IndependentResultAdapter(this, data, this);
        xmPgLv.setAdapter(adapter);
        mPresenter = new IndependentCompositionResultPresenterImpl(this);
        // The view is attached before the requests are made, so their callbacks have a view to
        // reach.
        mPresenter.attachView(this);
        // The result request uses type 4, the same type value that share passes for a chosen
        // result.
        mPresenter.getResult(4, questionId);
        if (from == 1) {
            mPresenter.judgeAddPlan(planId);
        }
        // Both pull gestures are turned off because the whole result list arrives in a single
        // getResult call.
        xmPgLv.setPullLoadEnable(false);
        xmPgLv.setPullRefreshEnable(false);
    }

    /**
     * 接收信息
     */
    private void revMsg() {
        // getIntExtra returns 0 for any missing id extra, while title and shareTitle stay null if
        // they are absent.
        questionId = getIntent().getIntExtra("questionId", 0);
        customId = getIntent().getIntExtra("customId", 0);
        planId = getIntent().getIntExtra("planId", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        title = getIntent().getStringExtra("title");
        shareTitle = getIntent().getStringExtra("shareTitle");
        from = getIntent().getIntExtra("from", 0);
    }

    /**
     * 点击左上方的按钮
     */
    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }

    @OnClick({R.id.have_no_wifi, R.id.tv_try_again, R.id.record})
    protected void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_try_again:
                Intent intent = new Intent(IndependentCompositionResultActivity.this, IndependentCompositionActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is reused and the
                // activities above it, including this one, are cleared instead of stacking a new
                // copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("questionId", questionId);
                intent.putExtra("customId", customId);
                intent.putExtra("title", title);
                intent.putExtra("planId", planId);
                intent.putExtra("dayId", dayId);
                startActivity(intent);
                break;
            case R.id.record:
                // Until getResult has delivered a response, resultsBean is null and the click does
                // nothing.
                if (resultsBean == null) {
                    break;
                }
                Intent intent1 = new Intent(mContext, IndependentCompositionShareActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("content", resultsBean.getContent());
                // Here the question id comes from the response, not from the intent's questionId
                // field.
                intent1.putExtra("questionId", resultsBean.getQuestion_id());
                intent1.putExtra("customId", customId);
                intent1.putExtra("title", title);
                intent1.putExtra("shareTitle", shareTitle);
                intent1.putExtra("planId", planId);
                intent1.putExtra("dayId", dayId);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with attachView in onCreate.
        mPresenter.detachView();
    }

    @Override
    public void getResult(ComputerExerciseAnswerResp resultsBean) {
        // The response is kept so that record clicks and row clicks can read its content and
        // results later.
        this.resultsBean = resultsBean;
        content = resultsBean.getContent();
        question.setText(content);
        // record_amount is a format string filled with the share count; for example, a count of 12
        // is substituted into its placeholder.
        record.setText(String.format(getString(R.string.record_amount), resultsBean.getShare_count()));
        // The adapter's rows follow the order of getResults, which is the same list that onClick
        // indexes by tag position.
        adapter.setData(resultsBean.getResults());
    }

    @Override
    public void isShared(boolean b) {
        // Only true opens the share screen, passing type 3 and from 1; false does nothing.
        if (b) {
            Intent intent = new Intent(mContext, IndependentCompositionShareActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", 3);
            intent.putExtra("title", title);
            intent.putExtra("shareTitle", shareTitle);
            intent.putExtra("questionId", questionId);
            intent.putExtra("content", content);
            intent.putExtra("from", 1);
            intent.putExtra("planId", planId);
            startActivity(intent);
        }
    }

    @Override
    public void isAdd(JudgeAddPlanResp resp) {
        // Only an isAdd value of 0 opens the recommendation dialog; any other value leaves the
        // screen unchanged.
        if (resp.getIsAdd() == 0) {
            openPlanDialog(resp.getPlanName(), resp.getThePlanBePracticedPeopleCount(), planId);
        }
    }

    /**
     * 列表项点击：查看某条答案或弹出分享对话框
     */
    @Override
    public void onClick(View v) {
        // The adapter must tag each clickable row view with an Integer position, because a null
        // tag fails when it is unboxed here.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.tv_content:
                Intent intent = new Intent(IndependentCompositionResultActivity.this, IndependentExerciseDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("content", content);
                intent.putExtra("questionId", questionId);
                intent.putExtra("customId", customId);
                intent.putExtra("content", content);
                // The position indexes the latest response's results; for example, tag 2 reads the
                // third result's creation time.
                intent.putExtra("time", resultsBean.getResults().get(position).getCreated_at());
                intent.putExtra("result", resultsBean.getResults().get(position).getContent());
                // The spend time arrives as a String and is parsed to a long, so a non-numeric
                // value throws NumberFormatException.
                intent.putExtra("spendTime", Long.parseLong(resultsBean.getResults().get(position).getSpend_time()));
                startActivity(intent);
                break;
            case R.id.iv_more:
                // The first listener confirms and the second cancels, and both close the shared
                // MyDialog.dlgHomeWork.
                MyDialog.showReleaseDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // This shares the tapped result, using type 4 together with the question
                        // id and that result's id.
                        mPresenter.share(4, questionId, resultsBean.getResults().get(position).getResult_id());
                        MyDialog.dlgHomeWork.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.dismiss();
                    }
                });
                break;

        }
    }

    /**
     * The planName is placed into the recommend_dialog_title format. The go_to_see button cancels
     * the dialog and opens NewPlanActivity for planId, while the other button only cancels.
     */
    private void openPlanDialog(String planName, int exercisePeopleNum, final int planId) {
        MyDialog.showPlanDialog(mContext, String.format(getString(R.string.recommend_dialog_title), planName)
                , exercisePeopleNum, getString(R.string.go_to_see), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        Intent mIntent = new Intent(mContext, NewPlanActivity.class);
                        mIntent.putExtra("planId", planId);
                        startActivity(mIntent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();

                    }
                });
    }
}
