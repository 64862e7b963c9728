/*
 * Builds Universal Image Loader display options on one shared base: memory and disk caching,
 * EXIF-aware orientation, and RGB_565 bitmaps. The public methods add a single placeholder image
 * or circular display on top, and each call builds a new options object.
 */
package com.example.test.base.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Universal Image Loader 的显示选项
 */
public class ImageLoaderUtil {

    public static DisplayImageOptions getOptions() {
        return builder().build();
    }

    /**
     * @param drawableRes 加载中、地址为空和加载失败时显示的图片
     */
    public static DisplayImageOptions getOptions(int drawableRes) {
        return builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .build();
    }

    /**
     * 圆形头像
     */
    public static DisplayImageOptions getHeadOption() {
        return builder().displayer(new CircleBitmapDisplayer()).build();
    }

    private static DisplayImageOptions.Builder builder() {
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
