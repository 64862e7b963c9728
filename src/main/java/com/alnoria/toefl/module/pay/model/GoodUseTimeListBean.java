/*
 * One selectable start time for a goods item, kept as a millisecond timestamp and parcelled as a
 * single long.
 */
package com.alnoria.toefl.module.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品可选的开课时间 (毫秒时间戳)
 */
public class GoodUseTimeListBean implements Parcelable {

    private long userTime;

    public long getUserTime() {
        return userTime;
    }

    /**
     * Reads the single long that writeToParcel writes. The constructor is protected, so code
     * outside this package and subclasses gets instances through CREATOR.
     */
    protected GoodUseTimeListBean(Parcel in) {
        userTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodUseTimeListBean> CREATOR = new Creator<GoodUseTimeListBean>() {
        @Override
        public GoodUseTimeListBean createFromParcel(Parcel in) {
            return new GoodUseTimeListBean(in);
        }

        @Override
        public GoodUseTimeListBean[] newArray(int size) {
            return new GoodUseTimeListBean[size];
        }
    };
}
