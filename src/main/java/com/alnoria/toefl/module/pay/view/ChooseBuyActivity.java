/*
 * Shows the product and total price passed in through the launching Intent, lets the user pick
 * WeChat Pay or Alipay, asks the server for an order through RequestPayment, and hands the
 * returned data to the chosen payment SDK. Alipay runs on a worker thread and reports back through
 * mHandler. WeChat returns to this screen, and onResume checks PayHelper.lastActivity to decide
 * whether to verify. Both paths end in getPayResult, which asks the server about orderId and shows
 * a success or failure dialog. The static lastActivity, PayHelper.lastActivity and orderId are
 * shared state that cleanOrderId resets after each attempt.
 */
package com.alnoria.toefl.module.pay.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.test.base.utils.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ReciteInfoAllData;
import com.alnoria.toefl.entity.ReciteInfoMyData;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.module.pay.PayHelper;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.SharePreferenceUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.view.requestdata.RequestPayment;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式并购买商品的页面
 */
@Deprecated
public class ChooseBuyActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    //支付宝的支付结果对应码
    private static final int SDK_PAY_FLAG = 0x01;
    //微信支付的回调判断
    public static String lastActivity = "";
    private Button btn_pay;
    private ImageView iv_choose_wechat;
    private ImageView iv_choose_alipay;
    /**
     * Created in init; every server call here, whether placing an order, checking a result or
     * opening a plan, goes through it.
     */
    private RequestPayment requestPayment;
    /**
     * Shared by openPay, getPayResult and openPlan; the onFinish callbacks in getPayResult and
     * openPay dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * After any click handled in onClick, exactly one of these two flags is true; WeChat starts
     * selected.
     */
    private boolean isChooseWeChat = true;
    private boolean isChooseAlipay = false;
    private IWXAPI wxApi;
    private String TAG = "ChooseBuyActivity";
    /**
     * Stays -1 until init reads the extra. In initGoodInfo, 1 selects the ReciteInfoAllData models
     * and 0 selects the ReciteInfoMyData models.
     */
    private int currentType = -1;
    private RelativeLayout layout_product_name;
    private TextView tv_member_name;
    private TextView tv_member_detail;
    private TextView tv_member_money;
    /**
     * Stays -1, and attrValue stays null, unless hasGoodList is true; both are sent to gotoPay as
     * they are.
     */
    private int attrId = -1;
    private String attrValue;
    private int goodId;
    private int planId;
    private Context mContext;
    //未支付的订单Id
    private String orderId = "";
    //是否跨考
    private boolean hasGoodList;
    /**
     * Forwarded to gotoPay as a decimal string.
     */
    private long updateTime;
    private String learnTime;
    /**
     * Read from the Intent only in the hasGoodList branch of initGoodInfo.
     */
    private int localPrice;
    private String recommendPerson;

    /**
     * Written as a side effect of updatePrice as one hundredth of the int price, and sent to the
     * server by openPay; it stays null if initGoodInfo never runs.
     */
    private String totalPrice;

    /**
     * These are the resultStatus values that mHandler sends to the server for verification; any
     * other value only resets lastActivity.
     */
    private String ALIPAY_SUCCESS = "9000";
    private String ALIPAY_WAITTING = "8000";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_buy);
        // This static marker is shared across instances; the pay flow later changes it to
        // PayAlipay or ChooseBuyActivity.
        lastActivity = "BuyMemberActivity";
        mContext = this;
        setTitle(R.string.order_pay);
    }

    @Override
    protected void findView() {

        iv_choose_wechat = (ImageView) findViewById(R.id.iv_choose_wechat);
        iv_choose_alipay = (ImageView) findViewById(R.id.iv_choose_alipay);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        layout_product_name = (RelativeLayout) findViewById(R.id.layout_product_name);
        tv_member_name = (TextView) findViewById(R.id.tv_member_name);
        tv_member_detail = (TextView) findViewById(R.id.tv_member_detail);
        tv_member_money = (TextView) findViewById(R.id.tv_member_money);


    }

    @Override
    protected void setListener() {
        iv_choose_wechat.setOnClickListener(this);
        iv_choose_alipay.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            //当前要学习的计划id
            planId = intent.getIntExtra(Constant.PLANID, 1);
            //当前商品的id
            goodId = intent.getIntExtra(Constant.GOODID, 1);
            //当前是我的托福还是跨考 （0代表我的托福，1代表跨考）
            currentType = intent.getIntExtra(Constant.CURRENTTYPE, 0);
            //是否是跨考商品，或者要开通计划的商品
            hasGoodList = intent.getBooleanExtra(Constant.HASGOODLIST, false);
            //服务器更新商品数据的时间
            updateTime = intent.getLongExtra(Constant.UPDATETIME, 0);
            // Read with a literal key, unlike the other extras; it may be null and is passed
            // unchanged to gotoPay.
            recommendPerson = intent.getStringExtra("recommendPerson");

            // Runs only when an Intent exists. It writes to the price and name views, so findView
            // must already have bound them, and it sets the totalPrice that openPay later sends.
            initGoodInfo(intent, hasGoodList);
        }

        requestPayment = new RequestPayment(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Registers with WeChat and passes the launching Intent to handleIntent, so a WeChat
        // callback carried by that Intent reaches this handler.
        initWXpay();

    }

    /**
     * 初始化商品信息：名称、商品价格
     *
     * @param intent
     * @param hasGoodList
     */
    private void initGoodInfo(Intent intent, boolean hasGoodList) {
        // With a goods list, the total is the Intent's local price plus the chosen attribute's
        // price, and the product name row is hidden. Without one, only the course's own local
        // price counts, because localPrice has not been read and is still 0.
        if (hasGoodList) {
            layout_product_name.setVisibility(View.GONE);
            learnTime = intent.getStringExtra(Constant.LEARNTIME);
            localPrice = intent.getIntExtra(Constant.LOCALPRICE, 0);
            int price = 0;
            // Any currentType other than 0 or 1 leaves price at 0, so the total is localPrice
            // alone. The GOODSINFO extra must be present, because its getters are called directly.
            if (currentType == 1) {
                ReciteInfoAllData.ResultBean.GoodattrsesBean good = (ReciteInfoAllData.ResultBean.GoodattrsesBean)
                        intent.getSerializableExtra(Constant.GOODSINFO);
                Logger.v(TAG, "hasGoodList More  goodId  = " + goodId);
                attrId = good.getAttrid();
                attrValue = good.getAttrvalue();
                price = good.getAttrprice();
            } else if (currentType == 0) {
                ReciteInfoMyData.ResultBean.GoodattrsesBean good = (ReciteInfoMyData.ResultBean.GoodattrsesBean)
                        intent.getSerializableExtra(Constant.GOODSINFO);
                Logger.v(TAG, "hasGoodList My  goodId  = " + goodId);
                attrId = good.getAttrid();
                attrValue = good.getAttrvalue();
                price = good.getAttrprice();
            }

            tv_member_money.setText(updatePrice(localPrice + price));
        } else {
            int price = 0;
            // Here every type other than 1 falls through to the ReciteInfoMyData branch.
            if (currentType == 1) {
                ReciteInfoAllData.ResultBean allRecuteInfo = (ReciteInfoAllData.ResultBean)
                        intent.getSerializableExtra(Constant.COURSEINFO);
                Logger.v(TAG, "hasGoodList More  goodId  = " + goodId);
                Logger.v(TAG, "allRecuteInfo   = " + allRecuteInfo);
                price = allRecuteInfo.getLocalprice();

                tv_member_money.setText(updatePrice(localPrice + price));

                layout_product_name.setVisibility(View.VISIBLE);
                tv_member_name.setText(allRecuteInfo.getName());

            } else {
                ReciteInfoMyData.ResultBean myRecuteInfo = (ReciteInfoMyData.ResultBean)
                        intent.getSerializableExtra(Constant.COURSEINFO);
                Logger.v(TAG, "hasGoodList My  goodId  = " + goodId);
                Logger.v(TAG, "myRecuteInfo   = " + myRecuteInfo);
                price = myRecuteInfo.getLocalprice();

                tv_member_money.setText(updatePrice(localPrice + price));

                layout_product_name.setVisibility(View.VISIBLE);
                tv_member_name.setText(myRecuteInfo.getName());
            }

        }

    }

    /**
     * Turns an integer price into a display string and stores the numeric form in totalPrice; the
     * net effect is division by 100. For 19900, money is 1990000.0, then 199.0, totalPrice becomes
     * "199.0", and the method returns ¥199.00.
     */
    private String updatePrice(int price) {
        Logger.v(TAG, "price = " + price);

        double money = price * 100;
        money = money / 100 / 100;
        totalPrice = "" + money;
        // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 is shown
        // as 0.50.
        DecimalFormat df = new DecimalFormat("######0.00");
        String strPrice = "¥" + df.format(money);
        Logger.v(TAG, "strPrice = " + strPrice);
        return strPrice;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the WeChat app, which is when a WeChat
        // payment gets verified.
        payBackGetPayResult();
    }

    /**
     * api 注册
     */
    private void initWXpay() {
        // The final false argument turns off the WeChat SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this Intent; handleIntent then routes any
        // WeChat response it carries to onReq or onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose_wechat:
                // Tapping the option that is already chosen does nothing; choosing one option
                // clears the other, so only one method is active.
                if (!isChooseWeChat) {
                    isChooseWeChat = true;
                    isChooseAlipay = false;
                    iv_choose_wechat.setImageResource(R.drawable.icon_choose);
                    iv_choose_alipay.setImageResource(R.drawable.icon_unchoose);
                }
                break;
            case R.id.iv_choose_alipay:
                if (!isChooseAlipay) {
                    isChooseAlipay = true;
                    isChooseWeChat = false;
                    iv_choose_alipay.setImageResource(R.drawable.icon_choose);
                    iv_choose_wechat.setImageResource(R.drawable.icon_unchoose);
                }
                break;
            case R.id.btn_pay:
                // The type string picks both the kind of order requested from the server and the
                // parser used in parseJson.
                if (isChooseWeChat) {
                    openPay("wx");
                } else if (isChooseAlipay) {
                    openPay("ali");
                }
                break;
        }
    }

    /**
     * 支付完成返回调用
     */
    private void payBackGetPayResult() {
        Logger.v(TAG, "lastActivity = " + PayHelper.lastActivity);
        // Only a WeChat round trip triggers verification here. cleanOrderId clears this marker
        // afterwards, so later resumes do not query again.
        if (PayHelper.lastActivity.equals("PayWeChat")) {
            Logger.v(TAG, "支付返回调用！！！");
            getPayResult();
        }
    }


    /**
     * Asks the server for the state of orderId. onFinish always dismisses the dialog and clears
     * the order, so orderId is empty after every check. Status 0 shows the success dialog, any
     * other status or an unparsable body shows the failure dialog, and an empty body shows
     * nothing.
     */
    private void getPayResult() {
        progressDialog.setMessage(getString(R.string.checking_result));
        progressDialog.show();
        requestPayment.getPayResult(orderId,new AsyncHttpResponseHandler(){
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
                cleanOrderId();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null && responseBody.length > 0) {
                    String content = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(content);
                        int status = object.optInt("status");
                        if (status == 0) {
                            showResultSuccess(getString(R.string.buy_success));
                        } else {
                            showResultFailed(getString(R.string.buy_fail));
                        }
                    } catch (Exception e) {
                        showResultFailed(getString(R.string.buy_fail));
                    }
                    Logger.v(TAG, "getPayResult content = " + content);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.v(TAG, "getPayResult onFailure" + error.toString());
                ToastUtil.show(getApplicationContext(), getResources().getString(R.string.not_good_net));
            }
        });
    }

    /**
     * 开通计划
     */
    private void openPlan() {
        progressDialog.setMessage(getString(R.string.open_plan));
        progressDialog.show();
        // Sends planId to the server. The dialog is shown here and again in onStart, and dismissed
        // in onFinish.
        requestPayment.openPlan(planId, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                progressDialog.show();
                super.onStart();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (responseBody != null) {
                    String content = new String(responseBody);
                    com.alnoria.toefl.utils.Logger.v(TAG, "openPlan content = " + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");
                        // Any reply that parses shows the server's message and leaves for the home
                        // page whatever the status value; a parse failure only prints the stack
                        // trace and stays on this screen.
                        Toast.makeText(ChooseBuyActivity.this, message, Toast.LENGTH_SHORT).show();
                        gotoHomePage();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ChooseBuyActivity.this, getString(R.string.not_good_net), Toast.LENGTH_SHORT).show();
                Logger.v(TAG, "openPlan onFailure = " + error.toString());
            }
        });
    }

    /**
     * Finishing after starting the home page keeps back navigation from returning to the paid
     * order.
     */
    private void gotoHomePage() {
        Intent intent = new Intent(this, NewHomePageActivity.class);
        startActivity(intent);
        finish();
    }

    private void showResultSuccess(String message) {
        DialogHelper.showMessageDialog(this, "", message, false,
                -1, true, R.drawable.icon_ok, true, new DialogButton(getString(R.string.no_thanks),new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Reads the stored plan flag keyed by user name, so
                        // GloableParameters.userInfo must be set. Without an existing plan, the
                        // dialog closes and the user stays on this screen.
                        boolean isPlanExist = SharePreferenceUtil.getHasPlan(ChooseBuyActivity.this, GloableParameters.userInfo.getUserName());
                        Logger.v(TAG, "isPlanExist = " + isPlanExist);
                        if (isPlanExist) {
                            gotoHomePage();
                        }
                    }
                }),new DialogButton(getString(R.string.open_plan), new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Marks this screen before the plan request starts.
                        lastActivity = "ChooseBuyActivity";
                        dialog.dismiss();
                        openPlan();
                    }
                }));
    }

    private void showResultFailed(String message) {
        DialogHelper.showMessageDialog(this, "", message, false,
                -1, true, R.drawable.icon_ok, true, new DialogButton(getString(R.string.confirm),new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Confirming a failure closes this screen.
                        finish();
                    }
                }));
    }

    /**
     * 判断价格
     */
    private void judgePrice() {
        requestPayment.judgePrice(goodId, updateTime, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null && responseBody.length > 0) {
                    String content = new String(responseBody);
                    Logger.v(TAG, "judgePrice content = " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        int status = object.optInt("status");
                        if (status == 0) {
                            Logger.v(TAG, "");
                            if (isChooseWeChat) {

                            } else if (isChooseAlipay) {

                            }
                        } else {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Requests a new order of the given type, using the product fields gathered in init and the
     * totalPrice from updatePrice. An empty reply or a network failure clears the pending order. A
     * reply with content goes to parseJson.
     */
    private void openPay(final String type) {
        progressDialog.setMessage(getString(R.string.get_order));
        progressDialog.show();
        Logger.v(TAG, "totalPrice = " + totalPrice);
        requestPayment.gotoPay(attrValue, attrId, goodId, learnTime, planId, recommendPerson,
                totalPrice, type, updateTime + "", new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody == null || responseBody.length == 0) {
                            cleanOrderId();
                            ToastUtil.showToast(ChooseBuyActivity.this,R.string.open_order_retry);
                            return;
                        }
                        String content = new String(responseBody);
                        parseJson(type, content);
                        Logger.v(TAG, "openPay content = " + content);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Logger.v(TAG, "openPay onFailure = " + error.toString());
                        Toast.makeText(ChooseBuyActivity.this, getString(R.string.not_good_net), Toast.LENGTH_SHORT).show();
                        cleanOrderId();
                    }
                });
    }

    private void parseJson(String type, String content) {
        // Types other than ali or wx are ignored.
        if (type.equals("ali")) {
            parseForAil(content);
        } else if (type.equals("wx")) {
            parseForWX(content);
        }
    }

    /**
     * Status 0 means the order was created: message carries the string handed to Alipay, and
     * result is the order id kept for verification. Otherwise the error text comes from result
     * when it is present and non-null, else from message, and the screen closes.
     */
    private void parseForAil(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int status = json.optInt("status");
            //下单成功
            if (status == 0) {
                String message = json.optString("message");
                Logger.v(TAG, "openPay message = " + message);
                orderId = json.optString("result");
                Logger.v(TAG, "openPay onSuccess orderId = " + orderId);
                gotoPayAlipay(message);
            } else {
                String message;
                if(json.has("result") && !json.isNull("result")){
                     message = json.optString("result");
                }else{
                     message = json.optString("message");
                }

                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                finish();
                cleanOrderId();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply that carries a status is treated as an error. Only status 1 is handled, by showing
     * result and closing; other status values leave the screen as it is. A reply without status is
     * read as WeChat prepay parameters and sent to the WeChat app, and orderId is kept for the
     * check in onResume.
     */
    private void parseForWX(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("status") && !json.isNull("status")) {
                int status = json.optInt("status");
                if (status == 1) {
                    String result = json.optString("result");
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    finish();
                    cleanOrderId();
                }
            } else {
                PayReq req = new PayReq();
                req.appId = json.optString("appid");
                req.nonceStr = json.optString("noncestr");
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.sign = json.optString("sign");
                // The timestamp is read from the key tempstamp.
                req.timeStamp = json.optString("tempstamp");
                // The fixed package value the WeChat SDK expects for in-app payment.
                req.packageValue = "Sign=WXPay";
                orderId = json.optString("orderId");
                Logger.v(TAG, "openWXpay onSuccess orderId = " + orderId);
                wxApi.sendReq(req);
            }

        } catch (Exception e) {
            // Any exception, including a JSON error, is only logged.
            Logger.e(TAG, "openWXpay Exception e" + e.getMessage());
        }
    }

    /**
     * 支付宝支付
     *
     * @param message
     */
    private void gotoPayAlipay(final String message) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(ChooseBuyActivity.this);
                //调用支付接口，获取支付结果
                String result = alipay.pay(message);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

    }

    // 解析支付宝支付结果中的 resultStatus
    private String parseResult(String rawResult) {
        // Splits the raw result on semicolons and keeps the value of the last segment that starts
        // with resultStatus, so resultStatus={1234};memo={} gives 1234. Empty or null input gives
        // an empty string, which matches neither pay code.
        String resultStatus = "";
        if (TextUtils.isEmpty(rawResult)) {
            resultStatus = "";
        } else {
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
            }
        }

        return resultStatus;
    }

    /**
     * Returns the text between key={ and the last closing brace. For resultStatus={1234}, the
     * start index is 0+14 and the last brace is at 18, so substring(14, 18) gives 1234.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * activity, which lets the worker thread's result reach getPayResult and the dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    String resultStatus;
                    String result = (String) msg.obj;
                    resultStatus = parseResult(result);
                    // Success and pending both go to the server for the final answer; any other
                    // code, including an empty one, only resets the marker and tells the user
                    // nothing.
                    if (resultStatus.equals(ALIPAY_SUCCESS) || resultStatus.equals(ALIPAY_WAITTING)) {
                        lastActivity = "PayAlipay";
                        Logger.v(TAG, "支付宝宝宝宝宝宝宝宝返回调用！！！");
                        getPayResult();
                    } else {
                        lastActivity = "ChooseBuyActivity";
                    }
                }

                break;
            }
        }
    };

    /**
     * Forgets the pending order and resets both markers; clearing PayHelper.lastActivity is what
     * stops onResume from verifying again.
     */
    private void cleanOrderId() {
        orderId = "";
        lastActivity = "ChooseBuyActivity";
        PayHelper.lastActivity = "";
    }


}
