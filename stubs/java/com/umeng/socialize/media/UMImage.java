/*
 * Stand-in for the Umeng social SDK 5.x (com.umeng.socialize.media.UMImage), which no registry serves.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
