package com.alnoria.toefl.module.pay.model;

import java.util.List;

public class GoodsInfo {
    private List<GoodsBean> goods;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public static class GoodsBean {
        private List<GoodAttrListBean> goodAttrList;
        private String goodName;
        private List<GoodUseTimeListBean> goodUseTimeList;
        private int id;
        private double localPrice;
        private String teacherInfo;

        public List<GoodAttrListBean> getGoodAttrList() {
            return goodAttrList;
        }

        public String getGoodName() {
            return goodName;
        }

        public List<GoodUseTimeListBean> getGoodUseTimeList() {
            return goodUseTimeList;
        }

        public int getId() {
            return id;
        }

        public double getLocalPrice() {
            return localPrice;
        }

        public String getTeacherInfo() {
            return teacherInfo;
        }
    }
}
