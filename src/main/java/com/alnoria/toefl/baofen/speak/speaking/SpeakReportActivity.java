/*
 * Shows the report for one speaking question in a plan and sends the user on from it. handleIntent
 * reads the plan id, date sequence, question id and reward flag from the intent, both on first
 * start and on a new intent. loadData then requests the report from getReadingResult and moves the
 * DataContainerView through its busy, retry, empty or data states. A successful load is kept in
 * mResult, and bindData sets the numbered title and the cup. The next button branches on
 * mResult.completeStatus, so it only acts after a load has succeeded. The retest and next paths
 * finish this page after starting the next screen.
 */
package com.alnoria.toefl.baofen.speak.speaking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanSpeakServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.SaveScorePlanSpeakExerciseResult;
import com.alnoria.toefl.entity.SaveScorePlanSpeakQuestionInfo;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.SpeakModuleHandler;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 保分模块-说-报告页
 */
public class SpeakReportActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = SpeakReportActivity.class.getSimpleName();

    /**
     * Intent extra keys that launchers must use. Missing int extras default to -1 and a missing
     * reward flag defaults to false.
     */
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";
    public static final String ARG_QUESTION_ID = "questionId";
    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_IS_REWARD_COUPON = "isRewardCoupon";

    /**
     * Cup threshold: a groupLevel of 0 hides the cup, while 1 or higher shows it.
     */
    public static final int MAX_GROUP_LEVEL = 1;

    /**
     * Built in findView. setListener and every binding method read its views, so it must exist
     * before they run.
     */
    private ViewHolder mViewHolder;

    private int mUserPlanId;
    private int mDateSequence;
    private int mQuestionId;
    private boolean mIsRewardCoupon;

    /**
     * The last successfully loaded report. It stays null until a load returns a non-null result,
     * and goToNext checks this.
     */
    private SaveScorePlanSpeakQuestionInfo mResult;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_speak_report);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(this);
        mViewHolder.next.setOnClickListener(this);
        mViewHolder.retest.setOnClickListener(this);
        // The retry view reloads with the same ids already held in the fields.
        mViewHolder.dataContainerViewSaveScoreSpeakReport.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new one; handleIntent
        // then re-reads every field and reloads.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The -1 defaults are not checked here and are sent to the server unchanged.
        mUserPlanId = intent.getIntExtra(ARG_USER_PLAN_ID, -1);
        mDateSequence = intent.getIntExtra(ARG_DATE_SEQUENCE, -1);
        mQuestionId = intent.getIntExtra(ARG_QUESTION_ID, -1);
        mIsRewardCoupon = intent.getBooleanExtra(ARG_IS_REWARD_COUPON, false);
        // A generic title is shown while loading; bindData replaces it with a numbered one.
        setActionBarTitle("练习报告");
        loadData();
    }

    private void loadData() {
        // The busy view is shown first, and each callback path leaves it for the retry, data or
        // empty view.
        mViewHolder.dataContainerViewSaveScoreSpeakReport.switchToBusyView();
        ServiceApi.getInstance().getServiceContract(SaveScorePlanSpeakServiceContract.class).getReadingResult(GloableParameters.userInfo.getToken(), mUserPlanId, mDateSequence, mQuestionId, new retrofit.Callback<SaveScorePlanSpeakExerciseResult>() {
            @Override
            public void success(SaveScorePlanSpeakExerciseResult result, Response response) {
                // There are three outcomes. A non-null body with isSuccess false shows retry plus
                // the server message. A successful body with a non-null result is stored and
                // bound. Anything else, such as a null body or a null result, shows the empty
                // view.
                if (result != null && !result.isSuccess()) {
                    mViewHolder.dataContainerViewSaveScoreSpeakReport.switchToRetryView();
                    Toast.makeText(SpeakReportActivity.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } else if (result != null && result.result != null) {
                    mResult = result.result;
                    bindData(mResult);
                } else
                    mViewHolder.dataContainerViewSaveScoreSpeakReport.switchToEmptyView("没有做题记录！");
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A failed request shows the retry view and toasts the readable error, leaving
                // mResult as it was.
                mViewHolder.dataContainerViewSaveScoreSpeakReport.switchToRetryView();
                Toast.makeText(SpeakReportActivity.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindData(final SaveScorePlanSpeakQuestionInfo data) {
        // 重新设置标题栏
        String title = String.format("第%d题练习报告", data.questionNumber);
        setActionBarTitle(title);

        // 设置奖杯
        if (data.groupLevel >= MAX_GROUP_LEVEL)
            mViewHolder.imageViewGoldenCup.setVisibility(View.VISIBLE);
        else
            mViewHolder.imageViewGoldenCup.setVisibility(View.GONE);

        // The data view is revealed only after the title and cup are set.
        mViewHolder.dataContainerViewSaveScoreSpeakReport.switchToDataView();
    }

    private void setActionBarTitle(String title) {
        mViewHolder.title.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than these three ids are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                goToNext();
                break;
            case R.id.retest:
                restart();
                break;
        }
    }

    // 重测
    private void restart() {
        // The detail page reopens for the same question, and finishing removes this report from
        // the back stack.
        SpeakModuleHandler.startSaveScoreSpeakDetailActivity(this, mUserPlanId, mDateSequence, mQuestionId);
        finish();
    }

    // 下一题
    private void goToNext() {
        // Without a loaded report there is nothing to branch on, so the user is told to re-enter
        // the page.
        if (mResult != null && mResult != null) {
            // The outcome depends on the status. -1 only toasts that the next question is locked.
            // 0 and 1 open the detail page for nextUnitId on the same date. 2 opens the next-day
            // screen with nextDateSeq. 3 and 4 both open the plan-completed screen. Any other
            // value does nothing. Each branch that navigates also finishes this page.
            switch (mResult.completeStatus) {
                case -1:
                    Toast.makeText(this, R.string.next_question_is_locked, Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                case 1:
                    SpeakModuleHandler.startSaveScoreSpeakDetailActivity(this, mUserPlanId, mDateSequence, mResult.nextUnitId);
                    finish();
                    break;
                case 2:
                    ModuleManager.startSaveScorePlanGoNextDayActivity(this, mResult.planTitle, mDateSequence, mResult.startDate, mResult.nextModuleType, mUserPlanId, mResult.nextDateSeq);
                    finish();
                    break;
                case 3:
                    ModuleManager.startSaveScorePlanCompletedActivity(this, mResult.planTitle, mDateSequence, mResult.startDate, mResult.nextModuleType);
                    finish();
                    break;
                case 4:
                    ModuleManager.startSaveScorePlanCompletedActivity(this, mResult.planTitle, mDateSequence, mResult.startDate, mResult.nextModuleType);
                    finish();
                    break;
            }
        } else
            ToastUtil.show(this, "数据有误请重新进入该页面!");
    }

    /**
     * Looks up its views by id in the layout set by loadViewLayout, so it must be built after
     * setContentView.
     */
    private class ViewHolder {
        public ImageView back;
        public TextView next;
        public TextView retest;
        public TextView title;
        public ImageView imageViewGoldenCup;
        public DataContainerView dataContainerViewSaveScoreSpeakReport;

        public ViewHolder(Activity activity) {
            dataContainerViewSaveScoreSpeakReport = (DataContainerView) activity.findViewById(R.id.dataContainerViewSaveScoreSpeakReport);
            next = (TextView) activity.findViewById(R.id.next);
            retest = (TextView) activity.findViewById(R.id.retest);
            title = (TextView) activity.findViewById(R.id.title);
            back = (ImageView) activity.findViewById(R.id.back);
            imageViewGoldenCup = (ImageView) activity.findViewById(R.id.imageViewGoldenCup);
        }
    }
}
