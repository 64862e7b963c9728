/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal), which no registry serves: GET requests and
 * file downloads, each run as an HttpHandler on its own thread, reporting through AjaxCallBack
 * on the main thread.
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.Header;

import java.io.File;

public class FinalHttp {

    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        return download(url, null, target, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        return download(url, null, target, isResume, callBack);
    }

    public HttpHandler<File> download(String url, AjaxParams params, String target, boolean isResume,
                                      AjaxCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(withParams(url, params), null, target, isResume, callBack);
        handler.start();
        return handler;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void get(String url, Header[] headers, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        new HttpHandler(withParams(url, params), headers, null, false, (AjaxCallBack) callBack).start();
    }

    private static String withParams(String url, AjaxParams params) {
        if (params == null || params.getParamString().isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params.getParamString();
    }
}
