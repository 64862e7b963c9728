package com.alnoria.toefl.module.coupon.model;

public class Coupon implements android.os.Parcelable {
    private String beginTime;
    private String couponName;
    private String endTime;
    private int facePrice;
    private int id;
    private String resultStatus;

    public String getBeginTime() {
        return beginTime;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFacePrice() {
        return facePrice;
    }

    public int getId() {
        return id;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public Coupon() {
    }

    protected Coupon(android.os.Parcel in) {
        beginTime = in.readString();
        couponName = in.readString();
        endTime = in.readString();
        facePrice = in.readInt();
        id = in.readInt();
        resultStatus = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(beginTime);
        dest.writeString(couponName);
        dest.writeString(endTime);
        dest.writeInt(facePrice);
        dest.writeInt(id);
        dest.writeString(resultStatus);
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(android.os.Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
