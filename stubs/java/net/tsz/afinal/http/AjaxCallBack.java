// Stands in for afinal's net.tsz.afinal.http.AjaxCallBack (no registry serves afinal): the callbacks
// of a FinalHttp request, all called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count：总字节数（未知时为 -1），current：已收到的字节数 */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo：HTTP 状态码，没有响应时为 0 */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
