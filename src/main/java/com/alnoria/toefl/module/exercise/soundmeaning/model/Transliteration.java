/*
 * Models the data returned for one exercise group: its group id, its sequence number, a zip_url
 * string and a nested results record. That record holds the rate, the average speed, per-question
 * numbers, point_level and the wrong answers. Both interactors request this data through
 * NetService.requestExerciseInfo. The exercise presenter keeps the latest instance and passes it
 * on to the view.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.model;

import java.util.List;

public class Transliteration {

    /**
     * results : {"rate":80,"question_numbers":[1,1,2,2,1],"avg_speed":7.5}
     * group_id : 8
     * sequence_number : 14
     */

    private int group_id;
    private int sequence_number;
    private String zip_url;
    private ResultsBean results;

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

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public ResultsBean getResults() {
        return results;
    }

    public void setResults(ResultsBean results) {
        this.results = results;
    }

    /**
     * Here rate and avg_speed are doubles, unlike the String fields in ListenVocalSubmit and
     * SoundMeaningSingleData, so the sample values 80 and 7.5 are stored as numbers. An absent
     * value reads as 0.0, and an absent point_level reads as 0.
     */
    public static class ResultsBean {
        /**
         * rate : 80
         * question_numbers : [1,1,2,2,1]
         * avg_speed : 7.5
         */

        private double rate;
        private double avg_speed;
        private List<Integer> question_numbers;
        private int point_level;
        /**
         * This uses the same element type as the wrong_results list in ListenVocalSubmit.
         */
        private List<WrongResultsBean> wrong_results;

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public double getAvg_speed() {
            return avg_speed;
        }

        public void setAvg_speed(double avg_speed) {
            this.avg_speed = avg_speed;
        }

        public int getPoint_level() {
            return point_level;
        }

        public void setPoint_level(int point_level) {
            this.point_level = point_level;
        }

        public List<Integer> getQuestion_numbers() {
            return question_numbers;
        }

        public void setQuestion_numbers(List<Integer> question_numbers) {
            this.question_numbers = question_numbers;
        }

        public List<WrongResultsBean> getWrong_results() {
            return wrong_results;
        }

        public void setWrong_results(List<WrongResultsBean> wrong_results) {
            this.wrong_results = wrong_results;
        }
    }
}
