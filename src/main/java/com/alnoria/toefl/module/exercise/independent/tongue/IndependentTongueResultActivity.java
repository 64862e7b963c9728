/*
 * Shows the user's recorded answers to one speaking question and lets them replay or share a
 * recording. init reads the launch extras, attaches a presenter and requests the answers. They
 * come back through bindrExerciseAnswerResp, which fills the adapter's list. When launched with
 * from equal to 1, it also asks whether the plan is added and offers a plan dialog if it is not.
 * Tapping a row's more icon opens a release dialog whose confirm sends a share request; on
 * success, as with the record button, the launch intent is redirected to the share screen and this
 * screen closes.
 */
package com.alnoria.toefl.module.exercise.independent.tongue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.IndependentTongueShareActivity;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class IndependentTongueResultActivity extends BaseActivity implements IndependentTongueResultView {


    @Bind(R.id.rl_try_again)
    RelativeLayout rl_try_again;
    @Bind(R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    @Bind(R.id.rl_pb)
    RelativeLayout rl_pb;
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.tv_record)
    TextView tvRecord;
    @Bind(R.id.lv_record)
    ListView lv_record;
    private Context mContext;
    private IndependentTongueResultAdapter mAdapter;
    private final int type = 3;
    private IndependentTongueResultPresenter presenter;
    private List<ComputerExerciseAnswerResp.ResultsBean> results;
    private String originName;
    private int moduleItem;
    private int questionId;
    /**
     * 考试Id
     */
    private int exerciseId;
    /**
     * 第几天
     */
    private int dayId;
    /**
     * 计划Id
     */
    private int planId;
    /**
     * Taken from the "from" extra; a value of 1 triggers the plan check in init.
     */
    private int from;

    /**
     * Latest answer response from the presenter; it is null until that arrives, so the record
     * click checks it first.
     */
    private ComputerExerciseAnswerResp exerciseAnswerResp;


    @OnClick({R.id.tv_try_again, R.id.have_no_wifi, R.id.tv_record})
    public void onclickeds(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_try_again:
                // Reuses the intent that launched this screen, so its extras go along to the
                // exercise screen; CLEAR_TOP returns to an existing instance and closes the
                // activities above it.
                intent = getIntent();
                intent.setClass(mContext, IndependentTongueActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tv_record:
                // Before the answers load there is no content to pass on, so the tap is ignored.
                if (exerciseAnswerResp != null) {
                    intent = getIntent();
                    intent.setClass(mContext, IndependentTongueShareActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("title", originName);
                    intent.putExtra("content", exerciseAnswerResp.getContent());
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_independent_tongue_result);
        mContext = this;
        // Binding must follow setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);
    }



    @Override
    protected void findView() {
        // The adapter keeps this same list instance, and setData refills it in place.
        results = new ArrayList<>();
        mAdapter = new IndependentTongueResultAdapter(mContext, results);
        lv_record.setAdapter(mAdapter);
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mAdapter.downAudioFile();
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        // Uses mAdapter, so findView must have run first.
        mAdapter.setCallBack(new IndependentTongueResultAdapter.CallBack() {
            @Override
            public void callBack(ComputerExerciseAnswerResp.ResultsBean result) {
                openReleaseDialog(result);
            }
        });
    }

    @Override
    protected void init() {
        // revMsg must run first, because the title, question id, from and planId used below come
        // from the intent.
        revMsg();
        setTitle(originName);
        presenter = new IndependentTongueResultPresenterImpl(mContext);
        presenter.attachView(this);
        // 3 is passed as the exam type, the same constant later used for sharing.
        presenter.getMyExerciseAnswer(3, questionId);
        if (from == 1) {
            presenter.judgeAddPlan(planId);
        }
        have_no_wifi.setVisibility(View.GONE);
    }
    private void revMsg() {
        Intent intent = getIntent();
        originName = intent.getStringExtra("OriginName");
        moduleItem = intent.getIntExtra("moduleItem", 0);
        // Missing int extras default to 0.
        questionId = intent.getIntExtra("questionId", 0);
        exerciseId = intent.getIntExtra("exerciseId", 0);
        dayId = intent.getIntExtra("dayId", 0);
        planId = intent.getIntExtra("planId", 0);
        from = intent.getIntExtra("from", 0);
    }

    @Override
    public void bindrExerciseAnswerResp(ComputerExerciseAnswerResp exerciseAnswerResp) {
        this.exerciseAnswerResp = exerciseAnswerResp;
        tv_content.setText(exerciseAnswerResp.getContent());
        // share_record is a format string filled with the share count.
        tvRecord.setText(String.format(mContext.getString(R.string.share_record), exerciseAnswerResp.getShare_count()));
        mAdapter.setData(exerciseAnswerResp.getResults());
    }

    @Override
    public void isFailure(int type, int resCode, BaseInfo baseInfo) {
        // Every failure type shows the same toast with the code appended; for code 500, the
        // not_good_net text is followed by " 500".
        switch (type) {

            default:
                ToastUtil.show(mContext, getString(R.string.not_good_net) + " " + resCode);
                break;
        }
    }

    @Override
    public void bindShareAnswer(TongueOrCompositionShareResp tongueOrCompositionShareResp) {
        // Runs after the server accepts a share and opens the share screen with the same extras as
        // the record button. exerciseAnswerResp is already set here, because sharing starts from
        // rows filled from it.
        Intent intent = getIntent();
        intent.setClass(mContext, IndependentTongueShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", originName);
        intent.putExtra("content", exerciseAnswerResp.getContent());
        startActivity(intent);
        finish();
    }

    @Override
    public void isAdd(JudgeAddPlanResp resp) {
        // Only an isAdd of 0 opens the plan dialog; any other value does nothing.
        if (resp.getIsAdd() == 0) {
            openPlanDialog(resp.getPlanName(), resp.getThePlanBePracticedPeopleCount(), planId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground.
        mAdapter.stopPlayer();
    }

    private void openPlanDialog(String planName, int exercisePeopleNum, final int planId) {
        MyDialog.showPlanDialog(mContext,
                String.format(getString(R.string.recommend_dialog_title), planName),
                exercisePeopleNum,
                getString(R.string.go_to_see),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        // The launch intent, still holding its planId extra, is redirected to
                        // NewPlanActivity.
                        Intent intent = getIntent();
                        intent.setClass(mContext, NewPlanActivity.class);
                        startActivity(intent);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    private void openReleaseDialog(final ComputerExerciseAnswerResp.ResultsBean result) {
        MyDialog.showReleaseDialog(mContext,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The question id comes from the loaded answers and the result id from the
                        // tapped row, with 3 as the exam type.
                        presenter.shareExerciseAnswer( 3, exerciseAnswerResp.getQuestion_id(), result.getResult_id());
                        MyDialog.dlgHomeWork.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.dismiss();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in init.
        presenter.detachView();
    }
}
