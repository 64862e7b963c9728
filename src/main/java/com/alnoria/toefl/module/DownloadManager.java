/*
 * Downloads files over HTTP with the afinal FinalHttp client, keeps one DownloadWorker per URL in
 * a shared singleton map, and reports progress and results through the default greenrobot EventBus
 * and through per-URL listeners. download() validates its input, builds the final path and a
 * matching .tmp path, and creates the folder. downloadFile() then either joins a worker already
 * running for that URL or checks free storage and starts a transfer into the .tmp file. The
 * transfer callbacks store and post progress, rename the finished file, unzip archives on an
 * AsyncTask, and finish in onDownloadCompleted, which posts the result, notifies listeners and
 * removes the worker. The cancel methods stop handlers, report failure to listeners and
 * subscribers, and drop the workers from the map.
 */
package com.alnoria.toefl.module;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alnoria.toefl.event.DownloadFileCompletedEvent;
import com.alnoria.toefl.event.DownloadFileOnProgressEvent;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.event.StartUnzipFileEvent;
import com.alnoria.toefl.event.UnzipFileCompletedEvent;
import com.alnoria.toefl.utils.DecompressionZIP;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.Header;

public class DownloadManager {

    /**
     * Pairs a running FinalHttp handler with its URL, owning module and latest percentage, and
     * holds the listeners waiting on that URL; the list is cleared after each notification, so
     * each registration is called at most once.
     */
    private class DownloadWorker {
        public HttpHandler<File> httpHandler;
        public String downloadUrl;
        public int moduleId;
        public int downloadPercentage; // value between 0~100
        public List<OnFileDownloadCompletedListener> onFileDownloadCompletedListeners;

        public DownloadWorker(
                HttpHandler<File> httpHandler,
                String downloadUrl) {
            this.httpHandler = httpHandler;
            this.downloadUrl = downloadUrl;
            onFileDownloadCompletedListeners = new ArrayList<>();
        }

        /**
         * Stops the handler only while it is still running, then reports failure with an empty
         * message to every listener; the listener list ends empty even if a listener throws.
         */
        public void cancel() {
            if (!httpHandler.isStop() && !httpHandler.isCancelled()) {
                httpHandler.cancel(true);
            }
            try {
                onFileDownloadCompleted(false, "");
            } finally {
                clearAllFileDownloadCompleteListeners();
                Logger.d(TAG, "Cancelled download Url: " + downloadUrl);
            }
        }

        /**
         * Calls each listener with this worker's URL and clears the list in the finally block, so
         * a throwing listener keeps later listeners from being called but the list is still
         * emptied.
         */
        public void onFileDownloadCompleted(boolean success, String errorMessage) {
            try {
                for (OnFileDownloadCompletedListener listener : onFileDownloadCompletedListeners) {
                    listener.onFileDownloadCompleted(this.downloadUrl, success, errorMessage);
                }
            } finally {
                clearAllFileDownloadCompleteListeners();
                Logger.d(TAG, "onFileDownloadCompleted. Download Url: " + downloadUrl);
            }
        }

        /**
         * Ignores null and any listener already present by equals, so registering the same
         * listener twice for one URL yields a single callback.
         */
        public void addFileDownloadCompleteListener(
                OnFileDownloadCompletedListener listener) {
            if (listener != null && !onFileDownloadCompletedListeners.contains(listener)) {
                Logger.d(TAG, "addFileDownloadCompleteListener. Download Url: " + downloadUrl);
                onFileDownloadCompletedListeners.add(listener);
            }
        }

        /**
         * A listener that is not in the list is left alone; the log line still runs for any
         * non-null argument.
         */
        public void removeFileDownloadCompleteListener(
                OnFileDownloadCompletedListener listener) {
            if (listener != null) {
                if (onFileDownloadCompletedListeners.contains(listener)) {
                    onFileDownloadCompletedListeners.remove(listener);
                }
                Logger.d(TAG, "removeFileDownloadCompleteListener. Download Url: " + downloadUrl);
            }
        }

        public void clearAllFileDownloadCompleteListeners() {
            onFileDownloadCompletedListeners.clear();
            Logger.d(TAG, "clearAllFileDownloadCompleteListeners. Download Url: " + downloadUrl);
        }
    }

    public static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * Threshold compared against FileOperate.getAvailaleSize() before each new transfer; below it
     * the download is refused at once and reported as failed.
     */
    public static final int MINIMUM_AVAILABLE_STORAGE_SIZE = 20;
    /**
     * Format string with one %d, filled with MINIMUM_AVAILABLE_STORAGE_SIZE when the storage check
     * fails.
     */
    public static final String MSG_AVAILABLE_STORAGE_NOT_ENOUGH = "设备剩余存储空间不足%dM，请先清理一部分";
    public static final String MSG_DOWNLOAD_URL_EMPTY = "下载链接为空";
    public static final String MSG_UNZIP_FAILED = "解压文件失败";
    public static final String MSG_DOWNLOAD_FAILED = "下载失败";
    public static final String MSG_DOWNLOAD_CANCELLED = "下载任务已取消";

    /**
     * Suffix of the file a transfer writes into; it is renamed to the final name only in
     * onSuccess, so the final name existing means a finished transfer, which
     * isFileDownloadCompleted relies on.
     */
    public static final String FILE_EXTENSION_FOR_NOT_DOWNLOAD_COMPLETE_FILE = ".tmp";

    /**
     * Values posted in DownloadFileOnProgressEvent: raw percentages below 100 pass through, a
     * finished transfer is reported as 99, 100 is kept for the point where renaming and any unzip
     * are done, and 101 marks failure.
     */
    public static final int DOWNLOAD_COMPLETED_PERCENTAGE = 99;
    public static final int DOWNLOAD_AND_UNZIP_COMPLETED_PERCENTAGE = 100;
    public static final int DOWNLOAD_FAILE = 101;

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static DownloadManager INSTANCE = null;

    private Context mContext;

    /**
     * Active workers keyed by download URL, at most one per URL because downloadFile starts a
     * transfer only when the key is absent; entries are removed on completion, failure or
     * cancellation.
     */
    protected HashMap<String, DownloadWorker> mDownloadWorkers;

    /**
     * Each call replaces the stored context, so the instance keeps the application context of the
     * most recent context passed in.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DownloadManager();
        }
        INSTANCE.mContext = context != null ? context.getApplicationContext() : null;

        return INSTANCE;
    }

    private DownloadManager() {
        mDownloadWorkers = new HashMap<>();
    }

    /**
     * Form with no completion listener; callers then rely on the EventBus events alone.
     */
    public void download(int moduleId, String downloadUrl, String outputFolderPath) {
        download(moduleId, downloadUrl, outputFolderPath, null);
    }

    /**
     * An empty URL or folder is reported at once as a failed DownloadFileCompletedEvent and
     * nothing starts. Otherwise the final path comes from FileOperate.getOutputFileName, the
     * temporary path appends .tmp, and the folder is created before downloadFile so both files
     * have a parent directory.
     */
    public void download(int moduleId, String downloadUrl, String outputFolderPath,
                         OnFileDownloadCompletedListener onFileDownloadCompletedListener) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(outputFolderPath)) {
            String errorMessage = MSG_DOWNLOAD_URL_EMPTY;
            Logger.e(TAG, "Download url or outputFolderPath is empty");
            EventBus.getDefault().post(new DownloadFileCompletedEvent(downloadUrl, false, errorMessage));
        } else {
            String outputFileName = FileOperate.getOutputFileName(downloadUrl, outputFolderPath);
            String downloadingOutputFileName = outputFileName + FILE_EXTENSION_FOR_NOT_DOWNLOAD_COMPLETE_FILE;
            createFolderIfNotExist(outputFolderPath);
            downloadFile(moduleId, downloadUrl, outputFileName, downloadingOutputFileName,
                    outputFolderPath, onFileDownloadCompletedListener);
        }
    }

    /**
     * Fetches the response as a String with custom headers and params and writes it to
     * outputFileName. No DownloadWorker is registered, so isDownloadingFile, getDownloadPercentage
     * and the cancel methods do not see this request, and success is reported only as a 100
     * progress event, not as a DownloadFileCompletedEvent.
     */
    public void download(int moduleId, String downloadUrl, Header[] headers, AjaxParams params, final String outputFileName) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(outputFileName)) {
            String errorMessage = MSG_DOWNLOAD_URL_EMPTY;
            Logger.e(TAG, "Download url or outputFolderPath is empty");
            EventBus.getDefault().post(new DownloadFileCompletedEvent(downloadUrl, false, errorMessage));
        } else {
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.get(downloadUrl, headers,params,new AjaxCallBack<String>() {

                @Override
                public void onLoading(long count, long current) {
                    // Truncated integer percentage of bytes received: current 512 of count 2048
                    // gives 25, and 2047 of 2048 still gives 99.
                    int percentage = (int) ((100L * current * 1.0) / count);

                    Logger.d(TAG, "Download percentage: " + percentage + "%");
                    // A full transfer is reported as 99, leaving 100 for onSuccess once the string
                    // has been written to disk.
                    if (percentage == 100) {
                        EventBus.getDefault()
                                .post(new DownloadFileOnProgressEvent(downloadUrl, DOWNLOAD_COMPLETED_PERCENTAGE)
                                        .setModuleId(moduleId));
                    } else {
                        EventBus.getDefault()
                                .post(new DownloadFileOnProgressEvent(downloadUrl, percentage)
                                        .setModuleId(moduleId));
                    }
                }

                @Override
                public void onSuccess(String s) {

                    // Any file already at the target path is deleted first so the new content
                    // replaces it.
                    if (FileOperate.fileIsExist(outputFileName)) {
                        FileOperate.deleteFile(outputFileName);
                    }
                    FileOperate.stringToFile(s, outputFileName);
                    EventBus.getDefault()
                            .post(new DownloadFileOnProgressEvent(downloadUrl, DOWNLOAD_AND_UNZIP_COMPLETED_PERCENTAGE)
                                    .setModuleId(moduleId));
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Logger.e(TAG, "Download failed: " + downloadUrl + "\nError: " + strMsg);
                    EventBus.getDefault()
                            .post(new DownloadFileOnProgressEvent(downloadUrl, DOWNLOAD_FAILE)
                                    .setModuleId(moduleId));
                }
            });
        }
    }

    /**
     * Checks only the final name, never the .tmp file, so a transfer that is running or was
     * interrupted counts as not completed.
     */
    public boolean isFileDownloadCompleted(String downloadUrl, String outputFolderPath) {
        String outputFileName = FileOperate.getOutputFileName(downloadUrl, outputFolderPath);
        File outputFile = new File(outputFileName);
        return outputFile.exists();
    }

    public String getDownloadOutputFileName(String downloadUrl, String outputFolderPath) {
        return FileOperate.getOutputFileName(downloadUrl, outputFolderPath);
    }

    /**
     * True only when a worker exists for the URL and its handler is neither stopped nor cancelled;
     * an unknown URL gives false.
     */
    public boolean isDownloadingFile(String downloadUrl) {
        boolean isDownloadingFile = false;

        DownloadWorker worker = mDownloadWorkers.get(downloadUrl);
        if (worker != null) {
            if (!worker.httpHandler.isStop() && !worker.httpHandler.isCancelled()) {
                isDownloadingFile = true;
            }
        }

        return isDownloadingFile;
    }

    /**
     * Cancels every worker, which reports failure to its listeners, and posts a failed
     * DownloadFileCompletedEvent with an empty message for each. The map is cleared only after the
     * loop, in a finally block, so the key iteration is not disturbed and the map ends empty even
     * if a cancel throws.
     */
    public synchronized void cancelAllDownloadingTasks() {
        Logger.d(TAG, "cancelAllDownloadingTasks");
        DownloadWorker worker;
        try {
            Iterator<String> iterator = mDownloadWorkers.keySet().iterator();
            while (iterator.hasNext()) {
                String downloadUrl = iterator.next();

                worker = mDownloadWorkers.get(downloadUrl);
                if (worker != null) {
                    worker.cancel();
                    EventBus.getDefault().post(new DownloadFileCompletedEvent(worker.downloadUrl, false, ""));
                }
            }
        } finally {
            mDownloadWorkers.clear();
        }
    }

    /**
     * Cancels only the workers whose moduleId matches; each is removed even if its cancel or the
     * event post throws.
     */
    public synchronized void cancelDownloadingTasks(int moduleId) {
        Logger.d(TAG, "Cancel downloading tasks for module id: " + moduleId);

        Iterator<DownloadWorker> iterator = mDownloadWorkers.values().iterator();
        while (iterator.hasNext()) {
            DownloadWorker worker = iterator.next();

            if (worker.moduleId == moduleId) {
                try {
                    worker.cancel();
                    EventBus.getDefault().post(new DownloadFileCompletedEvent(worker.downloadUrl, false, ""));
                } finally {
                    // remove through the iterator so the loop can continue safely
                    iterator.remove();
                    Logger.d(TAG, "Removed download worker for url: " + worker.downloadUrl);
                }
            }
        }
    }

    /**
     * An empty URL, or one with no worker, does nothing and posts no event. Otherwise the worker
     * is removed in the finally block before the failure event is posted, so subscribers already
     * see the URL as not downloading.
     */
    public synchronized void cancelDownloadingTask(String downloadUrl) {
        Logger.d(TAG, "Cancel downloading url: " + downloadUrl);
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadWorker worker = mDownloadWorkers.get(downloadUrl);
            if (worker != null) {
                try {
                    worker.cancel();
                } finally {
                    mDownloadWorkers.remove(downloadUrl);
                    Logger.d(TAG, "Removed download worker for url: " + downloadUrl);
                }

                EventBus.getDefault().post(new DownloadFileCompletedEvent(downloadUrl, false, ""));
            }
        }
    }

    /**
     * Returns the last raw value stored by updateDownloadWorkerInfo, which can be 100 even though
     * the posted event said 99; gives 0 when no worker exists.
     */
    public int getDownloadPercentage(String downloadUrl) {
        int downloadPercentage = 0;

        DownloadWorker worker = mDownloadWorkers.get(downloadUrl);
        if (worker != null) {
            downloadPercentage = worker.downloadPercentage;
        }

        return downloadPercentage;
    }

    /**
     * Returns true only when it created the directory; an existing folder or an empty path gives
     * false.
     */
    private synchronized boolean createFolderIfNotExist(String outputFileName) {
        boolean result = false;
        if (!TextUtils.isEmpty(outputFileName)) {
            File outputFolderPath = new File(outputFileName);
            if (!outputFolderPath.exists()) {
                result = outputFolderPath.mkdirs();
            }
        }

        return result;
    }

    /**
     * Does nothing when the URL has no worker, so listeners are reached only through a registered
     * worker.
     */
    private void invokeFileDownloadCompletedListener(
            String downloadUrl, boolean isDownloadComplete, String message) {
        DownloadWorker worker = mDownloadWorkers.get(downloadUrl);
        if (worker != null) {
            worker.onFileDownloadCompleted(isDownloadComplete, message);
        }
    }

    /**
     * Returns false when the temporary file is missing and true when both names are equal;
     * otherwise it deletes any file at the target and returns the result of renameTo.
     */
    private boolean renameFile(String downloadFileName, String outputFileName) {
        File downloadFile = new File(downloadFileName);
        boolean result = downloadFile.exists();
        if (result) {
            if (TextUtils.equals(downloadFileName, outputFileName)) {
                result = true;
            } else {
                // make sure target file not exist
                File outputFile = new File(outputFileName);
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                // rename file
                result = downloadFile.renameTo(outputFile);
            }
        }

        return result;
    }

    /**
     * Stops the handler if it is still running, drops its listeners and removes the map entry, so
     * a later download() for the same URL starts a new transfer instead of joining this one.
     */
    private synchronized void removeDownloadHandler(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadWorker worker = mDownloadWorkers.get(downloadUrl);
            if (worker != null) {
                HttpHandler<File> httpHandler = mDownloadWorkers.get(downloadUrl).httpHandler;
                if (!httpHandler.isStop() && !httpHandler.isCancelled()) {
                    httpHandler.cancel(true);
                }
                worker.clearAllFileDownloadCompleteListeners();
                mDownloadWorkers.remove(downloadUrl);
            }
        }
    }

    /**
     * Stores the raw percentage before any capping to 99; with no worker there is nothing to
     * update.
     */
    private void updateDownloadWorkerInfo(String downloadUrl, int percentage) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadWorker worker = mDownloadWorkers.get(downloadUrl);
            if (worker != null) {
                worker.downloadPercentage = percentage;
            }
        }
    }

    /**
     * The event is posted first, then the per-URL listeners run, and the worker is removed in the
     * finally block even if a subscriber or listener throws.
     */
    private void onDownloadCompleted(String downloadUrl, boolean isSuccess, String errorMessage) {
        Logger.d(TAG, String.format("onDownloadCompleted. Url: %s, success: %s, errorMessage: %s",
                downloadUrl, String.valueOf(isSuccess), errorMessage));

        try {
            EventBus.getDefault()
                    .post(new DownloadFileCompletedEvent(downloadUrl, isSuccess, errorMessage));
            invokeFileDownloadCompletedListener(downloadUrl, isSuccess, errorMessage);
        } finally {
            removeDownloadHandler(downloadUrl);
        }
    }

    private void addFileDownloadCompleteListener(
            String downloadUrl, OnFileDownloadCompletedListener onFileDownloadCompletedListener) {
        if (!TextUtils.isEmpty(downloadUrl) && onFileDownloadCompletedListener != null) {
            DownloadWorker worker = mDownloadWorkers.get(downloadUrl);
            if (worker != null) {
                worker.addFileDownloadCompleteListener(onFileDownloadCompletedListener);
            }
        }
    }

    private void downloadFile(
            final int moduleId, final String downloadUrl, final String outputFileName,
            final String downloadingOutputFileName, final String downloadFolderPath,
            OnFileDownloadCompletedListener onFileDownloadCompletedListener) {
        // Runs before the map check so that a repeated request for a URL already in progress
        // attaches its listener to the running worker. For a new URL no worker exists yet, so this
        // call does nothing and the listener is added when the worker is created below.
        addFileDownloadCompleteListener(downloadUrl, onFileDownloadCompletedListener);

        if (mDownloadWorkers.containsKey(downloadUrl)) {
            Logger.d(TAG, String.format("Already downloading url: %s", downloadUrl));
        } else {

            // check available storage
            if (FileOperate.getAvailaleSize() < MINIMUM_AVAILABLE_STORAGE_SIZE) {
                // No worker exists on this path, so the listener passed in is not called; only the
                // DownloadFileCompletedEvent reports the storage failure.
                onDownloadCompleted(downloadUrl, false, String.format(MSG_AVAILABLE_STORAGE_NOT_ENOUGH, MINIMUM_AVAILABLE_STORAGE_SIZE));
            } else {
                Logger.d(TAG, String.format("Start to download url: %s, targetFileName: %s, tempFileName: %s",
                        downloadUrl, outputFileName, downloadingOutputFileName));

                // send progress event with 0%
                EventBus.getDefault().post(new DownloadFileOnProgressEvent(downloadUrl, 0).setModuleId(moduleId));

                // Leftover temporary and final files are removed so the transfer starts from an
                // empty file and an old final file cannot count as completed.
                deleteFileIfExists(downloadingOutputFileName);

                deleteFileIfExists(outputFileName);

                FinalHttp finalHttp = new FinalHttp();

                // The transfer writes into the .tmp path; the handler returned here is what cancel
                // and isDownloadingFile check.
                HttpHandler<File> handler = finalHttp.download(downloadUrl, downloadingOutputFileName, new AjaxCallBack<File>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);

                        // Same truncated percentage as above; the raw value is stored on the
                        // worker before it is capped for the event.
                        int percentage = (int) ((100L * current * 1.0) / count);

                        Logger.d(TAG, "Download percentage: " + percentage + "%");
                        updateDownloadWorkerInfo(downloadUrl, percentage);
                        // Both branches for a finished transfer post 99, so 100 is only posted
                        // after the rename and, for archives, after the unzip.
                        if (percentage >= 100 && isZipFile(outputFileName)) {
                            percentage = DOWNLOAD_COMPLETED_PERCENTAGE;
                            EventBus.getDefault().post(new DownloadFileOnProgressEvent(downloadUrl, percentage).setModuleId(moduleId));
                        } else if (percentage >= 100) {
                            EventBus.getDefault().post(new DownloadFileOnProgressEvent(downloadUrl, DOWNLOAD_COMPLETED_PERCENTAGE).setModuleId(moduleId));
                        } else {
                            EventBus.getDefault().post(new DownloadFileOnProgressEvent(downloadUrl, percentage).setModuleId(moduleId));
                        }
                    }

                    @Override
                    public void onSuccess(File t) {
                        super.onSuccess(t);

                        Logger.d(TAG, "Download completed: " + t.getAbsoluteFile());
                        // The rename comes before the archive check so that the unzip reads the
                        // file under its final name.
                        renameFile(downloadingOutputFileName, outputFileName);
                        Logger.d(TAG, String.format("Rename file: %s to %s", downloadingOutputFileName, outputFileName));

                        if (isZipFile(outputFileName)) {
                            // Archives unpack into a subfolder of the download folder named after
                            // the URL's file name; existing contents are kept because the delete
                            // flag passed below is false.
                            String unzipTargetFolderPath = getUnzipTargetFolderPath(downloadUrl, downloadFolderPath);

                            // send event - start unzip file
                            EventBus.getDefault().post(new StartUnzipFileEvent(downloadUrl, outputFileName,
                                    unzipTargetFolderPath));

                            unzipFileAsync(outputFileName, unzipTargetFolderPath, false, new OnUnzipFileCompletedListener() {

                                @Override
                                public void onUnzipFileCompleted(String zipFileName, String outputFolderPath, boolean isSuccess) {

                                    String message;
                                    // The finally block makes sure completion and worker removal
                                    // happen even if posting either event throws; a failed unzip
                                    // is reported as a failed download with MSG_UNZIP_FAILED.
                                    try {
                                        EventBus.getDefault().post(new DownloadFileOnProgressEvent(downloadUrl,
                                                DOWNLOAD_AND_UNZIP_COMPLETED_PERCENTAGE).setModuleId(moduleId));
                                        EventBus.getDefault().post(new UnzipFileCompletedEvent(downloadUrl, zipFileName,
                                                outputFolderPath, isSuccess));
                                    } finally {
                                        message = !isSuccess ? MSG_UNZIP_FAILED : "";
                                        onDownloadCompleted(downloadUrl, isSuccess, message);
                                    }
                                }
                            });

                        } else {
                            // A file that is not an archive is done once renamed: 100 is posted
                            // and the download completes as a success.
                            try {
                                EventBus.getDefault().post(new DownloadFileOnProgressEvent(downloadUrl,
                                        DOWNLOAD_AND_UNZIP_COMPLETED_PERCENTAGE).setModuleId(moduleId));
                            } finally {
                                onDownloadCompleted(downloadUrl, true, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);

                        // Completion with MSG_DOWNLOAD_FAILED runs first and the temporary file is
                        // deleted in the finally block; the 101 progress event comes last, after
                        // the worker has been removed.
                        try {
                            if (t != null) {
                                t.printStackTrace();
                            }
                            Logger.e(TAG, "Download failed: " + downloadUrl + "\nError: " + strMsg);
                            onDownloadCompleted(downloadUrl, false, MSG_DOWNLOAD_FAILED);
                        } finally {
                            deleteFileIfExists(downloadingOutputFileName);
                        }
                        EventBus.getDefault()
                                .post(new DownloadFileOnProgressEvent(downloadUrl, DOWNLOAD_FAILE)
                                        .setModuleId(moduleId));
                    }
                });
                // The worker is stored only after download() returns its handler. moduleId is set
                // here for cancelDownloadingTasks, and the listener goes in through the worker's
                // own method, which skips null.
                DownloadWorker worker = new DownloadWorker(handler, downloadUrl);
                worker.moduleId = moduleId;
                worker.addFileDownloadCompleteListener(onFileDownloadCompletedListener);
                mDownloadWorkers.put(downloadUrl, worker);
            }
        }
    }

    /**
     * Only regular files are deleted; a directory at the path is left in place.
     */
    private void deleteFileIfExists(String targetFileName) {
        if (!TextUtils.isEmpty(targetFileName)) {
            File targetFile = new File(targetFileName);
            if (targetFile.isFile()) {
                if (targetFile.exists()) {
                    targetFile.delete();
                    Logger.d(TAG, "Delete file: " + targetFileName);
                }
            }
        }
    }

    /**
     * '.zip' is matched after lower-casing, so 'a.ZIP' counts, while '.rar' is matched as written.
     * The result decides whether onSuccess unzips the file before completing.
     */
    private boolean isZipFile(String fileName) {
        boolean result = false;
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.toLowerCase().endsWith(".zip")
                    || fileName.endsWith(".rar")) {
                result = true;
            }

            Logger.d(TAG, String.format("IsZipFile: %s File: %s",
                    fileName, String.valueOf(result)));
        }

        return result;
    }

    /**
     * An empty or null name gives false without touching the file system.
     */
    public static boolean exists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Returns true only when DecompressionZIP.UnZipFolder returns without throwing; empty
     * arguments, a missing archive, a folder that cannot be created or an exception all give
     * false.
     */
    private boolean unzipFile(String zipFileName, String outputFolderPath,
                              boolean deleteAllExistingFilesInOutputFolder) {
        boolean result = false;
        if (!TextUtils.isEmpty(zipFileName) && !TextUtils.isEmpty(outputFolderPath)
                && exists(zipFileName)) {

            Logger.d(TAG, "Unzip target folder path: " + outputFolderPath);

            File outputFolder = new File(outputFolderPath);
            // deleteRecursive also removes the folder itself, which is why the next check
            // recreates it with mkdirs.
            if (outputFolder.isDirectory() && outputFolder.exists()) {
                if (deleteAllExistingFilesInOutputFolder) {
                    deleteRecursive(outputFolder);
                }
            }
            if (outputFolder.exists() || outputFolder.mkdirs()) {
                try {
                    DecompressionZIP.UnZipFolder(zipFileName, outputFolderPath);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();

        Logger.d(TAG, "Delete file or folder: " + fileOrDirectory.getAbsoluteFile());
    }

    /**
     * Callback from unzipFileAsync carrying the archive path, the target folder and whether the
     * unzip succeeded.
     */
    private interface OnUnzipFileCompletedListener {
        public void onUnzipFileCompleted(String zipFileName, String outputFolderPath, boolean isSuccess);
    }

    /**
     * doInBackground runs unzipFile off the UI thread and onPostExecute delivers the result on the
     * UI thread, so the completion logic passed in from downloadFile runs there.
     */
    private void unzipFileAsync(final String zipFileName, final String outputFolderPath,
                                final boolean deleteAllExistingFilesInOutputFolder, final OnUnzipFileCompletedListener listener) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return unzipFile(zipFileName, outputFolderPath, deleteAllExistingFilesInOutputFolder);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (listener != null) {
                    listener.onUnzipFileCompleted(zipFileName, outputFolderPath, result.booleanValue());
                }
            }
        };

        Void[] params = new Void[0];
        asyncTask.execute(params);
    }

    /**
     * Takes the text between the URL's last '/' and its last '.', so 'files/lesson1.zip' with
     * folder '/data/app' gives '/data/app/lesson1'; an empty URL gives an empty string.
     */
    private String getUnzipTargetFolderPath(String fileUrl,
                                            String outputFolderPath) {
        String targetFolderPath = "";
        if (!TextUtils.isEmpty(fileUrl)) {
            int indexStart = fileUrl.lastIndexOf("/");
            int indexEnd = fileUrl.lastIndexOf(".");
            String targetFolderName = fileUrl.substring(indexStart + 1, indexEnd);

            targetFolderPath = outputFolderPath + File.separator
                    + targetFolderName;

            Logger.d(TAG, "getUnzipTargetFolderPath: " + targetFolderPath);
        }

        return targetFolderPath;
    }

    /**
     * Public string keys for callers; TPO_READ_CLASSIFICATION holds the same value as TPOREAD, so
     * comparisons against either match the same input, and READAFTER is the only final one.
     */
    public static String DICTATION = "dictation";
    public static String DEACON = "deacon";
    public static String GRAMMAR = "grammar";
    public static String TPOREAD = "tporead";
    public static String RETELL = "retell";
    public static String TPOWRITE = "tpowrite";
    public static String TPOLISTEN = "tpolisten";
    public static String SOUND_MEANING = "listenVocal";
    public static String GERNERAL_WRITTING = "xzpg";
    public static String FREE_WRITING = "free_writing";
    public static String TRANSLATE = "translate";

    public static String ORALLANGUAGE ="orallanguage";
    public static String SENTENCE_SPEAK="sentence_speak";
    public static String SENTENCE_RETELL="sentence_retell";
    public static String TPO_LISTEN_CLASSIFICATION="tpo_listen_classification";
    public static String TPO_READ_CLASSIFICATION="tporead";
    public static final String READAFTER ="readInfo";
    public static String WORDS_LIST ="word_list";
}
