/*
 * Describes one question's outcome: answer, audio URL, sample, an is_correct code and the
 * question's sequence number. It can travel in a Parcel, which is how DictationSubmitReq nests a
 * list of them. DictationReportAdapter reads only is_correct and maps 1, 2 and 3 to cell styles.
 */
package com.alnoria.toefl.module.exercise.dictation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WrongResultsBean implements Parcelable {

    private String answer;
    private String audioUrl;
    private String sample;
    private int is_correct;
    private int question_sequence_number;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public WrongResultsBean() {
    }

    /**
     * Mirrors writeToParcel field for field, three strings then two ints, so any new field must go
     * at the same position in both methods.
     */
    protected WrongResultsBean(Parcel in) {
        answer = in.readString();
        audioUrl = in.readString();
        sample = in.readString();
        is_correct = in.readInt();
        question_sequence_number = in.readInt();
    }

    /**
     * Lets createTypedArrayList in DictationSubmitReq rebuild each element.
     */
    public static final Creator<WrongResultsBean> CREATOR = new Creator<WrongResultsBean>() {
        @Override
        public WrongResultsBean createFromParcel(Parcel in) {
            return new WrongResultsBean(in);
        }

        @Override
        public WrongResultsBean[] newArray(int size) {
            return new WrongResultsBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
        dest.writeString(audioUrl);
        dest.writeString(sample);
        dest.writeInt(is_correct);
        dest.writeInt(question_sequence_number);
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }

    public int getQuestion_sequence_number() {
        return question_sequence_number;
    }

    public void setQuestion_sequence_number(int question_sequence_number) {
        this.question_sequence_number = question_sequence_number;
    }


}
