/*
 * Stand-in for the Youzan web-shop SDK (com.youzan.sdk), which no registry serves. The shop page
 * opens as a plain page in the WebView; there is no Youzan JavaScript bridge, so the share and
 * WeChat-pay events that the app adds are kept but never raised.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.WXAppPayEvent;

import java.util.ArrayList;
import java.util.List;

public class YouzanBridge {

    private final WebView webView;
    private final List<Object> events = new ArrayList<>();

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static Builder build(Activity activity, WebView webView) {
        return new Builder(webView);
    }

    /** Hides the shop page's own top bar; the plain page has none. */
    public void hideTopbar(boolean hide) {
    }

    public YouzanBridge add(ShareDataEvent event) {
        events.add(event);
        return this;
    }

    public YouzanBridge add(WXAppPayEvent event) {
        events.add(event);
        return this;
    }

    public static final class Builder {
        private final WebView webView;

        Builder(WebView webView) {
            this.webView = webView;
        }

        public YouzanBridge create() {
            return new YouzanBridge(webView);
        }
    }
}
