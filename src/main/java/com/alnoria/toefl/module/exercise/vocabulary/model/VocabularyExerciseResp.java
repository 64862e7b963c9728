/*
 * Read-only response for one vocabulary group: category, id, title, its questions, and a
 * ResultsBean with average speed, level, rate and the list of wrong answers. Only WrongBean has
 * setters, so wrong-answer entries can be edited in place after loading while the rest stays as
 * received.
 */
package com.alnoria.toefl.module.exercise.vocabulary.model;

import java.util.List;

public class VocabularyExerciseResp {
    private String classify;
    private int group_id;
    private List<QuestionsBean> questions;
    private ResultsBean results;
    private String title;

    public String getClassify() {
        return classify;
    }

    public int getGroup_id() {
        return group_id;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public ResultsBean getResults() {
        return results;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One question: its content and an int id.
     */
    public static class QuestionsBean {
        private String content;
        private int id;

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }
    }

    public static class ResultsBean {
        private String avg_speed;
        private int group_level;
        /**
         * The rate is a float here, unlike the double used by the template exercise reply.
         */
        private float rate;
        private List<WrongBean> wrong_results;

        public String getAvg_speed() {
            return avg_speed;
        }

        public int getGroup_level() {
            return group_level;
        }

        public float getRate() {
            return rate;
        }

        public List<WrongBean> getWrong_results() {
            return wrong_results;
        }
    }

    /**
     * The answer has a setter but no getter, so other Java code can write it but cannot read it
     * back.
     */
    public static class WrongBean {
        private String answer;
        private int is_correct;
        private int question_id;

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getIs_correct() {
            return is_correct;
        }

        public void setIs_correct(int is_correct) {
            this.is_correct = is_correct;
        }

        public int getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(int question_id) {
            this.question_id = question_id;
        }
    }
}
