/*
 * Stand-in for the Youzan web-shop SDK (com.youzan.sdk): the WeChat payment that the page asks for.
 */
package com.youzan.sdk.model.trade;

public class WxPayModel {
}
