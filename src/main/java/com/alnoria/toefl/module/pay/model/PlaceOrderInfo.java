/*
 * Mutable order request that a caller fills through setters before placing an order. Every field
 * is a plain get/set pair with no checks, so the sentinel values described on the class are the
 * only rules it carries.
 */
package com.alnoria.toefl.module.pay.model;

/**
 * 下单参数: 商品、属性、开课时间、推荐人、优惠券和实付金额(元)。
 * attrId 为 -100 表示没有选择属性, couponId 不大于 0 表示不用优惠券。
 */
public class PlaceOrderInfo {

    private String userId;
    private String callBack;
    /**
     * The amount is text, so any rounding to yuan must happen before setTotalPrice is called.
     */
    private String totalPrice;
    private String learnStartTime;
    private String outOrderId;
    private String recommendPerson;
    private int goodId;
    private String phoneNum;
    /**
     * Starts at 0, which already means no coupon, so an order that never calls setCouponId uses
     * none.
     */
    private int couponId;
    /**
     * Starts at -100, the no-attribute marker, so a caller that never calls setAttrId orders
     * without an attribute; a real id replaces it.
     */
    private int attrId = -100;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getLearnStartTime() {
        return learnStartTime;
    }

    public void setLearnStartTime(String learnStartTime) {
        this.learnStartTime = learnStartTime;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public String getRecommendPerson() {
        return recommendPerson;
    }

    public void setRecommendPerson(String recommendPerson) {
        this.recommendPerson = recommendPerson;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getAttrId() {
        return attrId;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }
}
