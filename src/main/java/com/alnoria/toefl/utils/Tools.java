/*
 * Assorted static helpers: version name and package name, preparing and checking file paths,
 * formatting a rate, dp to pixels, reading a stream fully and mapping campus ids to names.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alnoria.toefl.app.GlobalApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 常用工具：版本、包名、文件路径、正确率、dp 换算
 */
public class Tools {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName() {
        // Uses the application singleton, so no Context is needed.
        return GlobalApplication.getInstance().getPackageName();
    }

    /** 下载目标文件的路径：建好它所在的文件夹，返回原路径 */
    public static String getFilePathRA(String path) {
        // A bare file name has no parent, so nothing is created; the path itself is always
        // returned unchanged.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return path;
    }

    /** audio 目录下这个相对路径存在时返回其绝对路径，否则 null */
    public static String getFileIsExist(String relativePath) {
        // Resolves the path through FileOperate.getAudioFolder with false as its second argument.
        String path = FileOperate.getAudioFolder(relativePath, false);
        return new File(path).exists() ? path : null;
    }

    /** 百分比最多两位小数、去掉多余的 0：66.666 → "66.67"，60.0 → "60"，100.0 → "100" */
    public static String getRate(float rate) {
        // Locale.US fixes "." as the decimal separator on any device; "0.##" allows at most two
        // decimals without trailing zeros.
        DecimalFormat format = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
        // DecimalFormat otherwise rounds HALF_EVEN; this rounds exact halves up.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(rate);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads until end of stream into memory; the input stream is closed even when reading fails,
     * so the caller must not reuse it.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** 校区 id → 名称：1 国贸，2 中关村，3 上海黄浦 */
    public static String getCampus(int schoolId) {
        switch (schoolId) {
            case 1:
                return "国贸校区";
            case 2:
                return "中关村校区";
            case 3:
                return "上海黄浦校区";
            default:
                // Unknown ids give "".
                return "";
        }
    }
}
