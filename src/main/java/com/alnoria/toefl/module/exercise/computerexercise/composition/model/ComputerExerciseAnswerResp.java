/*
 * Read-only answer response for a computer writing exercise: the question id, its content, a share
 * count kept as a string, and a list of ResultsBean entries. Each entry holds content, created_at
 * as a long, is_share as an int flag, and result_id. It also holds praise_amount and spend_time as
 * strings.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.model;

import java.util.List;

public class ComputerExerciseAnswerResp {
    private String content;
    private int question_id;
    private List<ResultsBean> results;
    private String share_count;

    public String getContent() {
        return content;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public String getShare_count() {
        return share_count;
    }

    public static class ResultsBean {
        /**
         * audio_length, praise_amount and spend_time are Strings, so they must be parsed before
         * any arithmetic.
         */
        private String audio_length;
        private String content;
        private long created_at;
        private int is_share;
        private String praise_amount;
        private int result_id;
        private String spend_time;

        public String getAudio_length() {
            return audio_length;
        }

        public String getContent() {
            return content;
        }

        public long getCreated_at() {
            return created_at;
        }

        public int getIs_share() {
            return is_share;
        }

        public String getPraise_amount() {
            return praise_amount;
        }

        public int getResult_id() {
            return result_id;
        }

        public String getSpend_time() {
            return spend_time;
        }
    }
}
