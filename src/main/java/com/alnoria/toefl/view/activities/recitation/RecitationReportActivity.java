/*
 * Shows the report after a recitation question and offers back, retry and next actions. The intent
 * supplies the question id, reward flag, passage number and display name, and the result is
 * fetched from the service. A DataContainerView switches from busy to either the data view or the
 * retry view, and the retry view simply calls loadData again. The fetched result is kept in
 * mResult, and the next action depends on it. onNewIntent replaces the stored intent and reloads,
 * so a reused instance shows the new question.
 */
package com.alnoria.toefl.view.activities.recitation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.RecitationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.RecitationResult;
import com.alnoria.toefl.entity.RecitationResultResponse;
import com.alnoria.toefl.module.handler.RecitationModuleHandler;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecitationReportActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = RecitationReportActivity.class.getSimpleName();

    /**
     * Extra keys callers must use. The passage number and display name are read under the literal
     * keys "passage" and "OriginName" in handleIntent.
     */
    public static final String ARG_QUESTION_ID = "questionId";
    public static final String ARG_IS_REWARD_COUPON = "isRewardCoupon";

    private ViewHolder mViewHolder;

    /**
     * Set to -1 when no question id extra was supplied, and that value is still sent to the
     * service.
     */
    private int mQuestionId;
    private boolean mIsRewardCoupon;

    /**
     * Stays null until a fetch succeeds, and can stay null if the server returns no result.
     * goToNext refuses to navigate while it is null.
     */
    private RecitationResult mResult;

    /**
     * Used only as the number in the title when the fetched result is null. It defaults to 0.
     */
    private int mPassage;
    private String mOriginName;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recitation_report);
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
        mViewHolder.dataContainerViewRecitationReport.setOnRetryViewClickListener(new View.OnClickListener() {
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
        // Storing the new intent makes restart's getIntent().getExtras() pass on the latest extras
        // rather than those from the first launch.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        mQuestionId = intent.getIntExtra(ARG_QUESTION_ID, -1);
        mIsRewardCoupon = intent.getBooleanExtra(ARG_IS_REWARD_COUPON, false);
        mPassage = intent.getIntExtra("passage", 0);
        mOriginName = intent.getStringExtra("OriginName");
        // The title shows the display name until bindData replaces it with the numbered report
        // title.
        setActionBarTitle(mOriginName);
        // The retest label is set in code with a fixed string every time an intent is handled.
        mViewHolder.retest.setText("再来一遍");
        loadData();
    }

    private void loadData() {
        // The busy view is shown first so the user sees progress until one of the two callbacks
        // switches the container.
        mViewHolder.dataContainerViewRecitationReport.switchToBusyView();

        ServiceApi.getInstance().getServiceContract(RecitationServiceContract.class).getRecitationResult(mQuestionId, "1.2", new Callback<RecitationResultResponse>() {
            @Override
            public void success(RecitationResultResponse result, Response response) {
                // The success flag is not checked here, so a delivered response with a null result
                // still reaches bindData, which then falls back to mPassage for the title.
                mResult = result.result;
                bindData(mResult);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the retry view is shown and mResult keeps whatever value an earlier
                // fetch left.
                mViewHolder.dataContainerViewRecitationReport.switchToRetryView();
                Toast.makeText(RecitationReportActivity.this, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindData(RecitationResult data) {
        String title;
        if (data != null) {
            // For example, a questionSeq of 3 fills the %d in the fixed title template with 3.
            title = String.format("第%d题练习报告", data.questionSeq);
        } else {
            title = String.format("第%d题练习报告", mPassage);
        }
        setActionBarTitle(title);

        // The golden cup is made visible whenever data is bound, whatever the result contains.
        mViewHolder.imageViewGoldenCup.setVisibility(View.VISIBLE);

        mViewHolder.dataContainerViewRecitationReport.switchToDataView();
    }

    private void setActionBarTitle(final String title) {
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

    private void restart() {
        Bundle bundle = getIntent().getExtras();
        // Reopens the same question's detail screen with the current extras, then finishes so this
        // report leaves the back stack.
        RecitationModuleHandler.startRecitationQuestionDetailActivity(this, mQuestionId, bundle);
        finish();
    }

    private void goToNext() {
        if (mResult == null || mResult == null) {
            ToastUtil.show(this, "数据有误请重新进入该页面!");
            return;
        }
        // If the next question is already passed, its report opens and this screen is left in
        // place. Otherwise the next question's detail opens with no extras and this screen
        // finishes.
        if (mResult.isNextQuestionPass()) {
            RecitationModuleHandler.startRecitationReportActivity(this, mResult.nextQuestionId, false);
        } else {
            RecitationModuleHandler.startRecitationQuestionDetailActivity(this, mResult.nextQuestionId, null);
            finish();
        }
    }

    /**
     * Caches the views once. findViewById only finds them after the layout is set, so this holder
     * must be built after loadViewLayout's setContentView.
     */
    private class ViewHolder {
        public DataContainerView dataContainerViewRecitationReport;
        public TextView next;
        public TextView retest;
        public TextView title;
        public ImageView back;
        public ImageView imageViewGoldenCup;

        public ViewHolder(Activity activity) {
            dataContainerViewRecitationReport = (DataContainerView) activity.findViewById(R.id.dataContainerViewRecitationReport);
            next = (TextView) activity.findViewById(R.id.next);
            retest = (TextView) activity.findViewById(R.id.retest);
            title = (TextView) activity.findViewById(R.id.title);
            back = (ImageView) activity.findViewById(R.id.back);
            imageViewGoldenCup = (ImageView) activity.findViewById(R.id.imageViewGoldenCup);
        }
    }
}
