/*
 * Runs the order-and-pay screen for a course good: it shows the good's name, teacher and price,
 * lets the user pick an attribute option, a start date, a coupon and a payment method, and places
 * the order through PlanPayOrderPresenter. init reads goodId and type from the intent, initView
 * builds the option buttons from either a parcelable GoodsInfo (type 1) or a serializable
 * PayGoodInfo (type 0), and the presenter is asked for coupons and wallet balance, which come back
 * through the bind methods. The pay button builds a PlaceOrderInfo and payInAliOrWx routes it to a
 * zero-price order, the WeChat or Alipay order requests, or a wallet confirmation dialog. Prices
 * live in the shared fields localPrice, totalPrice and submitTotalPrice, and submitTotalPrice is
 * redrawn whenever the option or the coupon changes. Gateway responses are handed to PayHelper,
 * and the result is checked in onResume after a WeChat payment.
 */
package com.alnoria.toefl.module.pay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WalletInfoResponse;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.coupon.model.Coupon;
import com.alnoria.toefl.module.coupon.model.CouponInfo;
import com.alnoria.toefl.module.coupon.view.MyCouponActivity;
import com.alnoria.toefl.module.pay.PayHelper;
import com.alnoria.toefl.module.pay.model.AlipyPayResp;
import com.alnoria.toefl.module.pay.model.AnalysisData;
import com.alnoria.toefl.module.pay.model.CouponsResp;
import com.alnoria.toefl.module.pay.model.GoodAttrListBean;
import com.alnoria.toefl.module.pay.model.GoodUseTimeListBean;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.model.PayGoodInfo;
import com.alnoria.toefl.module.pay.model.PlaceOrderInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderResp;
import com.alnoria.toefl.module.pay.model.WxPayResp;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenter;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenterImpl;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.wallet.WalletActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ScreenUtils;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.PlanDescription;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the presenter's view, receiving every bind and failure callback, and the click
 * listener for the payment icons, pay button, delete icon and coupon row.
 */
public class ChooseCourseActivity extends BaseActivity implements PlanPayOrderView, View.OnClickListener {
    private RelativeLayout courseLayout;
    private RelativeLayout startTimeLayout;
    private TextView memberName;

    private EditText recommended;
    private Button mPay;
    private ImageView mDel;

    private Context mContext;

    private TextView tv_coursetime, tv_start_coursetime, mTeacherName;
    private TextView memberMoney;
    private LinearLayout mWeChatPayLayout, mAlipayPayLayout;
    private RelativeLayout mWalletPayLayout, mCouponLayout;
    private ImageView mWechatPay, mAliPay, mChooseWalletPay;
    private TextView mCouponTextView;

    private PayHelper mPayHelper;

    /**
     * Set from the WeChat or Alipay place-order response and sent with the payment-result query in
     * onResume; cleanOrderId resets it to an empty string.
     */
    private String orderId;

    /**
     * Source of all good data on the type 0 path; it stays null on the type 1 path, where
     * goodsBean is used instead.
     */
    private PayGoodInfo goodInfo;
    /**
     * Returned by PayHelper.initWXpay at the end of initView and used only in onNewIntent, so a
     * new intent is expected only after initView has run.
     */
    private IWXAPI wxApi;
    /**
     * Captured from the recommendation field when pay is pressed, then reused by
     * bindPlaceOrderInfo and by the analysis report in bindPayResult.
     */
    private String recommendPerson;

    /**
     * The three flags pick the route in payInAliOrWx, tested in the order WeChat, Alipay, wallet;
     * each click handler sets one true and the other two false, and WeChat starts selected.
     */
    private boolean isChooseWeChat = true;
    private boolean isChooseAlipay = false;
    private boolean isChooseWallet = false;

    /**
     * Defaults to the first start time from the good and is overwritten with the selected
     * start-time button's text when pay is pressed.
     */
    private String learnTime;
    private int planId;
    /**
     * Filled from the selected attribute when pay is pressed; bindPlaceOrderInfo later reuses this
     * stored value instead of reading the selection again.
     */
    private int attrId = -1;
    /**
     * Set in bindPlaceOrderInfo and sent as the order amount in the analysis report after a
     * successful payment.
     */
    private String orderPrice;
    private String attrValue;
    /**
     * Read from the intent with a default of 0; 1 takes the GoodsInfo path and 0 the PayGoodInfo
     * path, and most price formulas branch on it.
     */
    private int type;
    private GoodsInfo goodsInfo;

    /**
     * The entry of goodsInfo whose id equals goodId; if several match, the last one wins, and it
     * stays null if none match.
     */
    private GoodsInfo.GoodsBean goodsBean;
    private int currentType = -1;
    /**
     * Holds the start-date buttons added to startTimeLayout, in list order, so a button's index
     * here equals its position in the time list.
     */
    private ArrayList<Button> courseTimeList = new ArrayList<>();
    /**
     * Holds the attribute buttons added to courseLayout; chooseIndex indexes this list and the
     * attribute list in parallel.
     */
    private ArrayList<Button> courseStartList = new ArrayList<>();
    /**
     * Buttons per row: the vertical offset of button i is (i / column) * 95, so buttons 0–2 sit at
     * 0 and buttons 3–5 at 95.
     */
    private int column = 3;
    private TextView tv_origin_money;
    private String TAG = ChooseCourseActivity.class.getSimpleName();
    /**
     * Usable coupons shown to the user; selectedPostion indexes this list, and a coupon id is
     * taken from it when an order is placed.
     */
    private List<Coupon> mCoupons = new ArrayList<>();
    /**
     * Index into mCoupons, where -1 means no coupon. It starts at 0, so the first usable coupon is
     * applied as soon as coupons arrive.
     */
    private int selectedPostion = 0;
    /**
     * Coupons whose status is exactly "0"; they are copied into mCoupons once the coupon callback
     * has sorted them all.
     */
    private ArrayList<Coupon> leftArray = new ArrayList<>();

    /**
     * Coupons whose trimmed status is neither "1" nor "2" and that were not taken as usable; they
     * are passed to the coupon screen as its second list.
     */
    private ArrayList<Coupon> rightArray = new ArrayList<>();
    private TextView mBalance;
    private String outOrderId;
    private static final int REQUEST_COUPON = 1000;
    private static final int REQUEST_CHARGE = 1001;
    private long updateTime;
    private View viewline0,viewline1;
    /**
     * True when the good has attribute options; it decides whether the order carries the chosen
     * attrId and learnTime or the value -100.
     */
    private boolean hasChoose;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_course);
        setTitle(R.string.order_pay);
        initData();
    }

    private void initData() {
        mContext = this;
        mPayHelper = new PayHelper(mContext);
    }

    @Override
    protected void findView() {
        viewline0 = findViewById(R.id.line_0);
        tv_coursetime = (TextView) findViewById(R.id.tv_coursetime);
        courseLayout = (RelativeLayout) findViewById(R.id.layout_course);
        viewline1 = findViewById(R.id.line_1);
        tv_start_coursetime = (TextView) findViewById(R.id.tv_start_coursetime);
        startTimeLayout = (RelativeLayout) findViewById(R.id.layout_start_time);
        memberName = (TextView) findViewById(R.id.tv_member_name);
        memberMoney = (TextView) findViewById(R.id.tv_member_money);

        recommended = (EditText) findViewById(R.id.edit_recommended);
        mDel = (ImageView) findViewById(R.id.iv_del);

        mPay = (Button) findViewById(R.id.btn_pay);
        mWechatPay = (ImageView) findViewById(R.id.iv_choose_wechat);
        mAliPay = (ImageView) findViewById(R.id.iv_choose_alipay);
        mChooseWalletPay = (ImageView) findViewById(R.id.iv_choose_wallet);
        mCouponTextView = (TextView) findViewById(R.id.tv_cut_money);
        mCouponLayout = (RelativeLayout) findViewById(R.id.choose_coupon);
        mLine4 = findViewById(R.id.line_4);
        tv_origin_money = (TextView) findViewById(R.id.tv_origin_money);
        mTeacherName = (TextView) findViewById(R.id.teacher_name);
        mBalance = (TextView) findViewById(R.id.tv_balance);
        mWeChatPayLayout = (LinearLayout) findViewById(R.id.layout_wechat_pay);
        mAlipayPayLayout = (LinearLayout) findViewById(R.id.layout_alipay_pay);
        mWalletPayLayout = (RelativeLayout) findViewById(R.id.layout_wallet_pay);
    }
    /**
     * Shows or hides the option and start-date sections, along with their divider lines, and
     * records the result in hasChoose for order building.
     */
    private void setCourseCanChoose(boolean hasCourse) {
        hasChoose = hasCourse;
        if (hasCourse) {
            viewline0.setVisibility(View.VISIBLE);
            tv_coursetime.setVisibility(View.VISIBLE);
            courseLayout.setVisibility(View.VISIBLE);
            viewline1.setVisibility(View.VISIBLE);
            tv_start_coursetime.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.VISIBLE);
        } else {
            viewline0.setVisibility(View.GONE);
            tv_coursetime.setVisibility(View.GONE);
            courseLayout.setVisibility(View.GONE);
            viewline1.setVisibility(View.GONE);
            tv_start_coursetime.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen from the intent. Each type reads the teacher label, default start time,
     * good name, base price, attribute buttons and start-date buttons, then the shared tail
     * computes and shows the starting price and sets up the WeChat API. Nothing happens if the
     * intent is null.
     */
    private void initView(Intent intent) {
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            if (type == 1) {
                goodsInfo = intent.getParcelableExtra("videoCourseGoods");
                // Picks the good whose id matches goodId, so goodId has to be read before this
                // method runs, as init does.
                for (int j = 0; j < goodsInfo.getGoods().size(); j++) {
                    if (goodsInfo.getGoods().get(j).getId() == goodId)
                        goodsBean = goodsInfo.getGoods().get(j);
                }
                PlanDescription.TeacherBean teacher = null;
                if(goodsBean!=null){
                    teacher=goodsBean.getTeacherInfo();
                }
                if (teacher != null) {
                    String teacherName = teacher.getNameCn();
                    if (TextUtils.isEmpty(teacherName)) {
                        mTeacherName.setText(String.format(getString(R.string.teacher_name), "暂无"));
                    } else {
                        mTeacherName.setText(String.format(getString(R.string.teacher_name), teacherName));
                    }
                } else {
                    mTeacherName.setText(String.format(getString(R.string.teacher_name), "暂无"));
                }
                // Uses the first available use time, formatted by TimeUtil, as the default start
                // date for the order.
                if (goodsBean.getGoodUseTimeList() != null && goodsBean.getGoodUseTimeList().size() > 0) {
                    learnTime = TimeUtil.getTimeYMD(goodsBean.getGoodUseTimeList().get(0).getUserTime());
                }
                memberName.setText(goodsBean.getGoodName());
                // localPrice is the base price; totalPrice later adds the attribute price to it.
                localPrice = goodsBean.getLocalPrice();
                if (goodsBean.getGoodAttrList() == null || goodsBean.getGoodAttrList().size() <= 0) {
                    setCourseCanChoose(false);
                } else {
                    setCourseCanChoose(true);
                    // Example layout: the button at index 4 gets top offset (4 / 3) * 95 = 95 and
                    // left column 4 % 3 = 1, so it is the second button of the second row.
                    for (int i = 0, len = goodsBean.getGoodAttrList().size(); i < len; i++) {
                        CharSequence chars = goodsBean.getGoodAttrList().get(i).getAttrValue();
                        // Takes the first attribute's price on every pass, which matches
                        // defaultChoose selecting index 0.
                        attridPrice = goodsBean.getGoodAttrList().get(0).getPrice();
                        Button button = getCourseView(chars, (i / column) * 95, i);
                        courseLayout.addView(button);
                        courseStartList.add(button);
                    }
                    List<GoodAttrListBean> attrLsit = goodsBean.getGoodAttrList();
                    // Only the first attribute's supported payment types decide which payment rows
                    // become visible.
                    List<GoodAttrListBean.SupportPaymentTypes> paymentTypes = attrLsit.get(0).getPaymentTypes();
                    // 第一种支付方式默认选中
                    for (int k = 0; k < paymentTypes.size(); k++) {
                        GoodAttrListBean.SupportPaymentTypes supportPaymentTypesBean = paymentTypes.get(k);
                        // The first listed type also becomes the selected method. Type 1902 leaves
                        // the flags untouched because the WeChat flag already starts true.
                        if (k == 0) {
                            if (supportPaymentTypesBean.getType() == 1900) {
                                mWalletPayLayout.setVisibility(View.VISIBLE);
                                mChooseWalletPay.setImageResource(R.drawable.icon_choose);
                                isChooseWallet = true;
                                isChooseWeChat = false;
                                isChooseAlipay = false;
                            } else if (supportPaymentTypesBean.getType() == 1901) {
                                mAlipayPayLayout.setVisibility(View.VISIBLE);
                                mAliPay.setImageResource(R.drawable.icon_choose);
                                isChooseAlipay = true;
                                isChooseWeChat = false;
                                isChooseWallet = false;
                            } else if (supportPaymentTypesBean.getType() == 1902) {
                                mWeChatPayLayout.setVisibility(View.VISIBLE);
                                mWechatPay.setImageResource(R.drawable.icon_choose);
                            }
                            // Skips the show-only branch below, which has already been covered for
                            // the first entry.
                            continue;
                        }
                        // Later entries only reveal their row without selecting it; a type other
                        // than 1900, 1901 or 1902 changes nothing.
                        if (supportPaymentTypesBean.getType() == 1900) {
                            mWalletPayLayout.setVisibility(View.VISIBLE);
                        } else if (supportPaymentTypesBean.getType() == 1901) {
                            mAlipayPayLayout.setVisibility(View.VISIBLE);
                        } else if (supportPaymentTypesBean.getType() == 1902) {
                            mWeChatPayLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    List<GoodUseTimeListBean> timeList = goodsBean.getGoodUseTimeList();
                    // A null or empty time list gives a count of 0, which hides the start-date
                    // label and its line and adds no buttons.
                    int timeCount = (timeList != null && timeList.size() != 0) ? timeList.size() : 0;
                    if (timeCount == 0) {
                        tv_start_coursetime.setVisibility(View.GONE);
                        viewline1.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < timeCount; i++) {
                            String timeYMD = TimeUtil.getTimeYMD(timeList.get(i).getUserTime());
                            Button button = getCourseView(timeYMD, (i / column) * 95, i);
                            startTimeLayout.addView(button);
                            courseTimeList.add(button);
                        }
                    }
                    // Highlights the first option and first start date and resets both selection
                    // indices, so pay works without any tap.
                    defaultChoose();
                }
            } else if (type == 0) {
                // The type 0 path reads the good as a serializable PayGoodInfo and a parcelable
                // teacher, both passed in the intent.
                goodInfo = (PayGoodInfo) intent.getSerializableExtra("goodInfo");
                planId = intent.getIntExtra("planId", -1);
                PlanDescription.TeacherBean teacher =  intent.getParcelableExtra("teacher");

                if (teacher != null) {
                    String teacherName = teacher.getNameCn();
                    if (TextUtils.isEmpty(teacherName)) {
                        mTeacherName.setText(String.format(getString(R.string.teacher_name), "暂无"));
                    } else {
                        mTeacherName.setText(String.format(getString(R.string.teacher_name), teacherName));
                    }
                } else {
                    mTeacherName.setText(String.format(getString(R.string.teacher_name), "暂无"));
                }
                updateTime = goodInfo.getUpdateTime();

                // Uses the first learn start time as the default start date; if the list is null
                // or empty, learnTime keeps its previous value.
                if (goodInfo.getLearnStartTime() != null && !goodInfo.getLearnStartTime().isEmpty()) {
                    learnTime = goodInfo.getLearnStartTime().get(0).getTime();
                }
                memberName.setText(goodInfo.getGoodName());
                Logger.v(TAG, "intent  goodId =  " + goodId + "  planId = " + planId);
                localPrice = goodInfo.getLocalprice();
                // With no attributes the option section is hidden and attridPrice stays 0, so the
                // price is the base price alone.
                if (goodInfo.getGoodAttrses() == null || goodInfo.getGoodAttrses().isEmpty()) {
                    setCourseCanChoose(false);
                } else {
                    setCourseCanChoose(true);
                    for (int i = 0, len = goodInfo.getGoodAttrses().size(); i < len; i++) {
                        CharSequence chars = goodInfo.getGoodAttrses().get(i).getAttrValue();
                        // Takes the first attribute's price, matching the default selection made
                        // by defaultChoose.
                        attridPrice = goodInfo.getGoodAttrses().get(0).getAttrPrice();
                        Button button = getCourseView(chars, (i / column) * 95, i);
                        courseLayout.addView(button);
                        courseStartList.add(button);

                    }
                    List<PayGoodInfo.LearnStartTimeBean> learnStartList = goodInfo.getLearnStartTime();
                    int timeCount = learnStartList == null || learnStartList.isEmpty() ? 0
                            : goodInfo.getLearnStartTime().size();
                    if (timeCount == 0) {
                        tv_start_coursetime.setVisibility(View.GONE);
                        viewline1.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < timeCount; i++) {
                            String time = goodInfo.getLearnStartTime().get(i).getTime();
                            Button button = getCourseView(time, (i / column) * 95, i);
                            startTimeLayout.addView(button);
                            courseTimeList.add(button);
                        }
                    }
                    defaultChoose();
                }
                // A status of 1 disables the pay button and shows a toast; the rest of the screen
                // is still filled in.
                int goodStatus = goodInfo.getUndercarriage();
                if (1 == goodStatus) {
                    mPay.setEnabled(false);
                    ToastUtil.show(mContext, "该商品已下架");
                }
            }

            // couponCount is 0, so the starting total is base plus first attribute price, e.g.
            // 3000 + 2000 = 5000, before any coupon arrives.
            double couponCount = 0;
            totalPrice = localPrice + attridPrice + couponCount;
            // Type 1 formats through updatePriceVideo and type 0 through updatePrice; the
            // resulting string is what orders strip of "¥" and parse.
            if (type == 1)
                submitTotalPrice = mPayHelper.updatePriceVideo(totalPrice);
            else if (type == 0)
                submitTotalPrice = mPayHelper.updatePrice(totalPrice);
            // Both price labels start from the same string, but later recalculations write only
            // memberMoney.
            memberMoney.setText(submitTotalPrice);
            tv_origin_money.setText(submitTotalPrice);

            wxApi = mPayHelper.initWXpay();
        }
    }

    /**
     * Builds one selectable button 85 px high. Its left margin is the column (index % 3) times a
     * width scaled from 320 on a 1080-wide screen, e.g. 720 px gives 720 * 320 / 1080 = 213, so
     * index 5 starts at 426. Clicks pass the captured index to updateButtonView.
     */
    public Button getCourseView(CharSequence chars, int topDimen, final int index) {
        final Button button = (Button) LayoutInflater.from(this).inflate(R.layout.simple_button, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 85);
        int screenW = ScreenUtils.getScreenWidth(this);
        screenW = screenW == 1080 ? 320 : screenW * 320 / 1080;
        params.setMargins((index % 3) * screenW, topDimen, 0, 0);
        button.setLayoutParams(params);
        button.setText(chars);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonView(button, index);
            }
        });
        return button;
    }

    private void updateButtonView(Button button, int index) {
        // A button sits in only one list, and both lists start at index 0, so index is its
        // position in whichever list contains it.
        if (courseTimeList.contains(button)) {
            timeIndex = index;
            for (int i = 0; i < courseTimeList.size(); i++) {
                if (i != index) {
                    courseTimeList.get(i).setBackgroundResource(R.drawable.bg_edittext);
                    courseTimeList.get(i).setTextColor(getResources().getColor(R.color.tv_gray));
                } else {
                    courseTimeList.get(i).setBackgroundResource(R.drawable.bg_edittext_green);
                    courseTimeList.get(i).setTextColor(getResources().getColor(R.color.tv_green));
                }
            }
        }
        if (courseStartList.contains(button)) {
            chooseIndex = index;
            for (int i = 0; i < courseStartList.size(); i++) {
                if (i != index) {
                    courseStartList.get(i).setBackgroundResource(R.drawable.bg_edittext);
                    courseStartList.get(i).setTextColor(getResources().getColor(R.color.tv_gray));
                } else {
                    courseStartList.get(i).setBackgroundResource(R.drawable.bg_edittext_green);
                    courseStartList.get(i).setTextColor(getResources().getColor(R.color.tv_green));
                }
            }
        }
        // The price is recomputed from chooseIndex, the attribute selection, so tapping a start
        // date redraws the same amount.
        double money = updateMoneyValue(chooseIndex);
        totalPrice = localPrice + money;
        double couponFacePrice = 0;
        // A coupon is applied only if selectedPostion is a valid index; -1 or an index past the
        // list end leaves the face price at 0.
        if (selectedPostion != -1 && selectedPostion < mCoupons.size()) {
            Coupon cu = mCoupons.get(selectedPostion);
            couponFacePrice = cu.getFacePrice();
        }
        if (type == 1) {
            //如果课程改变，要判断优惠券
            double realPrice = totalPrice - couponFacePrice;
            if (realPrice < 0) {
                realPrice = 0;
            }
            submitTotalPrice = mPayHelper.updatePriceVideo(realPrice);
        } else if (type == 0) {
            //如果课程改变，要判断优惠券
            double realPrice = totalPrice - (couponFacePrice * 100);
            if (realPrice < 0) {
                realPrice = 0;
            }
            submitTotalPrice = mPayHelper.updatePrice(realPrice);
        }
        memberMoney.setText(submitTotalPrice);
    }

    /**
     * Returns the selected attribute's price from the list for the current type; index has to be
     * within that list.
     */
    private double updateMoneyValue(int index) {
        double money = 0;
        if (type == 0) {
            money = goodInfo.getGoodAttrses().get(index).getAttrPrice();
        } else if (type == 1) {
            money = goodsBean.getGoodAttrList().get(index).getPrice();
        }
        return money;
    }

    /**
     * Selects index 0 in both lists and grays all other buttons. Both callers run only when at
     * least one attribute button exists, so courseStartList.get(0) always has an element.
     */
    private void defaultChoose() {
        if (!courseTimeList.isEmpty()) {
            courseTimeList.get(0).setBackgroundResource(R.drawable.bg_edittext_green);
            courseTimeList.get(0).setTextColor(getResources().getColor(R.color.tv_green));
            courseStartList.get(0).setBackgroundResource(R.drawable.bg_edittext_green);
            courseStartList.get(0).setTextColor(getResources().getColor(R.color.tv_green));
        }
        timeIndex = 0;
        for (int i = 0; i < courseTimeList.size(); i++) {
            if (i != 0) {
                courseTimeList.get(i).setBackgroundResource(R.drawable.bg_edittext);
                courseTimeList.get(i).setTextColor(getResources().getColor(R.color.tv_gray));
            }
        }
        chooseIndex = 0;
        for (int i = 0; i < courseStartList.size(); i++) {
            if (i != 0) {
                courseStartList.get(i).setBackgroundResource(R.drawable.bg_edittext);
                courseStartList.get(i).setTextColor(getResources().getColor(R.color.tv_gray));
            } else {
                courseStartList.get(0).setBackgroundResource(R.drawable.bg_edittext_green);
                courseStartList.get(0).setTextColor(getResources().getColor(R.color.tv_green));
            }
        }
    }

    /**
     * Selected position in courseTimeList, used to read the start-date text when pay is pressed.
     */
    private int timeIndex;
    /**
     * Selected position in courseStartList and in the attribute list, used for the price and for
     * attrId.
     */
    private int chooseIndex;
    private double attridPrice;
    private double localPrice;
    /**
     * Base plus selected attribute price without the coupon; every coupon recalculation starts
     * from this value.
     */
    private double totalPrice;
    /**
     * Formatted display price; orders strip "¥" from it and parse the rest as the amount to
     * charge.
     */
    private String submitTotalPrice;
    private View mLine4;
    /**
     * Wallet balance from the last balance callback, compared against the order price in the
     * wallet dialog.
     */
    private double balance;

    @Override
    protected void setListener() {
        mDel.setOnClickListener(this);
        CcUtils.setFC(recommended, mDel);
        mWechatPay.setOnClickListener(this);
        mAliPay.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mChooseWalletPay.setOnClickListener(this);
    }

    /**
     * Read from the intent with a default of -1, then used to match goodsBean, request coupons and
     * fill every order.
     */
    private int goodId;
    private PlanPayOrderPresenter mPlanPayOrderPresenterImpl;

    @Override
    protected void init() {
        mPlanPayOrderPresenterImpl = new PlanPayOrderPresenterImpl(this);
        Intent intent = getIntent();
        goodId = intent.getIntExtra("goodId", -1);
        initView(intent);
        mPlanPayOrderPresenterImpl.requestCoupon(goodId);
        mPlanPayOrderPresenterImpl.requestWalletBalance();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_choose_wechat:
                // Acts only when WeChat is not already selected, then clears the other two flags
                // and icons so exactly one method is marked.
                if (isChooseWeChat == false) {
                    isChooseWeChat = true;
                    isChooseAlipay = false;
                    isChooseWallet = false;
                    mWechatPay.setImageResource(R.drawable.icon_choose);
                    mAliPay.setImageResource(R.drawable.icon_unchoose);
                    mChooseWalletPay.setImageResource(R.drawable.icon_unchoose);
                }
                break;
            case R.id.iv_choose_alipay:
                if (isChooseAlipay == false) {
                    isChooseAlipay = true;
                    isChooseWeChat = false;
                    isChooseWallet = false;
                    mAliPay.setImageResource(R.drawable.icon_choose);
                    mWechatPay.setImageResource(R.drawable.icon_unchoose);
                    mChooseWalletPay.setImageResource(R.drawable.icon_unchoose);
                }
                break;
            // Builds an order from the current selections. The two types differ only in which id
            // field supplies attrId.
            case R.id.btn_pay:
                PlaceOrderInfo orderInfo1 = new PlaceOrderInfo();
                if (type == 0) {
                    recommendPerson = recommended.getText().toString();
                    if (hasChoose) {
                        // Without start-date buttons, learnTime keeps the default taken from the
                        // good in initView.
                        if (!courseTimeList.isEmpty()) {
                            learnTime = courseTimeList.get(timeIndex).getText().toString();
                        }
                        attrId = goodInfo.getGoodAttrses().get(chooseIndex).getAttrId();
                        Logger.v(TAG, "attrId = " + attrId + "  attrValue = " + attrValue);
                        orderInfo1.setAttrId(attrId);
                        orderInfo1.setLearnStartTime(learnTime);
                    } else {
                        // -100 marks an order for a good without attribute options.
                        orderInfo1.setAttrId(-100);
                    }
                    // The amount charged is the displayed string without "¥", e.g. "¥40.00"
                    // becomes "40.00", which payInAliOrWx then parses as a double.
                    String price = submitTotalPrice.replace("¥", "");
                    orderInfo1.setRecommendPerson(recommendPerson);
                    orderInfo1.setGoodId(goodId);
                    orderInfo1.setTotalPrice(price);
                    // The user id is the stored "id" preference, 0 if it is absent, sent as a
                    // string.
                    orderInfo1.setUserId(ToolsPreferences.getPreferences("id", 0) + "");
                    String phone = ToolsPreferences.getPreferences("phone");
                    orderInfo1.setPhoneNum(phone);
                    payInAliOrWx(orderInfo1);
                } else if (type == 1) {
                    recommendPerson = recommended.getText().toString();
                    if (hasChoose) {
                        if (!courseTimeList.isEmpty()) {
                            learnTime = courseTimeList.get(timeIndex).getText().toString();
                        }
                        attrId = goodsBean.getGoodAttrList().get(chooseIndex).getId();
                        Logger.v(TAG, "attrId = " + attrId + "  attrValue = " + attrValue);
                        orderInfo1.setAttrId(attrId);
                        orderInfo1.setLearnStartTime(learnTime);
                    } else {
                        orderInfo1.setAttrId(-100);
                    }
                    String price = submitTotalPrice.replace("¥", "");
                    orderInfo1.setRecommendPerson(recommendPerson);
                    orderInfo1.setGoodId(goodId);
                    orderInfo1.setTotalPrice(price);
                    orderInfo1.setUserId(ToolsPreferences.getPreferences("id", 0) + "");
                    String phone = ToolsPreferences.getPreferences("phone");
                    orderInfo1.setPhoneNum(phone);
                    payInAliOrWx(orderInfo1);
                }
                break;
            case R.id.iv_del:
                recommended.setText("");
                break;
            case R.id.choose_coupon:
                Intent intent = new Intent();
                // Sends copies of the usable and other coupon lists and selectedPostion + 1, so
                // the no-coupon value -1 is sent as 0.
                intent.putParcelableArrayListExtra("leftArray", new ArrayList<>(mCoupons));
                intent.putParcelableArrayListExtra("rightArray", new ArrayList<>(rightArray));
                intent.putExtra("position", selectedPostion + 1);
                intent.setClass(ChooseCourseActivity.this, MyCouponActivity.class);
                startActivityForResult(intent, REQUEST_COUPON);
                break;
            case R.id.iv_choose_wallet:
                if (isChooseWallet == false) {
                    isChooseAlipay = false;
                    isChooseWeChat = false;
                    isChooseWallet = true;
                    mAliPay.setImageResource(R.drawable.icon_unchoose);
                    mWechatPay.setImageResource(R.drawable.icon_unchoose);
                    mChooseWalletPay.setImageResource(R.drawable.icon_choose);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK) {
            // The returned position replaces the selection directly, and -1 is used when the extra
            // is missing; the price is then redrawn.
            selectedPostion = data.getIntExtra("position", -1);
            refrestCouponView(selectedPostion);
        }
        if (requestCode == REQUEST_CHARGE && resultCode == RESULT_OK) {
            // After a wallet top-up the balance is fetched again so the next wallet dialog
            // compares against the new amount.
            mPlanPayOrderPresenterImpl.requestWalletBalance();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the chosen coupon's face price and recomputes submitTotalPrice from totalPrice, or
     * shows the no-coupon text and the undiscounted price when the index is -1 or out of range.
     */
    private void refrestCouponView(int seclectedPostion) {

        if (seclectedPostion != -1 && mCoupons != null && seclectedPostion < mCoupons.size()) {
            Coupon cu = mCoupons.get(seclectedPostion);
            mCouponTextView.setText("- ¥" + cu.getFacePrice());
            mCouponTextView.setTextColor(getResources().getColor(R.color.price_color));

            if (type == 1) {
                // Type 1 scales both values by 100 and formats through updatePrice, e.g. 50.0 *
                // 100 - 10 * 100 = 4000, clamped at 0.
                double realPrice = totalPrice * 100 - cu.getFacePrice() * 100;
                if (realPrice < 0) {
                    realPrice = 0;
                }
                submitTotalPrice = mPayHelper.updatePrice(realPrice);
            } else {
                // Type 0 keeps totalPrice as is and scales only the face price, e.g. 5000 - 10 *
                // 100 = 4000.
                double realPrice = totalPrice - (cu.getFacePrice() * 100);
                if (realPrice < 0) {
                    realPrice = 0;
                }
                submitTotalPrice = mPayHelper.updatePrice(realPrice);
            }
            memberMoney.setText(submitTotalPrice);
        } else {
            if (type == 1) {
                // Without a coupon, type 1 still scales totalPrice by 100 so it goes through the
                // same updatePrice formatting as the coupon case.
                submitTotalPrice = mPayHelper.updatePrice(totalPrice * 100);
            } else {
                submitTotalPrice = mPayHelper.updatePrice(totalPrice);
            }
            memberMoney.setText(submitTotalPrice);
            mCouponTextView.setText("不使用优惠券");
            mCouponTextView.setTextColor(getResources().getColor(R.color.black_80));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The view is attached on each resume and detached in onPause, so presenter callbacks
        // reach only a visible screen.
        mPlanPayOrderPresenterImpl.attachView(this);

        // 从微信支付返回时查询支付结果
        if (mPayHelper.lastActivity.equals("PayWeChat")) {
            mPayHelper.progressDialog.setMessage(mContext.getString(R.string.checking_result));
            mPayHelper.progressDialog.show();
            mPlanPayOrderPresenterImpl.requestPayResult(orderId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlanPayOrderPresenterImpl.detachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlanPayOrderPresenterImpl.detachView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one, then lets the WeChat API
        // dispatch it to PayHelper as its handler.
        setIntent(intent);
        wxApi.handleIntent(intent, mPayHelper);
    }

    @Override
    public void finish() {

        android.content.Intent intent = new android.content.Intent();
        // Always returns RESULT_OK; the caller reads the outcome from isPaySuccess, which the
        // success paths here set to 1.
        intent.putExtra("isPaySuccess", mPayHelper.paySuccess);
        setResult(RESULT_OK, intent);
        mPlanPayOrderPresenterImpl.detachView();
        super.finish();
    }

    @Override
    public void bindCouponInfo(CouponInfo couponInfo) {

        // Enables the coupon row even when no coupon is usable, so the coupon screen can still be
        // opened.
        mCouponLayout.setOnClickListener(this);
        if (couponInfo == null) {
            mCouponTextView.setText("暂无可用");
        } else if (couponInfo.getCouponList() == null || couponInfo.getCouponList().size() == 0) {
            mCouponTextView.setText("暂无可用");
        } else {
            List<Coupon> coupons = couponInfo.getCouponList();
            // Sorts coupons by status, e.g. statuses "0", "1", "3" put the first in leftArray,
            // drop the second and put the third in rightArray.
            for (Coupon c : coupons) {
                if (c.getResultStatus().equals("0"))//未使用的
                    leftArray.add(c);
                else if (!"2".equals(c.getResultStatus().trim()) && !"1".equals(c.getResultStatus().trim())) {
                    rightArray.add(c);
                }

            }
            if (leftArray.size() == 0) {
                mCouponTextView.setText("暂无可用");
            } else {

                // With selectedPostion still 0, this refresh applies the first usable coupon to
                // the displayed price.
                mCoupons.addAll(leftArray);
                refrestCouponView(selectedPostion);
            }
        }
    }

    @Override
    public void bindZeroOrder(CouponsResp resp) {
        // A non-empty success field counts as paid; the screen then flags the plan page for a
        // refresh, sets paySuccess and closes.
        if (!TextUtils.isEmpty(resp.success)) {
            ToastUtil.show(mContext, "支付成功");
            NewPlanActivity.isNeedRefreshBottomState = true;
            mPayHelper.paySuccess = 1;
            finish();
        } else {
            ToastUtil.show(mContext, resp.error);
        }
    }


    @Override
    public void bindWalletPay(CouponsResp resp) {
        // On status 1 the success handling waits 5000 ms before dismissing the progress dialog and
        // closing; any other status dismisses it at once and shows the message.
        if (resp.status == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPayHelper.progressDialog.dismiss();
                    ToastUtil.show(mContext, "支付成功");
                    NewPlanActivity.isNeedRefreshBottomState = true;
                    mPayHelper.paySuccess = 1;
                    finish();
                }
            }, 5000);
        } else {
            mPayHelper.progressDialog.dismiss();
            ToastUtil.show(mContext, resp.message);
        }
    }

    @Override
    public void bindWalletBalance(WalletInfoResponse response) {
        balance = response.getBalance();
        // The pattern gives at least one integer digit and exactly two decimals, e.g. 12.5 becomes
        // "12.50" and 0 becomes "0.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        String strPrice = "¥  " + df.format(response.getBalance());
        mBalance.setText(strPrice);
    }

    @Override
    public void bindCheckPayInfo(GoodsInfo goodInfo2) {
    }

    @Override
    public void bindPlaceOrderInfo(PlaceOutOrderResp resp) {
        Logger.v(TAG, "callBack = " + resp.getCallBack() + " outOrderId = " + resp.getOutOrderId());
        PlaceOrderInfo orderInfo = new PlaceOrderInfo();
        if (hasChoose) {
            orderInfo.setAttrId(attrId);
        } else {
            orderInfo.setAttrId(-100);
        }
        orderInfo.setCallBack(resp.getCallBack());
        orderInfo.setGoodId(goodId);
        orderInfo.setLearnStartTime(learnTime);
        outOrderId = resp.getOutOrderId();
        orderInfo.setOutOrderId(outOrderId);
        orderInfo.setRecommendPerson(recommendPerson);
        String price = submitTotalPrice.replace("¥", "");
        // Kept for the analysis report sent after a successful payment.
        orderPrice = price;
        orderInfo.setTotalPrice(price);
        String userId = ToolsPreferences.getPreferences("id", 0) + "";
        Logger.v(TAG, "price = " + price + " userId = " + userId + " attrId = " + attrId);
        orderInfo.setUserId(userId);
        String phone = ToolsPreferences.getPreferences("phone");
        orderInfo.setPhoneNum(phone);
        mPayHelper.progressDialog.setMessage(getString(R.string.msg_submit_withdraw_request));
        mPayHelper.progressDialog.show();
        payInAliOrWx(orderInfo);
        gotoAnalysisData(recommendPerson, userId, outOrderId);
    }


    /**
     * Parses the order price and attaches the selected coupon's id when the selection is valid. A
     * price of exactly 0, e.g. "0.00", becomes a zero order; otherwise the first true flag picks
     * the route, and with no flag set nothing is sent.
     */
    private void payInAliOrWx(PlaceOrderInfo orderInfo) {

        String realPriceString = orderInfo.getTotalPrice();
        double realPrice = Double.parseDouble(realPriceString);
        int couponId = -1;
        if (selectedPostion != -1 && selectedPostion < mCoupons.size()) {
            couponId = mCoupons.get(selectedPostion).getId();
        }
        if (couponId != -1) {
            orderInfo.setCouponId(couponId);
        }
        if (realPrice == 0.00) {
            mPlanPayOrderPresenterImpl.requestZeroOrder(orderInfo);
        } else {
            if (isChooseWeChat)
                mPlanPayOrderPresenterImpl.requestPlaceWxOrder(orderInfo);
            else if (isChooseAlipay)
                mPlanPayOrderPresenterImpl.requestPlaceAlipayOrder(orderInfo);
            else if (isChooseWallet)
                showWalletPayDialog(ChooseCourseActivity.this, orderInfo);
        }
    }

    /**
     * Confirms a wallet payment. An order price above the balance turns the confirm button into a
     * link to the wallet top-up screen, whose result comes back as REQUEST_CHARGE; a price equal
     * to the balance still counts as enough.
     */
    private void showWalletPayDialog(final Context context, final PlaceOrderInfo orderInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dlg = builder.create();
        dlg.show();
        View view = View.inflate(context, R.layout.wallet_pay_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView content = (TextView) view.findViewById(R.id.dialog_price);
        TextView blance = (TextView) view.findViewById(R.id.dialog_balance);
        StringBuilder sb = new StringBuilder();
        TextView diaLog_sure = (TextView) view.findViewById(R.id.dialog_certain);
        TextView dialogCancel = (TextView) view.findViewById(R.id.dialog_cancel);
        // For example, an order of 40.00 against a balance of 35.50 takes the top-up branch, while
        // 35.50 against 35.50 takes the pay branch.
        if (Double.parseDouble(orderInfo.getTotalPrice()) > balance) {
            title.setVisibility(View.GONE);
            content.setText("余额不足，请充值");
            blance.setVisibility(View.GONE);
            diaLog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("chargeFlag", 1);
                    intent.setClass(mContext, WalletActivity.class);
                    startActivityForResult(intent, REQUEST_CHARGE);
                }
            });
        } else {
            sb.append("购买需支付");
            sb.append("" + orderInfo.getTotalPrice());
            sb.append("元");
            content.setText(sb.toString());
            DecimalFormat df = new DecimalFormat("######0.00");
            String strPrice = df.format(balance);
            blance.setText("当前余额:" + strPrice + "元");
            diaLog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                    // The progress dialog shown here is dismissed by bindWalletPay, at once on
                    // failure or after the delay on success.
                    mPayHelper.progressDialog.show();
                    mPlanPayOrderPresenterImpl.requestWalletPay(orderInfo);
                }
            });
        }
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        // The dialog is shown before setContentView so the inflated layout replaces the default
        // AlertDialog content created on first show.
        dlg.setContentView(view);
        dlg.setCanceledOnTouchOutside(false);
        Window mWindow = dlg.getWindow();
        // The dialog spans the screen width and is centered vertically, and it can only be closed
        // with its buttons.
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.gravity = Gravity.CENTER;
        mWindow.setAttributes(wl);
    }

    @Override
    public void bindWXPlaceOrder(WxPayResp payResp) {
        mPayHelper.progressDialog.dismiss();
        Logger.v(TAG, "bindWXPlaceOrder appid = " + payResp.getAppid() + ", prepayId = " + payResp.getPrepayid() + ", orderId = " + payResp.getOrderId());
        // orderId is stored even when the status is 1, so a later resume can still query it until
        // cleanOrderId runs.
        orderId = payResp.getOrderId();
        if (payResp.getStatus() == 1) {
            ToastUtil.show(mContext, payResp.getMessage());
        } else {
            mPayHelper.parseForWX(payResp);
        }
    }

    @Override
    public void bindAlipayPlaceOrder(AlipyPayResp payResp) {
        mPayHelper.progressDialog.dismiss();
        Logger.v(TAG, "bindAlipayPlaceOrder appid = " + payResp.getResult());
        if (payResp.getStatus() == 1) {
            ToastUtil.show(mContext, payResp.getMessage());
        } else {
            // The presenter is handed to PayHelper before parseForAil, and the order id comes from
            // the response's result field.
            mPayHelper.setPresenterImpl(mPlanPayOrderPresenterImpl);
            orderId = payResp.getResult();
            mPayHelper.parseForAil(payResp);
        }

    }

    @Override
    public void bindPayResult(BaseResp resp) {
        mPayHelper.progressDialog.dismiss();
        // Order state is cleared before the status is checked, so the coupon selection and price
        // are reset on success and on failure.
        cleanOrderId();
        Logger.v(TAG, "bindPayResult getMessage = " + resp.getMessage() + "  getStatus = " + resp.getStatus());
        if (resp.getStatus() == 1) {
            mPayHelper.showResultFailed(resp.getMessage());
            finish();
        } else {
            mPayHelper.showResultSuccess(resp.getMessage());
            String userId = ToolsPreferences.getPreferences("id", 0) + "";
            // On success the payment is reported with the order price saved in bindPlaceOrderInfo,
            // and coupons are requested again before the screen closes.
            mPlanPayOrderPresenterImpl.requestAnalysis(GloableParameters.device_token,recommendPerson, userId, outOrderId, "order", orderPrice, AnalysisData.AppSystemID);
            mPlanPayOrderPresenterImpl.requestCoupon(goodId);
            finish();
        }
    }

    @Override
    public void bindAnalysis() {

        Logger.v(TAG, "get the analysis return");
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

        if (type == 304) {
            cleanOrderId();
            mPayHelper.progressDialog.dismiss();
            Logger.v(TAG, " code = " + code);
        } else if (type == 303) {

            mPayHelper.progressDialog.dismiss();
            ToastUtil.show(mContext, baseInfo.getMessage());
            cleanOrderId();
        } else if (type == 302) {
            mPayHelper.progressDialog.dismiss();
            ToastUtil.show(mContext, baseInfo.getMessage());
            cleanOrderId();
        }
        Logger.v(TAG, "type = " + type + " code = " + code);
    }

    private void gotoAnalysisData(String recommendPerson, String userId, String outOrderId) {
        // Reports the placed order with an empty price; the amount is sent only in the report made
        // after a successful payment.
        mPlanPayOrderPresenterImpl.requestAnalysis(GloableParameters.device_token,recommendPerson, userId, outOrderId, "order", "", AnalysisData.AppSystemID);
    }

    /**
     * Resets the order id and PayHelper's lastActivity, so onResume stops querying, and drops the
     * coupon selection to -1, which redraws the price without a coupon.
     */
    private void cleanOrderId() {
        orderId = "";
        mPayHelper.lastActivity = "";
        selectedPostion = -1;
        refrestCouponView(selectedPostion);
    }

}
