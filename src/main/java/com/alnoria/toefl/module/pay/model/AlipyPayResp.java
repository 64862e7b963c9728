/*
 * Read-only Alipay order reply holding message text, a result string and an integer status; there
 * are no setters.
 */
package com.alnoria.toefl.module.pay.model;

public class AlipyPayResp {
    private String message;
    private String result;
    private int status;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }
}
