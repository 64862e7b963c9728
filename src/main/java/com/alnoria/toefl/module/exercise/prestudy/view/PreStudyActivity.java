/*
 * Shows one pre-study item in a web view and saves when the learner started and finished it.
 * onCreate reads the item's ids from the launching intent, notes a start time, attaches a
 * presenter and asks it to load the content; the presenter later calls bindData, bindSaveData or
 * isFailure. Tapping finish sends the start and current times with the exercise and plan-day ids,
 * and the page closes when a save outcome arrives.
 */
package com.alnoria.toefl.module.exercise.prestudy.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.prestudy.model.PreStudyReq;
import com.alnoria.toefl.module.exercise.prestudy.model.PreStudyResp;
import com.alnoria.toefl.module.exercise.prestudy.presenter.PreStudyPresenter;
import com.alnoria.toefl.module.exercise.prestudy.presenter.PreStudyPresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.TimeUtil;

public class PreStudyActivity extends BaseActivity implements PreStudyView{


    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.finish)
    Button finish;

    private PreStudyPresenter mPresenter;
    /**
     * Set once in onCreate, so the saved span runs from opening the page to tapping finish.
     */
    private String startTime;
    private int dayId;
    private int exerciseId;
    private int isDone;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pre_study;
    }

    @OnClick(R.id.finish)
    public void click(View v){

        PreStudyReq req = new PreStudyReq();
        req.setStartTime(startTime);
        req.setEndTime(TimeUtil.getCurrentTimeString());
        req.setExerciseId(exerciseId);
        req.setPlanDayId(dayId);

        mPresenter.savePreStudy(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound here, before the finish button's visibility is set below.
        ButterKnife.bind(this);

        setLeftViewAsBackButton();
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        int question_id = extras.getInt("question_id");
        dayId = extras.getInt("dayId");
        exerciseId = extras.getInt("exerciseId");
        isDone = extras.getInt("isDone");
        // Only an isDone of 0 shows the finish button; any other value hides it, so the save
        // action is offered only for 0.
        if(isDone == 0){
           finish.setVisibility(View.VISIBLE);
        }else{
            finish.setVisibility(View.GONE);
        }
        setTabTitle(title);
        startTime = TimeUtil.getCurrentTimeString();
        mPresenter = new PreStudyPresenterImpl(this);
        // Attaching before getPreStudy means the presenter is already registered when the loaded
        // content comes back.
        mPresenter.attachView(this);
        mPresenter.getPreStudy(question_id);
    }


    @Override
    public void bindData(PreStudyResp resp) {
        // A null response leaves the page blank; the content is loaded as UTF-8 HTML with no base
        // URL.
        if(resp != null){
            webview.loadDataWithBaseURL(null, resp.getContent(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void bindSaveData(BaseInfo info) {
        finish();
    }

    @Override
    public void isFailure(int type, int code, BaseInfo info) {
        // a failed save still closes the page
        if(type == 1002)finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching unregisters the presenter from EventBus.
        mPresenter.detachView();
    }
}
