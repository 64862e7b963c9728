/*
 * Holds one live or replay session's details and carries them between Android components as a
 * Parcelable. The class has getters only, so the parcel constructor is its only code that assigns
 * fields. writeToParcel and the Parcel constructor must use the same field order and types,
 * because a Parcel stores values by position and not by name.
 */
package com.alnoria.toefl.module.playback.model;

public class PlayBackDetailResp implements android.os.Parcelable {
    private int broadStatue;
    private String broadcastId;
    private long endTime;
    private String host;
    private String id;
    private String imgUrl;
    private String name;
    private String password;
    private String planName;
    private String productName;
    private String productTypeName;
    private String productTypeNameColor;
    private long startTime;
    private String teacherName;
    private int type;

    public int getBroadStatue() {
        return broadStatue;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPlanName() {
        return planName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public String getProductTypeNameColor() {
        return productTypeNameColor;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getType() {
        return type;
    }

    /**
     * Leaves every field at its default: 0 for the ints and longs, null for the Strings.
     */
    public PlayBackDetailResp() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, String, long, eight Strings, long,
     * String, int). If one field is moved or added on one side only, every value after it is read
     * from the wrong slot.
     */
    protected PlayBackDetailResp(android.os.Parcel in) {
        broadStatue = in.readInt();
        broadcastId = in.readString();
        endTime = in.readLong();
        host = in.readString();
        id = in.readString();
        imgUrl = in.readString();
        name = in.readString();
        password = in.readString();
        planName = in.readString();
        productName = in.readString();
        productTypeName = in.readString();
        productTypeNameColor = in.readString();
        startTime = in.readLong();
        teacherName = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // This order is the parcel layout, and any change here needs the matching change in the
        // Parcel constructor.
        dest.writeInt(broadStatue);
        dest.writeString(broadcastId);
        dest.writeLong(endTime);
        dest.writeString(host);
        dest.writeString(id);
        dest.writeString(imgUrl);
        dest.writeString(name);
        dest.writeString(password);
        dest.writeString(planName);
        dest.writeString(productName);
        dest.writeString(productTypeName);
        dest.writeString(productTypeNameColor);
        dest.writeLong(startTime);
        dest.writeString(teacherName);
        dest.writeInt(type);
    }

    /**
     * Android finds this public static final field by its name, CREATOR, when it rebuilds an
     * instance from a Parcel.
     */
    public static final Creator<PlayBackDetailResp> CREATOR = new Creator<PlayBackDetailResp>() {
        @Override
        public PlayBackDetailResp createFromParcel(android.os.Parcel in) {
            return new PlayBackDetailResp(in);
        }

        @Override
        public PlayBackDetailResp[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new PlayBackDetailResp[size];
        }
    };
}
