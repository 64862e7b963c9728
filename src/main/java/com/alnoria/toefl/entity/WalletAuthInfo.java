/*
 * Plain record of an order number, a checked flag and an auth name type id.
 */
package com.alnoria.toefl.entity;

public class WalletAuthInfo {
    public String orderNum;
    public boolean checked;
    public int authNameTypeId;
}
