/*
 * Shows the practice report for one recitation question and routes the user onward. handleIntent
 * reads the plan id, date sequence, question id and reward flag from the intent, then loadData
 * requests the stored result with the user token. The DataContainerView moves from busy to retry,
 * empty or data. A successful load fills mResult and sets the title and cup. The Next button is
 * routed by mResult.completeStatus, and Retest reopens the question detail.
 */
package com.alnoria.toefl.baofen.speak.recitation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScoreRecitationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.SaveScorePlanRecitationExerciseResult;
import com.alnoria.toefl.entity.SaveScorePlanRecitationQuestionInfo;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.module.handler.RecitationModuleHandler;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecitationReportActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = RecitationReportActivity.class.getSimpleName();

    /**
     * Senders must put their extras under these keys. handleIntent reads all four.
     */
    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";

    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";

    public static final String ARG_QUESTION_ID = "questionId";

    public static final String ARG_IS_REWARD_COUPON = "isRewardCoupon";

    private ViewHolder mViewHolder;

    /**
     * Holds the views looked up once in findView. The layout from loadViewLayout must already be
     * set, or findViewById finds nothing.
     */
    private class ViewHolder {
        public DataContainerView dataContainerViewSaveScoreRecitationReport;
        public TextView next;
        public TextView retest;
        public TextView title;
        public ImageView back;
        public ImageView imageViewGoldenCup;

        public ViewHolder(Activity activity) {
            dataContainerViewSaveScoreRecitationReport = (DataContainerView) activity.findViewById(R.id.dataContainerViewSaveScoreRecitationReport);
            next = (TextView) activity.findViewById(R.id.next);
            retest = (TextView) activity.findViewById(R.id.retest);
            title = (TextView) activity.findViewById(R.id.title);
            back = (ImageView) activity.findViewById(R.id.back);
            imageViewGoldenCup = (ImageView) activity.findViewById(R.id.imageViewGoldenCup);
        }
    }

    private int mUserPlanId;

    private int mDateSequence;

    private int mQuestionId;

    private boolean mIsRewardCoupon;

    /**
     * Null until a load succeeds. goToNext depends on it being set.
     */
    private SaveScorePlanRecitationQuestionInfo mResult;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_recitation_report);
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
        // Retry reloads with the ids currently held, which may come from the latest intent.
        mViewHolder.dataContainerViewSaveScoreRecitationReport.setOnRetryViewClickListener(new View.OnClickListener() {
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

    /**
     * setIntent makes later getIntent calls return the new extras. handleIntent then re-reads the
     * ids and reloads on the same instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Missing extras fall back to -1 (or false), and the request is still sent with those
        // values.
        mUserPlanId = intent.getIntExtra(ARG_USER_PLAN_ID, -1);
        mDateSequence = intent.getIntExtra(ARG_DATE_SEQUENCE, -1);
        mQuestionId = intent.getIntExtra(ARG_QUESTION_ID, -1);
        mIsRewardCoupon = intent.getBooleanExtra(ARG_IS_REWARD_COUPON, false);
        // A generic title is shown until bindData replaces it with the numbered one.
        setActionBarTitle("练习报告");
        loadData();
    }

    private void loadData() {
        // Shows the busy state before the request so the old content is not shown while waiting.
        mViewHolder.dataContainerViewSaveScoreRecitationReport.switchToBusyView();

        ServiceApi.getInstance()
                .getServiceContract(SaveScoreRecitationServiceContract.class)
                .getRecitationResult(GloableParameters.userInfo.getToken(), mUserPlanId, mDateSequence, mQuestionId, new Callback<SaveScorePlanRecitationExerciseResult>() {
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        mViewHolder.dataContainerViewSaveScoreRecitationReport.switchToRetryView();
                        Toast.makeText(RecitationReportActivity.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(SaveScorePlanRecitationExerciseResult result, Response response) {
                        // Order matters. A server rejection goes to the retry view with its
                        // message. A null body or payload goes to the empty view. For example,
                        // isSuccess true with result.result null gives the empty view.
                        if (result != null && !result.isSuccess()) {
                            mViewHolder.dataContainerViewSaveScoreRecitationReport.switchToRetryView();
                            Toast.makeText(RecitationReportActivity.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (result == null || result.result == null) {
                            mViewHolder.dataContainerViewSaveScoreRecitationReport.switchToEmptyView("没有做题记录！");
                            return;
                        }

                        // Stored before binding so the Next button can route on it.
                        mResult = result.result;
                        bindData(mResult);
                    }
                });
    }

    private void bindData(SaveScorePlanRecitationQuestionInfo data) {
        // For example, questionNumber 5 gives "第5题练习报告".
        String title = String.format("第%d题练习报告", data.questionNumber);
        setActionBarTitle(title);

        // groupLevel 0 hides the cup, while 1 or 2 shows it.
        if (data.groupLevel >= 1) {
            mViewHolder.imageViewGoldenCup.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.imageViewGoldenCup.setVisibility(View.GONE);
        }

        // The data view is revealed only after the title and cup visibility are set.
        mViewHolder.dataContainerViewSaveScoreRecitationReport.switchToDataView();
    }


    private void setActionBarTitle(String title) {
        mViewHolder.title.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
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

    /**
     * Opens the detail screen for the same question and finishes, so the report does not stay on
     * the back stack.
     */
    private void restart() {
        RecitationModuleHandler.startSaveScoreRecitationQuestionDetailActivity(this, mUserPlanId, mDateSequence, mQuestionId);
        finish();
    }

    /**
     * Guards taps made before a load has succeeded, such as during loading or after a failure.
     */
    private void goToNext() {
        if (mResult == null || mResult == null) {
            ToastUtil.show(this, "数据有误请重新进入该页面!");
            return;
        }
        // Statuses 3 and 4 open the completed screen with the plan title, date sequence, start
        // date and next module type. Status 2 opens the next-day screen and also passes the plan
        // id and nextDateSeq. Statuses 0 and 1 open the detail for nextUnitId on the same plan and
        // date. Status -1 only shows a toast and keeps this screen open. Any other value does
        // nothing.
        switch (mResult.completeStatus) {
            case 3:
                ModuleManager.startSaveScorePlanCompletedActivity(this, mResult.planTitle, mDateSequence, mResult.startDate, mResult.nextModuleType);
                finish();
                break;
            case 4:
                ModuleManager.startSaveScorePlanCompletedActivity(this, mResult.planTitle, mDateSequence, mResult.startDate, mResult.nextModuleType);
                finish();
                break;
            case 2:
                ModuleManager.startSaveScorePlanGoNextDayActivity(this, mResult.planTitle, mDateSequence, mResult.startDate, mResult.nextModuleType, mUserPlanId, mResult.nextDateSeq);
                finish();
                break;
            case 0:
            case 1:
                RecitationModuleHandler.startSaveScoreRecitationQuestionDetailActivity(this, mUserPlanId, mDateSequence, mResult.nextUnitId);
                finish();
                break;
            case -1:
                // No finish here, so the user stays on the report.
                Toast.makeText(this, R.string.next_question_is_locked, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
