/*
 * Lets page JavaScript open a login screen: the intent supplied at construction is started
 * unchanged on each login call.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class LoginImp {

    private Context mContext;
    private  Intent mIntent;

    public LoginImp(Context mContext,Intent mIntent) {
        this.mContext=mContext;
        this.mIntent=mIntent;
    }

    @JavascriptInterface
    public void login(){
        mContext.startActivity(mIntent);
    }
}
