/*
 * Carries the template-override data for one question as plain fields read back through getters,
 * with a nested type for each reproduction sample. TemplateOverridePresenterImpl casts an event's
 * data to this type and hands it to the view. TemplateOverrideActivity then shows content as the
 * title and joins the en value of every sample into the body text. The paragraph list reuses the
 * paragraph type nested in TemplateOverrideExerciseResp rather than declaring its own.
 */
package com.alnoria.toefl.module.exercise.template.model;

import java.util.List;

public class TemplateOverrideResp {

    private int question_id;
    private String content;
    private String content_ch;
    private String question_sequence_number;
    /**
     * Held as a double here, while TemplateOverrideExerciseParam carries question_rate as an int,
     * so passing a value from this class to that one needs an explicit conversion.
     */
    private double question_rate;
    private String avg_speed;
    private String answer_content;
    private int group_level;
    private int is_look_answer;
    /**
     * The boolean getter follows the is-prefix bean pattern, which produces the name
     * isIs_article_exercise from this field name.
     */
    private boolean is_article_exercise;
    private List<ReproductionSamplesBean> reproduction_samples;
    private List<TemplateOverrideExerciseResp.ParagraphBean> paragraph;

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_ch() {
        return content_ch;
    }

    public void setContent_ch(String content_ch) {
        this.content_ch = content_ch;
    }

    public String getQuestion_sequence_number() {
        return question_sequence_number;
    }

    public void setQuestion_sequence_number(String question_sequence_number) {
        this.question_sequence_number = question_sequence_number;
    }

    public double getQuestion_rate() {
        return question_rate;
    }

    public void setQuestion_rate(double question_rate) {
        this.question_rate = question_rate;
    }

    public String getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(String avg_speed) {
        this.avg_speed = avg_speed;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public int getIs_look_answer() {
        return is_look_answer;
    }

    public void setIs_look_answer(int is_look_answer) {
        this.is_look_answer = is_look_answer;
    }

    public boolean isIs_article_exercise() {
        return is_article_exercise;
    }

    public void setIs_article_exercise(boolean is_article_exercise) {
        this.is_article_exercise = is_article_exercise;
    }

    public List<ReproductionSamplesBean> getReproduction_samples() {
        return reproduction_samples;
    }

    public void setReproduction_samples(List<ReproductionSamplesBean> reproduction_samples) {
        this.reproduction_samples = reproduction_samples;
    }

    public List<TemplateOverrideExerciseResp.ParagraphBean> getParagraph() {
        return paragraph;
    }

    public void setParagraph(List<TemplateOverrideExerciseResp.ParagraphBean> paragraph) {
        this.paragraph = paragraph;
    }

    /**
     * Each entry pairs an int id with two String values, en and rate; TemplateOverrideActivity
     * reads only en from it.
     */
    public static class ReproductionSamplesBean {

        private int id;
        private String en;
        /**
         * Kept as a String, unlike the numeric question_rate on the outer class, so any arithmetic
         * on it needs parsing first.
         */
        private String rate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }


}
