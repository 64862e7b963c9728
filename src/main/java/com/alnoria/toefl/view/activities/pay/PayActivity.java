/*
 * Runs the payment screen for one order passed in the intent extras. It first fetches offline bank
 * account details, then shows one PayFragment subclass in subFrameLayout according to whether the
 * order is already paid, can use the wallet, or allows offline remittance. Child fragments talk
 * back over EventBus. A posted type string starts an online payment through PaymentManager, a
 * posted PayFragment swaps the shown screen, and a PaymentCompletedEvent shows the result screen.
 * orderInfo and bank are shared as public fields that fragments read from their host. The back
 * button returns paySuccess to the caller and opens an order list.
 */
package com.alnoria.toefl.view.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.shoppinglib.payment.common.IPaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.OrderList;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.event.PayRemainingAmountAfterWalletPaidEvent;
import com.alnoria.toefl.listener.OnSuccessListener;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.WebActivity;
import com.alnoria.toefl.view.activities.savescores.SaveScoresOrderListActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
public class PayActivity extends FragmentActivity {

    public static final String TAG = PayActivity.class.getSimpleName();

    public static final String REQUESTCODE = "REQUESTCODE";
    /**
     * Extras key for the serialized OrderResult; the same extras are forwarded as arguments to
     * every pay fragment, where PayListFragment reads it back under this key.
     */
    public static final String ORDER_INFO = "ORDER_INFO";
    public static final String ORDER_MONEY = "MONEY";
    /**
     * Result extra key under which the back button returns paySuccess.
     */
    public static final String PAYSUCCESS = "PAYSUCCESS";

    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy.
     */
    public static PayActivity instance;

    /**
     * 订单金额超过该值时可选择线下汇款
     */
    public static final BigDecimal MAX_MONEY = new BigDecimal("5000.00");

    private FragmentManager supportFragmentManager;
    private PayFragmentChangedListener payFragmentChangedListener;
    private View backButton;
    private TextView title;
    private RequestQueue requestQueue;
    /**
     * Order being paid, read from the ORDER_INFO extra; public because PayMoreListFragment reads
     * it directly from its host.
     */
    public OrderResult orderInfo;
    /**
     * Offline bank account details from getBankInfo; null until that request first succeeds, and
     * read by PayMoreListFragment.fillData.
     */
    public PayMoreListFragment.Bank bank;
    private String from;
    private PaymentManager mPaymentManager;
    private DataContainerView dataContainerViewPay;
    /**
     * Last outcome set by onEvent(PaymentCompletedEvent); false until a non-21 payment succeeds,
     * and returned to the caller by the back button.
     */
    private boolean paySuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        instance = this;
        init();
        initViewListener();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in init, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        // Clears the static handle only if it still points here, so a newer PayActivity that
        // replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 系统返回键
     */
    @Override
    public void onBackPressed() {
        // System back goes through the same click handler as the on-screen back button, so the
        // result extra is set and the order list opens either way.
        if (backButton != null) {
            backButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Registered before loadData so the onEvent handlers already receive anything the
        // fragments post.
        EventBus.getDefault().register(this);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        mPaymentManager = new PaymentManager(this);
        payFragmentChangedListener = new PayFragmentChangedListener();
        backButton = findViewById(R.id.leftLayout);
        title = (TextView) findViewById(R.id.title);
        dataContainerViewPay = (DataContainerView) findViewById(R.id.dataContainerViewPay);
        Bundle bundle = getIntent().getExtras();
        from = getIntent().getStringExtra("from");
        // Without extras there is no order to pay: the screen closes, orderInfo is never set and
        // no bank request is sent.
        if (bundle == null) {
            ToastUtil.show(this, "参数传递异常");
            finish();
        } else {
            // A failed bank request leaves the container on its retry view; tapping it repeats the
            // whole load.
            dataContainerViewPay.setOnRetryViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            orderInfo = (OrderResult) bundle.getSerializable(ORDER_INFO);
            loadData();
        }
    }

    private void loadData() {
        //拿到银行信息后绑定支付界面
        getBankInfo(new OnSuccessListener() {
            @Override
            public void onSuccess() {
                bindData();
            }
        });
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // Leaves the busy view that getBankInfo switched to.
        dataContainerViewPay.switchToDataView();
        if (orderInfo.orderInfo.hasPaid()) {
            // 若订单已经 paid, 直接显示支付成功的界面
            switchToPaySuccessFragment();
        } else {
            // 没有被 paid的话, 显示正常的支付按钮
            gotoPayFragment();
        }
    }

    private boolean allowOfflinePay() {
        // Offline remittance is offered only when CurrencyUtils.isGreaterThan holds for the actual
        // amount against MAX_MONEY, and never for product type 21.
        return CurrencyUtils.isGreaterThan(orderInfo.orderInfo.actualAmount, MAX_MONEY)
                && orderInfo.orderInfo.productTypeId != 21;
    }

    /**
     * 根据是否使用过钱包逻辑跳中不同的支付fragment
     */
    protected void gotoPayFragment() {
        PayFragment pay;
        // The wallet check comes first, so a wallet-eligible order gets WalletPayFragment even if
        // it would also allow offline pay.
        if (orderInfo.allowPayFromWallet()) {
            pay = new WalletPayFragment();
        } else if (allowOfflinePay()) {
            pay = new PayMoreListFragment();
        } else {
            pay = new PayListFragment();
        }
        // Each fragment receives the activity's intent extras as arguments, which carry
        // ORDER_INFO.
        pay.setArguments(getIntent().getExtras());
        addSubFragment(pay);
    }

    public void onEvent(PayRemainingAmountAfterWalletPaidEvent event) {
        // 钱包余额不足以支付订单，跳转到正常列表的支付界面继续完成付款
        payRemainingAmountAfterWalletPaid();
    }

    /**
     * Same choice as gotoPayFragment minus the wallet branch, so the remaining amount is paid
     * through the offline-capable list or the plain online list.
     */
    private void payRemainingAmountAfterWalletPaid() {
        PayFragment pay;
        if (allowOfflinePay()) {
            pay = new PayMoreListFragment();
        } else {
            pay = new PayListFragment();
        }
        pay.setArguments(getIntent().getExtras());
        addSubFragment(pay);
    }

    /**
     * 界面控件监听事件
     */
    private void initViewListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回支付结果给上一个界面
                final Intent intent = new Intent();
                intent.putExtra(PAYSUCCESS, paySuccess);
                // RESULT_OK is returned in every case; the caller must read PAYSUCCESS to learn
                // whether payment went through.
                setResult(RESULT_OK, intent);
                finish();
                startOrderListActivity();// 跳转到订单列表界面
            }
        });
    }

    /**
     * 跳转到订单列表界面
     */
    private void startOrderListActivity() {
        // Nothing is opened when no order was loaded.
        if (orderInfo != null) {
            int productTypeId = orderInfo.orderInfo.productTypeId;
            switch (productTypeId) {
                // Product type 3 (一对一课程) opens its order list, the my-course page that 我的课程
                // opens. Every other type opens the score order list, filtered by TYPEID.
                case 3:
                    // The page URL carries the user's token and the system id as query parameters.
                    startActivity(new Intent(this, WebActivity.class).putExtra("URL", com.jalrodex.shoppinglib.global.Constant.H5_PATH
                            + "/html/mycourse.html?token=" + GloableParameters.userInfo.getToken() + "&systemId=" + GlobalParameters.systemId + "&fromType=android#/all_list/0"));
                    break;
                default:
                    Intent intent = new Intent(this, SaveScoresOrderListActivity.class);
                    // Other product types pass their id so the order list can show that type.
                    intent.putExtra("TYPEID", productTypeId);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 添加fragment到 frameLayout中
     */
    private void addSubFragment(PayFragment fragment) {
        if (fragment != null) {
            // Fragment manager fetched once and cached.
            if (supportFragmentManager == null) {
                supportFragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // replace keeps exactly one pay fragment in subFrameLayout at a time.
            transaction.replace(R.id.subFrameLayout, fragment);
            // A state-loss commit lets a swap happen after onSaveInstanceState, for example when a
            // payment result arrives while the activity is in the background; such a change may be
            // dropped if the activity is later restored.
            transaction.commitAllowingStateLoss();
            // The title is set from getTitle right away, before the transaction has run, so
            // getTitle must not depend on the fragment's view.
            payFragmentChangedListener.onChangeListener(fragment);
        }
    }

    /**
     * 切换fragment
     */
    public void onEvent(PayFragment fragment) {
        // Fragments post a PayFragment to swap the shown screen; PayMoreListFragment does this
        // with its reservation result.
        addSubFragment(fragment);
    }

    /**
     * 选择支付方式
     */
    public void onEvent(String type) {
        // Empty strings are ignored, and any string other than the two type names below also does
        // nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // 支付模型只剩下两种: 支付宝 (alipay-h5) 和微信 (wechat-h5)
        if ("wechat-h5".equals(type) || "alipay-h5".equals(type)) {
            BigDecimal actualAmount = orderInfo.orderInfo.getActualAmount();
            if (orderInfo.allowPayFromWallet()) {
                // 使用了钱包余额的话，用剩余的金额而不是订单的总金额去支付
                actualAmount = orderInfo.userWalletObj.surplusAmount;
                Logger.d(TAG, String.format("已使用钱包余额支付金额: %s, 还需要支付金额: %s",
                        orderInfo.userWalletObj.useAmount.toString(),
                        actualAmount.toString()));
            }
            Logger.d(TAG, "订单信息: " + new Gson().toJson(orderInfo));
            // The processor is looked up by the same type string the fragment posted.
            IPaymentProcessor processor = mPaymentManager.getProcessor(type);
            // orderName fills both the name and details fields, and attach is left empty.
            OrderInfo paymentInfo = new OrderInfo(
                    orderInfo.orderInfo.orderNum,
                    orderInfo.orderInfo.orderName,
                    orderInfo.orderInfo.orderName, // details
                    actualAmount, // price
                    "" // attach
            );
            processor.setOrderInfo(paymentInfo);
            processor.pay();
        }
    }

    /**
     * (仅限已支付订单) 切换到付款成功的界面
     */
    private void switchToPaySuccessFragment() {
        // Used only for orders that were already paid when the screen opened; paySuccess is not
        // set here, so the back button still reports false.
        PayResultFragment fragment = PayResultFragment.newInstance(
                orderInfo.orderInfo.productTypeId,
                true, "\u652f\u4ed8\u6210\u529f", null);
        addSubFragment(fragment);
    }

    /**
     * 支付完成后根据支付结果显示对应页面
     */
    public void onEvent(PaymentCompletedEvent event) {
        // Only SUCCESS counts as success; any other status takes the failure branch.
        final boolean success = event.getResult() == PaymentResultStatus.SUCCESS;
        final String title = success ? "支付成功" : "支付出现问题";
        // 特殊处理: 解锁计划 (productTypeId 21)
        if (orderInfo.orderInfo.productTypeId == 21) {
            // For type 21 the result fragment comes from factory methods instead of the bundle
            // below, and paySuccess is left unchanged.
            PayFragment fragment;
            if (success) {
                // The message names the order's products through getProductNames.
                String message = String.format("%s已解锁! \n所赠服务可以到\"我的优惠\"查看", orderInfo.getProductNames());
                fragment = UnlockPlanPaySuccessFragment.newInstance(message);
            } else {
                fragment = PayResultFragment.newInstance(21, success,
                        title, "");
            }
            addSubFragment(fragment);
            return;
        }

        // Arguments for PayResultFragment, keyed by arg_product_type_id, SUCCESS, TITLE and
        // REMIND.
        Bundle bundle = new Bundle();
        bundle.putInt("arg_product_type_id", orderInfo.orderInfo.productTypeId);
        if (event.getResult() == PaymentResultStatus.SUCCESS) {
            paySuccess = true;
            bundle.putBoolean("SUCCESS", true);
            bundle.putString("TITLE", "支付成功");
            // Only types 1 and 26 add a REMIND text on success; any other type gets none.
            switch (orderInfo.orderInfo.productTypeId) {
                case 1: {
                    // 考前班支付完成
                    Logger.d(TAG, "考前班支付成功");
                    // The remind text ends with the order's weixin field.
                    bundle.putString("REMIND", "谢谢您选择启航的托福考前班\n请添加微信号加入考前班社群\n微信号: " + orderInfo.weixin);
                    break;
                }
                case 26: {
                    // 全日制解锁模块支付完成
                    Logger.d(TAG, "全日制解锁练习模块支付成功");
                    bundle.putString("REMIND", getUnlockModulePaySuccessMessage());
                    break;
                }
            }
        } else {
            // Failure uses the same title and remind text whatever the product type.
            paySuccess = false;
            bundle.putBoolean("SUCCESS", false);
            bundle.putString("TITLE", "支付出现问题");
            bundle.putString("REMIND", "请稍后再次尝试支付\n谢谢您选择启航的托福课程");
        }
        PayResultFragment payResultFragment = new PayResultFragment();
        payResultFragment.setArguments(bundle);
        addSubFragment(payResultFragment);
    }

    /**
     * Builds one block per ordered item and joins the blocks with a newline; a null or empty list
     * gives an empty string.
     */
    private String getUnlockModulePaySuccessMessage() {
        String message;
        if (orderInfo != null && orderInfo.list != null && orderInfo.list.length != 0) {
            final StringBuilder sb = new StringBuilder();
            for (final OrderList item : orderInfo.list) {
                // A missing description becomes an empty string so the format never prints null.
                final String description = TextUtils.isEmpty(item.description)
                        ? "" : item.description;
                // For example, items A and B give A's block, a newline, then B's block.
                final String content = String.format("%s模块:\n%s所有关卡已解锁!",
                        item.productName, description);
                if (sb.length() > 0) {
                    sb.append("\n").append(content);
                } else {
                    sb.append(content);
                }
            }
            message = sb.toString();
        } else {
            message = "";
        }
        return message;
    }

    /**
     * 获取线下汇款的银行账号信息
     */
    private void getBankInfo(final OnSuccessListener onSuccessListener) {
        // The busy view stays until the response leads to bindData or to the retry view.
        dataContainerViewPay.switchToBusyView();
        NormalPostRequest mNormalPostRequest = new NormalPostRequest(
                Constant.getBank_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status 0 means success; the result field is then parsed into Bank.
                            if (response.getInt("status") == 0) {
                                bank = new Gson().fromJson(
                                        response.getString("result"), PayMoreListFragment.Bank.class);
                                // 最新的银行账号信息通知显示
                                EventBus.getDefault().post(bank);
                                if (onSuccessListener != null) {
                                    onSuccessListener.onSuccess();
                                }
                            } else {
                                // A non-zero status shows the server's message and offers retry.
                                ToastUtil.show(PayActivity.this,
                                        response.getString("message"));
                                dataContainerViewPay.switchToRetryView();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON also ends on the retry view.
                            e.printStackTrace();
                            dataContainerViewPay.switchToRetryView();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors go straight to the retry view, with no message.
                        dataContainerViewPay.switchToRetryView();
                    }
                });
        // Volley sends the request off the main thread and calls these listeners back on it.
        requestQueue.add(mNormalPostRequest);
    }

    /**
     * fragment监听
     */
    private class PayFragmentChangedListener implements PayFragment.FragmentChangeListener {

        @Override
        public void onChangeListener(PayFragment payFragment) {
            // Keeps the header title in step with the fragment just added.
            title.setText(payFragment.getTitle());
        }
    }

}
