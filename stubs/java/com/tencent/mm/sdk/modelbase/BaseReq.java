/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the base of a request sent to
 * WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The command type of the request (5 = pay). */
    public abstract int getType();
}
