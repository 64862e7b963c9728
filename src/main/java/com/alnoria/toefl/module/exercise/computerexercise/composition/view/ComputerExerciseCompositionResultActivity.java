/*
 * Shows the results of a computer-based composition exercise and lets the user retake it, open one
 * answer in detail, share an answer or open a recommended plan. onCreate reads the question and
 * plan ids from the Intent, attaches a presenter and asks it for results. The presenter answers
 * through getResult, isShared and isAdd, which fill the list, open the share screen or offer a
 * plan dialog. getResult must arrive before the record button or row clicks can use resultsBean.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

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
import com.alnoria.toefl.module.exercise.computerexercise.composition.adapter.ComputerResultAdapter;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.computerexercise.composition.presenter.ComputerCompositionResultPresenter;
import com.alnoria.toefl.module.exercise.computerexercise.composition.presenter.ComputerCompositionResultPresenterImpl;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.widgets.PullListView;

import java.util.List;

public class ComputerExerciseCompositionResultActivity extends BaseActivity implements ComputerCompositionResultView, View.OnClickListener {
    private static final String TAG = ComputerExerciseCompositionResultActivity.class.getSimpleName();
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
    private Context mContext;
    private int questionId;
    private List<ComputerExerciseAnswerResp.ResultsBean> data;
    private ComputerResultAdapter adapter;
    /**
     * Stays null until getResult stores the presenter's response. The record branch of OnClick
     * checks for that, but the row branch of onClick does not.
     */
    private ComputerExerciseAnswerResp resultsBean;
    private ComputerCompositionResultPresenter mPresenter;
    /**
     * content is filled from the response in getResult and reused when opening the detail and
     * share screens.
     */
    private String content, title, shareTitle;
    private int customId;
    private int planId;
    private int dayId;
    /**
     * A value of 1 makes onCreate ask the presenter whether the plan has already been added.
     */
    private int from;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_computer_exercise_composition_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftButton(true, R.drawable.ic_back);

        mContext = this;
        // Every int extra defaults to 0 when the caller did not supply it.
        questionId = getIntent().getIntExtra("questionId", 0);
        title = getIntent().getStringExtra("title");
        shareTitle = getIntent().getStringExtra("shareTitle");
        customId = getIntent().getIntExtra("customId", 0);
        planId = getIntent().getIntExtra("planId", 0);
        dayId = getIntent().getIntExtra("dayId", 0);
        from = getIntent().getIntExtra("from", 0);

        setTabTitle(title);
        // data is never assigned in this class, so the adapter starts without rows until getResult
        // supplies them through setData. This activity is passed as the row click listener, so row
        // clicks arrive in onClick.
        adapter = new ComputerResultAdapter(this, data, this);
        xmPgLv.setAdapter(adapter);
        //创建presenter实例
        mPresenter = new ComputerCompositionResultPresenterImpl(this);
        // The view is attached before the requests below so the presenter has a view to call back.
        mPresenter.attachView(this);
        // The type code 2 is the same one passed to share when an answer is published.
        mPresenter.getResult(2, questionId);
        //from为1时需要判断是否已添加计划
        if (from == 1) {
            mPresenter.judgeAddPlan(planId);
        }
        // The list shows a fixed result set, so both pull gestures are turned off.
        xmPgLv.setPullLoadEnable(false);
        xmPgLv.setPullRefreshEnable(false);
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        finish();
    }

    @OnClick({R.id.tv_try_again, R.id.record, R.id.have_no_wifi})
    protected void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_try_again://再来一次
                Intent intentAgain = new Intent(ComputerExerciseCompositionResultActivity.this, ComputerExerciseCompositionActivity.class);
                // If a ComputerExerciseCompositionActivity is already in the task,
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it, including this one,
                // instead of stacking another copy.
                intentAgain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentAgain.putExtra("questionId", questionId);
                intentAgain.putExtra("customId", customId);
                intentAgain.putExtra("title", title);
                intentAgain.putExtra("planId", planId);
                intentAgain.putExtra("dayId", dayId);
                startActivity(intentAgain);
                break;
            case R.id.record:
                // Until getResult has stored a response, tapping record does nothing.
                if (resultsBean == null) {
                    break;
                }
                Intent intentRecord = new Intent(ComputerExerciseCompositionResultActivity.this, ComputerCompositionShareActivity.class);
                intentRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentRecord.putExtra("content", resultsBean.getContent());
                // The question id here comes from the response, not from the Intent.
                intentRecord.putExtra("questionId", resultsBean.getQuestion_id());
                intentRecord.putExtra("customId", customId);
                intentRecord.putExtra("title", title);
                intentRecord.putExtra("shareTitle", shareTitle);
                intentRecord.putExtra("planId", planId);
                intentRecord.putExtra("dayId", dayId);
                startActivity(intentRecord);
                break;
            default:
                break;
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo info) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        mPresenter.detachView();
    }

    @Override
    public void getResult(ComputerExerciseAnswerResp resp) {
        // Kept for the record button and for row clicks, which both index into this response.
        this.resultsBean = resp;
        content = resultsBean.getContent();
        question.setText(content);
        // Fills the record_amount format string with the response's share count.
        record.setText(String.format(getString(R.string.record_amount), resp.getShare_count()));
        adapter.setData(resp.getResults());
    }

    @Override
    public void isShared(boolean shared) {
        // The share screen opens only when the presenter reports success. The extra from=1 tells
        // that screen where it was opened from.
        if (shared) {
            Intent intentShare = new Intent(ComputerExerciseCompositionResultActivity.this, ComputerCompositionShareActivity.class);
            intentShare.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentShare.putExtra("questionId", questionId);
            intentShare.putExtra("content", content);
            intentShare.putExtra("shareTitle", shareTitle);
            intentShare.putExtra("from", 1);
            startActivity(intentShare);
        }
    }

    @Override
    public void isAdd(JudgeAddPlanResp resp) {
        // The presenter is asked this only when from is 1. A value of 0 means the plan is not yet
        // added, so the user is offered it.
        if (resp.getIsAdd() == 0) {
            openPlanDialog(resp.getPlanName(), resp.getThePlanBePracticedPeopleCount(), planId);
        }
    }

    @Override
    public void onClick(View v) {
        // The adapter is expected to store the row index as the view's tag. The cast unboxes the
        // tag, so a view without an Integer tag throws here.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.tv_content://查看详情
                Intent intent = new Intent(ComputerExerciseCompositionResultActivity.this, ComputerExerciseDetailActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("questionId", questionId);
                intent.putExtra("customId", customId);
                intent.putExtra("content", content);
                // Reads the row at that position from the same response the adapter is showing.
                intent.putExtra("time", resultsBean.getResults().get(position).getCreated_at());
                intent.putExtra("result", resultsBean.getResults().get(position).getContent());
                // spend_time is a string, and parseLong throws NumberFormatException if it is not
                // numeric. The detail screen shows the duration only when the value is positive.
                intent.putExtra("spendTime", Long.parseLong(resultsBean.getResults().get(position).getSpend_time()));
                startActivity(intent);
                break;
            case R.id.iv_more: //点击更多，弹出发布对话框
                MyDialog.showReleaseDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the tapped row's result. The presenter reports back through
                        // isShared, which opens the share screen.
                        mPresenter.share(2, questionId, resultsBean.getResults().get(position).getResult_id());
                        // dlgHomeWork is a static field on MyDialog that holds the dialog
                        // currently shown.
                        MyDialog.dlgHomeWork.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 打开推荐 计划 dialog
     */
    private void openPlanDialog(String planName, int exercisePeopleNum, final int planId) {
        // planId is final so the inner listener can read it. The title format string receives the
        // plan name.
        MyDialog.showPlanDialog(mContext, String.format(getString(R.string.recommend_dialog_title), planName), exercisePeopleNum, getString(R.string.go_to_see), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                Intent intent = new Intent(mContext, NewPlanActivity.class);
                intent.putExtra("planId", planId);
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }
}
