/*
 * Wraps the goods list that a purchase screen receives. Each GoodsBean holds one item's name, id,
 * local price and teacher, plus its attribute options (GoodAttrListBean) and start-time options
 * (GoodUseTimeListBean). The whole tree is Parcelable: writing a GoodsInfo writes each GoodsBean,
 * and each GoodsBean writes its nested lists and teacher. Reading rebuilds them in the same order
 * through each type's CREATOR.
 */
package com.alnoria.toefl.module.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoria.toefl.viewmodel.PlanDescription;

import java.util.List;

/**
 * 商品列表 (/mall/goods/get): 价格单位为元。购买页之间以 Parcelable 传递。
 */
public class GoodsInfo implements Parcelable {
    private List<GoodsBean> goods;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * Leaves goods null until setGoods is called; a null list written by writeTypedList reads back
     * as null, not as an empty list.
     */
    public GoodsInfo() {
    }

    protected GoodsInfo(Parcel in) {
        goods = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(goods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel in) {
            return new GoodsInfo(in);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    public static class GoodsBean implements Parcelable {
        private List<GoodAttrListBean> goodAttrList;
        private String goodName;
        private List<GoodUseTimeListBean> goodUseTimeList;
        private int id;
        private double localPrice;
        private PlanDescription.TeacherBean teacherInfo;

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

        public PlanDescription.TeacherBean getTeacherInfo() {
            return teacherInfo;
        }

        /**
         * The order read here is attribute list, name, time list, id, price, teacher, and it must
         * match writeToParcel field for field.
         */
        protected GoodsBean(Parcel in) {
            goodAttrList = in.createTypedArrayList(GoodAttrListBean.CREATOR);
            goodName = in.readString();
            goodUseTimeList = in.createTypedArrayList(GoodUseTimeListBean.CREATOR);
            id = in.readInt();
            localPrice = in.readDouble();
            // The teacher is read with TeacherBean's own class loader so the nested Parcelable
            // class can be found; a null teacher written by writeParcelable reads back as null.
            teacherInfo = in.readParcelable(PlanDescription.TeacherBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(goodAttrList);
            dest.writeString(goodName);
            dest.writeTypedList(goodUseTimeList);
            dest.writeInt(id);
            dest.writeDouble(localPrice);
            // The caller's flags are passed on so the teacher is written under the same parcelling
            // flags.
            dest.writeParcelable(teacherInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
            @Override
            public GoodsBean createFromParcel(Parcel in) {
                return new GoodsBean(in);
            }

            @Override
            public GoodsBean[] newArray(int size) {
                return new GoodsBean[size];
            }
        };
    }
}
