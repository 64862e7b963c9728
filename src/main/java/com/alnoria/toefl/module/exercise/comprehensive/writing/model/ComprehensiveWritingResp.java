/*
 * Holds the server's reply for one writing exercise: question text, audio link, an analysis
 * string, a message, numbering, three lists of analysis samples and the user's earlier answers,
 * each with time spent, type, text and creation time. The outer object and its answer entries both
 * implement Parcelable so they can travel in a Bundle. Only the scalar fields cross a Parcel, so
 * the analysis lists and question_answers come back null on the receiving side. Read order in each
 * Parcel constructor has to match the write order in writeToParcel, field for field.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;

import java.util.ArrayList;
import java.util.List;

public class ComprehensiveWritingResp implements Parcelable {
    /**
     * A non-null analysis is what makes the result screen show its right button and explanation
     * entry; the value itself is handed to the player screen.
     */
    private String analysis;
    /**
     * The sample lists reuse the speaking module's SampleBean type; none of the three is written
     * to a Parcel.
     */
    private ArrayList<TongueResp.SampleBean> analysisAudio;
    private ArrayList<TongueResp.SampleBean> analysisText;
    private ArrayList<TongueResp.SampleBean> analysisVideo;

    private String audio_url;
    private String content;
    private String message;
    private int question_id;
    private int question_sequence_number;
    /**
     * Answers already submitted for this question, in server order; the result list shows them,
     * and row taps index into this same list.
     */
    private List<QuestionAnswersBean> question_answers;

    public ArrayList<TongueResp.SampleBean> getAnalysisAudio() {
        return analysisAudio;
    }

    public void setAnalysisAudio(ArrayList<TongueResp.SampleBean> analysisAudio) {
        this.analysisAudio = analysisAudio;
    }

    public ArrayList<TongueResp.SampleBean> getAnalysisText() {
        return analysisText;
    }

    public void setAnalysisText(ArrayList<TongueResp.SampleBean> analysisText) {
        this.analysisText = analysisText;
    }

    public ArrayList<TongueResp.SampleBean> getAnalysisVideo() {
        return analysisVideo;
    }

    public void setAnalysisVideo(ArrayList<TongueResp.SampleBean> analysisVideo) {
        this.analysisVideo = analysisVideo;
    }

    /**
     * Reads exactly the six values writeToParcel writes, in the same order: four strings, then two
     * ints; every other field stays null.
     */
    protected ComprehensiveWritingResp(Parcel in) {
        analysis = in.readString();
        audio_url = in.readString();
        content = in.readString();
        message = in.readString();
        question_id = in.readInt();
        question_sequence_number = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the constructor would put values into the wrong
        // fields, for example swapping audio_url and content.
        dest.writeString(analysis);
        dest.writeString(audio_url);
        dest.writeString(content);
        dest.writeString(message);
        dest.writeInt(question_id);
        dest.writeInt(question_sequence_number);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    /**
     * Bundle.getParcelable rebuilds the object through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ComprehensiveWritingResp> CREATOR = new Parcelable.Creator<ComprehensiveWritingResp>() {
        @Override
        public ComprehensiveWritingResp createFromParcel(Parcel in) {
            return new ComprehensiveWritingResp(in);
        }

        @Override
        public ComprehensiveWritingResp[] newArray(int size) {
            return new ComprehensiveWritingResp[size];
        }
    };

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getQuestion_sequence_number() {
        return question_sequence_number;
    }

    public void setQuestion_sequence_number(int question_sequence_number) {
        this.question_sequence_number = question_sequence_number;
    }

    public List<QuestionAnswersBean> getQuestion_answers() {
        return question_answers;
    }

    public void setQuestion_answers(List<QuestionAnswersBean> question_answers) {
        this.question_answers = question_answers;
    }

    /**
     * One stored answer: spend_time is an int passed straight to the detail screen, where zero
     * hides the time line, and answer_created_at stays a string that is formatted only for
     * display.
     */
    public static class QuestionAnswersBean implements Parcelable {
        private int spend_time;
        private int type;
        private String answer_content;
        private String answer_created_at;

        /**
         * The order mirrors writeToParcel below: two ints, then two strings.
         */
        protected QuestionAnswersBean(Parcel in) {
            spend_time = in.readInt();
            type = in.readInt();
            answer_content = in.readString();
            answer_created_at = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(spend_time);
            dest.writeInt(type);
            dest.writeString(answer_content);
            dest.writeString(answer_created_at);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<QuestionAnswersBean> CREATOR = new Parcelable.Creator<QuestionAnswersBean>() {
            @Override
            public QuestionAnswersBean createFromParcel(Parcel in) {
                return new QuestionAnswersBean(in);
            }

            @Override
            public QuestionAnswersBean[] newArray(int size) {
                return new QuestionAnswersBean[size];
            }
        };

        public int getSpend_time() {
            return spend_time;
        }

        public void setSpend_time(int spend_time) {
            this.spend_time = spend_time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAnswer_content() {
            return answer_content;
        }

        public void setAnswer_content(String answer_content) {
            this.answer_content = answer_content;
        }

        public String getAnswer_created_at() {
            return answer_created_at;
        }

        public void setAnswer_created_at(String answer_created_at) {
            this.answer_created_at = answer_created_at;
        }
    }
}
