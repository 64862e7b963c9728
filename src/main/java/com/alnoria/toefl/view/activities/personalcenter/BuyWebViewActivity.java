/*
 * Hosts a purchase page in a WebView and watches page titles to detect when checkout reaches its
 * trade and payment pages. init builds a spinner dialog, attaches the payment bridge to the
 * WebView, loads the URL from the intent extra "URL", then installs a WebChromeClient whose
 * onReceivedTitle drives everything else. Two one-shot flags keep the "entered trade page" and
 * "payment finished" actions from repeating. Each of those actions writes a status code to the
 * "paycrash" preference: -1 when trade pages begin, and 0 when a paid or result page closes the
 * screen.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.test.base.utils.ToolsPreferences;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.WXAppPayEvent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.BaseActivity;

@Deprecated
public class BuyWebViewActivity extends BaseActivity {
    private static final String TAG = "BuyWebViewActivity";
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Both flags start true and are only ever cleared, so nextStep and paySuccess each act at most
     * once per instance.
     */
    private boolean isNextStep = true, isPayWillSuccess = true;
    private int nextStepCount = 0;
    /**
     * Holds the last status written under "paycrash": -1 after the first trade page, 0 after
     * payment success.
     */
    private int payResult = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_buywebview);
        setName(TAG);
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading_text));

        // The bridge is attached before openWeb starts loading, so the page's bridge events have
        // handlers from the first load.
        initBridge();
        openWeb();

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);

                String url = webView.getUrl();
                Logger.v(TAG, "onReceivedTitle url = " + url);
                // Either URL prefix counts as a finished payment, and paySuccess ignores every
                // call after the first.
                if (url.startsWith("http://trade.koudaitong.com/trade/order/paid?")) {
                    paySuccess();
                } else if (url.startsWith("https://wap.koudaitong.com/v2/trade/order/result?")) {
                    paySuccess();
                }

                if (url.contains("order_no") && url.contains("kdt_id"))
                    Logger.v(TAG, "will be close");

                // The flag is cleared before reloading because reloading the same URL produces
                // another title callback, which would otherwise re-enter this branch.
                if (url.startsWith("http://trade") && isNextStep) {
                    isNextStep = false;
                    nextStep();
                    view.loadUrl(url);

                    payResult = -1;
                    ToolsPreferences.setPreferences("paycrash", payResult);
                }
            }
        };
        webView.setWebChromeClient(wvcc);
    }

    private void initBridge() {
        YouzanBridge bridge = YouzanBridge.build(this, webView).create();
        // The bridge's own top bar is hidden, and the activity title is set from onReceivedTitle
        // instead.
        bridge.hideTopbar(true);
        bridge.add(new ShareDataEvent() {
            @Override
            public void call(IBridgeEnv bridgeEnv, GoodsShareModel shareModel) {
            }
        }).add(new WXAppPayEvent() {
            @Override
            public void call(IBridgeEnv bridgeEnv, WxPayModel payModel) {
            }
        });
    }

    /**
     * Reads the stored "ordersn" only to log it, then shows the spinner; the one caller is the
     * first trade-page title.
     */
    public void nextStep() {
        String ordersn = ToolsPreferences.getPreferences("ordersn");
        Logger.v(TAG, "ordersn = " + ordersn);

        progressDialog.show();
    }

    private void paySuccess() {
        if (isPayWillSuccess) {
            isPayWillSuccess = false;
            Logger.v(TAG, "paySuccess close");
            // finish() only schedules the close, so the preference write below still runs.
            finish();

            payResult = 0;
            ToolsPreferences.setPreferences("paycrash", payResult);
        }
    }

    /**
     * 打开传入URL的webView
     */
    private void openWeb() {
        String url=getIntent().getStringExtra("URL");
        Logger.v(TAG,"url = "+url);
        // 支持javascript
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // 设置字符编码
        setting.setDefaultTextEncodingName("UTF-8");
        // History is cleared before the load so the given URL starts a fresh back stack.
        webView.clearHistory();
        webView.loadUrl(url);
    }
}
