/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http), which no registry serves: what a
 * FinalHttp request reports, on the main thread: started, loading (total and current bytes),
 * succeeded with its result, failed with the error, the HTTP status and a message.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
