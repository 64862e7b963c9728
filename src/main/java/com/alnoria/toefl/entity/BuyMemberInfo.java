/*
 * A member product used where a ReciteInfoMyData.ResultBean is expected, by returning productName
 * from getName and the price in hundredths from getLocalprice. produceUrl, productDetail and
 * pruduceDays can be set but have no getters here.
 */
package com.alnoria.toefl.entity;

/**
 * 会员商品; 购买时作为 ChooseBuyActivity 的课程信息 (名称、价格(分)).
 */
public class BuyMemberInfo extends ReciteInfoMyData.ResultBean implements java.io.Serializable {
    private String produceUrl;
    private String productDetail;
    private int productId;
    private double productMoney;
    private String productName;
    private int pruduceDays;

    public void setProduceUrl(String produceUrl) {
        this.produceUrl = produceUrl;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public String getName() {
        return productName;
    }

    @Override
    public int getLocalprice() {
        // Multiplies by 100 and rounds instead of truncating: 1.15 * 100 is 114.99999999999999 as
        // a double, so a plain cast would give 114 while Math.round gives 115.
        return (int) Math.round(productMoney * 100);
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public double getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(double productMoney) {
        this.productMoney = productMoney;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPruduceDays(int pruduceDays) {
        this.pruduceDays = pruduceDays;
    }

}
