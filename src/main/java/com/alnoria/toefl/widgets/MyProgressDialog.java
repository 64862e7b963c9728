/*
 * Keeps one shared spinner dialog. A null activity makes waitFor do nothing; otherwise it closes
 * any showing dialog before opening a new non-cancelable one, and hitePD closes and clears it.
 */
package com.alnoria.toefl.widgets;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyProgressDialog {
	private static final String TAG = "MyProgressDialog";
	static ProgressDialog pd;
	public static void waitFor(String msg,Activity activity){
		if (activity != null) {
			hitePD();
			pd = new ProgressDialog(activity);
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(msg);
			pd.show();
		}
	}
	public static void hitePD(){
		if (pd != null&&pd.isShowing()) {
			pd.cancel();
			pd.dismiss();
			pd = null;
		}
	}
}
