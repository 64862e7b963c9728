/*
 * Lets page JavaScript tell the native screen whether the current page counts as main: true calls
 * onUrlisMain and false calls onUrlnotMain on the listener given at construction.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.webkit.JavascriptInterface;

import com.jalrodex.shoppinglib.ui.ChangeUrlListener;

public class ViewControllImp {

    private ChangeUrlListener mChangeUrlListener;

    public ViewControllImp(ChangeUrlListener changeUrlListener) {
        mChangeUrlListener = changeUrlListener;
    }

    @JavascriptInterface
    public void controllView(boolean isShow) {
        if (isShow) {
            mChangeUrlListener.onUrlisMain();
        } else {
            mChangeUrlListener.onUrlnotMain();
        }
    }

}
