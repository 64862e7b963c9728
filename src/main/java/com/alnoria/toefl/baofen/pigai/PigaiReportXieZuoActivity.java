/*
 * Shows the saved-essay screen for a writing answer and lets the user either order teacher grading
 * or continue their study plan. initData reads all launch values from the Intent once. A tap on
 * tv_1 requests the user's coupons through PigaiEvent, and the list comes back over EventBus to
 * onEvent(List<PigaiCoupon>), which picks one of three payment dialogs. Confirming a dialog calls
 * addCorrectOrder, whose outcome arrives as onEvent(OrderDetailResult) or onEvent(Integer). Events
 * are delivered only between onStart and onStop, while the activity is registered, and the plan
 * fields are passed on unchanged to the next screen.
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
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiCoupon;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PigaiEvent;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.CompositionInfosActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;
import com.alnoria.toefl.view.activities.pay.PayPigaiActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PigaiReportXieZuoActivity extends BaseActivity {
    private int questionId;
    private int answerId;
    @ViewInject(R.id.xm_pg_rl_iv_back)
    ImageView xm_pg_rl_iv_back;
    @ViewInject(R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(R.id.rl_success)
    RelativeLayout rl_success;
    private Intent intent;
    private String myAnswerId;
    private String myTypeId;
    private String zhxz;
    private PiGaiData pigaiData;
    private boolean isAlone = false;
    @ViewInject(R.id.tv_tijiao)
    TextView tv_tijiao;
    private ProgressDialog progressDialog;
    @ViewInject(R.id.voca_exer_ll)
    LinearLayout voca_exer_ll;

    @ViewInject(R.id.tv_1)
    TextView tv_1;
    @ViewInject(R.id.tv_2)
    TextView tv_2;
    @ViewInject(R.id.waiting_correct)
    LinearLayout waiting_correct;
    @ViewInject(R.id.diving)
    View diving;


    private String planName;
    private int dateSeq;
    private int openDate;
    private int nextModuleType;
    private int userPlanId;
    private int nextDateSeq;
    private int completeStatus;
    private int nextUnitId;
    private int title_type;
    private int moduleType;
    private static final String TAG = "PigaiReportXieZuoActivity";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pigai_report);
        // Injection runs after setContentView so the @ViewInject fields and the @OnClick handler
        // bind to views that exist in this layout.
        ViewUtils.inject(this);//注入view和事件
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
        // One progress dialog serves the coupon request and every order request, and each onEvent
        // handler dismisses it when its result arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");

        initData();
    }

    private void initData() {
        intent = getIntent();
        pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
        zhxz = intent.getStringExtra("ZHXZ");
        moduleType = intent.getIntExtra("moduleType", -1);
        // The PIGAIDATA extra must be present and its id must be numeric, or opening the screen
        // throws here.
        questionId = Integer.parseInt(pigaiData.getId());
        answerId = intent.getIntExtra("answerId", -1);
        isAlone = intent.getBooleanExtra("isAlone", false);
        // A missing answerId extra defaults to -1, which becomes the string "-1".
        myAnswerId = "" + answerId;

        // Only the exact value "ZHXZ" selects type 9. Any other value, including a missing extra,
        // selects type 7. The suffix is appended to myAnswerId to form the order key, so answerId
        // 345 with ZHXZ gives "345_9".
        if ("ZHXZ".equals(zhxz)) {
            myTypeId = "_9";
            title_type = 9;
        } else {
            myTypeId = "_7";
            title_type = 7;
        }

        xm_pg_tv_title.setText(pigaiData.getTitle());

        // Every plan value defaults to 0 when absent, so a missing CompleteStatus takes the
        // completeStatus 0 branch in onClicked.
        planName = getIntent().getStringExtra("planName");
        dateSeq = getIntent().getIntExtra("dateSeq", 0);
        openDate = getIntent().getIntExtra("openDate", 0);
        nextModuleType = getIntent().getIntExtra("nextModuleType", 0);
        userPlanId = getIntent().getIntExtra("userPlanId", 0);
        nextDateSeq = getIntent().getIntExtra("nextDateSeq", 0);
        completeStatus = getIntent().getIntExtra("CompleteStatus", 0);
        nextUnitId = getIntent().getIntExtra("NextUnitId", 0);
    }

    //View点击事件通过注解添加
    @OnClick({R.id.tv_1, R.id.tv_2, R.id.xm_pg_rl_iv_back})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_1://使用服务包、优惠券

                // This call only requests the coupon list. The payment choice is made later in
                // onEvent(List) when the list is posted.
                PigaiEvent.getInstance().getMyCoupon(PigaiReportXieZuoActivity.this,
                        GloableParameters.userInfo.getToken(),
                        Constant.PRODUCT_ID_XIEZUO, progressDialog);

                break;
            case R.id.tv_2://按计划完成状态继续

                // Status 0 asks ModuleManager to open the next unit and closes this screen from
                // its callback. Status 2 opens the next-day screen, and statuses 3 and 4 open the
                // plan-completed screen. Any other value does nothing and leaves the screen open.
                switch (completeStatus) {
                    case 0:
                        ModuleManager.netService(PigaiReportXieZuoActivity.this, nextUnitId, userPlanId, nextDateSeq, title_type,
                                new CallBackInterfaceZdy() {
                                    @Override
                                    public Object callBack(Object... param) {
                                        finish();
                                        return null;
                                    }
                                });
                        break;
                    case 2:
                        ModuleManager.startSaveScorePlanGoNextDayActivity(PigaiReportXieZuoActivity.this, planName, dateSeq, openDate, nextModuleType, userPlanId, nextDateSeq);
                        finish();
                        break;
                    case 3:
                    case 4:
                        ModuleManager.startSaveScorePlanCompletedActivity(PigaiReportXieZuoActivity.this, planName, dateSeq, openDate, nextModuleType);
                        finish();
                        break;
                }

                break;
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with the unregister in onStop, so results posted while the
        // screen is stopped are not delivered to these handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Together these fields hold the result of the latest coupon scan: the chosen id "1" coupon
     * and flags for which offer applies.
     */
    private PigaiCoupon pigaiCoupon2;
    private boolean myQuan = false;
    private boolean myQuan1 = false;
    private boolean myQuan2 = false;
    private boolean myQuan3 = false;

    //获取到我的优惠券结果
    public void onEvent(List<PigaiCoupon> list) {
        progressDialog.dismiss();
        // The flags are reset because every coupon response is scanned from scratch.
        myQuan = myQuan1 = myQuan2 = myQuan3 = false;
        PigaiCoupon pigaiCoupon = null;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A coupon with id "2" and a count above 1 ends the scan at once and offers to use
                // two of them. If several entries have id "2" with count 1, the last one is kept.
                if ("2".equals(list.get(i).getCouponId()) && list.get(i).getCouponCount() > 1) {
                    useFuwuDg(list.get(i), 2);
                    return;
                }
                if ("2".equals(list.get(i).getCouponId()) && list.get(i).getCouponCount() == 1) {
                    myQuan = true;
                    pigaiCoupon = list.get(i);
                }
            }
            // For coupon id "1", the usable count is min(maxCount, couponCount). For example,
            // maxCount 2 and couponCount 5 give 2, which sets myQuan1. A result of 1 sets myQuan2,
            // and 0 or less sets myQuan3. The last matching entry is kept.
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).getCouponId())) {
                    int myCount;
                    if (list.get(i).getMaxCount() > list.get(i).getCouponCount()) {
                        myCount = list.get(i).getCouponCount();
                    } else {
                        myCount = list.get(i).getMaxCount();
                    }
                    if (myCount > 1) {
                        myQuan1 = true;
                    } else if (myCount == 1) {
                        myQuan2 = true;
                    } else {
                        myQuan3 = true;
                    }

                    pigaiCoupon2 = list.get(i);
                }
            }
            // The priority is two id "1" coupons, then one id "2" coupon, then one id "1" coupon,
            // then full price. If no flag is set, for example when the list holds only other ids,
            // no dialog is shown.
            if (myQuan1) {
                useQuanDg(pigaiCoupon2, 2);
                return;
            } else if (myQuan) {
                useFuwuDg(pigaiCoupon, 1);
                return;
            } else if (myQuan2) {
                useQuanDg(pigaiCoupon2, 1);
                return;
            } else if (myQuan3) {
                useMoney();
                return;
            }
        } else {
            // An empty list goes straight to the full-price dialog.
            useMoney();
        }
    }

    private void useMoney() {
        // No coupon string is passed (null), so the order is for the full price. The negative
        // button only closes the shared MyDialog.dlgHomeWork.
        MyDialog.showPg(this, "提示", "作文已保存，名师写作批改1次需要120元，确定要支付吗？", "", "支付", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                progressDialog.show();
                PigaiEvent.getInstance().addCorrectOrder(PigaiReportXieZuoActivity.this,
                        GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_XIEZUO,
                        myAnswerId + myTypeId, null);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    private void useQuanDg(final PigaiCoupon pigaiCoupon, final int myCount) {
        // Each coupon is worth 40 off 120, so myCount 2 leaves 40 to pay and myCount 1 leaves 80.
        // The coupon argument has the form "id_count", for example "1_2".
        MyDialog.showPg(this, "提示", "作文已保存，名师写作批改1次需要120元，可以使用" + myCount + "张价值40元的精英计划券，还需支付" + (120 - myCount * 40) + "元", "", "支付", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                progressDialog.show();
                PigaiEvent.getInstance().addCorrectOrder(PigaiReportXieZuoActivity.this, GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_XIEZUO, myAnswerId + myTypeId,
                        pigaiCoupon.getCouponId() + "_" + myCount);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    /**
     * @param pigaiCoupon 批改券
     * @param count       使用几张
     */
    private void useFuwuDg(final PigaiCoupon pigaiCoupon, final int count) {
        // Count 1 shows a remaining 60 to pay with a pay button, and count 2 asks whether to use
        // the coupons. Any other count keeps the defaults, which match case 2. The order carries
        // "couponId_count", for example "2_2".
        String myDes = "作文已保存，你有" + pigaiCoupon.getCouponCount() + "张小马名师批改券，一次可使用" + count + "张，";
        String mDes = "要使用吗？";
        String mDes1 = "使用";
        switch (count) {
            case 1:
                mDes = "还需支付60元";
                mDes1 = "支付";
                break;
            case 2:
                mDes = "要使用吗？";
                mDes1 = "使用";
                break;
        }
        MyDialog.showPg(this, "提示", myDes + mDes, "", mDes1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.show();
                        PigaiEvent.getInstance().addCorrectOrder(PigaiReportXieZuoActivity.this, GloableParameters.userInfo.getToken(), Constant.PRODUCT_ID_XIEZUO, myAnswerId + myTypeId,
                                pigaiCoupon.getCouponId() + "_" + count);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }

    //创建订单结果
    public void onEvent(OrderDetailResult result) {
        // dlgHomeWork is checked for null because this result can arrive without a dialog having
        // been created.
        progressDialog.dismiss();
        if (MyDialog.dlgHomeWork != null) {
            MyDialog.dlgHomeWork.cancel();
        }
        // An orderStatus of 1 means nothing is left to pay, so grading starts at once. Any other
        // status opens the payment screen with the order and every plan value, so the plan can
        // continue after payment.
        if (result.status == 0) {//调用成功
            if (result.result.orderInfo.orderStatus == 1) {//已经支付完成

                commitSuccessView();

            } else {
                Intent intent = new Intent(PigaiReportXieZuoActivity.this, PayPigaiActivity.class);
                intent.putExtra("ORDER_INFO", result.result);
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
            ToastUtil.showPg(this, "提交订单失败！");
        }
    }

    //创建订单失败原因
    public void onEvent(Integer result) {
        progressDialog.dismiss();
        // Codes -1 and 1 both show the network message, and 2 shows the order-failure message. Any
        // other code only dismisses the progress dialog.
        switch (result) {
            case -1:
                ToastUtil.showPg(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                break;
            case 1:
                ToastUtil.showPg(this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                break;
            case 2:
                ToastUtil.showPg(this, "订单创建失败，请稍后重试！");
                break;
        }
    }

    /**
     * Both branches open the waiting screen with TYPE 1 and the same plan values, and differ only
     * in the title they pass. This screen itself is not finished here.
     */
    public void commitSuccessView() {
        if ("ZHXZ".equals(zhxz)) {
            intent = new Intent(PigaiReportXieZuoActivity.this, WaittingPigaiActiviy.class);
            intent.putExtra("TYPE", 1);
            if (pigaiData != null) {
                // For type "ZHXZ", the title is the fixed label followed by the question's
                // sequence number.
                intent.putExtra("TITLE", "综合写作" + pigaiData.getSequence_number());
            }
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

            // Any exception from closing the other screen is logged and ignored, so the waiting
            // screen stays open.
            try {
                if (CompositionInfosActivity.instance != null) {
                    CompositionInfosActivity.instance.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "" + e);
            }
        } else {
            intent = new Intent(PigaiReportXieZuoActivity.this, WaittingPigaiActiviy.class);
            intent.putExtra("TYPE", 1);
            if (pigaiData != null) {
                intent.putExtra("TITLE", pigaiData.getTitle() + "");
            }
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
}
