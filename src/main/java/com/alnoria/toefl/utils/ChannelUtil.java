/*
 * Finds the distribution channel of the installed APK by checking three sources in order. First it
 * checks a static in-memory value, then a value saved in the default shared preferences, and
 * finally an entry name inside the APK's META-INF folder. A value found in the APK is written back
 * to preferences with the current version code. The saved copy is trusted only while that code
 * still matches, so after an update the APK is read once more. When no source gives a channel, the
 * caller's default is returned.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    /**
     * 读取APK渠道号的地方设定为静态变量，如果已经读取到渠道号，则直接返回，不必再去读取一遍
     */
    private static String mChannel;
    private static final String CHANNEL_KEY = "channel";
    private static final String CHANNEL_VERSION_KEY = "channel_version";

    /**
     * 得到渠道号，第一次读会读取apk来获取渠道号
     *
     * @param ctx
     * @return 渠道信息
     */
    public static String getChannel(Context ctx) {
        // Uses "00000" as the result when no channel can be found.
        return getChannel(ctx, "00000");
    }

    /**
     * 得到渠道号，第一次读会读取apk来获取渠道号
     *
     * @param ctx
     * @param defaultChannel 不能根据渠道信息读到渠道号时的默认值
     * @return 渠道信息
     */
    public static String getChannel(final Context ctx, final String defaultChannel) {
        // mChannel is overwritten on each miss, even with an empty string, so a failed lookup is
        // tried again on the next call.
        String channel = defaultChannel;
        if (!TextUtils.isEmpty(mChannel)) {
            channel = mChannel;
        } else {
            mChannel = getChannelBySharedPreferences(ctx);
            if (!TextUtils.isEmpty(mChannel)) {
                channel = mChannel;
            } else {
                mChannel = getChannelFromApk(ctx, CHANNEL_KEY);
                if (!TextUtils.isEmpty(mChannel)) {
                    saveChannelBySharedPreferences(ctx, mChannel);
                    channel = mChannel;
                }
            }
        }
        return channel;
    }

    /**
     * 通过APK中META-INF下的文件名来获取渠道信息。
     *
     * @param context
     * @param channelKey
     * @return
     */
    private static String getChannelFromApk(Context context, String channelKey) {
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;

        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Takes the first entry in zip order whose name contains "META-INF/channel_" and
                // strips that text, so "META-INF/channel_abc" gives "abc".
                if (entryName.contains("META-INF/" + channelKey + "_")) {
                    channel = entryName.replaceAll("META-INF/" + channelKey + "_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The archive is closed whether or not reading failed. An IOException leaves the empty
            // result, which sends getChannel to the default.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    /**
     * 把渠道信息放到Preferences里，并记下写入时的版本号
     */
    private static void saveChannelBySharedPreferences(Context ctx, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CHANNEL_KEY, channel);
        // The version code is saved next to the channel so that a later app version can recognise
        // the entry as stale.
        int versionCode = getVersionCode(ctx);
        editor.putInt(CHANNEL_VERSION_KEY, versionCode);
        // commit writes synchronously on the calling thread, and its success result is not
        // checked.
        editor.commit();
    }

    /**
     * 从Preferences里获取渠道信息
     *
     * @return 如果没有或者写入时的版本号与当前版本号不一致，则返回空字符串
     */
    private static String getChannelBySharedPreferences(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        int currentVersionCode = getVersionCode(ctx);
        // Each check returns an empty string, which makes getChannel fall through to the APK. For
        // example, a saved code of 12 with a current code of 13 gives an empty result.
        if (currentVersionCode == -1) {
            return "";
        }
        int versionCodeSaved = sp.getInt(CHANNEL_VERSION_KEY, -1);
        if (versionCodeSaved == -1) {
            return "";
        }
        if (currentVersionCode != versionCodeSaved) {
            return "";
        }
        return sp.getString(CHANNEL_KEY, "");
    }

    /**
     * 获取APP的版本号
     *
     * @param ctx
     * @return 失败时返回-1
     */

    private static int getVersionCode(Context ctx) {
        // -1 marks a failed lookup and makes getChannelBySharedPreferences ignore any saved value.
        int versionCode = -1;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
