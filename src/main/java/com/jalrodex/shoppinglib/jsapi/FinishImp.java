/*
 * Lets page JavaScript close the hosting activity by calling finish on it.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class FinishImp {

    private Activity mActivity;

    public FinishImp(Activity mActivity) {
        this.mActivity=mActivity;
    }

    @JavascriptInterface
    public void finish(){
        mActivity.finish();
    }
}
