/*
 * Lists a memory question's passages so each one can be rewritten on its own. handleIntent reads
 * the question id and the pass-through extras, then loadQuestionDetail fetches the question. It
 * numbers the passages and binds them to MemoryPassageListView, together with the exercise id,
 * origin name and from values. A ViewFlipper switches between the loading, retry and list
 * children. When an activity started from here returns RESULT_OK, this page returns RESULT_OK as
 * well and closes.
 */
package com.alnoria.toefl.view.activities.memory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.MemoryQuestionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.MemoryPassageListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 记忆复写：段落复写主页面
 */
public class MemoryPassageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Key of the int question id extra; a missing extra yields 0.
     */
    public static final String ARG_QUESTION_ID = "arg_question_id";
    /**
     * Shown to the user as a prompt that tapping a passage starts the exercise for it.
     */
    public static final String MSG_CLICK_TO_START = "点击就开始复写这一段";

    private static final String TAG = MemoryPassageActivity.class.getSimpleName();

    private ViewHolder mViewHolder;
    /**
     * Points at the most recently initialized instance, set in init; nothing in this class clears
     * it.
     */
    public static MemoryPassageActivity Instance = null;

    private int mQuestionId;

    private int custom_exercise_id;

    private String OriginName;

    private int from;

    private static final int VIEW_INDEX_CONTENT_VIEW = 0;
    private static final int VIEW_INDEX_RETRY = 1;
    private static final int VIEW_INDEX_LOADING = 2;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.memory_passage);
        getSupportActionBar().hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes RESULT_OK up and closes, so a chain of callers can unwind together; any other
        // result code keeps this list open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memory_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.memory_iv_back.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Assigned before the intent is handled, so the field is set even while the fetch is still
        // running.
        Instance = this;

        setName(TAG);

        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent replaces the question and the extras, and the passages are fetched again.
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * An intent without extras loads nothing and leaves the flipper as the layout shows it by
     * default.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // These extras are kept so showPassages can hand them to the list view.
            mQuestionId = bundle.getInt(ARG_QUESTION_ID, 0);
            custom_exercise_id = bundle.getInt("custom_exercise_id");
            OriginName=bundle.getString("OriginName");
            from=bundle.getInt("from");
            loadQuestionDetail(mQuestionId);
        }
    }

    private void loadQuestionDetail(int questionId) {
        // The loading child stays up until success shows the list or failure flips to the retry
        // child.
        showBusyIndicator();
        MemoryQuestionServiceContract serviceContract = ServiceApi.getInstance().getServiceContract(MemoryQuestionServiceContract.class);
        serviceContract.getQuestionDetail(questionId, new Callback<MemoryQuestionDetail>() {
            @Override
            public void failure(RetrofitError error) {
                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                ToastUtil.show(MemoryPassageActivity.this,message);
                showRetryView();
            }

            @Override
            public void success(MemoryQuestionDetail result, Response response) {
                // Passages are numbered before binding, so the list shows the numbers.
                result.fillPassagesSequenceNumber();
                showPassages(result);
            }
        });

    }

    private void showPassages(MemoryQuestionDetail question) {
        // The heading shows the OriginName extra rather than anything from the fetched question.
        setActivityTitle(OriginName);
        // The list receives the same pass-through values this page got from its intent.
        mViewHolder.memory_passage_list.setCustom_exercise_id(custom_exercise_id);
        mViewHolder.memory_passage_list.setOriginName(OriginName);
        mViewHolder.memory_passage_list.bindData(question.getQuestion_id(), question.getReproduction_samples());
        mViewHolder.memory_passage_list.setFrom(from);
        // The flipper switches to the list only after binding, so an empty list is never shown.
        mViewHolder.vf_memory_passages_container.setDisplayedChild(VIEW_INDEX_CONTENT_VIEW);
    }

    private void showBusyIndicator() {
        mViewHolder.vf_memory_passages_container.setDisplayedChild(VIEW_INDEX_LOADING);
    }

    private void showRetryView() {
        mViewHolder.vf_memory_passages_container.setDisplayedChild(VIEW_INDEX_RETRY);
    }

    /**
     * 设置Activity标题
     *
     * @param activityTitle activity 标题
     */
    private void setActivityTitle(String activityTitle) {
        mViewHolder.passage_title.setText(activityTitle);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private class ViewHolder {
        public TextView passage_title;
        public ViewFlipper vf_memory_passages_container;
        public ImageView memory_iv_back;
        public MemoryPassageListView memory_passage_list;

        public ViewHolder(Activity activity) {
            passage_title = (TextView) activity.findViewById(R.id.passage_title);
            vf_memory_passages_container = (ViewFlipper) activity.findViewById(R.id.vf_memory_passages_container);
            // These two use the enclosing activity's findViewById, which is the same activity that
            // findView passes in.
            memory_iv_back = (ImageView) findViewById(R.id.memory_iv_back);
            memory_passage_list= (MemoryPassageListView) findViewById(R.id.memory_passage_list);
        }
    }
}
