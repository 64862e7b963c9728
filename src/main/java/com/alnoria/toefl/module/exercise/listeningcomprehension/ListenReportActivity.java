/*
 * Shows the result report for a finished listening passage and launches ListenDetailActivity from
 * it. init first reads the launch extras with revMsg, then asks the server for the passage's
 * report using passage_id and fromType. On success it keeps the returned question results and
 * fills the screen: a full-score image, or counts, a tier image and a grid of results. On failure
 * it shows a toast. The buttons restart the exercise, open a review of the answers with showType
 * 1, or close the screen, and tapping a grid cell opens the detail view with showType 2 at that
 * question.
 */
package com.alnoria.toefl.module.exercise.listeningcomprehension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.TPOListenServiceContract;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.TpoLectureWrongGridViewAdapter;
import com.alnoria.toefl.view.global.Constant;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListenReportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = ListenReportActivity.class.getSimpleName();
    @Bind(R.id.full_score_image)
    ImageView fullScoreImage;

    @Bind(R.id.score_image)
    ImageView scoreImage;

    @Bind(R.id.right_info)
    TextView rightInfo;
    @Bind(R.id.wrong_info)
    TextView wrongInfo;
    @Bind(R.id.report_result)
    GridView reportResult;

    @Bind(R.id.score_view)
    RelativeLayout scoreView;
    @Bind(R.id.do_again)
    TextView doAgain;
    @Bind(R.id.review_wrong)
    TextView reviewWrong;
    @Bind(R.id.finish)
    TextView finishView;

    /**
     * Set to this activity in onCreate, and used for the analytics event, toasts and the grid
     * adapter.
     */
    private Context mContext;
    /**
     * The content extra stored under Constant.xmlContent, forwarded unchanged to the next
     * ListenDetailActivity launch.
     */
    private String getTypeContent;
    private int exerciseId;
    private String title;
    public static final String RESULT = "result";
    /**
     * Starts empty and is filled once when the report arrives, so grid positions match its
     * indexes. A review opened before the response carries an empty list.
     */
    private ArrayList<ListenTypePostEntity.QuestionResults> answerArray = new ArrayList<ListenTypePostEntity.QuestionResults>();
    private int mSquareType;
    private int mFrom;
    private int fromType;
    private int moduleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for use inside the Retrofit callback, where this refers to the anonymous
        // Callback.
        this.mContext = this;

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_listen_excersice_report);
    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        // Must run first, because title and fromType are read on the next lines.
        revMsg();
        setTitle(title);
        // Both callback branches call stopLoading, so the indicator is cleared on success and on
        // failure.
        showLoading(getString(R.string.loading));
        TPOListenServiceContract tpoListenServiceContract = ServiceApi.getInstance().getServiceContract(TPOListenServiceContract.class);
        // A missing passage_id extra sends 0 to the server.
        tpoListenServiceContract.getListenReport(getIntent().getIntExtra("passage_id", 0), fromType, new Callback<TpoWrong>() {
            @Override
            public void success(TpoWrong entity, Response response) {
                stopLoading();
                // The list is kept for later launches, and setViewData also receives it.
                answerArray.addAll(entity.getList());
                setViewData(entity.getList());
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                stopLoading();
                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                ToastUtil.showToast(mContext, message);
            }
        });
    }

    private void revMsg() {
        Intent intent = getIntent();
        // When an extra is absent, square_type defaults to 1, the other ints default to 0, and
        // title and the content string stay null.
        mSquareType = intent.getIntExtra("square_type", 1);
        mFrom = intent.getIntExtra("from", 0);
        moduleType = intent.getIntExtra("moduleType", 0);
        exerciseId = intent.getIntExtra("custom_exercise_id", 0);
        fromType = intent.getIntExtra("fromType", 0);
        title = intent.getStringExtra("title");
        getTypeContent = intent.getStringExtra(Constant.xmlContent);
    }

    @OnClick({R.id.do_again, R.id.finish, R.id.review_wrong})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_again:
                MobclickAgent.onEvent(mContext,"听力","再来一遍");
                // The new screen is started before this one finishes, so the report is not left on
                // the back stack.
                startIntent();
                finish();
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.review_wrong:
                wrongAnalysis();
                break;
        }
    }

    /**
     * Rebuilds the launch extras from this activity's intent and fields. Unlike the two review
     * launches, it sends no showType and no result list.
     */
    private void startIntent() {
        Intent intent = new Intent(this, ListenDetailActivity.class);
        intent.putExtra(Constant.tpoMediaPath, getIntent().getStringExtra(Constant.tpoMediaPath));
        intent.putExtra(Constant.xmlContent, getTypeContent);
        intent.putExtra("square_type", mSquareType);
        intent.putExtra("fromType", fromType);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("group_id", getIntent().getIntExtra("group_id", 0));
        intent.putExtra("passage_id", getIntent().getIntExtra("passage_id", 0));
        intent.putExtra("moduleType", moduleType);
        intent.putExtra("custom_exercise_id", exerciseId);
        intent.putExtra("fromType", fromType);
        intent.putExtra("from", mFrom);
        startActivity(intent);
    }

    /**
     * Counts an entry as right only when is_correct equals 1. With 10 results and 7 right, the
     * score is 0.7, the labels read 7 and 3, and jieguo_3 is shown. An empty list gives right ==
     * size == 0, so it takes the full-score branch.
     */
    private void setViewData(List<ListenTypePostEntity.QuestionResults> questionResults) {
        int right = 0;
        int wrong = 0;
        int size = questionResults.size();
        for (ListenTypePostEntity.QuestionResults result : questionResults) {
            if (result.getIs_correct() == 1) {
                right++;
            }
        }
        // On a full score the grid gets no adapter and stays empty, and the review button is
        // hidden.
        if (right == size) {
            fullScoreImage.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.GONE);
            reviewWrong.setVisibility(View.GONE);
        } else {
            fullScoreImage.setVisibility(View.GONE);
            scoreView.setVisibility(View.VISIBLE);
            rightInfo.setText("正确:" + right);
            wrong = size - right;
            wrongInfo.setText("错误:" + wrong);
            // Multiplying by 1.0 forces floating-point division, because integer division would
            // give 0 for every partial score.
            double score = right * 1.0 / size;
            // This branch only runs with right < size, so the score is below 1. For example, 4 of
            // 5 right gives 0.8, which shows jieguo_2.
            if (score < 0.5) {
                scoreImage.setImageResource(R.drawable.jieguo_4);
            } else if (score >= 0.5 && score < 0.8) {
                scoreImage.setImageResource(R.drawable.jieguo_3);
            } else if (score >= 0.8 && score < 1) {
                scoreImage.setImageResource(R.drawable.jieguo_2);
            }
            TpoLectureWrongGridViewAdapter tpoAdapter = new TpoLectureWrongGridViewAdapter(mContext, questionResults);
            // A transparent selector stops tapped cells from showing the default highlight.
            reportResult.setSelector(new ColorDrawable(0));
            reportResult.setAdapter(tpoAdapter);
        }
    }

    @OnItemClick(R.id.report_result)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is also an index into answerArray.
        skip2Analysis(position);
    }

    /**
     * Opens the review of the answers (showType 1) with the full result list. It sends neither
     * moduleType nor from.
     */
    private void wrongAnalysis() {
        Intent intent = new Intent(this, ListenDetailActivity.class);
        intent.putExtra(Constant.tpoMediaPath, getIntent().getStringExtra(Constant.tpoMediaPath));
        intent.putExtra(Constant.xmlContent, getIntent().getStringExtra(Constant.xmlContent));
        intent.putExtra("group_id", getIntent().getIntExtra("group_id", 0));
        intent.putExtra("passage_id", getIntent().getIntExtra("passage_id", 0));
        intent.putExtra("audioFolder", getIntent().getStringExtra("audioFolder"));
        intent.putExtra("square_type", mSquareType);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("custom_exercise_id", exerciseId);
        intent.putExtra("fromType", fromType);
        intent.putExtra("showType", 1);
        // Sent as a parcelable list under the RESULT key.
        intent.putParcelableArrayListExtra(RESULT, answerArray);
        startActivity(intent);

    }

    /**
     * Opens the detail view at the tapped question: showType 2 with firstPosition set to the grid
     * position.
     */
    private void skip2Analysis(int position) {

        Intent intent = new Intent(this, ListenDetailActivity.class);
        intent.putExtra(Constant.tpoMediaPath, getIntent().getStringExtra(Constant.tpoMediaPath));
        intent.putExtra(Constant.xmlContent, getTypeContent);

        intent.putExtra("group_id", getIntent().getIntExtra("group_id", 0));
        intent.putExtra("passage_id", getIntent().getIntExtra("passage_id", 0));
        intent.putExtra("audioFolder", getIntent().getStringExtra("audioFolder"));
        intent.putExtra("square_type", mSquareType);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("custom_exercise_id", exerciseId);
        intent.putExtra("fromType", fromType);
        intent.putExtra("showType", 2);
        // An ArrayList matches the Serializable overload of putExtra, so this list is stored as
        // Serializable rather than through the parcelable-list form used in wrongAnalysis.
        intent.putExtra("result", answerArray);
        intent.putExtra("moduleType", moduleType);
        intent.putExtra("from", mFrom);
        intent.putExtra("firstPosition", position);
        startActivity(intent);


    }
}
