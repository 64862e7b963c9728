/*
 * Static helpers over one private SharedPreferences file. init must run before any other call,
 * since every access goes through the stored context. Ints are written as strings and read back
 * from either form, login is judged from the stored token, and the ignored upgrade version is
 * stored as text for comparison.
 */
package com.example.test.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户数据（登录状态、token）和设置的 SharedPreferences 存储。
 * 应用启动时 init 一次。
 */
public class ToolsPreferences {

    /** 用户文件：token、用户名、id 等 */
    public static final String PREFERENCES_NAME = "user";
    /** 用户不再提示升级的版本 */
    private static final String IGNORED_VERSION = "ignored_version";

    private static Context sContext;

    public static void init(Context context) {
        // The application context avoids keeping an Activity alive for the life of the process.
        sContext = context.getApplicationContext();
    }

    protected static SharedPreferences getTDSettingPreferences() {
        return sContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferences(String key) {
        // A missing key reads as an empty string, not null.
        return getTDSettingPreferences().getString(key, "");
    }

    /**
     * 数字可能以文本保存（如用户 id），也按数字读出。
     */
    public static int getPreferences(String key, int defaultValue) {
        // getAll exposes the stored type. An Integer is returned as is, a string such as "42"
        // parses to 42, and "abc" or a missing key gives defaultValue.
        Object value = getTDSettingPreferences().getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void setPreferences(String key, String value) {
        // commit writes to disk synchronously on the calling thread.
        getTDSettingPreferences().edit().putString(key, value).commit();
    }

    /**
     * 数字以文本保存：用户文件的 id 也由 SharePreferenceUtil.getId 按文本读出。
     */
    public static void setPreferences(String key, int value) {
        getTDSettingPreferences().edit().putString(key, String.valueOf(value)).commit();
    }

    public static void setPreferences(String key, boolean value) {
        getTDSettingPreferences().edit().putBoolean(key, value).commit();
    }

    public static boolean isContainKey(String key) {
        return getTDSettingPreferences().contains(key);
    }

    /**
     * 有 token 即已登录
     */
    public static boolean isLogin() {
        String token = getPreferences("token");
        // Both an empty token and the NOT_LOGIN placeholder count as logged out.
        return !TextUtils.isEmpty(token) && !Constant.NOT_LOGIN.equals(token);
    }

    /**
     * 记下用户选择不升级的版本
     */
    public static void setVersion(long version) {
        setPreferences(IGNORED_VERSION, String.valueOf(version));
    }

    /**
     * 用户没有对这个版本点过“取消”时才提示升级
     */
    public static boolean needShowUpgrade(long version) {
        // Compared as text: ignoring version 12 stores "12", so needShowUpgrade(12) is false and
        // 13 is true. With nothing stored, the empty string never matches.
        return !String.valueOf(version).equals(getPreferences(IGNORED_VERSION));
    }
}
