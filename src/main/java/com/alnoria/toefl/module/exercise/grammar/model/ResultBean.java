/*
 * Holds the summary of a finished grammar group: its id, level, rate, average speed and the list
 * of wrong answers, and can move through a Parcel. The only constructor here reads a Parcel, and
 * the setters then change fields in place. Both Parcel methods use the order avg_speed, group_id,
 * group_level, rate, wrong_results.
 */
package com.alnoria.toefl.module.exercise.grammar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResultBean implements Parcelable {

    private int group_id;
    private double avg_speed;
    private int group_level;
    private double rate;
    private List<WrongResultBean> wrong_results;

    /**
     * avg_speed comes first in the stream although it is declared second; both Parcel methods must
     * keep that order, since a Parcel holds no field names and a double read at an int's position
     * yields a wrong value.
     */
    protected ResultBean(Parcel in) {
        avg_speed = in.readDouble();
        group_id = in.readInt();
        group_level = in.readInt();
        rate = in.readDouble();
        wrong_results = in.createTypedArrayList(WrongResultBean.CREATOR);
    }

    public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
        @Override
        public ResultBean createFromParcel(Parcel in) {
            return new ResultBean(in);
        }

        @Override
        public ResultBean[] newArray(int size) {
            return new ResultBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(avg_speed);
        dest.writeInt(group_id);
        dest.writeInt(group_level);
        dest.writeDouble(rate);
        dest.writeTypedList(wrong_results);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public List<WrongResultBean> getWrong_results() {
        return wrong_results;
    }

    public void setWrong_results(List<WrongResultBean> wrong_results) {
        this.wrong_results = wrong_results;
    }

    public double getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(double avg_speed) {
        this.avg_speed = avg_speed;
    }
}
