/*
 * Shows the screen reached after a spoken answer is saved, and lets the user order a paid or
 * coupon-backed correction for it or move on in a study plan. Extras read in init supply the
 * title, the order key (answer id plus title type) and plan data that is passed on to every next
 * screen. Tapping tv_1 requests the user's coupons, and the reply arrives through EventBus as a
 * List<PigaiCoupon>. That list picks one of three confirmation dialogs, each of which calls
 * addCorrectOrder. The order reply comes back as an OrderDetailResult or an Integer error code and
 * leads to the waiting screen, the payment screen or a toast; handlers only run while the activity
 * is registered between onStart and onStop.
 */
package com.alnoria.toefl.baofen.pigai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.PigaiCoupon;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PigaiEvent;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PigaiReportActivity extends BaseActivity {

    /**
     * Stays null when the extra is absent; title types 6 and 8 read its title, and
     * commitSuccessView2 checks it for null before use.
     */
    private SpeakingQuestions questions;// 实体类
    @ViewInject(R.id.diving)
    View diving;
    @ViewInject(R.id.tv_1)
    TextView tv_1;
    @ViewInject(R.id.tv_2)
    TextView tv_2;
    @ViewInject(R.id.voca_exer_ll)
    LinearLayout voca_exer_ll;
    @ViewInject(R.id.xm_pg_rl_iv_back)
    ImageView xm_pg_rl_iv_back;
    @ViewInject(R.id.rl_success)// 提交成功
            RelativeLayout rl_success;
    @ViewInject(R.id.tv_tijiao)
            TextView tv_tijiao;
    @ViewInject(R.id.waiting_correct)
            LinearLayout waiting_correct;
    private ProgressDialog progressDialog;
    /**
     * Defaults to -1 when the extra is missing; it becomes the second half of every order key and
     * is forwarded as TITLE_TYPE.
     */
    private int title_type;
    private int moduleType;//题组
    private int questionId;//题目id
    private int answerId;// 答案id
    /**
     * String form of answerId used as the first half of the order key "answerId_titleType", e.g.
     * answer 15 with title type 6 gives "15_6"; a missing answer id gives "-1_6".
     */
    private String myAnswerId;
    private Intent intent;
    private boolean isAlone = false;
    private String planName;
    private int dateSeq;
    private int openDate;
    private int nextModuleType;
    private int userPlanId;
    private int nextDateSeq;
    /**
     * Selects what tv_2 does: 0 loads the next unit, 2 opens the next-day screen, 3 and 4 open the
     * plan-completed screen, and any other value does nothing.
     */
    private int completeStatus;
    private int nextUnitId;
    @ViewInject(R.id.xm_pg_tv_title)//标题
            TextView xm_pg_tv_title;

    @Override
    protected void loadViewLayout() {
        // The layout must be set before injection so the ViewInject fields find their views.
        setContentView(R.layout.activity_pigai_report);
        ViewUtils.inject(this);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        tv_tijiao.setText("保存成功");
        // One shared dialog: shown when an order request starts and dismissed by each onEvent
        // handler when a reply arrives.
        progressDialog = new ProgressDialog(PigaiReportActivity.this);
        progressDialog.setMessage("正在加载...");
        initData();
    }

    private void initData() {
        intent = getIntent();
        questions = (SpeakingQuestions) intent.getSerializableExtra("parseSpeakingQuestions");
        // Missing extras fall back to -1 for the title type and ids, and to 0 for the plan fields
        // below, so an absent CompleteStatus takes the next-unit branch.
        title_type = intent.getIntExtra("TITLE_TYPE", -1);
        moduleType = intent.getIntExtra("moduleType", -1);
        questionId = intent.getIntExtra("questionId", -1);
        answerId = intent.getIntExtra("answerId", -1);
        isAlone = intent.getBooleanExtra("isAlone", false);
        myAnswerId = answerId + "";
        // Only title types 6 and 8 replace the title with the question's title; other types keep
        // the layout's text.
        switch (title_type) {
            case 6:
                xm_pg_tv_title.setText(questions.getTitle());
                break;
            case 8:
                xm_pg_tv_title.setText(questions.getTitle());
                break;
            default:
                break;
        }
        // The plan fields are never changed here; they are copied as they are into the intents for
        // the payment, waiting and plan screens.
        planName = getIntent().getStringExtra("planName");
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        openDate = getIntent().getIntExtra("openDate", 0);
        nextModuleType = getIntent().getIntExtra("nextModuleType", 0);
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        nextDateSeq = getIntent().getIntExtra("nextDateSeq", 0);
        completeStatus = getIntent().getIntExtra("CompleteStatus", 0);
        nextUnitId = getIntent().getIntExtra("NextUnitId", 0);
    }

    @OnClick({R.id.tv_1, R.id.tv_2, R.id.xm_pg_rl_iv_back})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.tv_1:
                // The coupon list is not returned here; it arrives later through EventBus in
                // onEvent(List<PigaiCoupon>).
                PigaiEvent.getInstance().getMyCoupon(this, GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_KOUYU, progressDialog);
                break;
            case R.id.tv_2:
                switch (completeStatus) {
                    case 0:
                        // This screen is closed inside the callback, so it stays open until
                        // netService calls back, unlike the other branches, which finish at once.
                        ModuleManager.netService(PigaiReportActivity.this, nextUnitId, userPlanId, nextDateSeq, title_type, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... objects) {
                                finish();
                                return null;
                            }
                        });
                        break;
                    case 2:
                        ModuleManager.startSaveScorePlanGoNextDayActivity(PigaiReportActivity.this, planName, dateSeq, openDate, nextModuleType, userPlanId, nextDateSeq);
                        finish();
                        break;
                    case 3:
                    case 4:
                        ModuleManager.startSaveScorePlanCompletedActivity(PigaiReportActivity.this, planName, dateSeq, openDate, nextModuleType);
                        finish();
                        break;
                }
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events posted while the screen
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询优惠券
     */

    public void onEvent(List<PigaiCoupon> event) {
        progressDialog.dismiss();
        // Captured so the dialogs' click listeners build the order key with the title type in
        // effect when the coupons arrived.
        final int myType = title_type;

        // Priority: a coupon with id "2" and a positive count wins; failing that, the first coupon
        // with id "1" decides; with neither, or an empty list, the full price is charged.
        if (event.size() > 0) {
            for (int i = 0; i < event.size(); i++) {
                if ("2".equals(event.get(i).getCouponId()) && event.get(i).getCouponCount() > 0) {
                    useFuwuDg(event, i, myType);
                    return;
                }
            }
            for (int j = 0; j < event.size(); j++) {
                if ("1".equals(event.get(j).getCouponId())) {
                    // myCount is the smaller of maxCount and couponCount, e.g. max 3 with 5 held
                    // gives 3, and max 2 with 1 held gives 1.
                    int myCount;
                    if (event.get(j).getMaxCount() > event.get(j).getCouponCount()) {
                        myCount = event.get(j).getCouponCount();
                    } else {
                        myCount = event.get(j).getMaxCount();
                    }
                    if (myCount > 0) {
                        useQuanDg(event.get(j), myCount, myType);
                        return;
                    }
                    // The first id "1" coupon ends the search even when myCount is 0, so later
                    // list entries are never checked and full payment is offered.
                    useMoney(myType);

                    return;

                }
            }
            //没有优惠券，直接支付
            useMoney(myType);
        } else {
            useMoney(myType);
        }
    }

    //金钱支付dialog
    private void useMoney(final int type) {
        // Confirming creates the order with a null coupon field; the reply arrives as an
        // OrderDetailResult or an Integer code.
        MyDialog.showPg(this, "提示", "录音已保存，名师口语批改1次需要60元，确定要支付吗？", "", "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                PigaiEvent.getInstance().addCorrectOrder(PigaiReportActivity.this, GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_KOUYU, myAnswerId + "_" + type, null);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    //优惠券支付dialog
    private void useQuanDg(final PigaiCoupon event, final int myCount, final int type) {
        MyDialog.showPg(this, "提示", "录音已保存，名师口语批改1次需要60元，可使用1张价值40元的精英计划券，还需支付20元", "", "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // The coupon field is "couponId_count", e.g. coupon "1" with myCount 2 gives
                // "1_2".
                PigaiEvent.getInstance().addCorrectOrder(PigaiReportActivity.this, GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_KOUYU, myAnswerId + "_" + type, event.getCouponId() + "_" + myCount);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    //服务券dialog
    private void useFuwuDg(final List<PigaiCoupon> event, final int i, final int type) {
        MyDialog.showPg(this, "提示", "录音已保存，你有" + event.get(i).getCouponCount() + "张小马名师批改券，一次可使用1张，要使用吗？", "", "使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // A service coupon order always uses exactly one coupon, giving "2_1".
                PigaiEvent.getInstance().addCorrectOrder(PigaiReportActivity.this, GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_KOUYU, myAnswerId + "_" + type, event.get(i).getCouponId() + "_1");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }


    /**
     * 创建订单返回结果
     */
    public void onEvent(OrderDetailResult orderInfo) {
        // Clears both the progress dialog and any open confirmation dialog before acting on the
        // reply, whatever its status.
        progressDialog.dismiss();
        if (MyDialog.dlgHomeWork != null) {
            MyDialog.dlgHomeWork.cancel();
        }
        //创建成功,跳转到收银台
        if (orderInfo.status == 0) {
            if (orderInfo.result.orderInfo.orderStatus == 1) {
                commitSuccessView2();
            } else {
                Intent intent = new Intent(this, PayPigaiActivity.class);
                intent.putExtra("ORDER_INFO", orderInfo.result);
                intent.putExtra("TITLE_TYPE", title_type);
                intent.putExtra("planName", planName);
                intent.putExtra("dateSeq", dateSeq);
                intent.putExtra("openDate", openDate);
                intent.putExtra("nextModuleType", nextModuleType);
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("nextDateSeq", nextDateSeq);
                intent.putExtra("CompleteStatus", completeStatus);
                intent.putExtra("NextUnitId", nextUnitId);
                startActivity(intent);
            }

        } else {
            // Uses the application context for the failure toast.
            ToastUtil.showPg(this.getApplicationContext(), "提交订单失败！");
        }
    }

    /**
     * 提交错误返回结果
     */
    public void onEvent(Integer event) {
        progressDialog.dismiss();
        // Codes -1 and 1 show the same network message, 2 shows the order failure message, and
        // other codes only dismiss the progress dialog.
        switch (event) {
            case -1:
                ToastUtil.showPg(PigaiReportActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                break;
            case 1:
                ToastUtil.showPg(PigaiReportActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                break;
            case 2:
                ToastUtil.showPg(PigaiReportActivity.this, "订单创建失败，请稍后重试！");
                break;

        }
    }

    /**
     * 提交成功之后跳转到等待批改页面
     */

    public void commitSuccessView2() {
        // Overwrites the intent field, which until now held the launching intent read in initData.
        intent = new Intent(this, WaittingPigaiActiviy.class);
        // TYPE is always 1 here; TITLE is added only when a question object was received.
        intent.putExtra("TYPE", 1);
        if (questions != null)
            intent.putExtra("TITLE", questions.getTitle());
        intent.putExtra("TITLE_TYPE", title_type);
        intent.putExtra("planName", planName);
        intent.putExtra("dateSeq", dateSeq);
        intent.putExtra("openDate", openDate);
        intent.putExtra("nextModuleType", nextModuleType);
        intent.putExtra("userPlanId", userPlanId);
        intent.putExtra("nextDateSeq", nextDateSeq);
        intent.putExtra("CompleteStatus", completeStatus);
        intent.putExtra("NextUnitId", nextUnitId);
        startActivity(intent);

    }
}
