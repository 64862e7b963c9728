package com.alnoria.toefl.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.alnoria.toefl.http.CallBackInterfaceZdy;

import java.io.File;

import net.tsz.afinal.FinalHttp;

/**
 * 下载xml文件工具类
 *
 */
public class DownLoadXmlUtil {
	protected static final String TAG = "DownLoadXmlUtil";
	private String MySdpath;
	private FinalHttp finalHttp;
	private ProgressDialog dialog;
	private CallBackInterfaceZdy backInterface;

	/**
	 * The base path is built under the external storage root, ending in a separator.
	 */
	public DownLoadXmlUtil() {
		MySdpath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "exampleco" + File.separator + "tuofu" + File.separator;
		finalHttp = new FinalHttp();
	}

	public void downLoadXml(Context context, String url,
			GetFileInterFace getFileInterFace) {
		backInterface = backInterface;
		Logger.i(TAG, "url=" + url);
		// The dialog cannot be cancelled by the user, so it stays on screen until code dismisses
		// it.
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在连接网络，请稍候");
		dialog.setCancelable(false);
		dialog.show();

	}

	public void downLoadXml(Context context, String url,
			final int code, final View view, final CallBackInterfaceZdy getFileInterFace) {
		Logger.i(TAG, "url=" + url);
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在连接网络，请稍后");
		dialog.setCancelable(false);
		// A null view is allowed and is simply skipped.
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

}
