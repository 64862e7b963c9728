/*
 * Runs as a started, unbound service whose only job is to watch the messaging client's connection
 * status and open the SingleLogin screen when the server reports that another client has signed in
 * with the same account. Each start command registers the listener again.
 */
package com.alnoria.toefl.view.activities.vocabulary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alnoria.toefl.view.activities.SingleLogin;

import io.rong.imlib.RongIMClient;

public class SingleLoginService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("connectionStatusChange", "onCreate");
	}
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Log.d("connectionStatusChange", "onStartCommand");
		// Registering here rather than in onCreate means each startService call registers the
		// listener again, with this service as the context.
		connectionStatusChangeListener(this);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("connectionStatusChange", "onstart");
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	public void connectionStatusChangeListener(final Context context){
		RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
				Log.d("connectionStatusChange",connectionStatus.getValue()+"");
				if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT){
					Intent intent = new Intent(context,SingleLogin.class);
					// A service has no task of its own, so starting an activity from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
	}
}
