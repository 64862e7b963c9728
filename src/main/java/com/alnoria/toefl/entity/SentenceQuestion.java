/*
 * Carries one sentence question: Chinese and English text, a group id, a question id, a sequence
 * number and a url. It implements Parcelable so it can pass between Android components. The fields
 * are written in the order string, string, int, int, int, string, and the Parcel constructor must
 * read them back with the matching readString and readInt calls in that same order.
 */
package com.alnoria.toefl.entity;

public class SentenceQuestion implements android.os.Parcelable {
    private String ch;
    private String en;
    /**
     * Has a setter but no getter here, yet it is still carried through the Parcel.
     */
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

    /**
     * Must mirror writeToParcel exactly. Reading an int where a string was written would misalign
     * every field after it.
     */
    protected SentenceQuestion(android.os.Parcel in) {
        ch = in.readString();
        en = in.readString();
        groupId = in.readInt();
        questionId = in.readInt();
        questionSeq = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(ch);
        dest.writeString(en);
        dest.writeInt(groupId);
        dest.writeInt(questionId);
        dest.writeInt(questionSeq);
        dest.writeString(url);
    }

    /**
     * Android looks up this static CREATOR field to rebuild SentenceQuestion objects from a
     * Parcel.
     */
    public static final Creator<SentenceQuestion> CREATOR = new Creator<SentenceQuestion>() {
        @Override
        public SentenceQuestion createFromParcel(android.os.Parcel in) {
            return new SentenceQuestion(in);
        }

        @Override
        public SentenceQuestion[] newArray(int size) {
            // Returns an array of the given size with every entry null, which Parcel then fills.
            return new SentenceQuestion[size];
        }
    };
}
