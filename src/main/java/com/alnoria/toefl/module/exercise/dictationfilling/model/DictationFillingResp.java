/*
 * Models a dictation-filling group as plain mutable beans: the top level carries the group id, a
 * sequence number, one ResultsBean summary and a list of QuestionsBean entries, and each question
 * nests its own SpellingAnswerBean list. Every member is a bare getter or setter with no
 * validation, so unset object fields stay null and numeric fields stay zero. Lists are stored and
 * returned by reference, so a caller that edits a returned list changes the bean itself.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.model;

import java.util.List;

public class DictationFillingResp {
    private int group_id;
    /**
     * Declared int here, while QuestionsBean.sequence_number is a String, so the two cannot be
     * compared without converting one of them.
     */
    private int sequence_number;
    private ResultsBean results;
    private List<QuestionsBean> questions;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(int sequence_number) {
        this.sequence_number = sequence_number;
    }

    public ResultsBean getResults() {
        return results;
    }

    public void setResults(ResultsBean results) {
        this.results = results;
    }

    /**
     * Returns the stored list itself, not a copy, and null if setQuestions was never called.
     */
    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    /**
     * Summary of a finished group: rate and avg_speed are doubles that read 0.0 when never set,
     * and zip_url is kept as a plain string.
     */
    public static class ResultsBean {
        private int group_id;
        private int group_sequence_number;
        private String zip_url;
        private double rate;
        private int group_level;
        private double avg_speed;
        /**
         * The element type is left open, so code reading these entries must check or cast each one
         * itself.
         */
        private List<?> wrong_results;

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public int getGroup_sequence_number() {
            return group_sequence_number;
        }

        public void setGroup_sequence_number(int group_sequence_number) {
            this.group_sequence_number = group_sequence_number;
        }

        public String getZip_url() {
            return zip_url;
        }

        public void setZip_url(String zip_url) {
            this.zip_url = zip_url;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public int getGroup_level() {
            return group_level;
        }

        public void setGroup_level(int group_level) {
            this.group_level = group_level;
        }

        public double getAvg_speed() {
            return avg_speed;
        }

        public void setAvg_speed(double avg_speed) {
            this.avg_speed = avg_speed;
        }

        public List<?> getWrong_results() {
            return wrong_results;
        }

        public void setWrong_results(List<?> wrong_results) {
            this.wrong_results = wrong_results;
        }
    }

    /**
     * One question of the group, holding its audio location, sample texts, a text sequence number
     * and the spelling answers for it.
     */
    public static class QuestionsBean {
        private int id;
        private String audioUrl;
        private String sampleQuestion;
        private String sample;
        /**
         * Kept as text, so ordering by this value is lexical: "10" sorts before "2" unless it is
         * parsed to a number first.
         */
        private String sequence_number;
        private List<SpellingAnswerBean> spellingAnswer;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getSampleQuestion() {
            return sampleQuestion;
        }

        public void setSampleQuestion(String sampleQuestion) {
            this.sampleQuestion = sampleQuestion;
        }

        public String getSample() {
            return sample;
        }

        public void setSample(String sample) {
            this.sample = sample;
        }

        public String getSequence_number() {
            return sequence_number;
        }

        public void setSequence_number(String sequence_number) {
            this.sequence_number = sequence_number;
        }

        public List<SpellingAnswerBean> getSpellingAnswer() {
            return spellingAnswer;
        }

        public void setSpellingAnswer(List<SpellingAnswerBean> spellingAnswer) {
            this.spellingAnswer = spellingAnswer;
        }

        /**
         * One answer entry; spellingQuestionId holds a question id as a separate value, and
         * nothing in this bean ties it to the enclosing QuestionsBean.id.
         */
        public static class SpellingAnswerBean {
            private int id;
            private int spellingQuestionId;
            private int num;
            private String content;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getSpellingQuestionId() {
                return spellingQuestionId;
            }

            public void setSpellingQuestionId(int spellingQuestionId) {
                this.spellingQuestionId = spellingQuestionId;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
