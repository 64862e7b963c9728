/*
 * Holds the body of the exercise-answer response, which is a list of recorded answers. Each answer
 * has an audio length, an audio URL, a creation time and a type. The getters and setters only read
 * and write their fields, and the result activity passes the list straight to its adapter.
 */
package com.alnoria.toefl.module.exercise.composite.tongue;

import java.util.List;

public class CompositeTongueResultResp {


    /**
     * This is null when the response has no such list, and the activity gives it to
     * mAdapter.setData unchanged.
     */
    private List<QuestionAnswersBean> question_answers;

    public List<QuestionAnswersBean> getQuestion_answers() {
        return question_answers;
    }

    public void setQuestion_answers(List<QuestionAnswersBean> question_answers) {
        this.question_answers = question_answers;
    }

    /**
     * Static, so each answer can be built without an enclosing response instance.
     */
    public static class QuestionAnswersBean {

        /**
         * The unit of the length is not set here; the adapter decides how to show it.
         */
        private int answer_audio_length;
        private String answer_audio_url;
        private long answer_created_at;
        private int type;

        public int getAnswer_audio_length() {
            return answer_audio_length;
        }

        public void setAnswer_audio_length(int answer_audio_length) {
            this.answer_audio_length = answer_audio_length;
        }

        public String getAnswer_audio_url() {
            return answer_audio_url;
        }

        public void setAnswer_audio_url(String answer_audio_url) {
            this.answer_audio_url = answer_audio_url;
        }

        public long getAnswer_created_at() {
            return answer_created_at;
        }

        public void setAnswer_created_at(long answer_created_at) {
            this.answer_created_at = answer_created_at;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
