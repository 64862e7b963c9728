/*
 * Public-field response holder, parsed for both the zero-price order and the wallet payment calls.
 */
package com.alnoria.toefl.module.pay.model;

public class CouponsResp {
    public int status;
    public String error;
    public String message;
    public String success;
}
