/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the answer that WeChat sends
 * back to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    /** The command type that this answers (5 = pay). */
    public abstract int getType();
}
