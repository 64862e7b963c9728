/*
 * Downloads XML from a URL into a fixed folder on external storage. The file is then either passed
 * as a raw File to a GetFileInterFace or parsed into SpeakingQuestions for a CallBackInterfaceZdy.
 * Each instance owns its own FinalHttp and keeps the current ProgressDialog in a field that the
 * download callbacks read.
 */
package com.alnoria.toefl.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 下载xml文件工具类
 *
 */
public class DownLoadXmlUtil {
	protected static final String TAG = "DownLoadXmlUtil";
	private String MySdpath;
	private FinalHttp finalHttp;
	private ProgressDialog dialog;

	public DownLoadXmlUtil() {
		// Ends with a separator, so localPath can append a file name directly.
		MySdpath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "exampleco" + File.separator + "tuofu" + File.separator;
		finalHttp = new FinalHttp();
	}

	public void downLoadXml(Context context, String url,
			final GetFileInterFace getFileInterFace) {
		Logger.i(TAG, "url=" + url);
		// Calls on one instance should not overlap: the callbacks dismiss whatever dialog this
		// field holds when they run, not necessarily the one created here.
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在连接网络，请稍候");
		dialog.setCancelable(false);
		dialog.show();
		final Context appContext = context.getApplicationContext();
		finalHttp.download(url, localPath(url), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				dialog.dismiss();
				getFileInterFace.getFile(file);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Logger.e(TAG, "download failed " + errorNo + " " + strMsg);
				ToastUtil.show(appContext, "网络不给力，请稍后再试");
			}
		});
	}

	public void downLoadXml(Context context, String url,
			final int code, final View view, final CallBackInterfaceZdy getFileInterFace) {
		Logger.i(TAG, "url=" + url);
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在连接网络，请稍后");
		dialog.setCancelable(false);
		// The optional view serves as the loading indicator in this variant; it is shown now and
		// hidden again in both callbacks.
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		final Context appContext = context.getApplicationContext();
		// 下载题目 xml，解析成 SpeakingQuestions 交给回调
		finalHttp.download(url, localPath(url), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				// A null parse result shows a toast and never reaches the callback.
				SpeakingQuestions questions = ParseXmlUtils.parseSpeakingQuestions(file);
				if (questions != null) {
					// 题目 id 即 url 最后一段（/v1/questions/{id}）
					if (questions.getId() == null) {
						questions.setId(url.substring(url.lastIndexOf('/') + 1));
					}
					getFileInterFace.callBack(questions, code);
				} else {
					ToastUtil.show(appContext, "题目加载失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
				ToastUtil.show(appContext, "网络不给力，请稍后再试");
			}
		});
	}

	/** 题目 xml 存在 MySdpath 下，文件名取 url 最后一段 */
	private String localPath(String url) {
		return MySdpath + url.substring(url.lastIndexOf('/') + 1) + ".xml";
	}

}
