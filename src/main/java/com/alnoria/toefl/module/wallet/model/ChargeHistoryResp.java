package com.alnoria.toefl.module.wallet.model;

import java.util.List;

public class ChargeHistoryResp {
    private List<String> items;
    private String nextUrl;

    public List<String> getItems() {
        return items;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
