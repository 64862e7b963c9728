/*
 * Abstract base for modules whose content arrives as downloaded archives. Each download operation
 * is passed to the DownloadManager singleton and keyed by URL. The destination folder comes from
 * the subclass's getDownloadFolderPath, and tasks are registered under getModuleId. The unzip
 * folder is derived from the URL's file name under that same folder. The UI hooks are empty
 * defaults for subclasses to override.
 */
package com.alnoria.toefl.module;

import android.content.Context;
import android.text.TextUtils;

import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.widgets.LockView;

import java.io.File;
import java.util.ArrayList;

/**
 * 需要下载文件的模块处理器
 */

public abstract class DownloadModuleHandler implements IDownloadModuleHandler {

	/**
	 * Context holder set at construction; getContext reads its context field on every call, so
	 * each DownloadManager lookup uses whatever context it holds at that moment.
	 */
	protected ContextReference mContextReference;
	/**
	 * Log tag used by getUnzipTargetFolderPath.
	 */
	public static final String TAG = DownloadModuleHandler.class.getSimpleName();

	public DownloadModuleHandler(ContextReference contextReference) {
		mContextReference = contextReference;
	}

	/**
	 * True here, unlike NormalModuleHandler, which returns false.
	 */
	@Override
	public boolean moduleRequireDownloadFile() {
		return true;
	}

	@Override
	public void loadQuestionList(OnQuestionListLoadCompletedListener listener) {
		// 模块自己没有题目列表(子类加载各自的列表): an empty list, so the list screen leaves its busy view
		listener.onSuccess(new ArrayList<GenericQuestionInfo>());
	}

	/**
	 * Empty default; subclasses override to fill the lock view row.
	 */
	public void bindDataToLockView(GenericQuestionInfo questionInfo, LockView.ViewHolder viewHolder) {

	}

	public void onDailyPlanQuestionListLoadCompleted(SaveScoreDailyPlan dailyPlan) {

	}

	@Override
	public void startExerciseOrReportActivity(GenericQuestionInfo questionInfo) {
	}

	/**
	 * Passes null for the listener.
	 */
	@Override
	public void download(String downloadUrl) {
		download(downloadUrl, null);
	}

	public Context getContext() {
		return mContextReference.context;
	}

	/**
	 * Registers the task under getModuleId, the same id cancelAllDownloadingTasks cancels by.
	 */
	@Override
	public void download(String downloadUrl, OnFileDownloadCompletedListener listener) {
		String outputFolderPath = getDownloadFolderPath(downloadUrl);
		DownloadManager.getInstance(getContext()).download(getModuleId(), downloadUrl, outputFolderPath, listener);
	}

	/**
	 * Uses the same getDownloadFolderPath mapping as download, so both look in the same folder for
	 * a given URL.
	 */
	@Override
	public boolean isFileDownloadCompleted(String downloadUrl) {
		String outputFolderPath = getDownloadFolderPath(downloadUrl);
		return DownloadManager.getInstance(getContext()).isFileDownloadCompleted(downloadUrl, outputFolderPath);
	}

	/**
	 * Keyed by URL alone, while the completion check also passes the folder.
	 */
	public boolean isDownloadingFile(String downloadUrl) {
		return DownloadManager.getInstance(getContext()).isDownloadingFile(downloadUrl);
	}

	@Override
	public String getDownloadOutputFileName(String downloadUrl) {
		return DownloadManager.getInstance(getContext()).getDownloadOutputFileName(downloadUrl,
				getDownloadFolderPath(downloadUrl));
	}

	/**
	 * Synchronized on this handler; cancels by module id rather than by URL.
	 */
	@Override
	public synchronized void cancelAllDownloadingTasks() {
		DownloadManager.getInstance(getContext()).cancelDownloadingTasks(getModuleId());
	}

	@Override
	public synchronized void cancelDownloadingTask(String downloadUrl) {
		DownloadManager.getInstance(getContext()).cancelDownloadingTask(downloadUrl);
	}

	/**
	 * The unzip folder is nested inside the download folder resolved for the same URL.
	 */
	@Override
	public String getUnzipTargetFolderPath(String downloadUrl) {
		return getUnzipTargetFolderPath(downloadUrl, getDownloadFolderPath(downloadUrl));
	}

	@Override
	public int getDownloadPercentage(String downloadUrl) {
		return DownloadManager.getInstance(getContext()).getDownloadPercentage(downloadUrl);
	}

	/**
	 * Folder name is the text between the last "/" and the last "." after it (or the end) of the URL. For example,
	 * ".../lesson1.zip" with target "/data/x" gives "/data/x/lesson1". An empty or null URL gives
	 * "".
	 */
	protected String getUnzipTargetFolderPath(String downloadUrl, String targetFolderPath) {
		String result;
		if (TextUtils.isEmpty(downloadUrl)) {
			result = "";
		} else {
			// With no slash, lastIndexOf gives -1, so the name starts at index 0. A URL ending in
			// "/" yields an empty name and a result ending in the separator.
			int startIndex = downloadUrl.lastIndexOf("/");
			int endIndex = downloadUrl.lastIndexOf(".");
			if (endIndex <= startIndex) {
				endIndex = downloadUrl.length();
			}
			String outputFolderName = downloadUrl.substring(startIndex + 1, endIndex);
			result = targetFolderPath + File.separator + outputFolderName;
			Logger.d(TAG, "getUnzipTargetFolderPath: " + result);
		}
		return result;
	}

}
