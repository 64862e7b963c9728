/*
 * One response page: the list of ChargeHistory items plus a nextUrl string, both read-only.
 */
package com.alnoria.toefl.module.wallet.model;

import java.util.List;

public class ChargeHistoryResp {
    private List<ChargeHistory> items;
    private String nextUrl;

    public List<ChargeHistory> getItems() {
        return items;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
