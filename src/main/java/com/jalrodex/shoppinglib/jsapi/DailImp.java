/*
 * Exposes a dial method to WebView JavaScript: it shows a dialog naming the number and, on
 * confirm, starts a call intent for that number.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.jalrodex.shoppinglib.utils.DialogUtils;

public class DailImp {

    private Context mContext;

    public DailImp(Context context) {
        this.mContext=context;
    }

    @JavascriptInterface
    public void dail(final String number) {
        // Both listeners cancel the shared static DialogUtils.mDialog, so they depend on
        // showDialog having assigned it.
        DialogUtils.showDialog(mContext, "拨打" + number, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.mDialog.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.mDialog.cancel();
                Intent intent;
                // ACTION_CALL places the call directly without the dialer screen, which on Android
                // requires the CALL_PHONE permission.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                mContext.startActivity(intent);
            }
        });
    }
}
