/*
 * Reads this app's installed versionCode and versionName through one PackageInfo lookup; each
 * getter turns a failed lookup into a default instead of an exception.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息
 */
public class SoftInformation {

    /**
     * 已安装的版本号(versionCode)，读不到时为0
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 已安装的版本名(versionName)，读不到时为空串
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 requests no optional sections; versionCode and versionName are part of the
            // basic info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, which the getters map to 0 or "".
            return null;
        }
    }
}
