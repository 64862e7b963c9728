/*
 * Carries a dictation submission between Android components as a Parcelable, and is the argument
 * DictationExercisePresenterImpl passes to HttpUtil.getRequestBody before calling the interactor.
 * The Parcel constructor and writeToParcel must stay mirror images: values are written without
 * names, so both sides must follow the same nine-field order.
 */
package com.alnoria.toefl.module.exercise.dictation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DictationSubmitReq implements Parcelable {

    private int exerciseId;
    private int planDayId;
    private String startTime;
    private String endTime;
    private String group_id;
    private double rate;
    private long spend_time;
    private long word_amount;
    private List<WrongResultsBean> wrong_results;

    /**
     * No-argument constructor for building a request field by field with the setters.
     */
    public DictationSubmitReq() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, three strings, a double, two
     * longs, then the list. Adding or moving a field on one side only would shift every later read
     * onto the wrong data.
     */
    protected DictationSubmitReq(Parcel in) {
        exerciseId = in.readInt();
        planDayId = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        group_id = in.readString();
        rate = in.readDouble();
        spend_time = in.readLong();
        word_amount = in.readLong();
        // Pairs with writeTypedList below and rebuilds each element through
        // WrongResultsBean.CREATOR; a list written as null comes back as null.
        wrong_results = in.createTypedArrayList(WrongResultsBean.CREATOR);
    }

    /**
     * The platform uses this to recreate instances from a Parcel and to size arrays of them.
     */
    public static final Creator<DictationSubmitReq> CREATOR = new Creator<DictationSubmitReq>() {
        @Override
        public DictationSubmitReq createFromParcel(Parcel in) {
            return new DictationSubmitReq(in);
        }

        @Override
        public DictationSubmitReq[] newArray(int size) {
            return new DictationSubmitReq[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exerciseId);
        dest.writeInt(planDayId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(group_id);
        dest.writeDouble(rate);
        dest.writeLong(spend_time);
        dest.writeLong(word_amount);
        dest.writeTypedList(wrong_results);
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

    public long getWord_amount() {
        return word_amount;
    }

    public void setWord_amount(long word_amount) {
        this.word_amount = word_amount;
    }

    public List<WrongResultsBean> getWrong_results() {
        return wrong_results;
    }

    public void setWrong_results(List<WrongResultsBean> wrong_results) {
        this.wrong_results = wrong_results;
    }

}
