package com.alnoria.toefl.module.playback.view.abutils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具类
 */
public class AbFileUtil {

    /**
     * 获取网络文件的大小: asks the server for the length of the file (a HEAD request) on a worker
     * thread and hands it to callBack on that thread; -1 when the request fails.
     */
    public static void getContentLengthFromUrl(final String url, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int length = -1;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        length = connection.getContentLength();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                callBack.callback(length);
            }
        }).start();
    }
}
