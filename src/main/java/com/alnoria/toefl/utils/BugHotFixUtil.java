/*
 * Keeps one lazily created process-wide instance bound to the first context passed in. It has
 * helpers that read the installed app's version code and name. It also declares a Retrofit service
 * for querying an upgrade patch endpoint with an Authorization header and the system version as a
 * query parameter. The reply is delivered as a BugFixBean through a Retrofit callback.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import net.tsz.afinal.http.HttpHandler;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Query;

public class BugHotFixUtil {
    private String TAG = "BugHotFixUtil";
    private Context context;
    HttpHandler<File> httpHandler;

    private static BugHotFixUtil instance = null;

    private BugHotFixUtil(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking creates the instance once. Later calls ignore their context argument,
     * so the first caller's context is the one kept in the static field.
     */
    public static BugHotFixUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (BugHotFixUtil.class) {
                if (instance == null) {
                    instance = new BugHotFixUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when the package lookup throws, after printing the exception.
     */
    private int getVersionCode() {
        int version = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Falls back to "1.0" only when the lookup throws; a package without a version name yields
     * null instead.
     */
    private String getVersionName() {
        String version = "1.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * In this Retrofit API, a void method ending in a Callback runs the request asynchronously and
     * hands the parsed body, or the failure, to that callback.
     */
    interface FixBugService {

        @GET("/api/v2/versions/upgrade_patch")
        @Headers("fromType:android")
        public void upgrade_patch(@Header("Authorization") String header,
                                  @Query("system_version") String system_version, Callback<BugFixBean> callback);
    }

    /**
     * Carries the patch reply fields: status, Android download URL, system version and inside
     * version, each read and written through its own getter and setter.
     */
    class BugFixBean {
        private int status;
        private String android_url;
        private String system_version;
        private int inside_version;

        public void setStatus(int status) {
            this.status = status;
        }

        public void setAndroid_url(String android_url) {
            this.android_url = android_url;
        }

        public void setSystem_version(String system_version) {
            this.system_version = system_version;
        }

        public void setInside_version(int inside_version) {
            this.inside_version = inside_version;
        }

        public int getStatus() {
            return status;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public String getSystem_version() {
            return system_version;
        }

        public int getInside_version() {
            return inside_version;
        }
    }
}
