/*
 * Reading-practice report screen. init reads the passage and navigation ids from the intent, then
 * requests the passage's results. On success the list is kept in answerArray and tallied by
 * setViewData into either a full-score view or the right and wrong counts, a grade image and a
 * grid of per-question results. Grid taps and the review button open TpoWrongActivity with the
 * same ids plus answerArray, the redo button restarts the reading activity, and leaving the screen
 * clears several global answer lists.
 */
package com.alnoria.toefl.module.exercise.read;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.alnoria.toefl.view.activities.tpo.newread.TpoReadingNewActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoWrongActivity;
import com.alnoria.toefl.view.adapters.TpoLectureWrongGridViewAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReadReportActivity extends BaseActivity {
    public static final String TAG = ReadReportActivity.class.getSimpleName();
    @Bind(R.id.full_score_image)   ImageView fullScoreImage;
    @Bind(R.id.score_image)   ImageView scoreImage;
    @Bind(R.id.right_info)  TextView rightInfo;
    @Bind(R.id.wrong_info) TextView wrongInfo;
    @Bind(R.id.report_result) GridView reportResult;
    /**
     * Filled by revMsg from intent extras, with 0 or null when an extra is absent; mPassage also
     * selects the report to fetch, and the others are only passed on to the next screen.
     */
    private int mQuestionId;
    private String mOriginName;
    private int mCustomExerciseId;
    private int mFrom;
    private int mGroupId;
    private int mPassage;
    @Bind(R.id.score_view)  RelativeLayout scoreView;
    @Bind(R.id.do_again)
    TextView doAgain;
    @Bind(R.id.review_wrong)  TextView reviewWrong;
    @Bind(R.id.finish)      TextView finish;
    private Context mContext;
    /**
     * Holds the fetched results so the review screens can receive them; it stays empty until the
     * request succeeds.
     */
    private ArrayList<ListenTypePostEntity.QuestionResults> answerArray = new ArrayList<ListenTypePostEntity.QuestionResults>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_read_excersice_report);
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
        // revMsg must run first, because the title and the request use the fields it fills.
        revMsg();
        setTitle(mOriginName);
        ServiceApi.getInstance().getServiceContract(TPOListenServiceContract.class).getListenReport(mPassage, 2,
                new Callback<TpoWrong>() {
                    @Override
                    public void success(TpoWrong entity, Response response) {
                        // Loading stops on both paths before the result is used.
                        stopLoading();
                        // Results are stored before rendering and are appended, not replaced.
                        answerArray.addAll(entity.getList());
                        setViewData(entity.getList());

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        stopLoading();
                        // The Retrofit error becomes a readable message shown as a toast, and no
                        // views are updated.
                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                        ToastUtil.showToast(mContext, message);
                    }
                });
    }

    private void revMsg() {
        mQuestionId = getIntent().getIntExtra("QUESTION_ID", 0);
        mCustomExerciseId = getIntent().getIntExtra("questions_id", 0);
        mFrom = getIntent().getIntExtra("from", 0);
        mGroupId = getIntent().getIntExtra("GROUP_ID", 0);
        mPassage = getIntent().getIntExtra("Passage", 0);
        mOriginName = getIntent().getStringExtra("OriginName");
    }

    private void setViewData(List<ListenTypePostEntity.QuestionResults> questionResults) {
        int rightCount = 0;
        // An empty list gives 0 right of 0, which counts as full score and avoids dividing by zero
        // below.
        int totalCount = questionResults.size();
        for (ListenTypePostEntity.QuestionResults questionResult : questionResults) {
            if (questionResult.getIs_correct() == 1) {
                rightCount = rightCount + 1;
            }
        }

        if (rightCount == totalCount) {
            fullScoreImage.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.GONE);
            // With full score the review button is hidden, and the grid is never given an adapter.
            reviewWrong.setVisibility(View.GONE);

        } else {
            fullScoreImage.setVisibility(View.GONE);
            scoreView.setVisibility(View.VISIBLE);
            rightInfo.setText("正确:"+rightCount);
            wrongInfo.setText("错误:"+(totalCount - rightCount));

            // Multiplying by 1.0 forces floating-point division: 2 right of 5 gives 0.4 and
            // jieguo_4, 3 of 5 gives 0.6 and jieguo_3, and 4 of 5 gives 0.8 and jieguo_2. A rate
            // of 1 cannot reach this branch.
            double rateF = rightCount * 1.0 / totalCount;
            if (rateF < 0.5) {
                scoreImage.setImageResource(R.drawable.jieguo_4);
            } else if (rateF >= 0.5 && rateF < 0.8) {
                scoreImage.setImageResource(R.drawable.jieguo_3);
            } else if (rateF >= 0.8 && rateF < 1) {
                scoreImage.setImageResource(R.drawable.jieguo_2);
            }
            TpoLectureWrongGridViewAdapter tpoAdapter = new TpoLectureWrongGridViewAdapter(mContext, questionResults);
            // A transparent selector removes the grid's default highlight on tap.
            reportResult.setSelector(new ColorDrawable(Color.TRANSPARENT));
            reportResult.setAdapter(tpoAdapter);

        }


    }

    @OnItemClick(R.id.report_result)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is forwarded to the review screen.
        analysis(position);
    }

    @OnClick({R.id.do_again, R.id.review_wrong, R.id.finish})
    public void onClick(View view) {
        // Any other id is ignored.
        switch (view.getId()) {
            case R.id.do_again:
                doAgain();
                break;
            case R.id.review_wrong:
                reviewWrong();
                break;
            case R.id.finish:
                finish();
                break;
        }
    }

    private void reviewWrong() {
        Intent intent = new Intent(this, TpoWrongActivity.class);
        intent.putExtra("Passage", mPassage);
        intent.putExtra("QUESTION_ID", mQuestionId);
        intent.putExtra("OriginName", mOriginName);
        intent.putExtra("GROUP_ID", mGroupId);
        intent.putExtra("questions_id", mCustomExerciseId);
        intent.putExtra("skipType", 2);
        intent.putExtra("from", mFrom);
        // answerArray goes as a serializable ArrayList, so it carries only what the success
        // callback added.
        intent.putExtra("result", answerArray);
        intent.putExtra("fromType", 2);
        startActivity(intent);
    }


    private void analysis(int position) {
        Intent intent = new Intent(this, TpoWrongActivity.class);
        intent.putExtra("Passage", mPassage);
        intent.putExtra("QUESTION_ID", mQuestionId);
        intent.putExtra("OriginName", mOriginName);
        intent.putExtra("GROUP_ID", mGroupId);
        intent.putExtra("questions_id", mCustomExerciseId);
        intent.putExtra("from", mFrom);
        // skipType 1 with a position, against 2 with no position in reviewWrong, is the only
        // difference between the two ways into TpoWrongActivity.
        intent.putExtra("skipType", 1);
        intent.putExtra("position", position);
        intent.putExtra("result", answerArray);
        intent.putExtra("fromType", 2);
        startActivity(intent);
    }

    private void doAgain() {
        // Stored answers are cleared before the reading activity restarts, so the new attempt
        // starts with none.
        GloableParameters.answers.clear();
        // Logs an analytics event through Umeng before restarting.
        MobclickAgent.onEvent(getApplicationContext(), "阅读", "再来一遍");
        Intent intent = new Intent(getApplicationContext(), TpoReadingNewActivity.class).
                putExtra("Passage", mPassage).putExtra("QUESTION_ID", mQuestionId).putExtra("GROUP_ID", mGroupId)
                .putExtra("OriginName", mOriginName).putExtra("questions_id", mCustomExerciseId).putExtra("from", mFrom)
                .putExtra("fromType",2);
        startActivity(intent);
        // Finishing removes this report, so going back from the new attempt skips it.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These global lists are shared across screens, so they are emptied when the report goes
        // away; the answers list is cleared only in doAgain.
        GloableParameters.wAnswers.clear();
        GloableParameters.mGap1Answers.clear();
        GloableParameters.mGap2Answers.clear();
        GloableParameters.mGap1rAnswers.clear();
        GloableParameters.mGap2rAnswers.clear();
    }
}
