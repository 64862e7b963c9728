/*
 * Shows the graded result of a speaking answer: either a day's question with its list of answers,
 * or one answer looked up by id. From it the learner can replay recordings, practise again, move
 * to the plan's next step or order a teacher correction. Intent extras read in initData pick the
 * mode, and onStart reloads from the server on every start while registered with EventBus. Tapping
 * an audio row in the adapter runs a chain of permission check, download, then play or stop,
 * guarded by myAudioPlayStatus and the static Instance. Ordering a correction begins with a coupon
 * lookup, and its results come back through the onEvent handlers while the activity is started.
 */
package com.alnoria.toefl.baofen.pigai;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.CorrectEngine;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.PigaiCoupon;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.entity.User;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.DownLoadUtils;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.PigaiEvent;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.AnswerParadigm;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.FriendShare;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * BaseActivity drives setup through the overridden hooks: loadViewLayout sets the content view,
 * findView prepares the title bar, and init builds the dialogs and popup and reads the intent.
 */
public class CorrectedSpeakInfosBfActivity extends BaseActivity {
    private static final String TAG = "CorrectedSpeakInfosActivity";
    /**
     * Set in init and onResume and cleared in onPause and onDestroy, so a non-null value means the
     * activity is in the foreground; playAudio checks it before playing a finished download.
     */
    private static CorrectedSpeakInfosBfActivity Instance = null;
    /**
     * Set in loadViewLayout and not cleared in this file; the dialogs, toasts and order requests
     * below use it as their context.
     */
    public static CorrectedSpeakInfosBfActivity instance = null;
    @ViewInject(parentId = R.id.il_wifi, value = R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    @ViewInject(R.id.xm_pg_lv)
    PullListView xm_pg_lv;
    @ViewInject(R.id.voca_exer_ll)
    LinearLayout voca_exer_ll;
    @ViewInject(R.id.tv_try_again)
    TextView tv_try_again;
    @ViewInject(R.id.rl_try_again)
    RelativeLayout rl_try_again;
    @ViewInject(R.id.tv_1)
    TextView tv_1;
    @ViewInject(R.id.tv_2)
    TextView tv_2;
    @ViewInject(parentId = R.id.il_wifi, value = R.id.rl_pb)
    RelativeLayout rl_pb;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_tv_right)
    TextView xm_pg_rl_tv_right;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_right)
    ImageView xm_pg_rl_iv_right;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(R.id.il_title)
    View title_view;
    Intent intent;
    private ProgressDialog progressDialog;
    /**
     * Question kind from the TITLE_TYPE extra, -1 when absent; it is forwarded to other screens,
     * forms the second half of order keys, and commitSuccessView1 acts on values 6 and 8.
     */
    private int title_type;
    /**
     * Question from the parseSpeakingQuestions extra; loads write the title, sample and analysis
     * into it, and it is passed on to the practice, sample, share and waiting screens.
     */
    private SpeakingQuestions questions;
    /**
     * URL of the row tapped last; starting as an empty string makes the first tap always count as
     * a different clip.
     */
    private String currentPath = "";
    /**
     * URL to download and play; requestPermission and the permission result read it again after a
     * prompt or after a stop-then-switch completes.
     */
    private String audioUrl;
    private SpeakInfosBfAdapter speakInfosAdapter;
    private ProgressDialog progressStudentAudio;
    private CorrectEngine correctEngine;
    private PopupWindow popShareWindow;
    private View popShareView;
    private LinearLayout fl_pp_ll_close;
    private LinearLayout ll_answer;
    private LinearLayout ll_mingshi;
    private LinearLayout ll_share;
    private Bundle bundle;
    /**
     * 是否按单个答案查看详情
     */
    private boolean isAlone = false;
    private int dateSeq;                                                //进入答题界面的天序
    private int userPlanId;                                             //计划Id
    private int moduleType;                                             //模块类型
    private NotificationManager manager;
    private String myMsgID;
    /**
     * Answer list from the day-question load, or the bean passed in the questionsListBean extra in
     * single-answer mode; its next-step message drives tv_2 and fills the extras of the pay and
     * waiting screens.
     */
    QuestionsListBean mylistBean;
    private int questionId;                                         //试题Id
    private int answerId;                                           //答案Id
    /**
     * Read with getExtras().getInt, so a missing key gives 0 rather than the -1 default used for
     * the other ids; it is passed to the adapter.
     */
    private int myid;
    /**
     * Playback flag: 0 when idle, 1 after playAndStopAudio starts a clip; the engine's finished
     * callback and both stopPlay overloads reset it to 0.
     */
    private int myAudioPlayStatus;
    /**
     * answerId as text, for example 57 becomes "57", or "-1" when the extra is missing; it is the
     * first half of the order key built in the use* dialogs.
     */
    private String myAnswerId;
    /**
     * Reused holders for the single-answer path: netService1 copies each response into them and
     * hands myBean to the adapter, so the same objects are refilled on every reload.
     */
    QuestionsListBean myBean = new QuestionsListBean();
    QuestionsListBean.ResultEntity resultEntity = new QuestionsListBean.ResultEntity();
    List<QuestionsListBean.ResultEntity.DetailListEntity> listBean = new ArrayList<>();
    QuestionsListBean.ResultEntity.DetailListEntity detailListEntity = new QuestionsListBean.ResultEntity.DetailListEntity();

    public CorrectedSpeakInfosBfActivity() {
        myAudioPlayStatus = 0;
    }

    @Override
    protected void loadViewLayout() {
        // The annotated view fields are resolved against this layout, so injection has to follow
        // setContentView and come before any of those fields is touched.
        setContentView(R.layout.activity_speak_infos);
        ViewUtils.inject(this);
        instance = this;
        // Kept for msgRead, which cancels a notification by its numeric id.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @OnClick({R.id.xm_pg_rl_iv_back})
    public void onClicked(View view) {
        // Only the back control is handled here; the title bar's right icon is handled in
        // onclickeds.
        switch (view.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
        }
    }

    private void initTitle() {
        // The right icon stays hidden until initSimpleAnserAndMingShi finds a sample answer or
        // analysis to offer in the popup.
        xm_pg_rl_iv_right.setVisibility(View.GONE);
        xm_pg_tv_title.setText("");
        have_no_wifi.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        initTitle();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        // Marks the activity as live for playAudio until onPause clears it.
        Instance = this;
        correctEngine = BeanFactory.getImpl(CorrectEngine.class);
        // Two separate dialogs: progressStudentAudio covers audio downloads, and progressDialog
        // covers the coupon and order requests.
        progressStudentAudio = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");
        progressStudentAudio.setMessage("正在下载音频...");
        // The popup is built before initData, so its entries already exist when a later load
        // toggles them.
        initSharePopWindow();
        initData();

    }

    private void initData() {
        intent = getIntent();
        // The day-question path writes the loaded title, sample and analysis straight into this
        // object, so that path expects the extra to be present.
        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");
        title_type = intent.getIntExtra("TITLE_TYPE", -1);
        dateSeq = intent.getIntExtra("dateSeq", -1);
        userPlanId = intent.getIntExtra("userPlanId", -1);
        moduleType = intent.getIntExtra("moduleType", -1);
        questionId = intent.getIntExtra("questionId", -1);
        answerId = intent.getIntExtra("answerId", -1);
        isAlone = intent.getBooleanExtra("isAlone", false);
        myMsgID = intent.getStringExtra("ID");
        myid = intent.getExtras().getInt("myid");
        myAnswerId = "" + answerId;
        // The list stays hidden with pull refresh and load-more turned off; only a successful load
        // shows it.
        xm_pg_lv.setVisibility(View.GONE);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setPullLoadEnable(false);
        // The adapter calls back with the tapped clip's URL in objects[0]. The same URL as last
        // time goes straight to the permission and download chain, where playAndStopAudio toggles
        // play or stop. A new URL while a clip plays stops it first and switches inside
        // stopPlay(String), and a new URL while idle just plays. Example: tap A to play it, tap A
        // again to stop it, or tap B while A plays to stop A and then play B.
        speakInfosAdapter = new SpeakInfosBfAdapter(this, questions, title_type, myid, new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... objects) {
                audioUrl = (String) objects[0];
                if (currentPath.equals(audioUrl)) {

                    requestPermission();
                } else {
                    currentPath = audioUrl;
                    if (myAudioPlayStatus == 1) {
                        stopPlay(audioUrl);
                    } else {
                        requestPermission();
                    }
                }
                return null;
            }
        });
        speakInfosAdapter.setIsAlone(isAlone);
        speakInfosAdapter.setActivity(this);
        speakInfosAdapter.setMtype(moduleType);
        xm_pg_lv.setAdapter(speakInfosAdapter);
        // In single-answer mode the list bean comes from the caller, because netService1 never
        // sets mylistBean.
        if (isAlone) {
            mylistBean = (QuestionsListBean) intent.getSerializableExtra("questionsListBean");
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the onEvent handlers receive posted
        // events only while the activity is started.
        EventBus.getDefault().register(this);
        // Reloading on every start refreshes the screen each time it comes back to the front, for
        // example after the practice or payment screens.
        if (isAlone) {
            netService1(answerId, moduleType);
        } else {
            netService(userPlanId, moduleType, questionId, dateSeq);
        }

    }

    
    /**
     * 获取当天的口语题目及答案列表
     *
     * @param userPlanId
     * @param moduleType
     * @param questionId
     * @param dateSeq
     */
    private void netService(int userPlanId, int moduleType, int questionId, int dateSeq) {
        // Hides the list, the bottom bar and the retry row and shows the progress view while the
        // request runs.
        xm_pg_lv.setVisibility(View.GONE);
        rl_try_again.setVisibility(View.GONE);
        voca_exer_ll.setVisibility(View.GONE);
        DrawableUtils.showPb(rl_pb, have_no_wifi);
        // GloableParameters.userInfo must be set before this runs, since the token is read without
        // a null check.
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class)
                .getOralQuestion(token, userPlanId, moduleType, questionId, dateSeq, new Callback<QuestionsListBean>() {
                    @Override
                    public void success(QuestionsListBean questionsListBean, Response response) {
                        // Status 0 means success; any other status shows the server's message
                        // instead.
                        if (questionsListBean.getStatus() == 0) {
                            if (questionsListBean.getResult().getDetailList() != null
                                    && questionsListBean.getResult().getDetailList().size() > 0) {
                                // Without a question name the title falls back to the sequence
                                // number, for example seq 3 gives "第3题"; the same text is stored
                                // on questions for later screens.
                                xm_pg_tv_title.setText(questionsListBean.getResult().getQuestionName() == null ? "第" + questionsListBean.getResult().getQuestionSeq() + "题" : questionsListBean.getResult().getQuestionName());
                                questions.setTitle(questionsListBean.getResult().getQuestionName() == null ? "第" + questionsListBean.getResult().getQuestionSeq() + "题" : questionsListBean.getResult().getQuestionName());
                                // A sample answer also supplies the teacher's avatar and nickname
                                // through a new User attached to questions.
                                if (questionsListBean.getResult().getSample() != null) {
                                    questions.setSimpleAnswer(questionsListBean.getResult().getSample().getContent());
                                    User user = new User();
                                    user.setAvatar(questionsListBean.getResult().getSample().getTeacherAvatar());
                                    user.setNickname(questionsListBean.getResult().getSample().getTeacherNickname());
                                    questions.setUser(user);
                                }
                                questions.setAnalysis(questionsListBean.getResult().getAnalysis());
                                // Runs after questions is updated, so the popup entries reflect
                                // the new sample and analysis.
                                initSimpleAnserAndMingShi();
                                mylistBean = questionsListBean;
                                speakInfosAdapter.setData(questionsListBean);
                                xm_pg_lv.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.show(getApplicationContext(), questionsListBean.getMessage());
                            }
                            // Reached on status 0 even when the detail list is empty, so the
                            // bottom bar with the practise-again label appears in both cases.
                            DrawableUtils.successView(rl_pb, have_no_wifi);
                            voca_exer_ll.setVisibility(View.VISIBLE);
                            rl_try_again.setVisibility(View.GONE);
                            tv_1.setText("再练一次");
                            // A non-null ID extra names a notification, which is cancelled once
                            // the data has loaded.
                            if (myMsgID != null) {
                                msgRead(myMsgID);
                            }
                        } else {
                            ToastUtil.show(getApplicationContext(), questionsListBean.getMessage());
                            // The failure view replaces the screen only when no list is showing,
                            // so a failed reload keeps earlier results visible.
                            if (xm_pg_lv != null && xm_pg_lv.getVisibility() != View.VISIBLE) {
                                DrawableUtils.failView(rl_pb, have_no_wifi);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network errors follow the same rule as a bad status, but without a
                        // toast.
                        if (xm_pg_lv != null && xm_pg_lv.getVisibility() != View.VISIBLE) {
                            DrawableUtils.failView(rl_pb, have_no_wifi);
                        }
                    }
                });
    }

    /**
     * 查看详情
     *
     * @param answerId
     * @param moduleType
     */
    private void netService1(int answerId, int moduleType) {
        // Leaves voca_exer_ll as it is; after the load, the answer status decides whether it
        // shows.
        xm_pg_lv.setVisibility(View.GONE);
        rl_try_again.setVisibility(View.GONE);
        DrawableUtils.showPb(rl_pb, have_no_wifi);
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class).
                getOralAnswerDetail(token, answerId, moduleType, new Callback<QuestionsBean>() {
                    @Override
                    public void success(QuestionsBean questionsBean, Response response) {
                        // The title uses the same name-or-sequence fallback; on this path
                        // questions is null-checked before it is written.
                        if (questionsBean.getStatus() == 0) {
                            xm_pg_tv_title.setText(questionsBean.getResult().getQuestionName() == null ? "第" + questionsBean.getResult().getQuestionSeq() + "题" : questionsBean.getResult().getQuestionName());
                            if (questions != null) {
                                questions.setTitle(questionsBean.getResult().getQuestionName() == null ? "第" + questionsBean.getResult().getQuestionSeq() + "题" : questionsBean.getResult().getQuestionName());
                            }
                            // Copies the single answer into the reused holders to build a one-row
                            // list in the shape the adapter takes.
                            resultEntity.setQuestionTitle(questionsBean.getResult().getQuestionTitle());
                            resultEntity.setQuestionName(questionsBean.getResult().getQuestionName());
                            resultEntity.setQuestionSeq(questionsBean.getResult().getQuestionSeq());
                            resultEntity.setQuestionId(questionsBean.getResult().getQuestionId());
                            resultEntity.setContent(questionsBean.getResult().getContent());
                            resultEntity.setQuestionType(questionsBean.getResult().getQuestionType());

                            detailListEntity.setAnswer(questionsBean.getResult().getAnswer());
                            detailListEntity.setAnswerId(questionsBean.getResult().getAnswerId());
                            detailListEntity.setStatus(questionsBean.getResult().getStatus());
                            detailListEntity.setAnswerLength(questionsBean.getResult().getAnswerLength());
                            detailListEntity.setTeacherId(questionsBean.getResult().getTeacherId());
                            detailListEntity.setTeacherAvatar(questionsBean.getResult().getTeacherAvatar());
                            detailListEntity.setTeacherName(questionsBean.getResult().getTeacherName());
                            detailListEntity.setUpdateTime(questionsBean.getResult().getUpdateTime());
                            detailListEntity.setScore(questionsBean.getResult().getScore());
                            detailListEntity.setGrabCount(questionsBean.getResult().getGrabCount());
                            // Clearing before adding keeps the list at one entry when the load
                            // repeats on each onStart or retry.
                            listBean.clear();
                            listBean.add(detailListEntity);
                            resultEntity.setDetailList(listBean);
                            myBean.setResult(resultEntity);
                            speakInfosAdapter.setData(myBean);
                            xm_pg_lv.setVisibility(View.VISIBLE);
                            DrawableUtils.successView(rl_pb, have_no_wifi);
                            // Answer status picks the bottom controls: 4 shows the bar without
                            // tv_2, 1 shows the retry row relabelled for teacher correction, and
                            // any other status shows neither.
                            if (4 == questionsBean.getResult().getStatus()) {
                                voca_exer_ll.setVisibility(View.VISIBLE);
                                rl_try_again.setVisibility(View.GONE);
                                tv_2.setVisibility(View.GONE);
                            } else if (1 == questionsBean.getResult().getStatus()) {
                                voca_exer_ll.setVisibility(View.GONE);
                                tv_try_again.setText("老师批改");
                                rl_try_again.setVisibility(View.VISIBLE);
                            } else {
                                voca_exer_ll.setVisibility(View.GONE);
                                rl_try_again.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(getApplicationContext(), questionsBean.getMessage());
                            if (xm_pg_lv != null && xm_pg_lv.getVisibility() != View.VISIBLE) {
                                DrawableUtils.failView(rl_pb, have_no_wifi);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (xm_pg_lv != null && xm_pg_lv.getVisibility() != View.VISIBLE) {
                            DrawableUtils.failView(rl_pb, have_no_wifi);
                        }
                    }
                });
    }

    @OnClick({R.id.tv_1, R.id.tv_2, R.id.have_no_wifi, R.id.tv_try_again, R.id.xm_pg_rl_iv_right})
    public void onclickeds(View view) {
        switch (view.getId()) {
            case R.id.tv_1:
                // The action follows the label text. Only "再练一次", set by netService, reopens
                // practice with the same question. Any other label starts the coupon lookup that
                // leads to ordering a correction. That includes whatever the layout gives tv_1 in
                // single-answer mode, where netService1 never sets it.
                if ("再练一次".equals(tv_1.getText().toString().trim())) {
                    intent = new Intent(this, DoingHomeWork.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parseSpeakingQuestions", questions);
                    intent.putExtras(bundle);
                    intent.putExtra("TITLE_TYPE", title_type);
                    startActivity(intent);
                } else {
                    // progressDialog is handed over here, and the onEvent handlers dismiss it.
                    PigaiEvent.getInstance().getMyCoupon(CorrectedSpeakInfosBfActivity.instance, GloableParameters.userInfo.getToken(),
                            Constant.PRODUCT_ID_KOUYU, progressDialog);
                }
                break;
            case R.id.tv_2:
                // Acts only when a next-step message was loaded. completeStatus 0 opens the next
                // unit and finishes once ModuleManager calls back, 2 opens the next-day screen,
                // and 3 or 4 open the plan-completed screen. Any other value does nothing.
                if (mylistBean != null && mylistBean.getResult().getNextMessage() != null) {
                    switch (mylistBean.getResult().getNextMessage().getCompleteStatus()) {
                        case 0:
                            ModuleManager.netService(CorrectedSpeakInfosBfActivity.this,
                                    mylistBean.getResult().getNextMessage().getNextUnitId(), userPlanId,
                                    mylistBean.getResult().getNextMessage().getNextDateSeq(), title_type, new CallBackInterfaceZdy() {
                                        @Override
                                        public Object callBack(Object... objects) {
                                            finish();
                                            return null;
                                        }
                                    });
                            break;
                        case 2:

                            ModuleManager.startSaveScorePlanGoNextDayActivity(this,
                                    mylistBean.getResult().getNextMessage().getPlanTitle(),
                                    dateSeq,
                                    mylistBean.getResult().getNextMessage().getStartDate(),
                                    mylistBean.getResult().getNextMessage().getNextModuleType(),
                                    mylistBean.getResult().getNextMessage().getUserPlanId(),
                                    mylistBean.getResult().getNextMessage().getNextDateSeq());
                            finish();
                            break;
                        case 3:
                        case 4:
                            ModuleManager.startSaveScorePlanCompletedActivity(this,
                                    mylistBean.getResult().getNextMessage().getPlanTitle(), dateSeq,
                                    mylistBean.getResult().getNextMessage().getStartDate(),
                                    mylistBean.getResult().getNextMessage().getNextModuleType());
                            finish();
                            break;
                    }
                }
                break;
            case R.id.xm_pg_rl_iv_right:
                showSharePop();
                break;
            case R.id.tv_try_again:
                // In single-answer mode retrying just closes the screen; otherwise it reopens
                // practice with the same question, as tv_1 does.
                if (isAlone) {
                    finish();
                } else {
                    intent = new Intent(this, DoingHomeWork.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parseSpeakingQuestions", questions);
                    intent.putExtras(bundle);
                    intent.putExtra("TITLE_TYPE", title_type);
                    startActivity(intent);
                }
                break;
            case R.id.have_no_wifi:
                // Tapping the failure view retries whichever load onStart chose.
                if (isAlone) {
                    netService1(answerId, moduleType);
                } else {
                    netService(userPlanId, moduleType, questionId, dateSeq);
                }
                break;
        }

    }

    private void requestPermission() {
        // Read access to external storage is checked before downloading; if it is missing, the
        // answer arrives in onRequestPermissionsResult, which resumes with the stored audioUrl.
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            playAudio(audioUrl);
        } else {
            PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty grantResults array, which the platform delivers when the request is
                // cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    playAudio(audioUrl);
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    private void playAudio(String audioPath) {
        // The progress dialog covers the download and is dismissed whatever result code comes
        // back.
        progressStudentAudio.show();
        Logger.v(TAG, "准备下载 = " + audioPath);
        DownLoadUtils.downFile(audioPath, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... objects) {
                progressStudentAudio.dismiss();
                // Code 1 carries the local file path in objects[1], and code 2 means a timeout;
                // other codes only close the dialog.
                int commandCode = (int) objects[0];
                switch (commandCode) {
                    case 1:
                        final String filePath = (String) objects[1];
                        // A download that finishes after onPause or onDestroy is not played,
                        // because Instance is null by then.
                        if (Instance != null) {

                            playAndStopAudio(filePath);
                        } else {
                            Logger.v(TAG, "只下载不播放");
                        }
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "网络请求超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void playAndStopAudio(String path) {
        // Toggles playback: when idle it starts the clip and sets the flag, and when playing it
        // stops, which is how a second tap on the same row ends playback.
        if (0 == myAudioPlayStatus) {
            // The adapter receives the playing path here, and "-1" when playback ends or is
            // stopped.
            speakInfosAdapter.setItem(path);
            myAudioPlayStatus = 1;
            Logger.i("CorrectedSpeakInfosActivity", "path==" + path);
            correctEngine.playAudio(path, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... objects) {
                    int commandCode = (int) objects[0];
                    // Engine code 5 marks the end of playback and clears the flag.
                    if (5 == commandCode) {
                        myAudioPlayStatus = 0;
                        speakInfosAdapter.setItem("-1");
                    }
                    return null;
                }
            });
        } else if (1 == myAudioPlayStatus) {
            stopPlay();
        }
    }

    @SuppressWarnings("unchecked")
    private void stopPlay() {
        // The flag is cleared at once, before the engine confirms; the adapter is reset only when
        // code 4 arrives.
        myAudioPlayStatus = 0;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... objects) {
                int commandCode = (int) objects[0];
                if (4 == commandCode) {
                    speakInfosAdapter.setItem("-1");
                }
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void stopPlay(final String path) {
        // Once the engine reports code 4, the new path is stored and the permission and download
        // chain runs again, so a switch between clips stops the old one first.
        myAudioPlayStatus = 0;
        correctEngine.stopAudio(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... objects) {
                int commandCode = (int) objects[0];
                if (4 == commandCode) {
                    speakInfosAdapter.setItem("-1");
                    audioUrl = path;
                    requestPermission();
                }
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Instance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Instance = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing Instance keeps an in-flight download from starting playback, and stopPlay ends
        // any audio when the screen leaves the foreground.
        Instance = null;
        stopPlay();
    }

    private void initSharePopWindow() {
        // Inflated with the application context and shown as a full-screen, focusable popup, since
        // -1 is MATCH_PARENT for both sizes.
        popShareView = View.inflate(CorrectedSpeakInfosBfActivity.this.getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
        ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);
        popShareWindow = new PopupWindow(popShareView, -1, -1, true);
        // On older platform versions a PopupWindow needs a background drawable before it reacts to
        // outside touches and Back.
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());
        fl_pp_ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
            }
        });

        ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event, then opens the sample-answer screen with the question
                // attached.
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "答题范例点击量");
                hideSharePop();
                intent = new Intent(CorrectedSpeakInfosBfActivity.this, AnswerParadigm.class);
                bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", questions);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ll_mingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setName("CCPlayerActivity");
                MobclickAgent.onEvent(getApplicationContext(), "口语批改", "名师讲解点击量");
                hideSharePop();
                // Passes the analysis value as the mId1 extra; this entry is visible only when
                // analysis is non-null.
                Logger.v(TAG, "Analysis 视频 = " + questions.getAnalysis());
                startActivity(new Intent(CorrectedSpeakInfosBfActivity.this, CCPlayerActivity.class)
                        .putExtra("mId1", questions.getAnalysis()));

            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSharePop();
                // Share hands the same question object to the sharing screen.
                intent = new Intent(CorrectedSpeakInfosBfActivity.this, FriendShare.class);
                bundle = new Bundle();
                bundle.putSerializable("parseSpeakingQuestions", questions);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void showSharePop() {
        // The popup drops down below the whole title bar.
        popShareWindow.showAsDropDown(title_view);
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

    private void initSimpleAnserAndMingShi() {
        // Each popup entry is visible only when its data exists. When neither exists, or questions
        // is null, the title-bar icon is hidden, so an empty popup cannot be opened from it.
        try {
            if (questions != null) {
                if (questions.getAnalysis() != null) {
                    ll_mingshi.setVisibility(View.VISIBLE);
                } else {
                    ll_mingshi.setVisibility(View.GONE);
                }
                if (questions.getSimpleAnswer() != null) {
                    ll_answer.setVisibility(View.VISIBLE);
                } else {
                    ll_answer.setVisibility(View.GONE);
                }
                if (questions.getAnalysis() == null && questions.getSimpleAnswer() == null) {
                    xm_pg_rl_iv_right.setVisibility(View.GONE);
                } else {
                    xm_pg_rl_iv_right.setVisibility(View.VISIBLE);
                }
            } else {
                xm_pg_rl_iv_right.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void msgRead(String id) {
        try {
            // The id is the notification id as text, for example "12" cancels notification 12; a
            // non-numeric id is logged rather than thrown.
            manager.cancel(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            Logger.w(TAG, "" + e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Coupon choice: the first type "2" coupon with a positive count wins and uses one coupon.
     * Otherwise the first type "1" entry decides, offering min(maxCount, couponCount) coupons.
     * Without a type "1" entry, with a zero result or with an empty list, the full price is
     * offered. Example: maxCount 3 and couponCount 1 give myCount 1 and the discount dialog.
     */
    public void onEvent(List<PigaiCoupon> couponList) {
        progressDialog.dismiss();
        int myType = title_type;
        if (couponList.size() > 0) {
            for (int i = 0; i < couponList.size(); i++) {
                if ("2".equals(couponList.get(i).getCouponId())) {        // 服务卷
                    if (couponList.get(i).getCouponCount() > 0) {
                        useFuwuDg(couponList, i, myType);
                        return;
                    }
                }
            }

            for (int j = 0; j < couponList.size(); j++) {
                if ("1".equals(couponList.get(j).getCouponId())) {           // 权益卷
                    int myCount = 0;
                    if (couponList.get(j).getMaxCount() > couponList.get(j).getCouponCount()) {
                        myCount = couponList.get(j).getCouponCount();
                    } else {
                        myCount = couponList.get(j).getMaxCount();
                    }
                    if (myCount > 0) {
                        useQuanDg(couponList.get(j), myCount, myType);
                        return;
                    } else {
                        useMoney(myType);
                        return;
                    }
                }
            }
            useMoney(myType);
        } else {
            useMoney(myType);
        }
    }

    private void useMoney(final int type) {
        // Confirming creates an order keyed "answerId_titleType", for example "57_6", with no
        // coupon; progressDialog stays up until an onEvent handler dismisses it.
        MyDialog.showPg(instance, "提示", "录音已保存，名师口语批改1次需要60元，确定要支付吗？", "", "支付",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(CorrectedSpeakInfosBfActivity.instance,
                                GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_KOUYU, myAnswerId + "_" + type, null);

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes MyDialog's shared dlgHomeWork dialog.
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    private void useQuanDg(final PigaiCoupon pigaiCoupon, final int myCount, final int type) {
        // The coupon key joins the coupon id and the count chosen in onEvent, for example "1_1".
        MyDialog.showPg(instance, "提示",
                "录音已保存，名师口语批改1次需要60元，可使用1张价值40元的精英计划券，还需支付20元",
                "", "支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(CorrectedSpeakInfosBfActivity.instance,
                                GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_KOUYU, myAnswerId + "_" + type, pigaiCoupon.getCouponId() + "_" + myCount);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    private void useFuwuDg(final List<PigaiCoupon> couponList, final int i, final int type) {
        // The dialog shows how many coupons the user holds, but the order always asks for one,
        // giving a key like "2_1".
        MyDialog.showPg(instance, "提示", "录音已保存，你有" + couponList.get(i).getCouponCount() + "张小马名师批改券，一次可使用1张，要使用吗？",
                "", "使用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(CorrectedSpeakInfosBfActivity.instance,
                                GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_KOUYU, myAnswerId + "_" + type, couponList.get(i).getCouponId() + "_" + 1);

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    /**
     * Closes the progress and confirm dialogs first. Status 0 with orderStatus 1 goes straight to
     * the waiting screen, and any other order status opens payment with the order result and
     * next-step extras. A nonzero status shows a failure toast.
     */
    public void onEvent(OrderDetailResult orderInfo) {
        progressDialog.dismiss();
        if (MyDialog.dlgHomeWork != null) {
            MyDialog.dlgHomeWork.cancel();
        }
        if (orderInfo.status == 0) {
            if (orderInfo.result.orderInfo.orderStatus == 1) {
                commitSuccessView2();
            } else {
                Intent intent = new Intent(this, PayPigaiActivity.class);
                intent.putExtra("ORDER_INFO", orderInfo.result);
                intent.putExtra("TITLE_TYPE", title_type);
                // These extras read mylistBean's next-step message, so the bean and its next
                // message must already be loaded.
                intent.putExtra("planName", mylistBean.getResult().getNextMessage().getPlanTitle());
                intent.putExtra("dateSeq", dateSeq);
                intent.putExtra("openDate", mylistBean.getResult().getNextMessage().getStartDate());
                intent.putExtra("nextModuleType", mylistBean.getResult().getNextMessage().getNextModuleType());
                intent.putExtra("userPlanId", mylistBean.getResult().getNextMessage().getUserPlanId());
                intent.putExtra("nextDateSeq", mylistBean.getResult().getNextMessage().getNextDateSeq());
                intent.putExtra("CompleteStatus", mylistBean.getResult().getNextMessage().getCompleteStatus());
                intent.putExtra("NextUnitId", mylistBean.getResult().getNextMessage().getNextUnitId());
                startActivity(intent);
                finish();
            }

        } else {
            ToastUtil.showPg(getApplicationContext(), "提交订单失败！");
        }

    }

    /**
     * Maps error codes to toasts: -1 and 1 share the network message, 2 means order creation
     * failed, and other values only close the progress dialog.
     */
    public void onEvent(Integer what) {
        progressDialog.dismiss();
        switch (what) {
            case -1:
                ToastUtil.showPg(instance, "当前无网络或者网络不给力，请检查网络或稍候再试");
                break;
            case 1:
                ToastUtil.showPg(instance, "当前无网络或者网络不给力，请检查网络或稍候再试");
                break;
            case 2:
                ToastUtil.showPg(instance, "订单创建失败，请稍后重试！");
                break;
        }
    }

    /**
     * Records a history entry for title types 6 and 8 only, then opens the waiting screen with
     * TYPE 3 and the question title. For type 8 the title is first replaced with a label plus the
     * sequence number, so the waiting screen shows that. questions must be non-null here.
     */
    public void commitSuccessView1() {
        switch (title_type) {
            case 6:
                new HistoryDao(this).add(GloableParameters.userInfo.getId(), new Date().getTime(),
                        "口语批改", "独立口语" + "/" + questions.getTitle() + "/" + "NO." + questions.getSequence_number());
                break;
            case 8:
                questions.setTitle("综合口语" + questions.getSequence_number());
                new HistoryDao(this).add(GloableParameters.userInfo.getId(), new Date().getTime(),
                        "口语批改", "综合口语" + "/" + "NO." + questions.getSequence_number());
                break;
        }
        intent = new Intent(this, WaittingPigaiActiviy.class);
        intent.putExtra("TYPE", 3);
        intent.putExtra("TITLE", questions.getTitle());
        startActivity(intent);
        finish();
    }

    public void commitSuccessView2() {
        // Opens the waiting screen with TYPE 1 and the same next-step extras as the payment path,
        // so mylistBean and its next message must be loaded; the title is added only when
        // questions is present.
        intent = new Intent(this, WaittingPigaiActiviy.class);
        intent.putExtra("TYPE", 1);
        if (questions != null) {
            intent.putExtra("TITLE", questions.getTitle());
        }
        intent.putExtra("TITLE_TYPE", title_type);
        intent.putExtra("planName", mylistBean.getResult().getNextMessage().getPlanTitle());
        intent.putExtra("dateSeq", dateSeq);
        intent.putExtra("openDate", mylistBean.getResult().getNextMessage().getStartDate());
        intent.putExtra("nextModuleType", mylistBean.getResult().getNextMessage().getNextModuleType());
        intent.putExtra("userPlanId", mylistBean.getResult().getNextMessage().getUserPlanId());
        intent.putExtra("nextDateSeq", mylistBean.getResult().getNextMessage().getNextDateSeq());
        intent.putExtra("CompleteStatus", mylistBean.getResult().getNextMessage().getCompleteStatus());
        intent.putExtra("NextUnitId", mylistBean.getResult().getNextMessage().getNextUnitId());
        startActivity(intent);
        finish();
    }
}
