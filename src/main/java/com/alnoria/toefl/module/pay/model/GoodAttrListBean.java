/*
 * Describes one purchasable attribute of a goods item: its id, value text, extra price and the
 * payment types it accepts. It travels between screens as a Parcelable. Each SupportPaymentTypes
 * wraps one payment type code, and the outer bean parcels its list of them through
 * SupportPaymentTypes.CREATOR, so the write and read order of both classes must stay in step.
 * Neither class has setters or a public constructor.
 */
package com.alnoria.toefl.module.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品的一个属性 (如课时), 加价 price, 以及该属性支持的支付方式
 * (1900 钱包, 1901 支付宝, 1902 微信)。
 */
public class GoodAttrListBean implements Parcelable {

    private int id;
    private String attrValue;
    private double price;
    private List<SupportPaymentTypes> paymentTypes;

    public int getId() {
        return id;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public double getPrice() {
        return price;
    }

    public List<SupportPaymentTypes> getPaymentTypes() {
        return paymentTypes;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, String, double, typed
     * list); changing one side without the other misreads every later field. A null list written
     * by writeTypedList reads back as null.
     */
    protected GoodAttrListBean(Parcel in) {
        id = in.readInt();
        attrValue = in.readString();
        price = in.readDouble();
        paymentTypes = in.createTypedArrayList(SupportPaymentTypes.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(attrValue);
        dest.writeDouble(price);
        dest.writeTypedList(paymentTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodAttrListBean> CREATOR = new Creator<GoodAttrListBean>() {
        @Override
        public GoodAttrListBean createFromParcel(Parcel in) {
            return new GoodAttrListBean(in);
        }

        @Override
        public GoodAttrListBean[] newArray(int size) {
            return new GoodAttrListBean[size];
        }
    };

    /**
     * One payment type code, parcelled as a single int.
     */
    public static class SupportPaymentTypes implements Parcelable {
        private int type;

        public int getType() {
            return type;
        }

        protected SupportPaymentTypes(Parcel in) {
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SupportPaymentTypes> CREATOR = new Creator<SupportPaymentTypes>() {
            @Override
            public SupportPaymentTypes createFromParcel(Parcel in) {
                return new SupportPaymentTypes(in);
            }

            @Override
            public SupportPaymentTypes[] newArray(int size) {
                return new SupportPaymentTypes[size];
            }
        };
    }
}
