/*
 * Stand-in for the Umeng social SDK 5.x (com.umeng.socialize.weixin.view.WXCallbackActivity), which
 * no registry serves: the screen WeChat calls back into. WeChat is not available here, so there is
 * never a response to hand on and the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
