/*
 * Shows the final result of a computer-set speaking exercise: the prompt text, a share count and a
 * list of recorded answers. The setup hooks depend on each other: findView needs the context and
 * bound list from loadViewLayout, and setListener needs the adapter from findView. init reads the
 * launch extras, creates and attaches the presenter, and requests the answer data. When from is 1,
 * it also asks whether the plan was added. Replies come back through the view callbacks:
 * bindrExerciseAnswerResp fills the screen, bindShareAnswer opens the share screen, isAdd may show
 * a plan dialog, and isFailure shows a toast.
 */
package com.alnoria.toefl.module.exercise.computerexercise.tongue;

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
import com.alnoria.toefl.entity.ComputerExerciseTongueResultEntity;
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
import com.alnoria.toefl.view.adapters.ComputerExerciseTongueResultAdapter;

import java.util.ArrayList;
import java.util.List;

//电脑出题口语最终结果页
public class ComputerExerciseTongueResultActivity extends BaseActivity implements ComputerExerciseTongueResultView {

    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.tv_record)
    TextView tvRecord;
    @Bind(R.id.rl_try_again)
    RelativeLayout rl_try_again;
    @Bind(R.id.lv_record)
    ListView lv_record;
    @Bind(R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    @Bind(R.id.xm_pg_pb)
    RelativeLayout xm_pg_pb;
    private Context mContext;
    private ComputerExerciseTongueResultAdapter mAdapter;
    private int exerciseId;
    private int dayId;
    private int questionId;
    private String originName;
    private int moduleItem;
    private int planId;
    private ComputerExerciseTongueResultEntity mData;
    /**
     * Fixed at 1 and passed as the first argument to both the answer fetch and the share request.
     */
    private final int type = 1;
    /**
     * Only the value 1 triggers the plan-added check in init.
     */
    private int from;
    /**
     * The adapter is built around this list, but loaded rows arrive later through
     * mAdapter.setData.
     */
    private List<ComputerExerciseAnswerResp.ResultsBean> results;
    private ComputerExerciseTongueResultPresenter presenter;
    /**
     * Null until the presenter delivers the answer, so a tap on tv_record before then does
     * nothing.
     */
    private ComputerExerciseAnswerResp exerciseAnswerResp;


    @OnClick({R.id.tv_record, R.id.have_no_wifi, R.id.tv_try_again})
    public void onclickeds(View v) {
        Intent intent;
        switch (v.getId()) {
            // 再来一次
            case R.id.tv_try_again:
                // Reusing the launching intent carries its extras, such as questionId and
                // OriginName, over to the exercise screen. FLAG_ACTIVITY_CLEAR_TOP reuses an
                // existing instance of that screen in the task and removes the activities above
                // it.
                intent = getIntent();
                intent.setClass(mContext, ComputerExerciseTongueActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // 晒答卷
            case R.id.tv_record:
                // Opens the share screen directly from the loaded content without a server
                // request, then finishes so Back does not return here.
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
        setContentView(R.layout.activity_computer_exercise_tongue_result);
        ButterKnife.bind(this);
        mContext = this;
    }

    @Override
    protected void findView() {
        // Starts empty, so the list shows no rows until bindrExerciseAnswerResp supplies data.
        results = new ArrayList<>();
        mAdapter = new ComputerExerciseTongueResultAdapter(mContext, results);
        lv_record.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        // The adapter reports the row the user picked, and that row's result id is what a
        // confirmed share sends.
        mAdapter.setCallBack(new ComputerExerciseTongueResultAdapter.CallBack() {
            @Override
            public void callBack(ComputerExerciseAnswerResp.ResultsBean result) {
                // 打开晒选答卷dialog
                openReleaseDialog(result);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty grantResults, as happens when the request is cancelled, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mAdapter.downAudioFile();
                } else {
                    // On denial, shows the helper's notice naming the storage permission instead
                    // of downloading.
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void init() {
        // revMsg must run first, because setTitle and both requests use originName, questionId,
        // planId and from from the intent.
        revMsg();
        setTitle(originName);
        presenter = new ComputerExerciseTongueResultPresenterImpl(mContext);
        // attachView registers the presenter on EventBus, so it has to come before the requests or
        // their replies could be missed.
        presenter.attachView(this);
        presenter.getExerciseAnswer(type, questionId);
        if (from == 1) {
            presenter.judgeAddPlan(planId);
        }
    }

    /**
     * Missing int extras default to 0, and a missing OriginName leaves the title null.
     */
    private void revMsg() {
        Intent intent = getIntent();
        originName = intent.getStringExtra("OriginName");
        moduleItem = intent.getIntExtra("moduleItem", 0);
        questionId = intent.getIntExtra("questionId", 0);
        exerciseId = intent.getIntExtra("exerciseId", 0);
        dayId = intent.getIntExtra("dayId", 0);
        planId = intent.getIntExtra("planId", 0);
        from = intent.getIntExtra("from", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any answer audio the adapter is playing once the screen leaves the foreground.
        mAdapter.stopAudio();
    }

    @Override
    public void bindrExerciseAnswerResp(ComputerExerciseAnswerResp exerciseAnswerResp) {
        this.exerciseAnswerResp = exerciseAnswerResp;
        tv_content.setText(exerciseAnswerResp.getContent());
        // The share count is formatted into the share_record string; for example, a count of 3
        // fills that string's placeholder with 3.
        tvRecord.setText(String.format(mContext.getString(R.string.share_record), exerciseAnswerResp.getShare_count()));
        mAdapter.setData(exerciseAnswerResp.getResults());
    }

    @Override
    public void bindShareAnswer(TongueOrCompositionShareResp tongueOrCompositionShareResp) {
        // The response body is not read; its arrival alone opens the share screen with the same
        // extras as the tv_record path. exerciseAnswerResp is set by then, because shareable rows
        // exist only after bindrExerciseAnswerResp filled the adapter.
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
        // Only isAdd 0 shows the recommendation; any other value, for example 1, leaves the screen
        // as it is.
        if (resp.getIsAdd() == 0) {
            openPlanDialog(resp.getPlanName(), resp.getThePlanBePracticedPeopleCount(), planId);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's view and unregisters it from EventBus, so late replies
        // stop reaching this destroyed activity.
        presenter.detachView();
    }

    //打开任务弹出框
    private void openPlanDialog(String planName, int exercisePeopleNum, final int planId) {
        // The title string is formatted with the plan name. The first button closes the shared
        // dialog held in MyDialog.dlgHomeWork and opens the plan screen with planId. The second
        // button only closes the dialog.
        MyDialog.showPlanDialog(mContext, String.format(getString(R.string.recommend_dialog_title), planName)
                , exercisePeopleNum, getString(R.string.go_to_see),
                new View.OnClickListener() {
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

    //打开晒答卷dialog
    private void openReleaseDialog(final ComputerExerciseAnswerResp.ResultsBean result) {
        MyDialog.showReleaseDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the loaded answer's question id together with the picked row's result id.
                // The outcome arrives later through bindShareAnswer or isFailure.
                presenter.shareExerciseAnswer(type, exerciseAnswerResp.getQuestion_id(), result.getResult_id());
                MyDialog.dlgHomeWork.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.dismiss();
            }
        });
    }


    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Every request type falls to default, so each failure shows the network-error text
        // followed by the code; code 500 appends " 500".
        switch (type) {
            default:
                ToastUtil.show(mContext, getString(R.string.not_good_net) + " " + code);
                break;
        }
    }
}
