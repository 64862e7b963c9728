/*
 * Turns connectivity broadcasts into status codes for one NetStatusListener, which DownloadService
 * sets in its onCreate. onReceive uses NetworkUtils: mobile data on, connected and not on Wi-Fi
 * gives 1; no connection gives 2; Wi-Fi sends nothing. These codes match the ones
 * DownloadService.changeStatus compares against.
 */
package com.alnoria.toefl.module.videocache.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.blankj.utilcode.utils.NetworkUtils;

/**
 * 监听网络状态
 */
public class NetBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = NetBroadCastReceiver.class.getSimpleName();
    private ConnectivityManager cm;

    /**
     * Only one listener is kept; while it is null, broadcasts are only logged.
     */
    private NetStatusListener listener;
    private static final int NET_MOBILE_ONLY = 1;
    private NetworkInfo wifi;
    private NetworkInfo mobile;
    private NetworkInfo info;
    private boolean hasNet = true;

    private static final int NET_WIFI = 0;
    private static final int NET_RECEIVER = 100;
    private static final int NET_NO_CONNECT = 2;
    private static final int DELEY_TIME = 2000;

    public void setListener(NetStatusListener listener) {
        this.listener = listener;
    }

    //通过网络是否可用进行处理
    @Override
    public void onReceive(Context context, Intent intent) {
        // Taken only when mobile data is switched on, a connection is up and Wi-Fi is off.
        // Otherwise the no-connection branch is reached.
        if (NetworkUtils.getDataEnabled(context) && NetworkUtils.isConnected(context)
                && !NetworkUtils.isWifiConnected(context)) {
            Log.d(TAG, "只用手机数据网络");
            // Any mobile connection type notifies the listener.
            if (listener != null) {
                listener.changeStatus(NET_MOBILE_ONLY);
            }
            Log.d(TAG, "post 手机数据网络");
        } else if (!NetworkUtils.isConnected(context)) {
            Log.d(TAG, "无网络");
            if (listener != null) {
                listener.changeStatus(NET_NO_CONNECT);
            }

        } else if (NetworkUtils.isConnected(context)) {
            Log.d(TAG, "有网络");
        }
    }

    /**
     * True only when the active network is Wi-Fi; false when there is no active network.
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * True if Wi-Fi or mobile is available, which means a connection is possible, not that one is
     * established.
     */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // devices without a radio for one of the types return null for it
        return (wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable());
    }


    public interface NetStatusListener {
        public void changeStatus(int status);
    }


}
