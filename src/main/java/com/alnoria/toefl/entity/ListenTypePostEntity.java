/*
 * Collects the answers to one listening question: question id, rate, plan day, start and end
 * times, and one QuestionResults per answered section. QuestionResults is Parcelable, so it can
 * travel between Android components. Its Parcel constructor and writeToParcel must keep the same
 * field order. The three exercise ids at the end are public fields, and Gson maps
 * custom_exercise_id to the key exerciseId.
 */
package com.alnoria.toefl.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListenTypePostEntity {

    private int question_id;
    private int rate;
    private List<QuestionResults> question_results;
    private int planDayId;
    private String startTime;
    private String endTime;

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public List<QuestionResults> getQuestion_results() {
        return question_results;
    }

    public void setQuestion_results(List<QuestionResults> question_results) {
        this.question_results = question_results;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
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

    public  static class QuestionResults implements Parcelable {

        private int section_number;
        /**
         * Held as an int, not a boolean, so JSON carries it as a number.
         */
        private int is_correct;
        private String answer;

        public QuestionResults() {
        }

        /**
         * Reads fields in the order writeToParcel writes them: section_number, is_correct, then
         * answer. Changing one order without the other shifts every value into the wrong field.
         */
        protected QuestionResults(Parcel in) {
            section_number = in.readInt();
            is_correct = in.readInt();
            answer = in.readString();
        }



        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(section_number);
            dest.writeInt(is_correct);
            dest.writeString(answer);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable; it rebuilds instances through the Parcel constructor and sizes
         * arrays for bulk reads.
         */
        public static final Creator<QuestionResults> CREATOR = new Creator<QuestionResults>() {
            @Override
            public QuestionResults createFromParcel(Parcel in) {
                return new QuestionResults(in);
            }

            @Override
            public QuestionResults[] newArray(int size) {
                return new QuestionResults[size];
            }
        };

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

        public int getSection_number() {
            return section_number;
        }

        public void setSection_number(int section_number) {
            this.section_number = section_number;
        }
    }

    /**
     * Gson reads and writes this field under the JSON key exerciseId, not under its Java name.
     */
    @SerializedName("exerciseId")
    public int custom_exercise_id;
    public int live_exercise_id;
    public int history_exercise_id;
}
