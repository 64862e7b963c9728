package com.alnoria.toefl.viewmodel;

import com.alnoria.toefl.entity.Coupon;
import com.alnoria.toefl.entity.ProductName;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品
 */
public abstract class Product
{

    /**
     * 获取商品在 客户端显示的名称
     *
     * @return 商品名
     */
    public String getDisplayName()
    {
        // Relies on both abstract getters, so subclasses must have the name and type id ready
        // before this is called.
        return ProductName.getDisplayProductName(getName(), getProductTypeId());
    }

    /**
     * 获取 商品ID
     *
     * @return 商品ID
     */
    public abstract int getId();

    /**
     * 获取 商品名称
     *
     * @return 商品名称
     */
    public abstract String getName();

    /**
     * 获取 商品类型ID
     *
     * @return 商品类型
     */
    public abstract int getProductTypeId();

    /**
     * 获取 商品售价
     *
     * @return 商品售价
     */
    public abstract BigDecimal getPrice();

    /**
     * 获取 可用优惠券列表
     *
     * @return 可用优惠券列表
     */
    public abstract List<Coupon> getCouponList();

}
