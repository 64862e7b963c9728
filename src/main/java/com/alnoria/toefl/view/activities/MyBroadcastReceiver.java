/*
 * Reacts to an onsuccess broadcast by registering the current user's push alias in a background
 * task: the user name when logged in, -1 otherwise.
 */
package com.alnoria.toefl.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.example.test.base.utils.Constant;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.GloableParameters;

public class MyBroadcastReceiver extends BroadcastReceiver
{
	private static final String TAG = "MyBroadcastReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i(TAG, "onReceive=="+intent.getAction());
		if ("onsuccess".equals(intent.getAction())) {
			//设置别名
			setAlias();
		}
	}
	private void setAlias() {
		String token = GloableParameters.userInfo.getToken();
		String userName = GloableParameters.userInfo.getUserName();
		// Sends no alias while the token or user name is still empty.
		if (!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(userName)) {
			if (!Constant.NOT_LOGIN.equals(token)) {
				new AddAliasTask(userName, "tuofu").execute();
			} else {
				new AddAliasTask("-1", "tuofu").execute();
			}
		}
		
	}
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		String alias;
		String aliasType;

		public AddAliasTask(String aliasString, String aliasTypeString) {
			this.alias = aliasString;
			this.aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Starting at false means an exception from addAlias yields false; the exception is
			// only logged.
			Boolean b = false;
			try {
				return b = GloableParameters.mPushAgent.addAlias(alias,aliasType);
			} catch (Exception e1) {
				Logger.i(TAG, "Exception=="+e1.toString());
			} 
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals treats a null result as failure instead of unboxing it.
			if (Boolean.TRUE.equals(result)) {
				Log.i(TAG, "alias was set successfully.");
			} else {
				Log.i(TAG, "alias was set failure.");
			}
		}
	}
}
