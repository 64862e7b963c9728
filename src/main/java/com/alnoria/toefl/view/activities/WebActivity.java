/*
 * Hosts a WebLayout that loads the URL passed in the "URL" intent extra and exposes pay, dial,
 * share and finish bridges to the page's JavaScript. Payment runs through EventBus in two steps. A
 * PaymentInfo event picks a processor by name, starts payment and remembers the success and
 * failure URLs. A later PaymentCompletedEvent loads one of those URLs into the page. The activity
 * registers with EventBus in init and unregisters in onDestroy, and both handlers act only while
 * the app process is in the foreground.
 */
package com.alnoria.toefl.view.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalrodex.shoppinglib.jsapi.DailImp;
import com.jalrodex.shoppinglib.jsapi.FinishImp;
import com.jalrodex.shoppinglib.jsapi.PayImp;
import com.jalrodex.shoppinglib.jsapi.ShareImp;
import com.jalrodex.shoppinglib.payment.common.IPaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.utils.Logger;
import com.jalrodex.shoppinglib.widgets.WebLayout;
import com.alnoria.toefl.R;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 网页展示的activity
 */
public class WebActivity extends BaseActivity{

    private static final String TAG = WebActivity.class.getSimpleName();
    public  WebLayout rl_main;
    /**
     * Written by the PaymentInfo handler and read by the completion handler; they stay null until
     * a PaymentInfo arrives, and TextUtils.isEmpty treats null as empty, so nothing is loaded
     * then.
     */
    private String failureUrl;
    private String successUrl;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void findView() {
        rl_main = (WebLayout) findViewById(R.id.wl);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("URL");

        // Names and implementation objects are listed in the same order: pay, dial, share, finish.
        String[] JSNames = new String[]{"JavaPayInterface","JavaDailInterface","JavaShareInterface","JavaFinishInterface"};
        rl_main.addJSInterface(JSNames,new PayImp(this),new DailImp(this),new ShareImp(this),new FinishImp(this));
        rl_main.setmInitialUrl(url);
        Logger.v(TAG, "WebActivity url = "+ url);
    }

    /**
     * The processor is looked up with event.PaymentProcessorName and given the order detail before
     * pay() is called. The page's result URLs are kept for the completion event.
     */
    public void onEvent(final PaymentInfo event) {
        if(isForeground(this)){
            Logger.d(TAG, "PaymentInfo: " + new Gson().toJson(event));
            PaymentManager mPaymentManager = new PaymentManager(this);
            IPaymentProcessor processor = mPaymentManager.getProcessor(event.PaymentProcessorName);
            processor.setOrderInfo(event.OrderDetail);
            processor.pay();
            successUrl = event.successUrl;
            failureUrl = event.failureUrl;
        }
    }

    /**
     * Only SUCCESS loads successUrl; every other result status loads failureUrl, if it was set.
     */
    public void onEvent(PaymentCompletedEvent event) {
        if(isForeground(this)){
            PaymentResultStatus result = event.getResult();
            if(result == PaymentResultStatus.SUCCESS){
                if(!TextUtils.isEmpty(successUrl)){
                    rl_main.loadUrl(successUrl);
                }
            }else {
                if(!TextUtils.isEmpty(failureUrl)){
                    rl_main.loadUrl(failureUrl);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Scans the running processes for the one named like this app's package, and the first match
     * decides: true only when its importance is IMPORTANCE_FOREGROUND. A null context or no
     * matching process gives false. The check covers the whole app process, not this particular
     * activity.
     */
    private boolean isForeground(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfos.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcessInfo = iterator.next();
            if (appProcessInfo.processName.equals(context.getPackageName())) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.i("前台", appProcessInfo.processName);
                    result = true;
                    return result;
                } else {
                    Logger.i("后台", appProcessInfo.processName);
                    return result;
                }
            }

        }
        return result;
    }

    /**
     * Exposes the web layout to code holding this activity.
     */
    public WebLayout getWebLayout() {
        return rl_main;
    }
}
