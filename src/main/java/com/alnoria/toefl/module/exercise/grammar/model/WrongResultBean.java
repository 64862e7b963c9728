/*
 * Record of one graded answer. The public constructor sets all three fields, and with no setters
 * they stay as given. The Parcel constructor and writeToParcel share the order answer, is_correct,
 * question_id, which is how the record survives being passed between screens through CREATOR.
 */
package com.alnoria.toefl.module.exercise.grammar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One graded grammar question: the chosen indices joined with "|", 1 = correct / 2 = wrong, and
 * the question id. Sent in GrammarSubmit and read back in ResultBean.
 */
public class WrongResultBean implements Parcelable {

    private String answer;
    private int is_correct;
    private int question_id;

    /**
     * Stores the arguments exactly as given, without checks. A null answer is still written to the
     * Parcel and read back as null.
     */
    public WrongResultBean(String answer, int is_correct, int question_id) {
        this.answer = answer;
        this.is_correct = is_correct;
        this.question_id = question_id;
    }

    /**
     * Must mirror writeToParcel: one String, then two ints.
     */
    protected WrongResultBean(Parcel in) {
        answer = in.readString();
        is_correct = in.readInt();
        question_id = in.readInt();
    }

    public static final Creator<WrongResultBean> CREATOR = new Creator<WrongResultBean>() {
        @Override
        public WrongResultBean createFromParcel(Parcel in) {
            return new WrongResultBean(in);
        }

        @Override
        public WrongResultBean[] newArray(int size) {
            return new WrongResultBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
        dest.writeInt(is_correct);
        dest.writeInt(question_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAnswer() {
        return answer;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public int getQuestion_id() {
        return question_id;
    }
}
