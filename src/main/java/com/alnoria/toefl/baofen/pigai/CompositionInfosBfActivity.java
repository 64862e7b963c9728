/*
 * Shows a corrected writing task for one study-plan step and sends the learner on from there. init
 * reads the launch extras into fields and binds a CompositionInfosBfAdapter to the list. onStart
 * then calls netService, which fetches the question using the user's token. On status 0 it keeps
 * the response in mylistBean, hands it to the adapter and copies its analysis and sample into the
 * shared pigaiData. checkView then shows or hides entries of a popup built by initSharePopWindow,
 * so that popup must exist before any response arrives. The two bottom buttons read pigaiData and
 * mylistBean to repeat the task or to move to the next unit, the next day or the plan-completed
 * screen.
 */
package com.alnoria.toefl.baofen.pigai;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.User;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.SampleAnswer;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzpgActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompositionInfosBfActivity extends BaseActivity{
    private static final String TAG = "CompositionInfosActivity";
    @ViewInject(R.id.xm_pg_lv)
    PullListView xm_pg_lv;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_tv_right)
    TextView xm_pg_rl_tv_right;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_right)
    ImageView xm_pg_rl_iv_right;
    @ViewInject(R.id.tv_1)
    TextView tv_1;
    @ViewInject(R.id.tv_2)
    TextView tv_2;
    @ViewInject(R.id.il_title)
    View title_view;
    @ViewInject(R.id.tv_try_again)
    TextView tv_try_again;
    @ViewInject(parentId = R.id.il_wifi, value = R.id.rl_pb)
    RelativeLayout rl_pb;
    @ViewInject(R.id.rl_try_again)
    RelativeLayout rl_try_again;
    @ViewInject(R.id.voca_exer_ll)
    LinearLayout voca_exer_ll;
    @ViewInject(parentId = R.id.il_wifi, value = R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    /**
     * Holds the launching intent while initData reads its extras. Each click handler later
     * overwrites it with the intent it starts, and only initData reads the launching extras from
     * it.
     */
    private Intent intent;
    private String number;
    private CompositionInfosBfAdapter compositionInfosAdapter;
    private View popShareView;
    private PopupWindow popShareWindow;
    private LinearLayout fl_pp_ll_close, ll_answer, ll_share, ll_mingshi;
    private PiGaiData pigaiData;
    /**
     * True only when the launching intent carries ZHXZ with the exact value "ZHXZ". It decides
     * which practice screen tv_1 opens and is also passed to the adapter.
     */
    private boolean isZhxz = false;
    /**
     * Each is read from an intent extra in initData and defaults to -1 when absent. userPlanId,
     * moduleType, questionId and dateSeq form the query of every netService call.
     */
    private int userPlanId, moduleType, questionId, answerId, dateSeq;
    private int title_type;
    /**
     * Set in loadViewLayout, so it refers to whichever instance of this activity was created last.
     */
    public static CompositionInfosBfActivity instance;
    /**
     * Last response whose status was 0. It stays null until such a response arrives, and the tv_2
     * handler returns early while it is null.
     */
    QuestionsListBean mylistBean;
    /**
     * Sets the layout, then injects the annotated view fields. This must happen before setListener
     * or init touches any of those fields.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_speak_infos);
        ViewUtils.inject(this);
        instance = this;
    }

    @OnClick(R.id.xm_pg_rl_iv_back)
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
        }
    }

    /**
     * Starts with an empty title and a hidden popup icon. netService later sets the question name,
     * and checkView decides whether the icon shows.
     */
    private void initTitle() {
        xm_pg_rl_iv_right.setVisibility(View.GONE);
        xm_pg_tv_title.setText("");
        have_no_wifi.setVisibility(View.GONE);
    }
    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
        // Pull-to-refresh and load-more are both off. Data is fetched again through onStart and
        // through the have_no_wifi retry instead.
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
    }

    @Override
    protected void init() {
        // The popup must be built first, because checkView, which runs from a network response,
        // changes views that exist only after initSharePopWindow.
        initSharePopWindow();
        initData();
    }

    private void initData() {
        intent = getIntent();
        number = intent.getStringExtra("NUMBER");
        String zhxz = intent.getStringExtra("ZHXZ");
        pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
        if (zhxz != null && "ZHXZ".equals(zhxz)) {
            isZhxz = true;
        }
        title_type = intent.getIntExtra("TITLE_TYPE", -1);
        dateSeq = intent.getIntExtra("dateSeq", -1);
        userPlanId = intent.getIntExtra("userPlanId", -1);
        moduleType = intent.getIntExtra("moduleType", -1);
        questionId = intent.getIntExtra("questionId", -1);
        answerId = intent.getIntExtra("answerId", -1);
        initTitle();
        // The adapter gets the mode, this activity, the number and the plan id before it is
        // attached. netService supplies its list data later through setData.
        compositionInfosAdapter = new CompositionInfosBfAdapter(this, pigaiData);
        compositionInfosAdapter.setIsZhxz(isZhxz);
        compositionInfosAdapter.setActivity(this);
        compositionInfosAdapter.setNumber(number);
        compositionInfosAdapter.setUserPlanId(userPlanId);
        xm_pg_lv.setAdapter(compositionInfosAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning from a practice or sample screen
        // fetches the question again with the same four ids.
        netService(userPlanId,moduleType,questionId,dateSeq);
    }

    /**
     * Shows each popup entry only when pigaiData holds the matching content: analysis for the
     * teacher-explanation entry and simpleAnswer for the sample entry.
     */
    private void checkView() {
        try {
            if (pigaiData.getAnalysis() != null) {
                ll_mingshi.setVisibility(View.VISIBLE);
            } else {
                ll_mingshi.setVisibility(View.GONE);
            }
            if (pigaiData.getSimpleAnswer() != null) {
                ll_answer.setVisibility(View.VISIBLE);
            } else {
                ll_answer.setVisibility(View.GONE);
            }
            // With neither entry available the popup would have nothing to open, so the title icon
            // is hidden in that case.
            if(pigaiData.getAnalysis() == null && pigaiData.getSimpleAnswer() == null) {
                xm_pg_rl_iv_right.setVisibility(View.GONE);
            }else {
                xm_pg_rl_iv_right.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_1, R.id.xm_pg_rl_tv_right, R.id.tv_2,R.id.xm_pg_rl_iv_right,R.id.have_no_wifi})
    public void onclickeds(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                // The label is compared with the text netService sets after a status-0 response,
                // so before such a response this button does nothing.
                if ("再练一次".equals(tv_1.getText().toString().trim()) ) {
                    if (isZhxz) {
                        intent = new Intent(this, ZhxzpgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PIGAIDATA", pigaiData);
                        intent.putExtras(bundle);
                        intent.putExtra("isbf",true);
                        intent.putExtra("userPlanId",userPlanId);
                        startActivity(intent);
                    } else {
                        // Unlike the ZhxzpgActivity path, this path also passes NUMBER, built from
                        // pigaiData's sequence number.
                        intent = new Intent(this, Composition.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PIGAIDATA", pigaiData);
                        intent.putExtras(bundle);
                        intent.putExtra("NUMBER", pigaiData.getSequence_number() + "");
                        intent.putExtra("isbf",true);
                        intent.putExtra("userPlanId",userPlanId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_2:
                if(mylistBean ==null){
                    return;
                }
                // With no next-step data there is nowhere to send the learner, so the click is
                // ignored.
                if(mylistBean.getResult().getNextMessage() ==null){
                    return;
                }
                // 0 loads the next unit and finishes this screen once the callback runs. 2 opens
                // the next-day screen, 3 and 4 both open the plan-completed screen, and any other
                // value leaves the learner here.
                switch (mylistBean.getResult().getNextMessage().getCompleteStatus()) {
                    case 0:
                        ModuleManager.netService(this, mylistBean.getResult().getNextMessage().getNextUnitId(),
                                userPlanId, mylistBean.getResult().getNextMessage().getNextDateSeq(), title_type, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... objects) {
                                finish();
                                return null;
                            }
                        });
                        break;
                    case 2: //2：今日完成，不是最后一天
                        ModuleManager.startSaveScorePlanGoNextDayActivity(this, mylistBean.getResult().getNextMessage().getPlanTitle(), dateSeq,
                                mylistBean.getResult().getNextMessage().getStartDate(), mylistBean.getResult().getNextMessage().getNextModuleType(),
                                mylistBean.getResult().getNextMessage().getUserPlanId(),mylistBean.getResult().getNextMessage().getNextDateSeq());
                        finish();
                        break;
                    case 3: //3：最后一天完成最后一个模块
                    case 4:
                        ModuleManager.startSaveScorePlanCompletedActivity(this, mylistBean.getResult().getNextMessage().getPlanTitle(),
                                dateSeq, mylistBean.getResult().getNextMessage().getStartDate(),mylistBean.getResult().getNextMessage().getNextModuleType());
                        finish();
                        break;
                }
                return;
            case R.id.xm_pg_rl_iv_right:
                showSharePop();
                break;

            case R.id.have_no_wifi:
                // Tapping the no-network view retries the request with the same ids.
                netService(userPlanId,moduleType,questionId,dateSeq);
                break;
        }
    }

    /**
     * 网络请求
     */
    private void netService(int userPlanId,int moduleType,int questionId,int dateSeq) {
        // Hides the list, retry area and bottom bar and shows the progress view before the
        // request, so no stale content is shown while loading.
        xm_pg_lv.setVisibility(View.GONE);
        rl_try_again.setVisibility(View.GONE);
        voca_exer_ll.setVisibility(View.GONE);
        DrawableUtils.showPb(rl_pb, have_no_wifi);
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class).getWritingQuestion(token, userPlanId,
                moduleType, questionId, dateSeq,
                new Callback<QuestionsListBean>() {
                    @Override
                    public void success(QuestionsListBean listBean, Response response) {
                        // Only a status-0 response is stored in mylistBean. A non-zero status
                        // leaves any earlier response in place.
                        if(listBean.getStatus() == 0){
                            mylistBean = listBean;
                            // An empty or missing detail list still counts as a finished fetch:
                            // the server message is toasted, and the code below still clears the
                            // progress view and shows the bottom bar.
                            if (listBean.getResult().getDetailList() != null && listBean.getResult().getDetailList().size() > 0) {
                                xm_pg_tv_title.setText(listBean.getResult().getQuestionName()+"" );
                                xm_pg_lv.setVisibility(View.VISIBLE);
                                compositionInfosAdapter.setData(listBean);
                                // Analysis is copied only when it is non-empty, so an earlier
                                // value in pigaiData is kept when the server sends none.
                                if (!TextUtils.isEmpty(listBean.getResult().getAnalysis())) {
                                    pigaiData.setAnalysis(listBean.getResult().getAnalysis());
                                }
                                if (listBean.getResult().getSample() != null){
                                    // A new User is built from the sample's teacher avatar and
                                    // nickname and set on pigaiData together with the sample text,
                                    // which checkView then reads as simpleAnswer.
                                    User user = new User();
                                    user.setAvatar(listBean.getResult().getSample().getTeacherAvatar());
                                    user.setNickname(listBean.getResult().getSample().getTeacherNickname());
                                    pigaiData.setUser(user);
                                    pigaiData.setSimpleAnswer(listBean.getResult().getSample().getContent());
                                }
                                checkView();
                            } else {
                                ToastUtil.show(getApplicationContext(),listBean.getMessage());
                            }
                            DrawableUtils.successView(rl_pb, have_no_wifi);
                            voca_exer_ll.setVisibility(View.VISIBLE);
                            rl_try_again.setVisibility(View.GONE);
                            // This is the label the tv_1 handler checks for, so the practice-again
                            // button becomes active only after a status-0 response.
                            tv_1.setText("再练一次");
                        }else {
                            ToastUtil.show(getApplicationContext(),listBean.getMessage());
                            // The failure view appears only when no list is visible, so a list
                            // from an earlier load stays on screen when a later refresh fails.
                            if (xm_pg_lv != null && xm_pg_lv.getVisibility() != View.VISIBLE) {
                                DrawableUtils.failView(rl_pb, have_no_wifi);
                            }
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A transport error is handled like a non-zero status, except that no
                        // message is toasted.
                        if (xm_pg_lv != null && xm_pg_lv.getVisibility() != View.VISIBLE) {
                            DrawableUtils.failView(rl_pb, have_no_wifi);
                        }
                    }
                });
    }

    private void initSharePopWindow() {
        popShareView = View.inflate(getApplicationContext(), R.layout.pop_window_share, null);
        fl_pp_ll_close = (LinearLayout) popShareView.findViewById(R.id.fl_pp_ll_close);
        ll_answer = (LinearLayout) popShareView.findViewById(R.id.ll_answer);
        ll_mingshi = (LinearLayout) popShareView.findViewById(R.id.ll_mingshi);
        ll_share = (LinearLayout) popShareView.findViewById(R.id.ll_share);

        // Full-screen and focusable. The background drawable lets back or an outside touch dismiss
        // the popup on platform versions that need a background for that.
        popShareWindow = new PopupWindow(popShareView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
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
                hideSharePop();
                MobclickAgent.onEvent(CompositionInfosBfActivity.this, "写作批改", "答题范例");
                // Passes the whole pigaiData, including the sample text and teacher user set by
                // netService, to the sample screen.
                intent = new Intent(CompositionInfosBfActivity.this, SampleAnswer.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PIGAIDATA", pigaiData);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_mingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setName("CCPlayerActivity");
                MobclickAgent.onEvent(getApplicationContext(), "写作批改", "名师讲解点击量");
                hideSharePop();
                // Sends pigaiData's analysis value to the player under the key mId1. checkView
                // shows this entry only when that value is non-null.
                startActivity(new Intent(CompositionInfosBfActivity.this, CCPlayerActivity.class).putExtra("mId1", pigaiData.getAnalysis()));
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showSharePop() {
        // Drops the popup down from the title bar view, which is also the anchor for its
        // full-screen layout.
        popShareWindow.showAsDropDown(title_view);
    }

    private void hideSharePop() {
        popShareWindow.dismiss();
    }

}
