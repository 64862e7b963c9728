/*
 * Response carrying a balance as a double and a list of GoodsInfo.GoodsBean items; both are stored
 * as set, and goods stays null when the body has no list.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.module.pay.model.GoodsInfo;

import java.util.List;

public class WalletInfoResponse extends ApiResponse {

    private double balance;
    private List<GoodsInfo.GoodsBean> goods;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<GoodsInfo.GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsInfo.GoodsBean> goods) {
        this.goods = goods;
    }

}
