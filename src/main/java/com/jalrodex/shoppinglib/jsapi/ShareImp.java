/*
 * Keeps the hosting activity passed at construction.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.Activity;

public class ShareImp {

    private Activity mActivity;
    public ShareImp(Activity mActivity) {
        this.mActivity=mActivity;
    }

}
