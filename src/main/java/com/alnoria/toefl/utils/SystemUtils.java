/*
 * Static helpers over the package manager, the current window and resources: installed version
 * code and name, fullscreen toggling, screen size, status and title bar heights, and launching the
 * package installer for an apk file.
 */
package com.alnoria.toefl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

/**
 * 系统相关：版本号、状态栏、屏幕尺寸、安装 apk
 */
public class SystemUtils {

    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup returns 0.
            return 0;
        }
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // versionName can still be null when the package declares none; only a lookup failure
            // gives "".
            return "";
        }
    }

    /** true 隐藏状态栏（全屏），false 显示 */
    public static void statusBarControl(boolean hide, Activity activity) {
        Window window = activity.getWindow();
        if (hide) {
            // FLAG_FULLSCREEN hides the status bar for this window only.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** [宽, 高] 像素 */
    public static int[] getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, giving 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 标题栏高度：内容区顶部减去状态栏 */
    public static int getTitleBarHeight(Activity activity) {
        Rect frame = new Rect();
        // frame.top is the top of the visible area, below the status bar.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int contentTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // Until the window is laid out these values are zero; the max keeps the result from going
        // negative.
        return Math.max(0, contentTop - frame.top);
    }

    /** 打开系统安装界面；7.0 起经 FileProvider 给出 content uri */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions accept a plain file uri.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
