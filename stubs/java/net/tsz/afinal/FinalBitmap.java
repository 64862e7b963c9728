/*
 * Replacement for afinal's FinalBitmap (net.tsz.afinal.FinalBitmap), which no registry serves at
 * this package: shows an image from a URL (or file) in an ImageView, with a placeholder while it
 * loads and when it fails. The loading itself is Universal Image Loader's, which the app
 * initialises in its Application.
 */
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {

    private int loadingImage;
    private int loadfailImage;

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadfailImage = resId;
        return this;
    }

    /** Shows the image at uri; an empty uri shows the failure placeholder. */
    public void display(View imageView, String uri) {
        if (!(imageView instanceof ImageView)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(loadfailImage)
                .showImageOnFail(loadfailImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, (ImageView) imageView, options);
    }
}
