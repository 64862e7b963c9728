/*
 * Network helpers that check connectivity through ConnectivityManager's active network and show a
 * toast when offline. They also fetch the user's registration time and product id from the account
 * service through Retrofit. getUserCreatedAt writes the result into the shared
 * GloableParameters.userInfo and reports the outcome through a numeric callback code.
 */
package com.alnoria.toefl.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.alnoria.toefl.api.AccountServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.UserCreatedAtEntity;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NetWork {
    /**
     * True whenever Logger.LOG_LEVEL is anything other than 1.
     */
    public static final boolean DEBUG = Logger.LOG_LEVEL != 1;

    /**
     * 显示连接网络提示
     *
     */
    public static void showToast(Context context) {
        if (context != null) {
            if (!netIsAvailable(context)) {
                Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 网络是否可用
     *
     */
    public static boolean netIsAvailable(Context context) {
        // Looks only at the active network; when there is none the result is null, which counts as
        // unavailable.
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 判断是否为wifi
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when the active network is Wi-Fi; with no network or with mobile data it
        // returns false.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Callback codes are 0 with the result on success, 2 with the result when status is 2 or 3,
     * and 1 with no data on any other status or on request failure. The progress dialog, if given,
     * is shown before the request and dismissed in both success and failure. Both progressDialog
     * and callBackInterfaceZdy may be null.
     */
    public static void getUserCreatedAt(final Context context, final ProgressDialog progressDialog, final CallBackInterfaceZdy callBackInterfaceZdy) {
        // For the not-logged-in token, the stored registration time is cleared first, but the
        // request still goes out with that token.
        if (Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            GloableParameters.userInfo.setRegistTime(null);
        }
        if (progressDialog != null) {
            progressDialog.setMessage("正在加载...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        ServiceApi.getInstance().getServiceContract(AccountServiceContract.class).getUserCreatedAt(GloableParameters.userInfo.getToken(), new Callback<UserCreatedAtEntity>() {
            @Override
            public void success(UserCreatedAtEntity userCreatedAtEntity, Response response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On success, createdAt is stored as a string and memberInfo.productId is copied
                // into the shared user info before the callback runs.
                if (userCreatedAtEntity.isSuccess()){
                    GloableParameters.userInfo.setRegistTime(userCreatedAtEntity.result.createdAt + "");
                    GloableParameters.userInfo.setProduceId(userCreatedAtEntity.result.memberInfo.productId);
                    Logger.i("AccountServiceContract", "注册时间==" + userCreatedAtEntity.result.createdAt + "     会员信息=" + userCreatedAtEntity.result.memberInfo.productId);
                    if (callBackInterfaceZdy != null) {
                        callBackInterfaceZdy.callBack(0, userCreatedAtEntity.result);
                    }
                } else if (userCreatedAtEntity.status == 3 || userCreatedAtEntity.status == 2) {
                    if (callBackInterfaceZdy != null) {
                        callBackInterfaceZdy.callBack(2, userCreatedAtEntity.result);
                    }
                } else {
                    if (callBackInterfaceZdy != null) {
                        callBackInterfaceZdy.callBack(1);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (callBackInterfaceZdy != null) {
                    callBackInterfaceZdy.callBack(1);
                }
            }
        });
    }

}
