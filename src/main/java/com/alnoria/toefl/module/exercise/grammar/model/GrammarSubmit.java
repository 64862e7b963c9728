/*
 * Collects one answered grammar group for submission: exercise and plan-day ids, start and end
 * time strings, the group id as a string, the rate, the time spent and the list of wrong answers.
 * A caller builds it with the no-argument constructor and setters, and the presenter turns it into
 * a request body. It is also Parcelable, writing and reading its fields in a fixed order that
 * differs from the order they are declared in.
 */
package com.alnoria.toefl.module.exercise.grammar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GrammarSubmit implements Parcelable {

    private int exerciseId;
    private int planDayId;
    private String startTime;
    private String endTime;
    private String group_id;
    private double rate;
    private long spend_time;
    private List<WrongResultBean> wrong_results;

    public GrammarSubmit() {
    }

    /**
     * Reads follow writeToParcel's order, not the field order above: group_id, rate, spend_time,
     * exerciseId, planDayId, startTime, endTime, wrong_results. A new field has to be added at the
     * same position in both methods, and its read call must match its write type, or every later
     * field is read wrongly.
     */
    protected GrammarSubmit(Parcel in) {
        group_id = in.readString();
        rate = in.readDouble();
        spend_time = in.readLong();
        exerciseId = in.readInt();
        planDayId = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        wrong_results = in.createTypedArrayList(WrongResultBean.CREATOR);
    }

    public static final Creator<GrammarSubmit> CREATOR = new Creator<GrammarSubmit>() {
        @Override
        public GrammarSubmit createFromParcel(Parcel in) {
            return new GrammarSubmit(in);
        }

        @Override
        public GrammarSubmit[] newArray(int size) {
            return new GrammarSubmit[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeDouble(rate);
        dest.writeLong(spend_time);
        dest.writeInt(exerciseId);
        dest.writeInt(planDayId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        // wrong_results goes last as a typed list and is read back with WrongResultBean.CREATOR; a
        // null list is written and read back as null.
        dest.writeTypedList(wrong_results);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getPlanDayId() {
        return planDayId;
    }

    public void setPlanDayId(int planDayId) {
        this.planDayId = planDayId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public long getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(long spend_time) {
        this.spend_time = spend_time;
    }

    public List<WrongResultBean> getWrong_results() {
        return wrong_results;
    }

    public void setWrong_results(List<WrongResultBean> wrong_results) {
        this.wrong_results = wrong_results;
    }


}
