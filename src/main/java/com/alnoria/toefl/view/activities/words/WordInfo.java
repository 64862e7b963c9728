/*
 * Holds one word from a batch: its id, sequence number, English spelling, phonetic symbol, Chinese
 * meanings and image URL. It implements Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the six fields in the same order, because
 * the Parcel stores only values and no field names.
 */
package com.alnoria.toefl.view.activities.words;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个单词（/learning/word/batch 的 rows 中的一项）：英文、音标、中文释义（可多条）、配图，
 * 以及提交结果用的题目 id 和序号。可放进 Intent 传给卡片页。
 */
public class WordInfo implements Parcelable {

    private int id;
    private int sequenceNumber;
    private String wordEn;
    private String wordSymbol;
    private String[] wordCh;
    private String imageUrl;

    public WordInfo() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Any field added or
     * reordered there must be matched here, or every later value is misread. A null meanings array
     * round-trips as null, because createStringArray pairs with writeStringArray.
     */
    protected WordInfo(Parcel in) {
        id = in.readInt();
        sequenceNumber = in.readInt();
        wordEn = in.readString();
        wordSymbol = in.readString();
        wordCh = in.createStringArray();
        imageUrl = in.readString();
    }

    /**
     * The order here must match the Parcel constructor: int id, int sequenceNumber, the three
     * strings and the string array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(sequenceNumber);
        dest.writeString(wordEn);
        dest.writeString(wordSymbol);
        dest.writeStringArray(wordCh);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild WordInfo objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel in) {
            return new WordInfo(in);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public String getWordEn() {
        return wordEn;
    }

    public String getWordSymbol() {
        return wordSymbol;
    }

    public String[] getWordCh() {
        return wordCh;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
