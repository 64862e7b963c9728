package com.alnoria.toefl.module.pay.model;

import com.alnoria.toefl.viewmodel.PlanDescription;
import java.util.List;

public class GoodsInfo implements android.os.Parcelable {
    private List<GoodsBean> goods;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public GoodsInfo() {
    }

    protected GoodsInfo(android.os.Parcel in) {
        goods = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeTypedList(goods);
    }

    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(android.os.Parcel in) {
            return new GoodsInfo(in);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    public static class GoodsBean implements android.os.Parcelable {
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

        public GoodsBean() {
        }

        protected GoodsBean(android.os.Parcel in) {
            goodAttrList = in.readArrayList(GoodsBean.class.getClassLoader());
            goodName = in.readString();
            goodUseTimeList = in.readArrayList(GoodsBean.class.getClassLoader());
            id = in.readInt();
            localPrice = in.readDouble();
            teacherInfo = (PlanDescription.TeacherBean) in.readValue(GoodsBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeList(goodAttrList);
            dest.writeString(goodName);
            dest.writeList(goodUseTimeList);
            dest.writeInt(id);
            dest.writeDouble(localPrice);
            dest.writeValue(teacherInfo);
        }

        public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
            @Override
            public GoodsBean createFromParcel(android.os.Parcel in) {
                return new GoodsBean(in);
            }

            @Override
            public GoodsBean[] newArray(int size) {
                return new GoodsBean[size];
            }
        };
    }
}
