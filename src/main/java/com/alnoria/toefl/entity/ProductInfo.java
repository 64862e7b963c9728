/*
 * Product record that exposes its public fields through the Product getters it overrides, and adds
 * plan, module, coupon and unlock data plus a checked flag for selection.
 */
package com.alnoria.toefl.entity;

import android.text.TextUtils;

import com.alnoria.toefl.viewmodel.Product;

import java.math.BigDecimal;
import java.util.List;

public class ProductInfo extends Product {
    //产品
    public int id;
    public String name;
    public String privilege;
    public BigDecimal price;
    public int category;
    public String description; //产品描述
    //包含产品信息
    public String productIdentifier;
    //包含模块信息
    public int typeId;
    //包含高分计划信息
    public int userPlanId;
    public int planId;
    public int planStatus;
    //包含全日制信息
    public int productTypeId;
    public int status;

    //存放优惠券列表
    public List<Coupon> couponList;

    public boolean checked;
    public String unlockStatus; //是否已经解锁，"1"为已解锁

    /**
     * True only when unlockStatus is exactly "1"; null, empty or any other text, such as "0",
     * gives false.
     */
    public boolean hasUnlocked() {
        return !TextUtils.isEmpty(unlockStatus) && TextUtils.equals(unlockStatus, "1");
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public BigDecimal getPrice() {
        return price;
    }

    @Override
    public int getProductTypeId() {
        return productTypeId;
    }

    @Override
    public List<Coupon> getCouponList() {
        return couponList;
    }

}
