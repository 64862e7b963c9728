/*
 * Holds one grammar question as three text fields, a list of string values, a type code and a
 * question id, and lets it travel between Android components as a Parcel. writeToParcel and the
 * Parcel constructor handle the fields in the same fixed order: title, values, content, chContent,
 * types, questionId. Android uses the CREATOR to rebuild instances from that stream.
 */
package com.alnoria.toefl.module.exercise.grammar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Grammar implements Parcelable {
    private String chContent;
    private String title;
    private List<String> values;
    private int types;
    private int questionId;
    private String content;

    public Grammar(){

    }

    public String getChContent() {
        return chContent;
    }

    public void setChContent(String chContent) {
        this.chContent = chContent;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * The values getter and setter both lock on this instance, so a list set from one thread is
     * visible to a thread reading it through the other; the list itself is handed over as is, not
     * copied.
     */
    public synchronized List<String> getValues() {
        return values;
    }

    public synchronized void setValues(List<String> values) {
        this.values = values;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeStringList(this.values);
        dest.writeString(this.content);
        dest.writeString(this.chContent);
        dest.writeInt(this.types);
        dest.writeInt(this.questionId);
    }

    /**
     * Reads must mirror writeToParcel exactly; moving one line here without the matching write
     * shifts every later field onto the wrong value.
     */
    protected Grammar(Parcel in) {
        this.title = in.readString();
        this.values = in.createStringArrayList();
        this.content = in.readString();
        this.chContent = in.readString();
        this.types = in.readInt();
        this.questionId = in.readInt();
    }

    public static final Creator<Grammar> CREATOR = new Creator<Grammar>() {
        @Override
        public Grammar createFromParcel(Parcel source) {
            return new Grammar(source);
        }

        @Override
        public Grammar[] newArray(int size) {
            return new Grammar[size];
        }
    };
}
