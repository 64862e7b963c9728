/*
 * Formats prices for display and drives payments through the Alipay and WeChat SDKs, reporting
 * outcomes back to a PlanPayOrderPresenter. For Alipay, parseForAil stores the order id and runs
 * PayTask.pay on a new thread. The result string is posted to mHandler and parsed for its
 * resultStatus; either status constant triggers requestPayResult with the stored orderId. For
 * WeChat, initWXpay must run before parseForWX, which builds a PayReq from the server response and
 * sends it through wxApi. Both paths cast the context to Activity, and setPresenterImpl must be
 * called before an Alipay result comes back.
 */
package com.alnoria.toefl.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alnoria.toefl.R;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.pay.model.AlipyPayResp;
import com.alnoria.toefl.module.pay.model.WxPayResp;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenter;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.requestdata.RequestPayment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;

public class PayHelper implements IWXAPIEventHandler{
    public static final String ALI ="ali";
    public static final String WX= "wx";
    private Context mContext;
    private IWXAPI wxApi;
    private RequestPayment requestPayment;
    public static boolean isNeedRefresh = false;
    public static String lastActivity = "";
    /**
     * Set by parseForAil or parseForWX and read when the Alipay result arrives. Starting a second
     * payment before the first returns overwrites it.
     */
    private String orderId = "";
    private int planId;
    private String ALIPAY_SUCCESS = "9000";
    private String ALIPAY_WAITTING = "8000";
    private static final int SDK_PAY_FLAG = 1;
    public int paySuccess;
    public ProgressDialog progressDialog;
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType{}

    public PayHelper(Context mContext) {
        this.mContext = mContext;
        requestPayment = new RequestPayment(mContext);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("订单处理中");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private PlanPayOrderPresenter mPlanPayOrderPresenterImpl;

    public void setPresenterImpl(PlanPayOrderPresenter planPayOrderPresenterImpl) {
        this.mPlanPayOrderPresenterImpl = planPayOrderPresenterImpl;
    }

    /**
     * 价格显示问题
     *
     */
    public String updatePrice(double cost) {
        // The result is cost divided by 100: 12345 becomes 123.45 and shows as "¥123.45". The
        // pattern always keeps two decimals and at least one integer digit.
        double f = cost *100;
        f=f/100/100;
        DecimalFormat df = new DecimalFormat("######0.00");
        String strPrice = "¥" + df.format(f);
        return strPrice;
    }

    /**
     * 视频 特殊处理单位
     * @param price
     * @return
     */
    public String updatePriceVideo(double price) {
        // No division here: 12.5 shows as "¥12.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        String strPrice = "¥" + df.format(price);
        return strPrice;
    }

    public void showResultSuccess(String resultInfo){
        // paySuccess records the last outcome shown: 1 here and 0 in showResultFailed.
        paySuccess = 1;
        ToastUtil.show(mContext,resultInfo);
    }

    public  void showResultFailed(String resultInfo){
        paySuccess = 0;
        DialogHelper.showMessageDialog(mContext, "", mContext.getString(R.string.buyfailed_retry), false, -1, true, R.drawable.icon_ok, true,
                new DialogButton[]{
                        new DialogButton(mContext.getString(R.string.confirm), new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        })
                });
    }

    private void gotoPayAlipay(final String message){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay needs an Activity and returns only when the payment flow ends. That
                // is why it runs on this worker thread and hands its result string to mHandler
                // instead of calling the presenter from here.
                PayTask alipay = new PayTask((Activity)mContext);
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

    /**
     * The no-argument Handler binds to the Looper of the thread constructing PayHelper, so that
     * thread needs a Looper. handleMessage, including the presenter call inside it, runs on that
     * thread.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    String resultInfo = (String) msg.obj;
                    String resultStatus = parseResult(resultInfo);
                    if (resultStatus.equals(ALIPAY_SUCCESS)||
                            resultStatus.equals(ALIPAY_WAITTING)){
                        // Any other status, including "" from an empty result, is ignored here and
                        // no message is shown to the user.
                        mPlanPayOrderPresenterImpl.requestPayResult(orderId);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    public void parseForAil(AlipyPayResp payResp) {
        int status = payResp.getStatus();
        // Any status other than 0 stops here: orderId keeps its earlier value and no payment
        // starts.
        if(status ==0){  //正常返回
            String message = payResp.getMessage();
            orderId = payResp.getResult();
            gotoPayAlipay(message);
        }
    }

    public void parseForWX(WxPayResp wxPayResp) {
        PayReq request = new PayReq();
        request.appId = wxPayResp.getAppid();
        request.nonceStr = wxPayResp.getNoncestr();
        request.partnerId = wxPayResp.getPartnerid();
        request.prepayId = wxPayResp.getPrepayid();
        request.sign = wxPayResp.getSign();
        request.timeStamp = wxPayResp.getTempstamp();
        request.packageValue = "Sign=WXPay";
        orderId = wxPayResp.getOrderId();
        // wxApi is null until initWXpay runs, so initWXpay must be called before this method.
        wxApi.sendReq(request);
    }

    public IWXAPI initWXpay(){
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID",false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Passing this as the handler routes any intent the SDK recognises to onReq or onResp.
        wxApi.handleIntent(((Activity)mContext).getIntent(), this);
        return wxApi;
    }

    /**
     * 解析返回的status
     * @param resultInfo
     * @return
     */
    private String parseResult(String resultInfo) {
        // Splits on ";" and keeps the value of the last part that starts with "resultStatus".
        // Empty or null input, or input with no such part, yields "". For example,
        // "resultStatus={X};memo={}" gives "X".
        String resultStatus = "";
        if(TextUtils.isEmpty(resultInfo)){
            resultStatus = "";
        }else {
            String[] resultParams = resultInfo.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
            }
        }
        return resultStatus;
    }

    /**
     * 获取status中的值
     * @param content
     * @param key
     * @return
     */
    private String gatValue(String content,String key){
        // Returns the text between "key={" and the last "}", so content must contain both. For
        // "resultStatus={X}" the prefix ends at index 14, the last "}" is at 15, and the result is
        // "X".
        String prefix  = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
