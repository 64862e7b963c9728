/*
 * Lists questions in a grid and opens either a question or its evaluation report. requestMemory
 * runs on every onStart and from the retry banner. It switches the spinner, grid, banner and
 * leaderboard button, then fetches the list. On success it stores the list in mQuestions, caches
 * it in MemoryQuestionRepository and fills or refreshes the adapter. A grid tap checks the
 * question against the current question id from that list, then fetches the question detail to
 * choose between the report screen and the question screen.
 */
package com.alnoria.toefl.view.activities.memory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.MemoryQuestionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.MemoryQuestionDetail;
import com.alnoria.toefl.entity.MemoryQuestionInfo;
import com.alnoria.toefl.entity.MemoryQuestions;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.PaihangbanActivity;
import com.alnoria.toefl.view.adapters.MemoryQuestionListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class MemoryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = MemoryActivity.class.getSimpleName();
    private GridView memory_lv;
    private ProgressBar wait;
    private ImageView memory_iv_back;
    private ImageView iv_bangdan;
    private LinearLayout no_wifi_warning;
    private MemoryQuestionListAdapter mAdapter;
    private List<MemoryQuestionInfo> mQuestionList;
    /**
     * Set only by a successful list request; onItemClick reads its current question id, and the
     * grid stays hidden until that success.
     */
    private MemoryQuestions mQuestions;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_memory);
    }

    @Override
    protected void onStart() {
        // Refetching here reloads the list and the current question id each time the activity
        // comes back into view.
        super.onStart();
        requestMemory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        MemoryQuestionInfo question = (MemoryQuestionInfo) parent.getAdapter().getItem(position);
        // Unlock state is judged against the current question id from the last list response.
        boolean isUnlocked = MemoryQuestionRepository.isUnlocked(question, this.mQuestions.getCurrent_question_id());
        if (!isUnlocked) {
            DialogHelper.showUnlockAllQuestionsDialog(this, getString(R.string.msg_locked_memory_question));
        } else {
            // The analytics label uses the 1-based grid position.
            MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "第" + (position + 1) + "题");
            startNextActivity(question);
        }
    }

    /**
     * A modal progress dialog stays up until the detail request finishes, and both callbacks
     * dismiss it first.
     */
    private void startNextActivity(final MemoryQuestionInfo question) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "正在加载，请稍候...");
        ServiceApi.getInstance()
                .getServiceContract(MemoryQuestionServiceContract.class)
                .getQuestionDetail(question.id, new Callback<MemoryQuestionDetail>() {
                    @Override
                    public void failure(RetrofitError error) {
                        dialog.dismiss();
                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                        ToastUtil.show(MemoryActivity.this, message);
                    }

                    @Override
                    public void success(MemoryQuestionDetail result, Response response) {
                        dialog.dismiss();
                        // Only an article exercise that already has saved answer content goes to
                        // the evaluation report. That report is built from the stored rate, speed,
                        // group level, look-answer flag and saved answer, plus the English text
                        // joined with newlines. Every other case, including article exercises
                        // without an answer, opens the question detail screen.
                        if (result.getIs_article_exercise()) {
                            boolean isDoneDocumentExercise = result.getAnswer_content() != null ? true : false;
                            if (isDoneDocumentExercise) {
                                MemoryReportInfo report = new MemoryReportInfo(question.id, result.getQuestion_rate(), result.getAvg_speed(), result.getGroup_level(), result.isLookAnswer(), true, false,
                                        result.getAnswer_content(), result.getCompleteEnglishDocument("\n"), "", true);
                                MemoryQuestionRepository.startEvaluationReportActivity(MemoryActivity.this, report, true, 0, question.getQuestionName(), 0);
                                // The return keeps the call below from also opening the detail
                                // screen.
                                return;
                            }
                        }
                        MemoryQuestionRepository.startQuestionDetailActivity(MemoryActivity.this, question.id, 0, question.getQuestionName(), 0);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memory_iv_back:
                finish();
                break;
            case R.id.iv_bangdan:
                Intent intent = new Intent(this, PaihangbanActivity.class);
                // Module id 61 is passed as an extra to the leaderboard screen.
                intent.putExtra(PaihangbanActivity.MODULEID, 61);
                startActivity(intent);
                break;
            // The banner shown after a failed request doubles as a retry button.
            case R.id.no_wifi_warning:
                requestMemory();
                break;
            default:
                break;

        }
    }

    @Override
    protected void findView() {
        // These lookups need the layout from loadViewLayout to be set already; otherwise
        // findViewById returns null and setListener fails.
        memory_iv_back = (ImageView) findViewById(R.id.memory_iv_back);
        memory_lv = (GridView) findViewById(R.id.memory_lv);
        wait = (ProgressBar) findViewById(R.id.wait);
        no_wifi_warning = (LinearLayout) findViewById(R.id.no_wifi_warning);
        iv_bangdan = (ImageView) findViewById(R.id.iv_bangdan);
    }

    @Override
    protected void setListener() {
        memory_iv_back.setOnClickListener(this);
        no_wifi_warning.setOnClickListener(this);
        memory_lv.setOnItemClickListener(this);
        iv_bangdan.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setName(TAG);
        GlobalApplication.getInstance().addActivity(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setLeaderBoardVisibility(boolean isVisible) {
        iv_bangdan.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides everything but the spinner while loading, so neither a stale grid nor the retry banner
     * can be tapped during the request.
     */
    private void requestMemory() {
        wait.setVisibility(View.VISIBLE);
        memory_lv.setVisibility(View.GONE);
        no_wifi_warning.setVisibility(View.GONE);
        setLeaderBoardVisibility(false);
        // GloableParameters.userInfo must be non-null here, since its token is read before the
        // request is sent.
        ServiceApi.getInstance()
                .getServiceContract(MemoryQuestionServiceContract.class)
                .getQuestionList(GloableParameters.userInfo.getToken(), 3, new Callback<MemoryQuestions>() {
                    @Override
                    public void failure(RetrofitError error) {
                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                        ToastUtil.show(MemoryActivity.this, message);
                        wait.setVisibility(View.GONE);
                        memory_lv.setVisibility(View.GONE);
                        no_wifi_warning.setVisibility(View.VISIBLE);
                        setLeaderBoardVisibility(false);
                    }

                    @Override
                    public void success(MemoryQuestions result, Response response) {
                        MemoryActivity.this.mQuestions = result;
                        MemoryActivity.this.mQuestionList = mQuestions.getReproduction_questions();
                        MemoryQuestionRepository.getInstance().cacheQuestions(MemoryActivity.this.mQuestions);
                        // The adapter is created once and then reused with each new list and
                        // current id, so the grid keeps the same adapter across reloads.
                        if (MemoryActivity.this.mAdapter == null) {
                            MemoryActivity.this.mAdapter = new MemoryQuestionListAdapter(MemoryActivity.this, MemoryActivity.this.mQuestionList, MemoryActivity.this.mQuestions.getCurrent_question_id());
                            memory_lv.setAdapter(mAdapter);
                        } else {
                            MemoryActivity.this.mAdapter.setQuestionList(MemoryActivity.this.mQuestionList, MemoryActivity.this.mQuestions.getCurrent_question_id());
                            MemoryActivity.this.mAdapter.notifyDataSetChanged();
                        }
                        wait.setVisibility(View.GONE);
                        memory_lv.setVisibility(View.VISIBLE);
                        no_wifi_warning.setVisibility(View.GONE);
                        setLeaderBoardVisibility(true);
                    }
                });
    }

}
