package com.alnoria.toefl.module;

import com.alnoria.toefl.event.OnFileDownloadCompletedListener;

/**
 * 需要下载文件的模块处理器接口
 */

public interface IDownloadModuleHandler extends ModuleHandler {

	/**
	 * 下载压缩包
	 * 
	 * @param downloadUrl
	 */
	void download(String downloadUrl);

	/**
	 * 下载压缩包
	 * 
	 * @param downloadUrl
	 */
	void download(String downloadUrl, OnFileDownloadCompletedListener listener);

	/**
	 * 查看该文件是否被下载完毕
	 * 
	 * @param downloadUrl
	 *            下载地址
	 * @return true，文件下载完毕，false，文件处于下载状态或者文件不存在
	 */
	boolean isFileDownloadCompleted(String downloadUrl);

	/**
	 * 获取下载文件的输出文件名
	 * 
	 * @param downloadUrl
	 * @return
	 */
	public String getDownloadOutputFileName(String downloadUrl);

	/**
	 * 获取下载文件的目标目录
	 * 
	 * @param downloadUrl
	 * @return
	 */
	String getDownloadFolderPath(String downloadUrl);

	/**
	 * 取消所有正在下载的任务
	 */
	void cancelAllDownloadingTasks();

	/**
	 * 取消正在下载的文件
	 * 
	 * @param downloadUrl
	 *            下载链接
	 */
	void cancelDownloadingTask(String downloadUrl);

	/**
	 * 获取某个地址的文件解压目标目录，请确保当前地址是文件存在的或者正在下载的状态
	 * 
	 * @param downloadUrl
	 * @return 下载地址为空时，返回空字符串
	 */
	String getUnzipTargetFolderPath(String downloadUrl);

	/**
	 * 获取文件下载的百分比
	 * 
	 * @param downloadUrl
	 * @return
	 */
	int getDownloadPercentage(String downloadUrl);

	/**
	 * 获取正在下载文件的压缩包状态
	 * 
	 * @param downloadUrl
	 * @return
	 */
	boolean isDownloadingFile(String downloadUrl);
}
