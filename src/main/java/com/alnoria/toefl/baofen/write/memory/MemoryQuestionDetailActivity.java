/*
 * Shows one memory-rewriting question: its stem, the full English document and, on demand, the
 * Chinese translation. Starting the full rewrite exercise leaves this screen. handleIntent reads
 * the ids and calls loadQuestionDetail, which fetches the question. The DataContainerView is
 * switched between busy, retry and data states, and the translate button is hidden except in the
 * data state. A single Handler serves both the delayed tooltip dismissal and the deferred scroll
 * to the translation.
 */
package com.alnoria.toefl.baofen.write.memory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.MemoryQuestionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.alnoria.toefl.module.handler.MemoryModuleHandler;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemoryQuestionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Given in seconds; dismissTooltip multiplies it by 1000 for postDelayed.
     */
    private static final int TOOLTIP_DISMISS_DELAY_SECONDS = 5;

    protected static final String TAG = MemoryQuestionDetailActivity.class.getSimpleName();

    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";
    public static final String ARG_QUESTION_ID = "question_id";

    private int mUserPlanId;
    private int mDateSequence;
    private int mQuestionId;

    private ViewHolder mViewHolder;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI thread
     * and may touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_memory_question_detail);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.tv_memory_translate.setOnClickListener(this);
        mViewHolder.memory_bt_complete_document.setOnClickListener(this);
        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.memory_tooltip_container.setOnClickListener(this);
        // Retry reloads the question id stored by the last handled intent.
        mViewHolder.dataContainerView.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuestionDetail(mQuestionId);
            }
        });
    }

    @Override
    protected void init() {
        setName(TAG);
        // The tooltip starts shown. It can be hidden by tapping it, or by the timer after a
        // load.
        setTooltipVisibility(true);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Unlike the null-extras check, the intent itself is not null-checked here; missing ints
        // read as 0.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mQuestionId = bundle.getInt(ARG_QUESTION_ID, 0);
            mUserPlanId = intent.getExtras().getInt(ARG_USER_PLAN_ID, 0);
            mDateSequence = intent.getExtras().getInt(ARG_DATE_SEQUENCE, 0);
            loadQuestionDetail(mQuestionId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_memory_translate:
                MobclickAgent.onEvent(getApplicationContext(),"记忆复写", "看范文");
                // The toggle reads the container's current shown state and flips it.
                setChineseContentVisibility(!isChineseContentVisibility());
                break;

            case R.id.memory_bt_complete_document:
                MobclickAgent.onEvent(getApplicationContext(),"记忆复写", "全篇复写");
                // Passes the current ids through and finishes, so pressing back from the exercise
                // does not return here.
                MemoryModuleHandler.startSaveScoreMemoryExerciseActivity(
                        this, mUserPlanId, mDateSequence, mQuestionId);
                finish();
                break;

            case R.id.memory_tooltip_container:
                setTooltipVisibility(false);
                break;
        }

    }

    private void loadQuestionDetail(int questionId) {
        showBusyIndicator();
        ServiceApi.getInstance().getServiceContract(MemoryQuestionServiceContract.class)
                .getQuestionDetail(questionId, new retrofit.Callback<MemoryQuestionDetail>() {

                    @Override
                    public void failure(RetrofitError error) {
                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                        ToastUtil.show(MemoryQuestionDetailActivity.this, message);
                        showRetryView();
                    }

                    @Override
                    public void success(MemoryQuestionDetail result, Response response) {
                        // A response the server marks unsuccessful and a network failure both show
                        // a toast and then the retry view.
                        if (!result.isSuccess()) {
                            ToastUtil.show(MemoryQuestionDetailActivity.this, result.getErrorMessage());
                            showRetryView();
                        } else {
                            showQuestionDetail(result);
                        }
                    }
                });
    }

    private void showQuestionDetail(MemoryQuestionDetail question) {
        // Each successful load starts with the translation hidden, whatever state the previous
        // load left.
        setChineseContentVisibility(false);
        setActivityTitle(String.format("第%s题", question.getQuestion_sequence_number()));
        mViewHolder.tv_document_stem.setText(question.getContent());
        // Paragraphs are joined with a blank line between them.
        mViewHolder.tv_document_content_cn.setText(question.getCompleteChineseDocument("\n\n"));
        mViewHolder.tv_document_content_en.setText(question.getCompleteEnglishDocument("\n\n"));
        mViewHolder.dataContainerView.switchToDataView();
        mViewHolder.tv_memory_translate.setVisibility(View.VISIBLE);
        // Each successful load schedules its own dismissal and earlier ones are not cancelled; a
        // tooltip already hidden is not shown again by a reload.
        dismissTooltip(TOOLTIP_DISMISS_DELAY_SECONDS);
    }

    private void showBusyIndicator() {
        // Hiding the translate button while busy or on retry keeps it from toggling content that
        // has not been loaded.
        mViewHolder.tv_memory_translate.setVisibility(View.GONE);
        mViewHolder.dataContainerView.switchToBusyView();
    }

    private void showRetryView() {
        mViewHolder.tv_memory_translate.setVisibility(View.GONE);
        mViewHolder.dataContainerView.switchToRetryView();
    }

    private void setChineseContentVisibility(boolean visible) {
        mViewHolder.tv_document_cn_container.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The English view's bottom margin is added to the scroll target. For example, a
            // container top of 1200 with a margin of 24 scrolls to y = 1224.
            int margin = ((ViewGroup.MarginLayoutParams)mViewHolder.tv_document_content_en.getLayoutParams()).bottomMargin;
            scrollToView(mViewHolder.memory_scroll_view, mViewHolder.tv_document_cn_container, margin);
        }
    }

    private void setTooltipVisibility(boolean visible) {
        mViewHolder.memory_tooltip_container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void dismissTooltip(int seconds) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTooltipVisibility(false);
            }
        }, seconds * 1000);
    }

    private boolean isChineseContentVisibility() {
        // isShown() is true only when this view and all of its ancestors are visible and it is
        // attached to a window.
        return mViewHolder.tv_document_cn_container.isShown();
    }

    private void scrollToView(final ScrollView scrollView,  final View view, final int offset) {
        // The scroll is deferred to a later main-thread message so the container, just made
        // visible, can be laid out before its top is read.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, view.getTop() + offset);
            }
        });
    }

    private void setActivityTitle(String title) {
        mViewHolder.tv_action_bar_title.setText(title);
    }

    private class ViewHolder {
        public DataContainerView dataContainerView;
        public TextView tv_action_bar_title;
        public ScrollView memory_scroll_view;
        public FrameLayout memory_tooltip_container;
        public ImageView backButton;
        public TextView memory_bt_complete_document;
        public TextView tv_memory_translate;
        public TextView tv_document_content_cn;
        public TextView tv_document_content_en;
        public TextView tv_document_stem;
        public LinearLayout tv_document_cn_container;

        /**
         * The views are looked up once; the ids must exist in the layout set by loadViewLayout,
         * which has to run before findView.
         */
        public ViewHolder(Activity activity) {
            dataContainerView = (DataContainerView)activity.findViewById(R.id.dataContainerViewSaveScoreMemoryQuestionDetail);
            tv_action_bar_title = (TextView)activity.findViewById(R.id.tv_action_bar_title);
            memory_scroll_view = (ScrollView)activity.findViewById(R.id.memory_scroll_view);
            memory_tooltip_container = (FrameLayout)activity.findViewById(R.id.memory_tooltip_container);
            backButton = (ImageView)activity.findViewById(R.id.iv_back);
            memory_bt_complete_document = (TextView)activity.findViewById(R.id.memory_bt_complete_document);
            tv_memory_translate = (TextView)activity.findViewById(R.id.tv_memory_translate);
            tv_document_content_cn = (TextView)activity.findViewById(R.id.tv_document_content_cn);
            tv_document_content_en = (TextView)activity.findViewById(R.id.tv_document_content_en);
            tv_document_stem = (TextView)activity.findViewById(R.id.tv_document_stem);
            tv_document_cn_container = (LinearLayout)activity.findViewById(R.id.tv_document_cn_container);
        }
    }
}
