/*
 * Holds the single Application instance, which onCreate stores. onCreate also builds the user
 * preference stores, configures the image loader and stores the push agent in GloableParameters.
 * It records open activities so that exit can finish them all. Volley's request queue is built on
 * the first getRequestQueue call and reused after that. The isDownload flag is state that callers
 * set and read through getInstance.
 */
package com.alnoria.toefl.app;

import android.app.Activity;
import android.app.Application;

import com.alnoria.toefl.utils.SharePreferenceUtil;
import com.alnoria.toefl.view.global.GloableParameters;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.test.base.utils.ToolsPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化用户数据、图片加载、推送和网络请求队列，并记录打开的 Activity 以便整体退出。
 */
public class GlobalApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before then and exit does nothing.
     */
    private static GlobalApplication instance;

    /**
     * Open activities in the order they were added; addActivity keeps each one at most once.
     */
    private final List<Activity> activities = new ArrayList<>();
    private RequestQueue mRequestQueue;
    /** 是否正在下载安装包 */
    private boolean isDownload;

    public PushAgent mPushAgent;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Initialised before the user stores below, which open the same preferences file.
        ToolsPreferences.init(this);
        // userInfo 与 ToolsPreferences 是同一个用户文件：登录时写入的 token、id、用户名从这里读出
        GloableParameters.userInfo = new SharePreferenceUtil(this, ToolsPreferences.PREFERENCES_NAME);
        // the user kept from the last start: the shop library's requests send this token
        com.jalrodex.shoppinglib.global.GlobalParameters.token = GloableParameters.userInfo.getToken();
        GloableParameters.userInfoSignIn = new SharePreferenceUtil(this, "userInfoSignIn");
        GloableParameters.grammerGuide = new SharePreferenceUtil(this, "grammerGuide");
        GloableParameters.dictationGuide = new SharePreferenceUtil(this, "dictationGuide");
        GloableParameters.consultPhone = new SharePreferenceUtil(this, "consultPhone");

        // Images displayed without options of their own are cached both in memory and on disk.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).build())
                .build());

        // The agent is kept both here and in GloableParameters, so either reference can reach it.
        mPushAgent = PushAgent.getInstance(this);
        GloableParameters.mPushAgent = mPushAgent;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有记录的 Activity
     */
    public static void exit() {
        if (instance == null) {
            return;
        }
        // Loops over a copy, so removeActivity calls made while activities finish cannot change
        // the list being iterated; activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(instance.activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        instance.activities.clear();
    }

    public RequestQueue getRequestQueue() {
        // Created on first use and kept afterwards, so every caller shares one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }
}
