// Stand-in for the Bokecc (CC video) SDK (com.bokecc.sdk.mobile.download.Downloader): downloads one
// video to its file. The bytes come from the server stand-in, GET {toefl.server}/cc/video/{videoId}
// (the system property that StubServer sets), with a Range header when resuming a partial file.
// Status: 100 waiting, 200 downloading, 300 paused, 400 finished. Callbacks arrive on the main thread.
package com.bokecc.sdk.mobile.download;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    public static final int WAIT = 100, DOWNLOAD = 200, PAUSE = 300, FINISH = 400;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String videoId;
    private File file;
    private int definition;
    private volatile DownloadListener listener;
    private volatile int status = WAIT;
    private volatile boolean cancelled;
    private Thread worker;

    /**
     * The userId and apiKey are ignored here; the real SDK uses them to request the video from
     * CC's service.
     */
    public Downloader(String videoId, String userId, String apiKey) {
        this.videoId = videoId;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The definition is stored but never read by fetch, so every quality downloads the same bytes,
     * unlike the SDK, which picks the file by definition.
     */
    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public synchronized void start() {
        if (status == DOWNLOAD || status == FINISH) {
            return;
        }
        cancelled = false;
        setStatus(DOWNLOAD);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "cc-download-" + videoId);
        worker.setDaemon(true);
        worker.start();
    }

    public void resume() {
        start();
    }

    public synchronized void pause() {
        if (status == DOWNLOAD || status == WAIT) {
            setStatus(PAUSE);
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        status = WAIT;
        if (file != null) {
            file.delete();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l != null) {
                    l.handleCancel(videoId);
                }
            }
        });
    }

    private void setStatus(final int s) {
        status = s;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l != null) {
                    l.handleStatus(videoId, s);
                }
            }
        });
    }

    private void fetch() {
        HttpURLConnection conn = null;
        try {
            if (file == null) {
                throw new java.io.IOException("no file");
            }
            long have = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(System.getProperty("toefl.server", "http://127.0.0.1")
                    + "/cc/video/" + videoId).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            boolean append = code == 206;
            if (!append) {
                have = 0;
            }
            final long total = have + Math.max(0, conn.getContentLength());
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                long done = have;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled || status != DOWNLOAD) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    final long d = done;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadListener l = listener;
                            if (l != null) {
                                l.handleProcess(d, total, videoId);
                            }
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            synchronized (this) {
                if (!cancelled && status == DOWNLOAD) {
                    setStatus(FINISH);
                }
            }
        } catch (final Exception e) {
            if (cancelled) {
                return;
            }
            status = PAUSE;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListener l = listener;
                    if (l != null) {
                        l.handleException(new DreamwinException(ErrorCode.NETWORK_ERROR, e.toString()), PAUSE);
                    }
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
