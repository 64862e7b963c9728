/*
 * Shows the result of a composite speaking exercise. It reads its launch extras, fetches the
 * question for the group id, shows the question text, and then fetches the recorded answers for
 * the list adapter. The two requests are chained: answers are asked for only after the question
 * loads. If the question request fails, a no-network panel appears, and tapping it hides the panel
 * and retries. The adapter handles answer audio, while the activity stops playback on pause and
 * restarts the download once storage permission is granted.
 */
package com.alnoria.toefl.module.exercise.composite.tongue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.CompositeTongueServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.PiGaiDetail;
import com.alnoria.toefl.entity.SpeakingQuestionModule;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.module.playback.view.abutils.AbLogUtil;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.adapters.CompositeTongueResultAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompositeTongueResultActivity extends BaseActivity
        implements View.OnClickListener {

    @Bind(R.id.tv_content)
    TextView tv_content;

    @Bind(R.id.rl_try_again)
    RelativeLayout rl_try_again;

    private LinearLayout ll_answer, ll_mingshi;
    private LinearLayout fl_pp_ll_close;

    @Bind(R.id.v_line)
    View v_line;

    @Bind(R.id.have_no_wifi)
    LinearLayout have_no_wifi;

    private int origin;
    private int exerciseId;
    private String sequenceNumber;


    @Bind(R.id.rl_pb)
    RelativeLayout rl_pb;


    private SpeakingQuestions questions;
    private PiGaiDetail piGaiDetail;
    private CorrectEngine correctEngine;
    private int myAudioPlayStatus = 0;


    private ProgressDialog progressStudentAudio;

    private Menu mMenu;

    private int title_type;
    private boolean isAskNet = false;
    //popwindow的弹出
    private PopupWindow popShareWindow;
    private View popShareView;

    private int mFrom;
    private int mGroupId;
    private String mOriginName;
    private String currentPath = "";
    private Context mContext;

    private CompositeTongueResultAdapter mAdapter;
    @Bind(R.id.lv_record)
    ListView lv_record;
    private List<CompositeTongueResultResp.QuestionAnswersBean> questionAnswers;
    private int dayId;

    /**
     * ButterKnife.bind must follow setContentView, because the bound views come from that layout.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_composite_tongue_result);
        ButterKnife.bind(this);
        mContext = this;

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }


    /**
     * revMsg runs first because setTitle needs mOriginName and both requests need mGroupId. The
     * adapter is built on an empty list before initData, so the request callbacks always find
     * mAdapter set.
     */
    @Override
    protected void init() {
        revMsg();
        setTitle(mOriginName);
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);

        progressStudentAudio = new ProgressDialog(this);
        progressStudentAudio.setMessage("正在下载音频...");
        // This list is only the starting content; getExerciseAnswer later replaces the field with
        // the server's list.
        questionAnswers = new ArrayList<>();

        mAdapter = new CompositeTongueResultAdapter(mContext, this.questionAnswers);
        lv_record.setAdapter(mAdapter);
        initSharePopWindow();
        initData();
    }

    /**
     * Only the storage-read request code is handled. An empty grantResults array, which can happen
     * when the prompt is cancelled, counts as a denial and shows the deny message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mAdapter.downAudioFile();
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
            default:
                break;
        }
    }

    private void initData() {
        loadSpeakingData();

    }

    /**
     * Missing int extras default to 0, except TITLE_TYPE, which defaults to -1. Missing string
     * extras come back null, so mOriginName can be a null title.
     */
    private void revMsg() {

        Intent intent = getIntent();
        // This question from the launch extras is used only until loadSpeakingData succeeds and
        // overwrites it.
        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");
        origin = intent.getIntExtra("ORIGIN", 0);

        title_type = intent.getIntExtra("TITLE_TYPE", -1);
        sequenceNumber = intent.getStringExtra("number");
        exerciseId = intent.getIntExtra("exerciseId", 0);

        mFrom = intent.getIntExtra("from", 0);
        mGroupId = intent.getIntExtra("group_id", 0);
        mOriginName = intent.getStringExtra("OriginName");

        dayId = intent.getIntExtra("dayId", 0);

    }

    /**
     * The request runs asynchronously with a Retrofit 1 Callback, which delivers its result on the
     * main thread, so the views can be updated directly inside it.
     */
    private void loadSpeakingData() {
        ServiceApi.getInstance().getServiceContract(CompositeTongueServiceContract.class)
                .getSpeaking(mGroupId, new Callback<SpeakingQuestionModule>() {
                    @Override
                    public void success(SpeakingQuestionModule speakingQuestions, Response response) {
                        questions = speakingQuestions.result;
                        tv_content.setText(questions.getContent());
                        // The answers are requested only once the question has arrived, so a
                        // failed question load leaves the list empty.
                        getExerciseAnswer();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        AbLogUtil.e("", retrofitError.toString());
                        // Showing the panel is the only way back from this failure; tapping it
                        // hides the panel and calls this method again.
                        have_no_wifi.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Requests the answers for the same mGroupId. On success the field is replaced and the adapter
     * gets the new list. On failure the error is only logged, so the list keeps whatever it showed
     * before.
     */
    private void getExerciseAnswer() {
        ServiceApi.getInstance().getServiceContract(CompositeTongueServiceContract.class)
                .getExerciseAnswer(mGroupId, new Callback<CompositeTongueResultResp>() {
                    @Override
                    public void success(CompositeTongueResultResp resp, Response response) {
                        questionAnswers = resp.getQuestion_answers();
                        mAdapter.setData(questionAnswers);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        AbLogUtil.e("", error.toString());
                    }
                });
    }

    /**
     * 隐藏编辑菜单
     */
    private void hiddenEditMenu() {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(false);
                mMenu.getItem(i).setEnabled(false);
            }
        }
    }

    /**
     * 显示编辑菜单
     */
    private void showEditMenu() {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(true);
                mMenu.getItem(i).setEnabled(true);
            }
        }
    }

    /**
     * Stops the adapter's audio so a recording does not keep playing after the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.stopPlayer();
    }



    //初始化popwindow
    private void initSharePopWindow() {
        popShareView = View.inflate(getApplicationContext(),
                R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView
                .findViewById(R.id.fl_pp_ll_close);

        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);


        popShareWindow = new PopupWindow(popShareView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());
        ll_answer.setVisibility(View.GONE);
        fl_pp_ll_close.setOnClickListener(this);
        ll_mingshi.setOnClickListener(this);

    }

    /**
     * Anchors the popup directly below the v_line divider.
     */
    private void showSharePop() {
        popShareWindow.showAsDropDown(v_line);
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

    @OnClick({R.id.tv_try_again, R.id.have_no_wifi})
    public void onclickeds(View v) {
        switch (v.getId()) {

            // Starts a new attempt at the same group and passes most launch extras through
            // unchanged.
            case R.id.tv_try_again:
                MobclickAgent.onEvent(getApplicationContext(), "综合口语练习", "再练一次");
                Intent intent_try_again = new Intent(this, CompositeTongueActivity.class);
                intent_try_again.putExtra("ORIGIN", origin);
                intent_try_again.putExtra("micro_resource", 0);
                intent_try_again.putExtra("group_id", mGroupId);
                intent_try_again.putExtra("exerciseId",exerciseId);
                intent_try_again.putExtra("OriginName", mOriginName);
                intent_try_again.putExtra("from", mFrom);
                // TITLE_TYPE is always sent as 4 here, whatever value this screen received.
                // micro_resource is always sent as 0.
                intent_try_again.putExtra("TITLE_TYPE", 4);
                intent_try_again.putExtra("dayId",dayId);
                startActivity(intent_try_again);
                break;

            case R.id.have_no_wifi:
                // The panel is hidden before the retry. If the retry fails too, the failure
                // callback shows it again.
                have_no_wifi.setVisibility(View.GONE);
                loadSpeakingData();
                break;
        }
    }

    /**
     * Handles the share popup's own views, whose listeners were set in initSharePopWindow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_pp_ll_close:
                hideSharePop();
                break;// 关闭分享弹窗
            case R.id.ll_mingshi:
                setName("CCPlayerActivity");
                MobclickAgent.onEvent(getApplicationContext(), "独立口语", "名师讲解");
                hideSharePop();
                Intent intent = new Intent(this, CCPlayerActivity.class);
                // questions is either the launch extra or the question loaded by loadSpeakingData.
                // Its analysis value is passed to the video player under the key mId1.
                intent.putExtra("mId1", questions.getAnalysis());
                startActivity(intent);
                break;
        }
    }
}
