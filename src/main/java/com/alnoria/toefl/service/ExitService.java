/*
 * When created, clears stored user data through CcUtils and tells the user by long toast to log in
 * again; onCreate runs once per instance, so repeated starts while it lives do nothing more.
 */
package com.alnoria.toefl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.alnoria.toefl.utils.CcUtils;

public class ExitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        CcUtils.clearUserInfo(getApplicationContext());
        Toast.makeText(getApplicationContext(), "检测到您在其它设备上登录，因此这里请您在当前设备上重新登录！", Toast.LENGTH_LONG).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
