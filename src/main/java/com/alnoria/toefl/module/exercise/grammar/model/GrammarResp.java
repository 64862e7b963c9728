/*
 * Carries one question group returned for an exercise: its id, its questions, a result summary and
 * a sequence number, and can be passed through a Parcel. The Parcel constructor and writeToParcel
 * both use the order group_id, questions, results, sequence_number. Questions and results are
 * nested Parcelables, each rebuilt through its own CREATOR.
 */
package com.alnoria.toefl.module.exercise.grammar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GrammarResp implements Parcelable {

    private int group_id;
    private List<QuestionsBeans> questions;
    private ResultBean results;

    public int getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(int sequence_number) {
        this.sequence_number = sequence_number;
    }

    private int sequence_number;

    protected GrammarResp(Parcel in) {
        group_id = in.readInt();
        questions = in.createTypedArrayList(QuestionsBeans.CREATOR);
        // readParcelable needs a class loader that can find ResultBean, because writeParcelable
        // stores the class name ahead of the object's fields.
        results = in.readParcelable(ResultBean.class.getClassLoader());
        sequence_number = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(group_id);
        // writeTypedList stores no per-item class names, so the list can only be read back with
        // the QuestionsBeans CREATOR, as the constructor does.
        dest.writeTypedList(questions);
        dest.writeParcelable(results, flags);
        dest.writeInt(sequence_number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GrammarResp> CREATOR = new Creator<GrammarResp>() {
        @Override
        public GrammarResp createFromParcel(Parcel in) {
            return new GrammarResp(in);
        }

        @Override
        public GrammarResp[] newArray(int size) {
            return new GrammarResp[size];
        }
    };

    public void setResults(ResultBean results) {
        this.results = results;
    }

    public ResultBean getResults() {
        return results;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }


    public List<QuestionsBeans> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBeans> questions) {
        this.questions = questions;
    }
}
