/*
 * Coupon model passed between screens as a Parcelable; the Parcel constructor, writeToParcel and
 * CREATOR form one round trip over the six fields. Only id has a setter. The public no-argument
 * constructor leaves every other field at 0 or null, which is how MyCouponActivity builds its
 * placeholder row.
 */
package com.alnoria.toefl.module.coupon.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券: 面值(元)、有效期(毫秒时间戳) 和状态 resultStatus ("0" 可用, "1" 已失效, "2" 已使用,
 * 其他为不适用于所结算的商品)。在页面之间以 Parcelable 传递。
 */
public class Coupon implements Parcelable {
    private long beginTime;
    private String couponName;
    private long endTime;
    private double facePrice;
    private int id;
    /**
     * A string code, so compare it with equals, for example "0".equals(getResultStatus()), and not
     * with ==.
     */
    private String resultStatus;

    public Coupon() {
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getCouponName() {
        return couponName;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getFacePrice() {
        return facePrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, String, long, double, int, String.
     * Adding or reordering a field means changing both methods together, or every later field is
     * read from the wrong position.
     */
    protected Coupon(Parcel in) {
        beginTime = in.readLong();
        couponName = in.readString();
        endTime = in.readLong();
        facePrice = in.readDouble();
        id = in.readInt();
        resultStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(beginTime);
        dest.writeString(couponName);
        dest.writeLong(endTime);
        dest.writeDouble(facePrice);
        dest.writeInt(id);
        dest.writeString(resultStatus);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
