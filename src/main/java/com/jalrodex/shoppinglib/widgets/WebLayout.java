/*
 * WebLayout is a ViewFlipper that holds a WebView page, a loading page and a retry page, and
 * switches between them as the WebView loads. It keeps its own list of visited http URLs; failed
 * or non-http loads fall back to the last entry in that list. The retry page appears only when no
 * earlier page is left besides the initial URL. Callers create the view and then call
 * setmInitialUrl to start loading.
 */
package com.jalrodex.shoppinglib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.jalrodex.shoppinglib.R;

import java.util.ArrayList;
import java.util.List;

public class WebLayout extends ViewFlipper {

    public static final String TAG = WebLayout.class.getSimpleName();
    /**
     * These indexes match the order ViewmHolder inflates the children: data, then busy, then
     * retry. Changing that order breaks every switch.
     */
    public static final int VIEW_INDEX_DATA_LAYOUT = 0;
    public static final int VIEW_INDEX_BUSY_LAYOUT = 1;
    public static final int VIEW_INDEX_RETRY_LAYOUT = 2;

    private ViewmHolder mHolder;
    /**
     * The retry page is shown when the fallback URL equals this value.
     */
    private String mInitialUrl;
    /**
     * Each http URL navigated to is appended here, duplicates included; the last entry is the
     * fallback target.
     */
    private List<String> urlList;
    /**
     * Set by onReceivedError; it keeps the progress callback from showing the data page over the
     * retry page.
     */
    private boolean isFail;
    protected int mBusyLayoutResourceId;
    protected int mRetryLayoutResourceId;
    protected int mDataLayoutResourceId;

    public WebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialView(context, attrs);
    }

    public WebLayout(Context context) {
        super(context);
        initialView(context, null);
    }

    /**
     * The default layouts are set first, then XML attributes may override them. mHolder must be
     * built afterwards because ViewmHolder inflates these ids.
     */
    private void initialView(Context context, AttributeSet attrs) {
        mBusyLayoutResourceId = R.layout.layout_loadingweb;
        mRetryLayoutResourceId = R.layout.layout_retry;
        mDataLayoutResourceId = R.layout.layout_webview;
        if (attrs != null) {
            // The TypedArray is recycled in finally so it is released even if a lookup throws.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebLayout, 0, 0);
            try {
                mBusyLayoutResourceId = typedArray.getResourceId(R.styleable.WebLayout_webbusyLayout, R.layout.layout_loadingweb);
                mRetryLayoutResourceId = typedArray.getResourceId(R.styleable.WebLayout_webretryLayout, R.layout.layout_retry);
                mDataLayoutResourceId = typedArray.getResourceId(R.styleable.WebLayout_webdataLayout, R.layout.layout_webview);
            } finally {
                typedArray.recycle();
            }
        }
        mHolder = new ViewmHolder(context);

        //初始化urllist
        urlList = new ArrayList<String>();
        //清除历史page

        mHolder.mWebView.clearHistory();
        //首先显示加载界面
        switchToBusyView();

        //设置支持js
        WebSettings setting = mHolder.mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        //设置编码为utf-8
        setting.setDefaultTextEncodingName("UTF-8");

        // A load reaching 100% shows the WebView only if no error was reported during it.
        mHolder.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress == 100){
                    if(!isFail) {
                        switchToDataView();
                    }
                }
            }
        });
        mHolder.mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isFail = false;
                //以http开头的链接直接加载并加入历史链接列表
                //否则加载历史链接列表中的最后一个链接
                if( url.startsWith("http") ){
                    view.loadUrl(url);
                    addValidateUrltoList(url);
                }else{
                    String lasturl = getlastValidateUrlFromList();
                    view.loadUrl(lasturl);
                }
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isFail = true;
                // The failed URL is dropped from history unless it is the initial URL. Example:
                // with [init, A, B], B fails, so the list becomes [init, A] and A is reloaded.
                // With [init, A], A fails and leaves [init], so the retry page shows.
                if (failingUrl != null && failingUrl.equals(getlastValidateUrlFromList()) && !failingUrl.equals(mInitialUrl)) {
                    urlList.remove(urlList.size() - 1);
                }
                String lasturl = getlastValidateUrlFromList();
                //没有历史页面或最后的链接就是初始链接时显示重试界面，否则访问历史页面
                if(TextUtils.isEmpty(lasturl) || lasturl.equals(mInitialUrl)){
                    switchToRetryView();
                }else {
                    view.loadUrl(getlastValidateUrlFromList());
                    // Cleared so the reload of the earlier page can reach the data page when it
                    // finishes.
                    isFail = false;
                }
            }
        });
    }

    private void switchToBusyView() {
        setDisplayedChild(VIEW_INDEX_BUSY_LAYOUT);
    }

    private void switchToDataView(){
        setDisplayedChild(VIEW_INDEX_DATA_LAYOUT);
    }

    private void switchToRetryView(){
        setDisplayedChild(VIEW_INDEX_RETRY_LAYOUT);
    }

    /**
     * Only http-prefixed URLs are stored, so the list never holds other schemes.
     */
    private void addValidateUrltoList(String url) {
        if(url.startsWith("http")){//将正常的链接添加到历史链接列表中
            urlList.add(url);
        }
    }
    //获取历史链接列表中的最后一个链接，列表为空时返回空串
    private String getlastValidateUrlFromList() {
        return urlList.size()>0 ?urlList.get(urlList.size()-1):"";
    }


    public WebView getWebView(){
        return mHolder.mWebView;
    }

    /**
     * Throws on null or empty input. The URL becomes the first history entry only if it starts
     * with http.
     */
    public void setmInitialUrl(String initialUrl) {
        if (TextUtils.isEmpty(initialUrl)) {
            throw new IllegalArgumentException("initialUrl is Required, you must give the value when create the view");
        }
        this.mInitialUrl = initialUrl;
        addValidateUrltoList(initialUrl);
        mHolder.mWebView.loadUrl(initialUrl);
    }

    /**
     * Binds names[i] to objects[i] in the WebView. Both arrays must be non-null, non-empty and of
     * equal length.
     */
    public void addJSInterface(String[] jsInterNames, Object... objects) {
        if (jsInterNames == null || objects == null) {
            throw new IllegalArgumentException("jsInterNames and objects can't be null");
        }
        if (jsInterNames.length == 0 || objects.length == 0) {
            throw new IllegalArgumentException("jsInterNames and objects' length cant't be zero");
        }
        if (jsInterNames.length != objects.length) {
            throw new IllegalArgumentException("length of jsInterNames must equal with the objects' length");
        }
        for (int i = 0 ; i < jsInterNames.length; i++) {
            mHolder.mWebView.addJavascriptInterface(objects[i], jsInterNames[i]);
        }
    }

    /**
     * Clears the failure flag so this load can reach the data page. It neither records the URL nor
     * shows the busy page.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is Required, you must give the value when create the view");
        }
        isFail = false;
        this.mHolder.mWebView.loadUrl(url);
    }

    /**
     * Clears only the WebView's back stack; urlList is left as it is.
     */
    public void clearHistory(){
        mHolder.mWebView.clearHistory();
    }


    /**
     * Each View.inflate call with WebLayout as root attaches the layout and returns WebLayout
     * itself. Later findViewById calls therefore search every child added so far.
     */
    private class ViewmHolder {
        public View loadingView;
        public WebView mWebView;
        public View retryView;
        private View retryClickView;

        public ViewmHolder(Context context) {
            View datalayout = View.inflate(context, mDataLayoutResourceId, WebLayout.this);
            mWebView = (WebView) datalayout.findViewById(R.id.wv);
            loadingView = View.inflate(context, mBusyLayoutResourceId, WebLayout.this);
            retryView = View.inflate(context, mRetryLayoutResourceId, WebLayout.this);
            // The view with id retry_view must implement IRetry, or the cast throws
            // ClassCastException.
            retryClickView = retryView.findViewById(R.id.retry_view);
            ((IRetry)(retryClickView)).setOnRetryListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the busy page and reloads the last recorded URL. If the list is empty,
                    // loadUrl("") throws IllegalArgumentException.
                    switchToBusyView();
                    loadUrl(getlastValidateUrlFromList());
                }
            });
        }
    }

}
