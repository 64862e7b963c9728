/*
 * Stand-in for the Youzan web-shop SDK (com.youzan.sdk): the page asks the app to pay by WeChat.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class WXAppPayEvent {

    public abstract void call(IBridgeEnv env, WxPayModel model);
}
