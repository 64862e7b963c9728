// Stands in for afinal's net.tsz.afinal.http.HttpHandler (no registry serves afinal): one request
// running on FinalHttp's thread pool, which can be stopped or cancelled.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpHandler<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Header[] headers;
    private final String target;
    private final boolean isResume;
    private final AjaxCallBack<T> callBack;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile boolean stopped;

    /** target 为 null 时把响应体当文本交给 onSuccess，否则存到 target 文件 */
    public HttpHandler(String url, Header[] headers, String target, boolean isResume, AjaxCallBack<T> callBack) {
        this.url = url;
        this.headers = headers;
        this.target = target;
        this.isResume = isResume;
        this.callBack = callBack;
    }

    public void execute(Executor executor) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        executor.execute(this);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The argument is ignored and no thread is interrupted: cancelling only sets the stop flag,
     * which the read loop checks between buffers, so a blocked connect or read runs on to its
     * timeout; afinal's HttpHandler is an AsyncTask, whose cancel(true) interrupts the running
     * thread.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        stopped = true;
        return cancelled.compareAndSet(false, true);
    }

    public boolean isStop() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        HttpURLConnection conn = null;
        try {
            File file = target == null ? null : new File(target);
            long existing = 0;
            if (file != null && isResume && file.exists()) {
                existing = file.length();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (headers != null) {
                for (Header h : headers) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            final int code = conn.getResponseCode();
            if (code >= 300) {
                fail(new IOException("HTTP " + code), code, conn.getResponseMessage());
                return;
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : length + (append ? existing : 0);
            long current = append ? existing : 0;
            InputStream in = conn.getInputStream();
            OutputStream out;
            if (file != null) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                out = new FileOutputStream(file, append);
            } else {
                out = new ByteArrayOutputStream();
            }
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (stopped) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    current += len;
                    final long now = current;
                    // A progress call is posted after every buffer of up to 8 KB; afinal's
                    // AjaxCallBack has a progress switch and an update rate that limit these
                    // calls.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, now);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            final Object result = file != null ? file : ((ByteArrayOutputStream) out).toString("UTF-8");
            post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        callBack.onSuccess((T) result);
                    }
                }
            });
        } catch (IOException e) {
            fail(e, 0, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(final Throwable t, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callBack.onFailure(t, code, msg);
                }
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
