/*
 * Parcelable form of a grammar question with read-only id, types and content. Its only constructor
 * is protected and reads from a Parcel, so code outside the package and its subclasses obtains
 * instances through CREATOR.
 */
package com.alnoria.toefl.module.exercise.grammar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One question of a grammar group as the server sends it: its id, type and XML content.
 */
public class QuestionsBeans implements Parcelable {

    private int id;
    private int types;
    private String content;

    /**
     * Reads int, int, String in the order writeToParcel writes them. Both methods must change
     * together, or types and content are read from the wrong position.
     */
    protected QuestionsBeans(Parcel in) {
        id = in.readInt();
        types = in.readInt();
        content = in.readString();
    }

    public static final Creator<QuestionsBeans> CREATOR = new Creator<QuestionsBeans>() {
        @Override
        public QuestionsBeans createFromParcel(Parcel in) {
            return new QuestionsBeans(in);
        }

        @Override
        public QuestionsBeans[] newArray(int size) {
            return new QuestionsBeans[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(types);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getTypes() {
        return types;
    }

    public String getContent() {
        return content;
    }
}
