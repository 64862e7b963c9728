/*
 * Shows the result of one reading question-type group. On init it reads the group id and other
 * extras from the launching intent, asks the read service for that group's results, and when the
 * callback succeeds fills the score area and a numbered grid from the per-question results. The
 * fetched TpoWrong is kept in mTpoWrong and reused when the user opens the analysis screen for one
 * question or for the wrong-answer review. "Do again" clears the shared answer list and restarts
 * the exercise screen with the same extras. onDestroy empties five other static answer lists in
 * GloableParameters.
 */
package com.alnoria.toefl.module.exercise.read;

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
import com.alnoria.toefl.api.TpoReadServiceContract;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoExerciseTypeWrongActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoExersiceTypeActivity;
import com.alnoria.toefl.view.adapters.TpoLectureWrongGridViewAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TypeReadReportActivity extends BaseActivity {
    public static final String TAG = TypeReadReportActivity.class.getSimpleName();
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

    /**
     * Context used for the error toast and for the grid adapter inside the async callback.
     */
    private Context mContext;
    private String mTitle;
    private String mTpoName;
    private int mGroupId;
    private int mCustomExerciseId;
    private int mFrom;
    private TpoWrong mTpoWrong;
    private int mPassage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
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

    /**
     * revMsg has to come first, because setTitle and initData read mTitle and mGroupId, which it
     * fills in.
     */
    @Override
    protected void init() {
        revMsg();
        setTitle(mTitle);
        initData();
    }

    /**
     * 结收获取的信息
     */
    private void revMsg() {
        mTpoName = getIntent().getStringExtra("tpoName");
        mGroupId = getIntent().getIntExtra("group_id", 0);
        mCustomExerciseId = getIntent().getIntExtra("questions_id", 0);
        mFrom = getIntent().getIntExtra("from", 0);
        mPassage = getIntent().getIntExtra("Passage", 0);
        mTitle = getIntent().getStringExtra("top_title");
    }


    /**
     * The request is asynchronous, so mTpoWrong stays null until success runs. On failure only a
     * toast with the error message is shown, and the views keep their layout defaults.
     */
    private void initData() {
        ServiceApi.getInstance().getServiceContract(TpoReadServiceContract.class).getTPOReadTypeResult(mGroupId, new Callback<TpoWrong>() {
            @Override
            public void success(TpoWrong tpoInfoResult, Response response) {
                mTpoWrong = tpoInfoResult;
                initView(tpoInfoResult);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ToastUtil.show(mContext, retrofitError.getMessage());
            }
        });
    }


    /**
     * 添加view绑定
     */
    private void initView(TpoWrong info) {
        // Counts answers whose is_correct equals 1. Every other value counts as wrong.
        List<ListenTypePostEntity.QuestionResults> questionResults = info.getList();
        int rightCount = 0;
        int totalCount = questionResults.size();
        for (ListenTypePostEntity.QuestionResults questionResult : questionResults) {
            if (questionResult.getIs_correct() == 1) {
                ++rightCount;
            }
        }

        // An empty list also lands here: with 0 right out of 0 total, the full-score branch runs,
        // so the rate below never divides by zero. In this branch the grid gets no adapter and
        // stays empty.
        if (rightCount == totalCount) {//全对
            fullScoreImage.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.GONE);
            reviewWrong.setVisibility(View.GONE);
        } else {
            fullScoreImage.setVisibility(View.GONE);
            scoreView.setVisibility(View.VISIBLE);
            rightInfo.setText("正确:" + rightCount);
            wrongInfo.setText("错误:" + (totalCount - rightCount));
            // Examples: 4 of 10 gives 0.4 and jieguo_4, 7 of 10 gives 0.7 and jieguo_3, and 9 of
            // 10 gives 0.9 and jieguo_2. A rate of 1 cannot reach here, because equal counts take
            // the branch above.
            double rateF = rightCount * 1.0 / totalCount;
            if (rateF < 0.5) {
                scoreImage.setImageResource(R.drawable.jieguo_4);
            } else if (rateF >= 0.5 && rateF < 0.8) {
                scoreImage.setImageResource(R.drawable.jieguo_3);
            } else if (rateF >= 0.8 && rateF < 1) {
                scoreImage.setImageResource(R.drawable.jieguo_2);
            }
            TpoLectureWrongGridViewAdapter tpoAdapter = new TpoLectureWrongGridViewAdapter(mContext, questionResults);
            // A fully transparent selector, so tapping a cell shows no highlight over the
            // adapter's own colors.
            reportResult.setSelector(new ColorDrawable(0));
            reportResult.setAdapter(tpoAdapter);
        }
    }


    /**
     * Grid cells exist only after initView has set the adapter, and that happens after mTpoWrong
     * is assigned, so analysis always finds the results loaded.
     */
    @OnItemClick(R.id.report_result)
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        analysis(position);
    }


    @OnClick({R.id.do_again, R.id.finish, R.id.review_wrong})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_again:
                doAgain();
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.review_wrong:
                reviewWrong();
                break;

        }
    }

    /**
     * Opens the wrong-answer screen in mode 2 with the whole result list. It does nothing if the
     * results have not arrived yet.
     */
    private void reviewWrong() {
        if (mTpoWrong == null) {
            return;
        }
        Intent intent = new Intent(TypeReadReportActivity.this, TpoExerciseTypeWrongActivity.class);
        intent.putExtra("Passage", mPassage);
        intent.putExtra("TPONAME", mTpoName);
        intent.putExtra("skipType", 2);
        intent.putExtra("group_id", mGroupId);
        // putParcelableArrayListExtra needs an ArrayList, so the result list is copied into one.
        intent.putParcelableArrayListExtra("result", new ArrayList(mTpoWrong.getList()));
        startActivity(intent);
    }

    /**
     * Opens the same screen in mode 1 at the tapped question's position, passing the full result
     * list again.
     */
    private void analysis(int position) {
        Intent intent = new Intent(TypeReadReportActivity.this, TpoExerciseTypeWrongActivity.class);
        intent.putExtra("Passage", mPassage);
        intent.putExtra("TPONAME", mTpoName);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("result", new ArrayList(mTpoWrong.getList()));
        intent.putExtra("skipType", 1);
        startActivity(intent);
    }

    /**
     * Clears the shared answers before relaunching, so the new attempt starts with none. The
     * earlier "questions_id" value is passed on under the key "custom_exercise_id". finish()
     * removes this report from the back stack.
     */
    private void doAgain() {//重做
        GloableParameters.answers.clear();
        MobclickAgent.onEvent(getApplicationContext(), "阅读", "再来一遍");
        Bundle bundle = new Bundle();
        bundle.putInt("group_id", mGroupId);
        bundle.putString("tpoName", mTpoName);
        bundle.putInt("custom_exercise_id", mCustomExerciseId);
        bundle.putInt("from", mFrom);
        bundle.putString("top_title", mTitle);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(TypeReadReportActivity.this, TpoExersiceTypeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * GloableParameters.answers is not among these lists; only doAgain clears it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GloableParameters.wAnswers.clear();//清空answer
        GloableParameters.gap1Answers.clear();
        GloableParameters.gap1rAnswers.clear();
        GloableParameters.gap2Answers.clear();
        GloableParameters.gap2rAnswers.clear();
    }
}
