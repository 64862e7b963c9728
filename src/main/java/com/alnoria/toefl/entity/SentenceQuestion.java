package com.alnoria.toefl.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 句子口语的一句：中英文、所属组、题号与音频地址。在练习页与报告页之间以 Parcelable 传递。
 */
public class SentenceQuestion implements Parcelable {
    private String ch;
    private String en;
    private int groupId;
    private int questionId;
    private int questionSeq;
    private String url;

    public String getCh() {
        return ch;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionSeq() {
        return questionSeq;
    }

    public void setQuestionSeq(int questionSeq) {
        this.questionSeq = questionSeq;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SentenceQuestion() {
    }

    protected SentenceQuestion(Parcel in) {
        ch = in.readString();
        en = in.readString();
        groupId = in.readInt();
        questionId = in.readInt();
        questionSeq = in.readInt();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ch);
        dest.writeString(en);
        dest.writeInt(groupId);
        dest.writeInt(questionId);
        dest.writeInt(questionSeq);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SentenceQuestion> CREATOR = new Creator<SentenceQuestion>() {
        @Override
        public SentenceQuestion createFromParcel(Parcel in) {
            return new SentenceQuestion(in);
        }

        @Override
        public SentenceQuestion[] newArray(int size) {
            return new SentenceQuestion[size];
        }
    };
}
