package com.alnoria.toefl.entity;

public class BuyMemberInfo implements java.io.Serializable {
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
