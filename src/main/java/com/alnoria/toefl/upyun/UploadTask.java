/*
 * Uploads one file's bytes in a background AsyncTask and reports the outcome on the main thread.
 * The byte-array constructor sets filePath to null, and the file constructor sets data to null.
 * doInBackground uses data when present and otherwise reads the whole file into memory. It sends
 * the bytes with a fixed length and returns the URL only for a 2xx status.
 */
package com.alnoria.toefl.upyun;

import android.os.AsyncTask;

import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件到又拍云空间 Constant.BUCKETNAME：PUT UPAIYUN_PATH/空间/目录/文件名，文件内容即请求体。
 * 结束后在主线程回调 callBack(flag, 1, 文件地址)；失败回调 callBack(flag, 2, null)。
 */
public class UploadTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "UploadTask";

    private final String filePath;
    private final byte[] data;
    private final String folder;
    private final String name;
    private final CallBackInterfaceZdy callBack;
    private final int flag;

    /**
     * @param filePath 本地文件
     * @param folder   上传到的目录
     * @param name     上传后的文件名（不含扩展名，扩展名取本地文件的）
     */
    public UploadTask(String filePath, String folder, String name, CallBackInterfaceZdy callBack, int flag) {
        this.filePath = filePath;
        this.data = null;
        this.folder = folder;
        // The local file's extension, dot included, is appended: name "a1" with
        // "/sdcard/img/p.jpg" becomes "a1.jpg".
        this.name = name + extension(filePath);
        this.callBack = callBack;
        this.flag = flag;
    }

    /**
     * @param data   文件内容
     * @param folder 上传到的目录
     * @param name   上传后的文件名
     */
    public UploadTask(byte[] data, String folder, String name, CallBackInterfaceZdy callBack, int flag) {
        this.filePath = null;
        this.data = data;
        this.folder = folder;
        this.name = name;
        this.callBack = callBack;
        this.flag = flag;
    }

    @Override
    protected String doInBackground(Void... params) {
        String url = Constant.UPAIYUN_PATH + "/" + Constant.BUCKETNAME + "/" + folder + "/" + name;
        HttpURLConnection conn = null;
        try {
            byte[] body = data != null ? data : readFile(filePath);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length mode sends a Content-Length equal to body.length and streams without
            // buffering, so exactly that many bytes must be written.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Integer division keeps the status class: 200 and 201 give 2 and pass, while 304
            // gives 3 and fails.
            if (code / 100 == 2) {
                return url;
            }
            Logger.w(TAG, "upload " + url + " failed: " + code);
        } catch (IOException e) {
            Logger.w(TAG, "upload " + url + " failed: " + e);
        } finally {
            if (conn != null) {
                // The disconnect runs on every path, success included.
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String url) {
        if (callBack != null) {
            // flag is handed back unchanged so one callback can tell several uploads apart.
            callBack.callBack(flag, url != null ? 1 : 2, url);
        }
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash: "/a.b/file" gives "", while "/a/f.tar.gz" gives
        // ".gz".
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
