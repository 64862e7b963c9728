// Stands in for afinal's net.tsz.afinal.FinalHttp (no registry serves afinal): downloads to a file
// (optionally resuming a partial one) and plain GET requests, on a small thread pool, with the
// callbacks on the main thread.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.Header;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Only file downloads and GET requests exist here; afinal's FinalHttp also sends POST, PUT and
 * DELETE requests and has configuration methods, none of which this class offers.
 */
public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });

    public FinalHttp() {
    }

    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
        return download(url, null, target, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        return download(url, null, target, isResume, callback);
    }

    public HttpHandler<File> download(String url, AjaxParams params, String target, boolean isResume, AjaxCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(withParams(url, params), null, target, isResume, callback);
        start(handler);
        return handler;
    }

    /** 响应体作为文本交给 callBack.onSuccess */
    @SuppressWarnings("unchecked")
    public void get(String url, Header[] headers, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        start(new HttpHandler<Object>(withParams(url, params), headers, null, false, (AjaxCallBack<Object>) callBack));
    }

    private static void start(HttpHandler<?> handler) {
        handler.execute(EXECUTOR);
    }

    private static String withParams(String url, AjaxParams params) {
        if (params == null) {
            return url;
        }
        String query = params.getParamString();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
