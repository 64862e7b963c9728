/*
 * Mutable bean describing an order to place, which the presenter turns into a JSON request body
 * with Gson. Gson uses the private field names as JSON keys, so renaming a field changes what is
 * sent. A default Gson leaves out string fields that are still null. It always writes the int and
 * long fields, as 0 when unset.
 */
package com.alnoria.toefl.module.pay.model;

public class PlaceOutOrderInfo {

    private int attrId;
    private String attrValue;
    private int goodId;
    /**
     * Held as text and sent exactly as set; nothing here checks its format.
     */
    private String learnStartTime;
    private int planId;
    private String recommendPerson;
    /**
     * The price is a String, so Gson writes it as a JSON string, not a number.
     */
    private String totalPrice;
    /**
     * A long, written as a JSON number; 0 is sent when it is never set.
     */
    private long updateTime;

    public int getAttrId() {
        return attrId;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getLearnStartTime() {
        return learnStartTime;
    }

    public void setLearnStartTime(String learnStartTime) {
        this.learnStartTime = learnStartTime;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getRecommendPerson() {
        return recommendPerson;
    }

    public void setRecommendPerson(String recommendPerson) {
        this.recommendPerson = recommendPerson;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
