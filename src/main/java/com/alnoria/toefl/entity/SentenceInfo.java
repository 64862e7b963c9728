/*
 * Carries one sentence item: Chinese and English text, a memory-write value, a question id, a tip
 * and the user's answer. It implements Parcelable so it can travel in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must handle the six strings in the same order, and
 * CREATOR rebuilds instances from that stream.
 */
package com.alnoria.toefl.entity;

public class SentenceInfo implements android.os.Parcelable {
    private String chinese;
    private String english;
    private String memoryWriteVO;
    private String questionId;
    private String tip;
    /**
     * The only field with a setter; the others are filled only by the Parcel constructor here, so
     * a no-arg instance keeps them null.
     */
    private String userAnswer;

    public String getChinese() {
        return chinese;
    }

    public String getEnglish() {
        return english;
    }

    public String getMemoryWriteVO() {
        return memoryWriteVO;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTip() {
        return tip;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public SentenceInfo() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Swapping two reads would put
     * one string into the other field, and no error would be raised.
     */
    protected SentenceInfo(android.os.Parcel in) {
        chinese = in.readString();
        english = in.readString();
        memoryWriteVO = in.readString();
        questionId = in.readString();
        tip = in.readString();
        userAnswer = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(chinese);
        dest.writeString(english);
        dest.writeString(memoryWriteVO);
        dest.writeString(questionId);
        dest.writeString(tip);
        dest.writeString(userAnswer);
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SentenceInfo> CREATOR = new Creator<SentenceInfo>() {
        @Override
        public SentenceInfo createFromParcel(android.os.Parcel in) {
            return new SentenceInfo(in);
        }

        @Override
        public SentenceInfo[] newArray(int size) {
            return new SentenceInfo[size];
        }
    };
}
