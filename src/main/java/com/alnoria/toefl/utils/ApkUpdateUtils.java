/*
 * Starts one DownloadManager download to a fixed file in the app's external downloads folder and
 * returns its id. A one-shot receiver waits for the completion of that id and installs only on
 * success.
 */
package com.alnoria.toefl.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 新版本 apk 交给系统 DownloadManager 下载，下载完成后经 FileProvider 打开安装界面。
 */
public class ApkUpdateUtils {

    private static final String APK_NAME = "toefl_update.apk";

    public static long download(Context context, String url, String title) {
        // The receiver outlives the caller, so it is tied to the application context.
        final Context app = context.getApplicationContext();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File apk = new File(dir, APK_NAME);
        if (apk.exists()) {
            // Clearing the old file keeps an earlier download from sitting at the path the
            // receiver later installs.
            apk.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        final long id = dm.enqueue(request);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Completion broadcasts for other downloads are ignored; the receiver stays
                // registered until its own id completes.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                app.unregisterReceiver(this);
                Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
                boolean ok = false;
                if (c != null) {
                    // The broadcast also arrives for failed downloads, so the status is checked; a
                    // missing row counts as a failure.
                    ok = c.moveToFirst()
                            && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    c.close();
                }
                if (ok) {
                    SystemUtils.installApk(app, apk.getAbsolutePath());
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The same id the receiver filters on is returned to the caller.
        return id;
    }
}
