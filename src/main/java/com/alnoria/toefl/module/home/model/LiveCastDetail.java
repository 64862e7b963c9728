/*
 * Details of one live session: start and end times as strings, host, ids and names, plan and
 * product type labels with a colour string, room number and password, status and teacher. It is
 * Parcelable so it can travel in an Intent or Bundle. The Parcel constructor reads the fields in
 * the same order writeToParcel writes them: twelve values, with the int status eleventh.
 */
package com.alnoria.toefl.module.home.model;

public class LiveCastDetail implements android.os.Parcelable {
    private String endTime;
    private String host;
    private String id;
    private String name;
    private String planName;
    private String productTypeName;
    private String productTypeNameColor;
    private String roomNum;
    private String roomPwd;
    private String startTime;
    /**
     * The only non-String field, written with writeInt and read with readInt.
     */
    private int status;
    private String teacherName;

    public String getEndTime() {
        return endTime;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlanName() {
        return planName;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public String getProductTypeNameColor() {
        return productTypeNameColor;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /**
     * No-argument constructor for building the object without a Parcel; all Strings start null and
     * status starts at 0.
     */
    public LiveCastDetail() {
    }

    /**
     * The read order must match writeToParcel exactly. A new field has to go at the same position
     * in both, or every later value is read into the wrong field.
     */
    protected LiveCastDetail(android.os.Parcel in) {
        endTime = in.readString();
        host = in.readString();
        id = in.readString();
        name = in.readString();
        planName = in.readString();
        productTypeName = in.readString();
        productTypeNameColor = in.readString();
        roomNum = in.readString();
        roomPwd = in.readString();
        startTime = in.readString();
        status = in.readInt();
        teacherName = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(endTime);
        dest.writeString(host);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(planName);
        dest.writeString(productTypeName);
        dest.writeString(productTypeNameColor);
        dest.writeString(roomNum);
        dest.writeString(roomPwd);
        dest.writeString(startTime);
        dest.writeInt(status);
        dest.writeString(teacherName);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<LiveCastDetail> CREATOR = new Creator<LiveCastDetail>() {
        @Override
        public LiveCastDetail createFromParcel(android.os.Parcel in) {
            return new LiveCastDetail(in);
        }

        @Override
        public LiveCastDetail[] newArray(int size) {
            return new LiveCastDetail[size];
        }
    };
}
