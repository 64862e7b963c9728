/*
 * Stand-in for afinal's HttpHandler (net.tsz.afinal.http), which no registry serves: one request
 * of FinalHttp, run on its own thread, that can be stopped or cancelled. A GET answers the body
 * as a String; a download writes the body to a file (appending to it when resuming) and answers
 * the File. The callback's methods run on the main thread.
 */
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

public class HttpHandler<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Header[] headers;
    private final String target;
    private final boolean resume;
    private final AjaxCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile boolean stopped;

    public HttpHandler(String url, Header[] headers, String target, boolean resume, AjaxCallBack<T> callBack) {
        this.url = url;
        this.headers = headers;
        this.target = target;
        this.resume = resume;
        this.callBack = callBack;
    }

    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "afinal-http").start();
    }

    @SuppressWarnings("unchecked")
    private void execute() {
        HttpURLConnection connection = null;
        int status = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (headers != null) {
                for (Header h : headers) {
                    if (h != null) {
                        connection.setRequestProperty(h.getName(), h.getValue());
                    }
                }
            }
            File file = target == null ? null : new File(target);
            long done = 0;
            if (file != null && resume && file.exists()) {
                done = file.length();
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            status = connection.getResponseCode();
            if (status >= 300) {
                fail(new IOException("HTTP " + status), status, connection.getResponseMessage());
                return;
            }
            if (status != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            long total = done + Math.max(0, connection.getContentLength());
            InputStream in = connection.getInputStream();
            OutputStream out;
            if (file != null) {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file, done > 0);
            } else {
                out = new ByteArrayOutputStream();
            }
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (cancelled || stopped) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    final long count = total;
                    final long current = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(count, current);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            final T result = (T) (file != null ? file : new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8"));
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        } catch (IOException e) {
            fail(e, status, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(final Throwable t, final int status, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, status, message);
            }
        });
    }

    private void post(Runnable r) {
        if (!cancelled && !stopped) {
            MAIN.post(r);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean was = cancelled;
        cancelled = true;
        return !was;
    }

    public boolean isStop() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }
}
