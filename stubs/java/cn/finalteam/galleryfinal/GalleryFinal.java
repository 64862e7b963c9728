/*
 * Replacement for GalleryFinal (cn.finalteam.galleryfinal.GalleryFinal), which no registry serves
 * at this package. It picks images through the system's picker (ACTION_GET_CONTENT for images,
 * several at once), by way of PhotoPickActivity, and hands their local file paths to the callback.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    private static OnHanlderResultCallback callback;
    private static int requestCode;
    private static FunctionConfig config;

    /** Opens the picker; the callers pass their own screen as the callback. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (!(callback instanceof Context)) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "no screen to open the picker from");
            }
            return;
        }
        if (config == null || config.maxSize <= 0) {
            callback.onHanlderFailure(requestCode, "no more images can be chosen");
            return;
        }
        GalleryFinal.callback = callback;
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.config = config;
        Context context = (Context) callback;
        context.startActivity(new Intent(context, PhotoPickActivity.class));
    }

    static int maxSize() {
        return config == null ? 0 : config.maxSize;
    }

    /** Hands the pick's outcome to the waiting callback, once. */
    static void deliver(List<PhotoInfo> photos, String error) {
        OnHanlderResultCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        if (photos != null) {
            cb.onHanlderSuccess(requestCode, photos);
        } else {
            cb.onHanlderFailure(requestCode, error);
        }
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
