/*
 * Shows one memory-rewrite question, with its prompt, the full English text and an optional
 * Chinese translation, and launches either the paragraph-by-paragraph or the whole-document
 * exercise for it. handleIntent stores the question id and routing extras, then calls
 * loadQuestionDetail. That call switches a ViewFlipper between its loading, retry and content
 * children as the network request progresses. A tooltip appears on the first successful load and
 * is hidden after a delay or on tap. When either exercise returns RESULT_OK under a known request
 * code, this screen finishes too.
 */
package com.alnoria.toefl.view.activities.memory;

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
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.RetryView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.MemoryQuestionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 复写题详情页Activity.
 */
public class MemoryQuestionDetailActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = MemoryQuestionDetailActivity.class.getSimpleName();
    /**
     * onActivityResult checks for these request codes, and only a RESULT_OK returned under one of
     * them closes this screen.
     */
    public static final int MEMORY_REQUEST_CODE = 100;
    public static final int MEMORY_PASSAGE_REQUEST_CODE = 101;
    /**
     * dismissTooltip multiplies this by 1000, giving a delay of 5000 ms.
     */
    private static final int TOOLTIP_DISMISS_DELAY_SECONDS = 5;

    /**
     * Child indices of the ViewFlipper; they must match the order of its children in the layout,
     * or setDisplayedChild shows the wrong view.
     */
    private static final int VIEW_INDEX_CONTENT_VIEW = 0;
    private static final int VIEW_INDEX_RETRY = 1;
    private static final int VIEW_INDEX_LOADING = 2;

    private ViewHolder mViewHolder;

    /**
     * Created as the activity is constructed on the main thread, so posted runnables touch views
     * on that thread; it serves both the delayed tooltip hide and the deferred scrolling.
     */
    private Handler mHandler = new Handler();
    /**
     * Defaults to 0 when the extra is missing; it is not validated here and is sent to the server
     * as it is.
     */
    private int mQuestionId;

    private int custom_exercise_id;

    private String OriginName;

    protected int from;

    /**
     * Forwarded to both exercise launches in place of from.
     */
    protected int dayId;

    private class ViewHolder {
        public ImageView backButton;
        public TextView memory_bt_passage;
        public TextView memory_bt_complete_document;
        public TextView tv_memory_translate;
        public TextView tv_document_content_cn;
        public TextView tv_document_content_en;
        public TextView tv_document_stem;
        public LinearLayout tv_document_cn_container;
        public ViewFlipper viewFlipperContainer;
        public ScrollView memory_scroll_view;
        public TextView tv_document_title;
        public RetryView retryView;
        public FrameLayout memory_tooltip_container;
        public TextView tv_action_bar_title;

        public ViewHolder(Activity activity) {
            tv_action_bar_title = (TextView) activity.findViewById(R.id.tv_action_bar_title);
            memory_scroll_view = (ScrollView) activity.findViewById(R.id.memory_scroll_view);
            memory_tooltip_container = (FrameLayout) activity.findViewById(R.id.memory_tooltip_container);
            viewFlipperContainer = (ViewFlipper) activity.findViewById(R.id.vf_memory_question_detail_container);
            retryView = (RetryView) activity.findViewById(R.id.memory_document_editor_retry);
            backButton = (ImageView) activity.findViewById(R.id.iv_back);
            memory_bt_passage = (TextView) activity.findViewById(R.id.memory_bt_passage);
            memory_bt_complete_document = (TextView) activity.findViewById(R.id.memory_bt_complete_document);
            tv_memory_translate = (TextView) activity.findViewById(R.id.tv_memory_translate);
            tv_document_content_cn = (TextView) activity.findViewById(R.id.tv_document_content_cn);
            tv_document_content_en = (TextView) activity.findViewById(R.id.tv_document_content_en);
            tv_document_stem = (TextView) activity.findViewById(R.id.tv_document_stem);
            tv_document_cn_container = (LinearLayout) activity.findViewById(R.id.tv_document_cn_container);
            tv_document_title = (TextView) activity.findViewById(R.id.tv_document_title);

        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_memory_question_detail);
        getSupportActionBar().hide();
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.tv_memory_translate.setOnClickListener(this);
        mViewHolder.memory_bt_passage.setOnClickListener(this);
        mViewHolder.memory_bt_complete_document.setOnClickListener(this);
        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.memory_tooltip_container.setOnClickListener(this);

        // Reloads with the stored id, so a retry repeats the request for whatever the latest
        // intent supplied.
        mViewHolder.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                loadQuestionDetail(mQuestionId);
            }
        });
    }

    @Override
    protected void init() {
        setName(TAG);
        // Hidden before loading starts; only a successful load can reveal the tooltip.
        setTooltipVisibility(false);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(final Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The key is "question_id", unlike the "arg_question_id" key read by the paragraph
            // exercise screen.
            mQuestionId = bundle.getInt("question_id", 0);
            custom_exercise_id = bundle.getInt("custom_exercise_id");
            OriginName = bundle.getString("OriginName");
            from = bundle.getInt("from");
            dayId = bundle.getInt("dayId");
            loadQuestionDetail(mQuestionId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_memory_translate:
                MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "看范文");
                // Toggles the translation by reading the container's current visibility and
                // inverting it.
                setChineseContentVisibility(!isChineseContentVisibility());
                break;
            case R.id.memory_bt_passage:
                MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "按段复写");
                MemoryQuestionRepository
                        .startPassageListActivity(this, mQuestionId, custom_exercise_id, OriginName, dayId);
                break;
            case R.id.memory_bt_complete_document:
                MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "全篇复写");
                MemoryQuestionRepository
                        .startDocumentExerciseActivity(this, mQuestionId, custom_exercise_id, OriginName, dayId);
                break;
            case R.id.memory_tooltip_container:
                setTooltipVisibility(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any other result, or a cancelled child, leaves this screen open so the user can pick
        // another exercise.
        if ((MEMORY_REQUEST_CODE == requestCode
                || MEMORY_PASSAGE_REQUEST_CODE == requestCode)
                && Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

    private void loadQuestionDetail(int questionId) {
        // Hiding the translate button while loading keeps it from being toggled before any content
        // exists.
        showBusyIndicator();
        ServiceApi.getInstance().getServiceContract(MemoryQuestionServiceContract.class).getQuestionDetail(questionId, new Callback<MemoryQuestionDetail>() {
            @Override
            public void failure(RetrofitError error) {
                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                ToastUtil.show(MemoryQuestionDetailActivity.this, message);
                // Switches from the spinner to the retry view, and the toast explains why the load
                // failed.
                showRetryView();
            }

            @Override
            public void success(MemoryQuestionDetail result, Response response) {
                showQuestionDetail(result);
            }
        });
    }

    private void showQuestionDetail(final MemoryQuestionDetail question) {

        // Every load, including retries and new intents, starts with the translation hidden and
        // the view scrolled to the title.
        setChineseContentVisibility(false);
        // The title comes from the intent's OriginName, not from the response.
        setActivityTitle(OriginName);
        mViewHolder.tv_document_stem.setText(question.getContent());
        // Both documents are requested with a blank-line separator between their parts.
        mViewHolder.tv_document_content_cn.setText(question.getCompleteChineseDocument("\n\n"));
        mViewHolder.tv_document_content_en.setText(question.getCompleteEnglishDocument("\n\n"));
        mViewHolder.viewFlipperContainer.setDisplayedChild(VIEW_INDEX_CONTENT_VIEW);
        mViewHolder.tv_memory_translate.setVisibility(View.VISIBLE);
        showUnlockRuleTooltipForOnce();
        // The hide is scheduled on every load, even when no tooltip was shown; hiding a view that
        // is already gone changes nothing.
        dismissTooltip(TOOLTIP_DISMISS_DELAY_SECONDS);
    }

    private void showUnlockRuleTooltipForOnce() {
        // The repository flag is cleared right after the first display, so later loads skip the
        // tooltip.
        if (MemoryQuestionRepository.getWhetherShowUnlockRuleTooltip()) {
            setTooltipVisibility(true);
            MemoryQuestionRepository.setWhetherShowUnlockRuleTooltip(false);
        }
    }

    private void showBusyIndicator() {
        mViewHolder.tv_memory_translate.setVisibility(View.GONE);
        mViewHolder.viewFlipperContainer.setDisplayedChild(VIEW_INDEX_LOADING);
    }

    private void showRetryView() {
        mViewHolder.tv_memory_translate.setVisibility(View.GONE);
        mViewHolder.viewFlipperContainer.setDisplayedChild(VIEW_INDEX_RETRY);
    }

    /**
     * Showing the translation scrolls to the container's top plus the English text's bottom
     * margin; for example, a top of 1200 px and a margin of 32 px gives y = 1232. Hiding it
     * scrolls to the title's top plus the title's top margin instead.
     */
    private void setChineseContentVisibility(final boolean visibility) {
        mViewHolder.tv_document_cn_container.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            int margin = ((ViewGroup.MarginLayoutParams)
                    (mViewHolder.tv_document_content_en.getLayoutParams()))
                    .bottomMargin;
            scrollToView(mViewHolder.memory_scroll_view, mViewHolder.tv_document_cn_container, margin);
        } else {
            int margin = ((ViewGroup.MarginLayoutParams) (mViewHolder.tv_document_title.getLayoutParams())).topMargin;
            scrollToView(mViewHolder.memory_scroll_view, mViewHolder.tv_document_title, margin);
        }
    }

    private void setTooltipVisibility(final boolean visibility) {
        mViewHolder.memory_tooltip_container.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void dismissTooltip(final int delayInSeconds) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTooltipVisibility(false);
            }
        }, delayInSeconds * 1000);
    }

    private boolean isChineseContentVisibility() {
        // isShown is true only when the container and all its ancestors are visible, so it reads
        // false while the flipper shows the loading or retry child.
        return mViewHolder.tv_document_cn_container.isShown();
    }

    private void scrollToView(final ScrollView scrollView, final View view,
                              final int offset) {
        // Posted rather than run at once, so the scroll happens after the visibility change has
        // been laid out and getTop reflects the new position.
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

}
