package com.alnoria.toefl.module.exercise.template.model;

import java.util.List;

public class TemplateOverrideExerciseResp {
    private String avg_speed_format;
    private int group_level;
    private List<ParagraphBean> paragraph;
    private double rate;

    public String getAvg_speed_format() {
        return avg_speed_format;
    }

    public void setAvg_speed_format(String avg_speed_format) {
        this.avg_speed_format = avg_speed_format;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public List<ParagraphBean> getParagraph() {
        return paragraph;
    }

    public void setParagraph(List<ParagraphBean> paragraph) {
        this.paragraph = paragraph;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public static class ParagraphBean {
        private List<ParagraphBean.AnswersBean> answers;

        public List<ParagraphBean.AnswersBean> getAnswers() {
            return answers;
        }

        public static class AnswersBean {
            private String content;
            private int is_correct;

            public String getContent() {
                return content;
            }

            public int getIs_correct() {
                return is_correct;
            }
        }
    }
}
