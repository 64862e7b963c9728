/*
 * Plain holder with the same scalar fields and answer list as ComprehensiveWritingResp, but with
 * no analysis sample lists and no Parcel support, so it cannot be put into a Bundle as a
 * Parcelable.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.model;

import java.util.List;

public class ComprehensiveWritingSubmitResp {

    /**
     * No constructor sets these, so a new instance starts with null strings and zero ints until
     * the setters run.
     */
    private String analysis;
    private String audio_url;
    private String content;
    private String message;
    /**
     * question_id is an int, the same kind of key the exercise fetch takes in its path.
     */
    private int question_id;
    private int question_sequence_number;
    /**
     * May be null, so callers need to check it before reading its size or elements.
     */
    private List<QuestionAnswersBean> question_answers;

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
     * One answer entry: time spent as an int, a type int, the answer text and its creation time
     * kept as an unparsed string.
     */
    public static class QuestionAnswersBean {
        private int spend_time;
        private int type;
        private String answer_content;
        /**
         * Kept as text; formatting for display happens where it is used, as the result list does
         * with the Parcelable version.
         */
        private String answer_created_at;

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
